package mainmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bradafen.gui.MainMenuActivity;

/**
 * "com.push_badge.action": shows the count of unread messages (extra "count") on the messages tab.
 */
public final class PushBadgeReceiver extends BroadcastReceiver {

    public final MainMenuActivity activity;

    public PushBadgeReceiver(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateBadge(intent.getIntExtra("count", 0));
    }
}
