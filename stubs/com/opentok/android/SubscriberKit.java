// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {
    Session session;
    private final View view;
    private final Stream stream;

    SubscriberKit(Context context, Stream stream) {
        view = new View(context);
        this.stream = stream;
    }

    public View getView() { return view; }

    public Stream getStream() { return stream; }

    public void destroy() {
        if (session != null) session.unsubscribe(this);
    }
}
