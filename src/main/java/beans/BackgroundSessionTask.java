package beans;

import services.ActivityInjector;

/**
 * Tells the back end, in the background, that the call's session ended (active false) or goes on.
 */
public class BackgroundSessionTask implements Runnable {

    public final ActivityInjector connector;
    public final String sessionId;
    public final boolean active;

    public BackgroundSessionTask(ActivityInjector connector, String sessionId, boolean active) {
        this.connector = connector;
        this.sessionId = sessionId;
        this.active = active;
    }

    @Override
    public void run() {
        connector.updateVideoSession(sessionId, active);
    }
}
