// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PublisherKit {
    PublisherListener listener;
    Session session;
    private final View view;
    private final Map<String, String> styles = new HashMap<>();

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);
        void onStreamDestroyed(PublisherKit publisher, Stream stream);
        void onError(PublisherKit publisher, OpentokError error);
    }

    PublisherKit(Context context) { view = new View(context); }

    public void setPublisherListener(PublisherListener listener) { this.listener = listener; }

    public void setStyle(String key, String value) { styles.put(key, value); }

    public View getView() { return view; }

    public void destroy() {
        if (session != null) session.unpublish(this);
    }
}
