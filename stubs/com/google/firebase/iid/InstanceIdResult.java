// Stand-in for Firebase instance id (Google service, cannot run here): makes a random id and token once and hands them out through a Play services Task.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
