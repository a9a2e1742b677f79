// Stand-in for Firebase instance id (Google service, cannot run here): makes a random id and token once and hands them out through a Play services Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString();
    private final String token = id + ":" + UUID.randomUUID();
    private final InstanceIdResult result = new InstanceIdResult() {
        public String getId() { return id; }

        public String getToken() { return token; }
    };

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() { return Tasks.forResult(result); }
}
