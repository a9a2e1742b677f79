/*
 * Fills the password-recovery confirmation screen: init sets the header title, hides the header's
 * left image and shows the check icon, and showLoading is left empty.
 */
package br.com.bradafen.gui;

import android.view.View;

import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import views.HeaderView;

/**
 * Tells that the password recovery was sent (EsqueciSenhaConfirmacaoActivity_ binds it; OK closes).
 */
public class EsqueciSenhaConfirmacaoActivity extends BaseActivity {

    public HeaderView headerView;
    public TextViewPlus checkText;

    /**
     * Expects headerView and checkText to be bound before it runs, since it dereferences both.
     */
    public void init() {
        headerView.titleText.setText(R.string.title_esqueci_senha);
        headerView.leftImage.setVisibility(View.GONE);
        checkText.setText(R.string.icon_check);
    }

    @Override
    public void showLoading(boolean show) {
    }
}
