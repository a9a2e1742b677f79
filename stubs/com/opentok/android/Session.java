// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Session {
    private static final Map<String, CopyOnWriteArrayList<Session>> SERVER = new ConcurrentHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String sessionId;
    private SessionListener sessionListener;
    private SignalListener signalListener;
    private Connection connection;
    private final Map<PublisherKit, Stream> published = new LinkedHashMap<>();
    private final List<SubscriberKit> subscribers = new ArrayList<>();

    public interface SessionListener {
        void onConnected(Session session);
        void onDisconnected(Session session);
        void onStreamReceived(Session session, Stream stream);
        void onStreamDropped(Session session, Stream stream);
        void onError(Session session, OpentokError error);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) { this.sessionId = sessionId; }

        public Session build() { return new Session(sessionId); }
    }

    Session(String sessionId) { this.sessionId = sessionId; }

    public void setSessionListener(SessionListener listener) { sessionListener = listener; }

    public void setSignalListener(SignalListener listener) { signalListener = listener; }

    public Connection getConnection() { return connection; }

    public String getSessionId() { return sessionId; }

    public void connect(String token) {
        if (token == null || token.isEmpty()) {
            fire(l -> l.onError(this, new OpentokError("Invalid token")));
            return;
        }
        connection = new Connection();
        List<Stream> existing = new ArrayList<>();
        for (Session s : peers()) existing.addAll(s.published.values());
        peers().addIfAbsent(this);
        fire(l -> l.onConnected(this));
        for (Stream s : existing) fire(l -> l.onStreamReceived(this, s));
    }

    public void publish(PublisherKit publisher) {
        if (connection == null) {
            fire(l -> l.onError(this, new OpentokError("Session is not connected")));
            return;
        }
        Stream stream = new Stream(connection);
        published.put(publisher, stream);
        publisher.session = this;
        post(() -> { if (publisher.listener != null) publisher.listener.onStreamCreated(publisher, stream); });
        for (Session s : peers()) if (s != this) s.fire(l -> l.onStreamReceived(s, stream));
    }

    public void unpublish(PublisherKit publisher) {
        Stream stream = published.remove(publisher);
        if (stream == null) return;
        publisher.session = null;
        post(() -> { if (publisher.listener != null) publisher.listener.onStreamDestroyed(publisher, stream); });
        for (Session s : peers()) if (s != this) s.fire(l -> l.onStreamDropped(s, stream));
    }

    public void subscribe(SubscriberKit subscriber) {
        subscribers.add(subscriber);
        subscriber.session = this;
    }

    public void unsubscribe(SubscriberKit subscriber) {
        subscribers.remove(subscriber);
        subscriber.session = null;
    }

    public void sendSignal(String type, String data) {
        if (connection == null) {
            fire(l -> l.onError(this, new OpentokError("Session is not connected")));
            return;
        }
        Connection from = connection;
        for (Session s : peers())
            s.post(() -> { if (s.signalListener != null) s.signalListener.onSignalReceived(s, type, data, from); });
    }

    public void disconnect() {
        if (connection == null) return;
        for (PublisherKit p : new ArrayList<>(published.keySet())) unpublish(p);
        for (SubscriberKit s : new ArrayList<>(subscribers)) unsubscribe(s);
        peers().remove(this);
        connection = null;
        fire(l -> l.onDisconnected(this));
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private CopyOnWriteArrayList<Session> peers() { return SERVER.computeIfAbsent(sessionId, k -> new CopyOnWriteArrayList<>()); }

    private void post(Runnable r) { main.post(r); }

    private void fire(Consumer<SessionListener> event) {
        post(() -> { if (sessionListener != null) event.accept(sessionListener); });
    }
}
