// Stand-in for the OpenTok video SDK (native code and a video server, cannot run here): an in-process server relaying streams and signals between Sessions.
package com.opentok.android;

public abstract class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FIT = "STYLE_VIDEO_FIT";
}
