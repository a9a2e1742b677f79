/*
 * Captures a push client with a registration id and key, and on run forwards them to
 * deleteRegistration on whatever thread executes the task, so it can be handed to an executor or
 * handler.
 */
package app.api;

import services.ActivityInjector;

/**
 * Deletes the device's push registration; the client's handler receives the reply.
 */
public final class DeleteRegistrationTask implements Runnable {

    private final ActivityInjector pushClient;
    private final String registrationId;
    private final String registrationKey;

    public DeleteRegistrationTask(ActivityInjector pushClient, String registrationId, String registrationKey) {
        this.pushClient = pushClient;
        this.registrationId = registrationId;
        this.registrationKey = registrationKey;
    }

    @Override
    public void run() {
        pushClient.deleteRegistration(registrationId, registrationKey);
    }
}
