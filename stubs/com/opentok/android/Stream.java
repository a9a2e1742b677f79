// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

import java.util.UUID;

public class Stream {
    private final String streamId = UUID.randomUUID().toString();
    private final Connection connection;

    Stream(Connection connection) { this.connection = connection; }

    public String getStreamId() { return streamId; }

    public Connection getConnection() { return connection; }
}
