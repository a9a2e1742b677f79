// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

import java.util.UUID;

public class Connection {
    private final String connectionId = UUID.randomUUID().toString();

    Connection() {
    }

    public String getConnectionId() { return connectionId; }
}
