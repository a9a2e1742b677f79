package mainmenu;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.bradafen.gui.MainMenuActivity;

/**
 * Lays out the locales panel as a vertical list.
 */
public final class Navigator extends LinearLayoutManager {

    public final MainMenuActivity activity;

    public Navigator(Context context, MainMenuActivity activity) {
        super(context);
        this.activity = activity;
    }
}
