package mainmenu;

import android.view.View;

import br.com.bradafen.gui.MainMenuActivity;

/**
 * Closes a dialog of the main menu: 0 the delete-account dialog, 1 the sync prompt.
 */
public final class ClickHandler implements View.OnClickListener {

    public final MainMenuActivity activity;
    public final int kind;

    public ClickHandler(MainMenuActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        (kind == 0 ? activity.deleteAccountDialog : activity.syncDialog).dismiss();
    }
}
