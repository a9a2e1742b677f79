// Stand-in for Google Play Integrity (a Google service, not available here): creates the integrity manager.
package com.google.android.play.core.integrity;

import android.content.Context;

public final class IntegrityManagerFactory {

    public static IntegrityManager create(Context context) {
        return new IntegrityManager(context.getApplicationContext());
    }
}
