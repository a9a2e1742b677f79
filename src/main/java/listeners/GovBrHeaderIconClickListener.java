package listeners;

import android.view.View;

import br.com.bradafen.gui.GovBrAuthActivity_;

/**
 * Back icon of the gov.br header: closes the screen without a code.
 */
public class GovBrHeaderIconClickListener implements View.OnClickListener {

    public final GovBrAuthActivity_ activity;

    public GovBrHeaderIconClickListener(GovBrAuthActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
