/*
 * Builds the per-locale settings screen from its intent extras. It reads companyInfo and the two
 * flags before super.onCreate, then sets the header title to the company name and makes the left
 * image close the screen. It then shows either the no-notifications label or the push settings
 * fragment.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;

import app.ui.group.PushSettingsFragment;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import views.HeaderView;

/**
 * Settings of one locale (request 6544): its name and, when the locale sends notifications, the push switch.
 */
public final class LocaisConfiguracaoActivity_ extends BaseActivity {

    public CompanyInfo companyInfo;
    public boolean enablePushNotification;
    public boolean isCompanyOwner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        // The extra must be present: a missing one leaves companyInfo null and the header title
        // line throws.
        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
        enablePushNotification = getIntent().getBooleanExtra("enablePushNotification", false);
        isCompanyOwner = getIntent().getBooleanExtra("isCompanyOwner", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_locais_configuracao);
        HeaderView header = findViewById(R.id.header);
        header.titleText.setText(companyInfo.getName());
        header.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_sem_notificacoes).setVisibility(enablePushNotification ? View.GONE : View.VISIBLE);
        // Adding the fragment only on a fresh start avoids a duplicate after recreation, when the
        // fragment manager restores the existing one into push_container.
        if (enablePushNotification && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.push_container, new PushSettingsFragment()).commit();
        }
        baseInit();
    }

    @Override
    public void showLoading(boolean show) {
    }
}
