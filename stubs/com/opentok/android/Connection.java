// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

public class Connection {
    Connection() {
    }
}
