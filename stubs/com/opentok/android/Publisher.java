// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    public static class Builder {
        private final Context context;

        public Builder(Context context) { this.context = context; }

        public Publisher build() { return new Publisher(context); }
    }

    Publisher(Context context) { super(context); }
}
