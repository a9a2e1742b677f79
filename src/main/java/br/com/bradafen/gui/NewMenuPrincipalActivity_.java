/*
 * Supplies MainMenuActivity with its collaborators and views before its logic runs. onCreate
 * assigns the preference, utility, endpoint and web-service objects and reads the token and
 * restart extras, all before super.onCreate. It then sets the layout and calls onViewChanged.
 * onViewChanged binds every view field, routes six clickable ids to the tab handlers, and only
 * then calls baseInit and init. updateBadge is moved onto the UI thread so callers on other
 * threads don't touch views directly.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import services.ActivityInjector;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Generated-style subclass that runs MainMenuActivity (the home screen): beans, extras, views, tab clicks, init().
 */
public final class NewMenuPrincipalActivity_ extends MainMenuActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        app = FrameworkApp_.instance;
        prefs = AppPrefsCripto_.getInstance_(this, null);
        util = Utils_.getInstance_(this, null);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this, null);
        webService = new ActivityInjector(this, null);
        // Extras are read before super.onCreate, so they are already set when the parent's
        // onCreate runs.
        accessToken = getIntent().getStringExtra("accessToken");
        refreshToken = getIntent().getStringExtra("refreshToken");
        fromIntent = getIntent().getBooleanExtra("fromIntent", false);
        isRestart = getIntent().getBooleanExtra("isRestart", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_menu_principal);
        onViewChanged();
    }

    public final void onViewChanged() {
        localesRecyclerView = findViewById(R.id.localesRecyclerView);
        userIcon = findViewById(R.id.userIcon);
        messageIcon = findViewById(R.id.messageIcon);
        addAppLabel = findViewById(R.id.addAppLabel);
        homeIcon = findViewById(R.id.homeIcon);
        localesIcon = findViewById(R.id.localesIcon);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        colorFrame = findViewById(R.id.colorFrame);
        contentFrame = findViewById(R.id.contentFrame);
        notificationCount = findViewById(R.id.notificationCount);
        loadingIcon = findViewById(R.id.loadingIcon);
        localesPanel = findViewById(R.id.localesPanel);
        localesTab = findViewById(R.id.localesTab);
        menuList = findViewById(R.id.menuList);
        logoView = findViewById(R.id.logoView);
        chooseAppsLabel = findViewById(R.id.chooseAppsLabel);
        noLocalesLabel = findViewById(R.id.noLocalesLabel);
        inicioTab = findViewById(R.id.btp_inicio);
        contaTab = findViewById(R.id.btp_conta);
        tabelasTab = findViewById(R.id.btp_tabelas);
        messagesTab = findViewById(R.id.btp_mensagens);
        appsTab = findViewById(R.id.btp_apps);
        pager = findViewById(R.id.pager);
        progressView = findViewById(R.id.progressView);
        loadingText = findViewById(R.id.loadingText);
        tabelasIcon = findViewById(R.id.tabelasIcon);
        // R.id.btp_apps and R.id.lable_apps both reach the final else, so either one opens the
        // locales tab.
        for (final int id : new int[]{R.id.btp_apps, R.id.lable_apps, R.id.btp_inicio, R.id.btp_mensagens, R.id.btp_tabelas, R.id.btp_conta}) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (id == R.id.btp_inicio) showTabInicio(view);
                    else if (id == R.id.btp_mensagens) showTabMensagens(view);
                    else if (id == R.id.btp_tabelas) showTabTabelas(view);
                    else if (id == R.id.btp_conta) showTabConta(view);
                    else showTabLocais(view);
                }
            });
        }
        // baseInit and init run only after every view field above is assigned and every click
        // listener is set.
        baseInit();
        init();
    }

    @Override
    public final void updateBadge(final int count) {
        // Posts the parent's update to the main thread with no delay instead of running it on the
        // caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls MainMenuActivity's version directly; calling this.updateBadge here would
                // post again endlessly.
                NewMenuPrincipalActivity_.super.updateBadge(count);
            }
        }, 0L);
    }
}
