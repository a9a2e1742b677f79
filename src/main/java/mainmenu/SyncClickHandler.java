/*
 * Closes the menu's sync dialog first and then runs an AutoSyncTask at once on the calling thread,
 * passing it the menu, the separate activity and kind 1.
 */
package mainmenu;

import android.app.Activity;
import android.view.View;

import br.com.bradafen.forms.fragments.AutoSyncTask;
import br.com.bradafen.gui.MainMenuActivity;

/**
 * "Sync" of the sync prompt: closes it and syncs the offline forms.
 */
public final class SyncClickHandler implements View.OnClickListener {

    public final MainMenuActivity menu;
    public final Activity activity;

    public SyncClickHandler(MainMenuActivity menu, Activity activity) {
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        menu.syncDialog.dismiss();
        new AutoSyncTask(menu, activity, 1).run();
    }
}
