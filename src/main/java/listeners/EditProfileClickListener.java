package listeners;

import android.view.View;

import br.com.bradafen.gui.CadastroActivity_;

/**
 * Back icon of the profile while it is being edited: leaves edit mode without saving.
 */
public class EditProfileClickListener implements View.OnClickListener {

    public final CadastroActivity_ activity;

    public EditProfileClickListener(CadastroActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelEdit();
    }
}
