/*
 * Wraps MainMenuActivity.fetchMenu as a Runnable so the fetch can be posted or scheduled and run
 * later.
 */
package mainmenu;

import br.com.bradafen.gui.MainMenuActivity;

/**
 * Fetches the menu again.
 */
public final class ReloadTask implements Runnable {

    public final MainMenuActivity activity;

    public ReloadTask(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchMenu();
    }
}
