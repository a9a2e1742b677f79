package listeners;

import android.view.View;

import br.com.bradafen.gui.GovBrAuthActivity_;

/**
 * Back image of the gov.br header: closes the screen without a code.
 */
public class GovBrHeaderImageClickListener implements View.OnClickListener {

    public final GovBrAuthActivity_ activity;

    public GovBrHeaderImageClickListener(GovBrAuthActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
