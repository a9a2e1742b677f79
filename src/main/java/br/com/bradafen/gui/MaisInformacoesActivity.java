/*
 * Fills the header of the more-information screen: a fixed title, the company name as subtitle
 * and, when the static MainMenuActivity.companyInfo has a color, that color as background.
 */
package br.com.bradafen.gui;

import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import services.ActivityInjector;
import views.HeaderView;

/**
 * "More information" screen (MaisInformacoesActivity_ binds it): the company's name in the header.
 */
public class MaisInformacoesActivity extends BaseActivity {

    public ActivityInjector activityInjector;
    public String companyName;
    public HeaderView header;
    public TextViewPlus headerSubtitle;

    public void init() {
        header.titleText.setText(R.string.title_mais_informacoes);
        headerSubtitle.setText(companyName);
        // Both checks are needed because companyInfo is static and may be null, and the color is
        // only applied when set.
        if (MainMenuActivity.companyInfo != null && MainMenuActivity.companyInfo.getColor() != null) {
            header.setBackgroundColor(MainMenuActivity.companyInfo.getColor());
        }
    }

    @Override
    public void showLoading(boolean show) {
    }
}
