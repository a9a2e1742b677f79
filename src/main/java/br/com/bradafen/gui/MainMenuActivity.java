/*
 * Drives the app's main screen. It loads the user's cached profile and the list of locales from
 * Realm, asks the web service for updated locales and profile, and builds a pager with home,
 * messages and account pages for the locale shown. Web service replies come back through
 * onConnectionSuccess and onConnectionError, which use the static requestCode to tell which step
 * was interrupted and resume it after a token refresh. Locale data flows from fetchMenu to
 * onConnectionSuccess, then loadLocales, applyCompanyInfo and buildPages, with menuLocales holding
 * the one active locale. A slide-out locales panel, a call socket, a badge receiver and
 * offline-sync prompts sit around that flow.
 */
package br.com.bradafen.gui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.fragments.AutoSyncTask;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoRealm;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.forms.services.ItemAlarmeRealm;
import br.com.bradafen.forms.services.UseTermsRealm;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.CustomViewPager;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.realmobjects.PathRealm;
import br.com.bradafen.model.realmobjects.ProfileUsuarioRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListaLocaisResponseDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import adapters.DialogClickAction;
import adapters.LocaisAdapter;
import adapters.MainPagerAdapter;
import badge.BadgeTextView;
import fragments.AccountFragment;
import fragments.GroupFragment;
import fragments.MenuFragment;
import fragments.MessagesFragment;
import views.LoadingView;
import mainmenu.ClickHandler;
import mainmenu.Navigator;
import mainmenu.PushBadgeReceiver;
import mainmenu.ReloadTask;
import mainmenu.SyncClickHandler;
import security.CredentialCipher;
import services.ActivityInjector;
import tasks.DeferredTask;

@EActivity(R.layout.actv_menu_principal)
public class MainMenuActivity extends BaseActivity implements ConnectionHandler,
        FormRetornoInterface {

    /**
     * Static, so it outlives this activity instance. init replaces it unless the activity was
     * started with fromIntent, and applyCompanyInfo overwrites its fields for each locale shown.
     */
    public static CompanyInfo companyInfo;
    /**
     * Code of the request in flight, shared across instances: 3413 for the locale list
     * (fetchMenu), 32226 for the profile (loginIfNeeded), 3253 for the device token. The reply
     * handlers read this field, not only their requestCode argument, to decide what to resume.
     */
    public static int requestCode;
    @ViewById
    public static RecyclerView localesRecyclerView;
    /**
     * Set by buildPages: false when the home page uses MenuFragment, true when it uses
     * GroupFragment.
     */
    public static boolean usesMenuTemplate;
    /**
     * Set to true by buildPages when the messages page is added, which happens only for a
     * logged-in user.
     */
    public static boolean messageTabVisible;
    /**
     * Set to true in onResume; nothing in this class resets it.
     */
    public static boolean isResumed;
    public static BadgeTextView badgeView;
    /**
     * While true, callReceived events are ignored and onRestart shows the stored call again.
     */
    public static boolean inCall;

    @ViewById
    public TextViewPlus userIcon, messageIcon, addAppLabel, homeIcon, localesIcon;
    @ViewById
    public FrameLayout loadingOverlay, colorFrame, contentFrame;
    @Extra
    public String accessToken, refreshToken;
    @Extra
    public boolean fromIntent;
    @ViewById
    public TextView notificationCount;
    /**
     * Registered in init for "com.push_badge.action" and unregistered in onDestroy.
     */
    public PushBadgeReceiver pushBadgeReceiver;
    /**
     * Registered in init for "change_local" and unregistered in onDestroy.
     */
    public LoadFormReceiver changeLocalReceiver;
    /**
     * Read from the launch intent in init and passed to every page through the params bundle in
     * buildPages.
     */
    public String pushAppCompanyId;
    @ViewById
    public LoadingView loadingIcon;
    /**
     * Publish level of the active locale, copied by applyCompanyInfo and animateColorChange;
     * filterMenuItems compares item levels against it.
     */
    public int publishLevel;
    /**
     * Last tab recorded by changeIconTab. hideLocalesPanel restores it, falling back to the home
     * tab when none was recorded.
     */
    public View selectedTab;
    /**
     * Kept so onBackPressed and animateColorChange can dismiss the indefinite snackbar.
     */
    public Snackbar snackbar;
    public io.socket.emitter.Emitter.Listener callReceivedListener;
    public io.socket.emitter.Emitter.Listener connectListener;
    @Extra
    public boolean isRestart;
    public AlertDialog deleteAccountDialog;
    public Navigator navigator;
    /**
     * Working list reused by several lookups. loadLocales fills it and clears it after use,
     * buildLocalesAdapter rebuilds it for the panel, and the panel's click handlers overwrite it
     * with the single locale they look up.
     */
    public ArrayList<ListagemLocaisUsuarioResponseDTO> locales;
    /**
     * Owned locales split out in buildLocalesAdapter so they can be placed at the top of the
     * panel.
     */
    public ArrayList<ListagemLocaisUsuarioResponseDTO> ownedLocales;
    /**
     * The active locale. applyCompanyInfo and the panel's click handler keep it at zero or one
     * element, and most readers look only at index 0.
     */
    public ArrayList<ListagemLocaisUsuarioResponseDTO> menuLocales;
    public AlertDialog syncDialog;
    public LocaisAdapter localesAdapter;
    /**
     * Set by the callReceived socket listener and reused by onRestart.
     */
    public String sessionId, sessionToken;
    @Bean
    public EndPointPrefsCripto_ endPointPrefs;
    @ViewById
    public RelativeLayout localesPanel;
    @ViewById
    public LinearLayout localesTab;
    @ViewById
    public RecyclerView menuList;
    /**
     * Template name of the active menu, read by loadLocales to pick the layout of menuList.
     */
    public String menuTemplate;
    @ViewById
    public ImageView logoView;
    @ViewById
    public TextViewPlus chooseAppsLabel, noLocalesLabel;
    @ViewById
    public LinearLayout inicioTab, contaTab, tabelasTab, messagesTab, appsTab;
    @ViewById
    public CustomViewPager pager;
    public MainPagerAdapter pagerAdapter;
    @Bean
    public ActivityInjector webService;
    @ViewById
    public View progressView;
    @ViewById
    public TextViewPlus loadingText, tabelasIcon;
    /**
     * Set once loadLocales shows a locale; a later profile reply then skips fetchMenu.
     */
    public boolean menuLoaded = false;
    /**
     * Set at the start of onConnectionError and at the end of onConnectionSuccess; onBackPressed
     * and onResume read it to tell whether a reply has arrived.
     */
    public boolean requestFinished = false;
    /**
     * Locale id to hash map sent by fetchMenu. deleteRemovedLocales treats any key missing from
     * the next reply as a removed locale.
     */
    public HashMap<String, String> menuHashes = new HashMap<>();
    /**
     * Limits loadLocales to one profile reload per cycle; the 401 retry path resets it so the
     * profile is reloaded once a new token arrives.
     */
    public boolean loginRetried = false;

    /**
     * Runs once the annotated views and extras are bound. It fills labels from stored app info,
     * then picks a path by whether a profile is cached. With a cached profile, it builds the pager
     * and either fetches the menu or, offline, shows the cached locales. Without one,
     * loginIfNeeded asks the server. Afterwards it registers the two receivers and schedules the
     * sync prompt and a DeferredTask. The steps sit in try blocks, so a failing lookup leaves the
     * screen partly filled instead of closing it.
     */
    @AfterViews
    public final void init() {

        app.setScreenName(R.string.Home);

        pushAppCompanyId = getIntent().getStringExtra("appCompanyIdPush");

        menuLocales = new ArrayList<>();

        try {
            AppInfoRealm appInfoRealm = new AppInfoRealm();
            // The app info record is looked up by a fixed id. A missing record skips the label
            // texts and the socket, leaving the layout's own texts in place.
            AppInfoDTO appInfoDTO = appInfoRealm.getAppInfoById(FrameworkApp.getRealm(this), "f2e49292-7cb6-45bb-a4a1-76d9064dfec7");

            if (appInfoDTO != null) {

                if (appInfoDTO.getLabelChooseApps() != null && !appInfoDTO.getLabelChooseApps().isEmpty()) {
                    String chooseAppsTxt = appInfoDTO.getLabelChooseApps();
                    // Capitalizes only the first letter, e.g. "CHOOSE YOUR APP" becomes "Choose
                    // your app". The isEmpty check keeps substring(0, 1) from failing, and a
                    // one-letter label still works because substring(1) is then "".
                    chooseAppsTxt = chooseAppsTxt.substring(0, 1).toUpperCase() + chooseAppsTxt.substring(1).toLowerCase();
                    chooseAppsLabel.setText(chooseAppsTxt);
                } else {
                    chooseAppsLabel.setText(getString(R.string.lable_chooseApps));
                }

                if (appInfoDTO.getLabelAddApp() != null && !appInfoDTO.getLabelAddApp().isEmpty()) {
                    addAppLabel.setText(appInfoDTO.getLabelAddApp());
                } else {
                    addAppLabel.setText(getString(R.string.lable_addApp));
                }

                // The socket is opened only when a web socket URL is configured in the app info.
                if (appInfoDTO.getWebSocketUrl() != null && !appInfoDTO.getWebSocketUrl().isEmpty()) {
                    connectSocket();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // When started with fromIntent, the static companyInfo left by the earlier instance is
        // kept.
        if (!fromIntent) {
            companyInfo = new CompanyInfo();
        }

        NewMenuPrincipalActivity_ activity = (NewMenuPrincipalActivity_) this;
        // The navigator is used later as the layout manager of localesRecyclerView.
        navigator = new Navigator(activity, activity);

        try {

            notificationCount.setVisibility(View.GONE);

            ArrayList<DadosUsuarioResponseDTO> profile = getCarregarProfile();

            if (profile != null && profile.size() > 0) {

                FrameworkApp.userProfile = profile.get(0);

                // The limit is larger than the number of pages buildPages adds, so swiping between
                // tabs does not destroy pages.
                pager.setOffscreenPageLimit(4);
                pagerAdapter = new MainPagerAdapter(this, pager);
                setSelectedButton(inicioTab);

                if (util.hasInternetConnection()) {
                    fetchMenu();
                } else {
                    // 600 goes where loadLocales expects a response code. Being 400 or more, it
                    // stops loadLocales from requesting the profile while offline.
                    loadLocales(600, null);
                }

            } else {
                // Without a cached profile the pager is built later, when the locale reply reaches
                // loadLocales and buildPages.
                loginIfNeeded();
            }

            if (!isRestart) {
                Handler handler = new Handler(Looper.getMainLooper());
                // Four seconds later the sync prompt or auto sync runs, unless the activity was
                // started with isRestart.
                handler.postDelayed(() -> showSyncDialog(this), 4000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // badgeView is static, so updateBadge reaches the badge of the latest instance.
        badgeView = new BadgeTextView(activity, notificationCount);

        IntentFilter pushBadgeReceiverIntentFilter = new IntentFilter();
        pushBadgeReceiverIntentFilter.addAction("com.push_badge.action");
        pushBadgeReceiver = new PushBadgeReceiver(activity);
        // From API 33 a receiver registered at runtime can take an export flag;
        // RECEIVER_NOT_EXPORTED limits its senders to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(pushBadgeReceiver, pushBadgeReceiverIntentFilter, RECEIVER_NOT_EXPORTED); else
        registerReceiver(pushBadgeReceiver, pushBadgeReceiverIntentFilter);

        IntentFilter changeLocalReceiverIntentFilter = new IntentFilter();
        changeLocalReceiverIntentFilter.addAction("change_local");
        changeLocalReceiver = new LoadFormReceiver(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(changeLocalReceiver, changeLocalReceiverIntentFilter, RECEIVER_NOT_EXPORTED); else
        registerReceiver(changeLocalReceiver, changeLocalReceiverIntentFilter);

        refreshLocalesTab();
        setSelectedButton(inicioTab);

        // Tag 0 marks the locales panel closed and 1 marks it open; showTabLocais toggles on this
        // value.
        appsTab.setTag(0);

        // From API 26 the view1 spacer is hidden and the container fits the system windows
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById(R.id.view1).setVisibility(View.GONE);
            findViewById(com.google.android.material.R.id.container).setFitsSystemWindows(true);
            findViewById(com.google.android.material.R.id.container).requestLayout();
        }

        // Runs DeferredTask with argument 4 one second after init.
        new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(this, 4), 1000);

    }

    /**
     * Registers two listeners on the app's shared socket and connects it. On connect it sends a
     * "register" event carrying the socket user id. On callReceived it stores the session id and
     * token and shows the call message, unless a call is already flagged. Failures during setup
     * are dropped, so the screen works without the socket.
     */
    public final void connectSocket() {

        try {

            callReceivedListener = new io.socket.emitter.Emitter.Listener() {
                @Override
                public final void call(final Object... args) {

                    // Socket events are delivered off the main thread; runOnUiThread moves the
                    // work there before views and fields are touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (!inCall) {
                                // args[0] is cast to a JSONObject with both session fields. If
                                // either field is missing, a JSONException is thrown and no
                                // message is shown.
                                org.json.JSONObject data = (org.json.JSONObject) args[0];
                                try {
                                    sessionToken = data.getString("sessionToken");
                                    sessionId = data.getString("sessionId");

                                    // The session fields stay in the activity so onRestart can
                                    // show the call again.
                                    showCallReceivedMessage(sessionId, sessionToken);

                                } catch (org.json.JSONException e) {

                                }
                            }

                        }
                    });
                }
            };

            connectListener = new io.socket.emitter.Emitter.Listener() {
                @Override
                public final void call(Object... args) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            org.json.JSONObject data = new org.json.JSONObject();
                            try {
                                data.put("userId", FrameworkApp.getSocketUserId());
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                            app.getSocket().emit("register", data);
                        }
                    });
                }
            };

            // The listener objects are kept in fields because onDestroy needs the same instances
            // to remove them with off.
            app.getSocket().on("callReceived", callReceivedListener);
            app.getSocket().on("connect", connectListener);
            io.socket.client.Socket socket = app.getSocket();
            socket.connect();


        } catch (Exception e) {
        }
    }

    /**
     * When the activity comes back while a call is flagged, the stored call message is shown
     * again.
     */
    @Override
    public final void onRestart() {
        super.onRestart();

        if (inCall) {
            showCallReceivedMessage(sessionId, sessionToken);
        }

    }

    /**
     * Toggles the locales panel and is bound to both the apps tab and its label. Opening builds
     * the adapter, plays the grow animation and freezes the menu behind the panel. A tap while tag
     * is 1 closes it through hideLocalesPanel.
     */
    @Click({R.id.btp_apps, R.id.lable_apps})
    public void showTabLocais(View view) {
        app.setScreenName(R.string.Endpoints);
        setSelectedButton(view);

        // All tab icons are switched off and only the locales icon is filled; hideLocalesPanel
        // restores the icons of the previous tab.
        localesIcon.setText(R.string.icon_locais_full);
        homeIcon.setText(R.string.icon_home_off);
        userIcon.setText(R.string.icon_user_off);
        messageIcon.setText(R.string.icon_msg_off);
        tabelasIcon.setText(R.string.icon_tabelas_off);

        // The panel is hidden first, so the grow animation starts from a hidden panel; it becomes
        // visible only after the adapter is built.
        localesPanel.setVisibility(View.GONE);

        if (appsTab.getTag().equals(0)) {
            rotateView(localesIcon);

            try {
                buildLocalesAdapter();

                Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_topleft_to_bottomright);
                localesPanel.startAnimation(growAnimation);
                // Disabling and freezing menuList keeps it from scrolling or taking touches under
                // the open panel; hideLocalesPanel undoes both.
                menuList.setEnabled(false);
                menuList.setLayoutFrozen(true);

                appsTab.setTag(1);
                localesPanel.setVisibility(View.VISIBLE);
                addAppLabel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is set each time the panel opens, replacing the one set before.
            addAppLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public final void onClick(View view) {

                    if (util.hasInternetConnection()) {
                        hideLocalesPanel();

                        Intent intent = new Intent(MainMenuActivity.this,
                                AddLocaisActivity_.class);
                        intent.putExtra("companyInfo", companyInfo);
                        // 987 is the request code for adding a locale; onActivityResult here acts
                        // only on 9832.
                        startActivityForResult(intent, 987);
                    } else {
                        util.errorMessage(MainMenuActivity.this, "", getString(R.string.msg_erro),
                                getString(R.string.msg_aparelho_sem_conexao),
                                getString(R.string.bt_ok), "", false, null);
                    }
                }
            });
        } else {
            hideLocalesPanel();
        }
    }


    /**
     * Handles every failed web-service reply. First the static requestCode, not the argument,
     * decides whether to retry the menu with the cached profile (32226) or fall back to cached
     * locales (3413). Then responseCode picks the reaction. 401 and 498 refresh the token, with
     * two tries each before logging out. 400 shows the server's message, and 405 and 411 show
     * their own dialogs. Any other code shows a refresh snackbar. Only 400 and an expired-session
     * 401 reach the shared error dialog at the end.
     */
    @Override
    public final void onConnectionError(int requestCode, int responseCode, Object returnObj) {

        // Marks the request done first, so back presses work even if a later step throws.
        requestFinished = true;

        // A failed profile load that is not an auth error (498 or 401) or an IllegalStateException
        // falls back to the cached profile and still loads the menu.
        if (MainMenuActivity.requestCode == 32226
                && responseCode != 498
                && responseCode != 401
                && !(returnObj instanceof IllegalStateException)
        ) {

            ArrayList<DadosUsuarioResponseDTO> profile = getCarregarProfile();

            if (profile.size() > 0) {
                FrameworkApp.userProfile = profile.get(0);
            }

            fetchMenu();

            showLoading(false);
        }

        // On a failed menu load, with no active locale yet, or on a timeout, the screen is filled
        // from Realm. The response code is passed on, so loadLocales skips its profile reload for
        // codes of 400 and up.
        if (MainMenuActivity.requestCode == 3413 || menuLocales.size() == 0 || returnObj instanceof SocketTimeoutException) {
            loadLocales(responseCode, null);
        }

        String erroTemp = getString(R.string.msg_erro_generico);
        String tituloTemp = getString(R.string.msg_erro);

        switch (responseCode) {

            case 400:
                // After two failed token tries a 400 ends the session; the dialog below is still
                // shown.
                if (FrameworkApp.authRetries >= 2) {
                    app.logout();
                }

                // Only a logged-in user gets the server's own text; others see the generic
                // message.
                if (prefs.isLogado()) {
                    if (returnObj instanceof ErrorMessageDTO) {
                        ErrorMessageDTO errorMessageDTO = (ErrorMessageDTO) returnObj;
                        erroTemp = errorMessageDTO.getErrorMessage();
                        tituloTemp = getString(R.string.msg_erro);
                    }

                    else if (returnObj instanceof GenericResponseDTO) {

                        GenericResponseDTO ret = (GenericResponseDTO) returnObj;
                        erroTemp = ret.message;
                    }
                    }
                break;

            case 401:
                // The token path runs for a logged-in user whose refresh token is null or not
                // empty.
                if (prefs.isLogado() && (prefs.getRefresh_token() == null || !prefs.getRefresh_token().isEmpty())) {
                    // Here requestCode is the argument, not the static field. For 9143 and 3143, a
                    // 401 shows the server's error_description under the del-account key and opens
                    // the account tab, without trying a new token.
                    if (requestCode == 9143 || requestCode == 3143) {
                        showLoading(false);

                        AutenticacaoResponseGenericDTO autenticacaoResponseGenericDTO = (AutenticacaoResponseGenericDTO) returnObj;

                        if (autenticacaoResponseGenericDTO != null && autenticacaoResponseGenericDTO.error_description != null) {
                            util.errorMessage(this, "action_del_account_invalid_pwd", getString(R.string.msg_erro),
                                    autenticacaoResponseGenericDTO.error_description, getString(R.string.bt_ok), "", false);
                        }

                        showTabConta(contaTab);
                        return;
                    }

                    // After two failed tries the user is logged out, with the session flagged as
                    // ended.
                    if (FrameworkApp.authRetries >= 2) {
                                        app.logout(
                                                new IntentParam("isSessaoFinalizada", true),
                                                new IntentParam("", "")
                                        );
                        return;
                    }

                    try {
                        webService.setHandler(this);

                        // Reset so the loadLocales run after the new token asks for the profile
                        // again.
                        loginRetried = false;

                        // Stored credentials are encrypted; an empty stored value is passed on as
                        // "" instead of being decrypted.
                        String user = prefs.getUsuario().isEmpty() ? "" : CredentialCipher.decrypt(prefs.getUsuario());
                        String password = prefs.getSenha().isEmpty() ? "" : CredentialCipher.decrypt(prefs.getSenha());

                        // The static code keeps the interrupted request, which the token reply resumes.
                        webService.setRequestCode(6454);

                        // With no refresh token it logs in with user and password; otherwise it
                        // asks for a refresh with grant type "refresh_token".
                        String grantType = (prefs.getRefresh_token() == null || prefs.getRefresh_token()
                                .isEmpty()) ? "password"
                                : "refresh_token";

                        webService.requestToken(user, password, grantType, prefs.getMnemonico(), prefs.getRefresh_token());

                        // Counted when the request is sent; onConnectionSuccess resets it to 0
                        // once a token arrives.
                        FrameworkApp.authRetries++;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (FrameworkApp.authRetries >= 2) {
                    // A logged-out user gets no dialog once the retries are used up.
                    if (!prefs.isLogado()) {
                        return;
                    }
                    erroTemp = getString(R.string.msg_sessao_expirada);
                } else {
                    // A logged-out user who still has tries left gets a device token instead,
                    // under request code 3253.
                    showLoading(true);

                    MainMenuActivity.requestCode = 3253;
                    webService.setRequestCode(3253);
                    webService.setHandler(this);
                    webService.requestDeviceToken();

                    FrameworkApp.authRetries++;
                    return;

                }
                break;

            case 405:
                util.errorMessage(this, "", getString(R.string.msg_erro),
                        getString(R.string.msg_erro_generico),
                        getString(R.string.bt_ok), "", false);
                return;

            case 411:
                // util.tratamento411 takes over the 411 reply from here.
                util.tratamento411(this, returnObj, webService, false);
                return;

            case 498:
                // A 498 triggers an automatic login with the stored password; after two tries the
                // user is logged out. autoLoginRetries goes back to 0 when a local login
                // registration succeeds.
                if (FrameworkApp.autoLoginRetries >= 2) {
                    app.logout();
                    return;
                }

                util.errorMessage(this, "", getString(R.string.msg_erro),
                        getString(R.string.msg_login_automatico),
                        getString(R.string.bt_ok), "", false, null);

                util.showToast(getString(R.string.msg_login_automatico), false);

                try {
                    webService.setHandler(this);

                    String usuario = CredentialCipher.decrypt(prefs.getUsuario());
                    String senha = CredentialCipher.decrypt(prefs.getSenha());

                    webService.requestToken(usuario, senha, "password",
                            prefs.getMnemonico(), prefs.getRefresh_token());
                    FrameworkApp.autoLoginRetries++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            default:
                // Host and state errors still get the pages built, so the cached screen stays
                // usable; other errors only hide the loading overlay.
                if (returnObj instanceof IllegalStateException || returnObj instanceof UnknownHostException) {
                    pager.setOffscreenPageLimit(4);
                    pagerAdapter = new MainPagerAdapter(this, pager);
                    setSelectedButton(inicioTab);
                } else {
                    showLoading(false);
                }

                // The snackbar offers a refresh that calls fetchMenu; showSnackbar skips it for
                // locales with offline mode enabled.
                showSnackbar(getString(R.string.msg_erro_generico));

                return;
        }

        // Reached only through the breaks: a 400, or a 401 for a logged-in user with an empty
        // refresh token after two tries.
        util.errorMessage(this, "", tituloTemp, erroTemp, getString(R.string.bt_ok), "", false,
                null);
    }

    /**
     * Dispatches every successful reply by response code and by the type of returnObj. The checks
     * are separate, so one reply can match several blocks in turn. For 200 these handle a profile,
     * the locale list, the account requests 9143 and 3143, a new token or a push registration. A
     * 204 loads cached locales and a 206 goes to partial-content handling. Whatever matched,
     * loading is hidden and requestFinished is set at the end, even if a block throws.
     */
    @Override
    public final void onConnectionSuccess(int requestCode, int responseCode, Object returnObj) {

        try {

            if (responseCode == 200) {

                if (returnObj instanceof ProfileUsuarioResponseDTO) {
                    try {
                        ProfileUsuarioResponseDTO profileUsuarioResponseDTO = (ProfileUsuarioResponseDTO) returnObj;
                        DadosUsuarioResponseDTO profile = profileUsuarioResponseDTO.getResult();

                        Gson gson = new Gson();
                        // The profile is kept in Realm as JSON keyed by user id and email, which
                        // getCarregarProfile reads at the next start.
                        String json = gson.toJson(profile);

                        ProfileUsuarioRealm profileUsuarioRealm = new ProfileUsuarioRealm();
                        profileUsuarioRealm.insetOrUpdate(FrameworkApp.getRealm(this), json, profile.getUserId(), profile.getEmail());

                        // The stored hash is sent by loginIfNeeded with the next profile request.
                        prefs.setHashProfile(profileUsuarioResponseDTO.getHash());

                        prefs.setUserId(profile.getUserId());

                        FrameworkApp.userProfile = profile;

                        // The profile reply also starts the first menu load when no locale has
                        // been shown yet.
                        if (!menuLoaded) {
                            fetchMenu();
                        }
                        try {
                            Intent updateIntent = new Intent();
                            updateIntent.setAction("com.update.profile");
                            // Announces the new profile with a "com.update.profile" broadcast.
                            sendBroadcast(updateIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        // If reading the profile fails, the pager is still built so the screen has
                        // pages.
                        pager.setOffscreenPageLimit(4);
                        pagerAdapter = new MainPagerAdapter(this, pager);
                        setSelectedButton(inicioTab);
                    }
                }
                // Any ArrayList reply is taken as the locale list requested by fetchMenu.
                if (returnObj instanceof ArrayList) {

                    ArrayList<ListaLocaisResponseDTO> listaLocais = (ArrayList<ListaLocaisResponseDTO>) returnObj;

                    try {

                        SharedPreferences listaPreferencias = getSharedPreferences("PREFENCIAS_MENU", MODE_PRIVATE);
                        SharedPreferences.Editor prefsPrivateEditor = listaPreferencias.edit();
                        prefsPrivateEditor.commit();
                        LocaisUsuarioRealm locaisUsuarioRealm = new LocaisUsuarioRealm();
                        PathRealm pathRealm = new PathRealm();
                        FormDinamicoEmbarcadoRealm formDinamicoEmbarcadoRealm = new FormDinamicoEmbarcadoRealm();

                        Gson gson = new Gson();

                        HashMap<String, String> hash = new HashMap<>();

                        // Runs before the upserts, comparing the reply with the hashes fetchMenu
                        // sent.
                        deleteRemovedLocales(listaLocais, locaisUsuarioRealm);

                        // An empty reply also drops the active locale, so loadLocales shows the
                        // no-locales state.
                        if (listaLocais.size() == 0) {
                            this.menuLocales.clear();
                        }

                        for (ListaLocaisResponseDTO localDTO : listaLocais) {


                            ListagemLocaisUsuarioResponseDTO appCompany = localDTO.getAppCompany();

                            // Entries without appCompany keep their stored Realm copy; only their
                            // hash is recorded below.
                            if (appCompany != null) {

                                String json = gson.toJson(appCompany);

                                locaisUsuarioRealm.insetOrUpdate(FrameworkApp.getRealm(this), json, appCompany.getId(), FrameworkApp.getCurrentUserId(),
                                    appCompany.getName(),
                                    appCompany.isCompanyOwner(), appCompany.getLogoSecondary(), appCompany.getAppStyle().getColorBase(), appCompany.getAuthType());
                            }

                            // The per-locale hashes are saved under the key fetchMenu reads (user id,
                            // or device id for a guest) and sent again by the next fetchMenu.
                            hash.put(localDTO.getAppCompanyId(), localDTO.getHash());

                            // salva os termos de uso que vieram com o local
                            if (localDTO.getAppCompany() != null && localDTO.getAppCompany().getTermsOfUse() != null) {
                                try {
                                    TermsOfUseDTO termsOfUseDTO = localDTO.getAppCompany().getTermsOfUse();
                                    if (termsOfUseDTO != null) {
                                        UseTermsRealm useTermsRealm = new UseTermsRealm();
                                        useTermsRealm.newOrUpdate(FrameworkApp.getRealm(this), termsOfUseDTO);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        String json = gson.toJson(hash);

                        prefsPrivateEditor.putString(FrameworkApp.getCurrentUserId(), json);
                        prefsPrivateEditor.commit();

                        // A response code of 0 lets loadLocales request the profile once.
                        loadLocales(0, null);

                        // Tokens passed in as extras are saved only once the locale list has
                        // arrived.
                        if (accessToken != null && !accessToken.isEmpty()) {
                            endPointPrefs.setAccess_token(accessToken);
                            endPointPrefs.setRefresh_token(refreshToken);
                        }

                        Toast.makeText(this, getString(R.string.msg_menu_atualizado), Toast.LENGTH_SHORT).show();

                        refreshLocalesTab();

                        // A waiting action runs now that the locale is loaded.
                        if (FrameworkApp.pendingAction != null) {
                            runPendingAction();
                        }

                        scheduleAlarms();

                        // The terms are shown when applyCompanyInfo found them not accepted for
                        // the locale now shown.
                        if (!companyInfo.isAcceptTermsOfUse()) {
                            app.showTermsOfUse(this);
                        }

                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }

                }

                // Delete-account reply: local login data and app data are cleared and the server's
                // "message" is shown. returnObj must be a map holding that key; otherwise the cast
                // fails and the error is only printed.
                if (requestCode == 9143) {
                    //delete account
                    try{
                        prefs.setUserId("");
                        prefs.setToken("");
                        prefs.setLogado(false);
                        endPointPrefs.deleteAll();
                        util.clearApplicationData(this);

                        util.successMessage(getApplicationContext(),"del_account","",
                                ((HashMap<String, Object>)returnObj).get("message").toString(),getString(R.string.bt_ok), "", false, null);
                        showLoading(false);
                    } catch (Exception e){
                        e.printStackTrace();
                      }
                   }

                if(requestCode == 3143 ){
                    try{
                        showLoading(true);
                        // With the overlay shown, ReloadTask runs one second later.
                        new Handler().postDelayed(new ReloadTask(this), 1000);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // 9143 is excluded, so a delete-account reply of this type does not mark the user
                // as logged in.
                if ((returnObj instanceof AutenticacaoResponseGenericDTO) && requestCode != 9143) {
                    FrameworkApp.authRetries = 0;

                    try {
                        FrameworkApp.saveAuthentication((AutenticacaoResponseGenericDTO) returnObj);

                        prefs.setLogado(true);

                        showLoading(false);

                        // Resumes the step that needed the new token: 32226 reloads the profile
                        // and 3413 reloads the menu.
                        if (MainMenuActivity.requestCode == 32226) {
                            loginIfNeeded();
                        }
                        if (MainMenuActivity.requestCode == 3413) {
                            fetchMenu();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // A timeout passed in as a success still gets the pager built.
                if (returnObj instanceof SocketTimeoutException) {
                    pager.setOffscreenPageLimit(4);
                    pagerAdapter = new MainPagerAdapter(this, pager);
                    setSelectedButton(inicioTab);
                }

                // Push registration: the registration id and the user it was made for are stored.
                // The user name is saved decrypted, or as "" when none is stored.
                if (returnObj instanceof RegisterUserPushResponseDTO) {


                    RegisterUserPushResponseDTO pushResponseDTO = (RegisterUserPushResponseDTO) returnObj;

                    prefs.setRegistrationId(pushResponseDTO.getRegistrationId());
                    prefs.setAceitouReceberNotificacoes(true);
                    prefs.setUserIdRegPush(prefs.getUserId());

                    String usuario = "";
                    try {
                        usuario = prefs.getUsuario();
                        if (!usuario.isEmpty()) {
                            usuario = CredentialCipher.decrypt(usuario);
                        }

                        prefs.setUserRegisteredForPushNotification(usuario);

                    } catch (Exception ex) {
                    }
                }
            }

            if (responseCode == 204) {

                // When the reply carries 0, the static code of the request in flight is used; e.g.
                // argument 0 with a static 3413 gives 3413.
                int codeRequest = (requestCode == 0 && MainMenuActivity.requestCode > 0) ? MainMenuActivity.requestCode : requestCode;

                // A 204 carries no body, so for the menu, profile or 6179 requests the screen is
                // filled from Realm.
                if(codeRequest == 3413 || codeRequest == 32226 || codeRequest == 6179){
                    loadLocales(0, null);
                }

                if (FrameworkApp.pendingAction != null) {
                    runPendingAction();
                }

                if (accessToken != null && !accessToken.isEmpty()) {
                    endPointPrefs.setAccess_token(accessToken);
                    endPointPrefs.setRefresh_token(refreshToken);
                }

                scheduleAlarms();

                if (!companyInfo.isAcceptTermsOfUse()) {
                    app.showTermsOfUse(this);
                }

            } else if (responseCode == 206) {

                FrameworkApp.handlePartialContent(this, returnObj);

            } else if (responseCode == 200 && returnObj instanceof RegistrarLoginLocalResponseDTO) {
                showLoading(false);

                app.registerLocalLogin(returnObj);

                FrameworkApp.autoLoginRetries = 0;

            } else if (returnObj instanceof ListagemResponseGenericDTO && responseCode == 202) {
                app.openListing(returnObj, this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoading(false);
        requestFinished = true;
    }

    /**
     * Closes the locales panel, undoing what showTabLocais did. The tag goes back to 0, menuList
     * is unfrozen and enabled, and the icons return to the last selected tab, or to the home tab
     * when none was recorded.
     */
    public final void hideLocalesPanel() {
        try {

            Animation shrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_from_bottomright_to_topleft);
            localesPanel.startAnimation(shrinkAnimation);
            addAppLabel.setVisibility(View.GONE);
            appsTab.setTag(0);
            menuList.setLayoutFrozen(false);
            localesPanel.setVisibility(View.GONE);
            menuList.setEnabled(true);
            localesIcon.setText(R.string.icon_locais_empty);

            if (selectedTab == null) {
                selectedTab = inicioTab;
            }

            changeIconTab(selectedTab);
            setSelectedButton(selectedTab);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns on the icon of the given tab, turns the others off and records the tab as selectedTab.
     * The apps tab and any unknown id leave the icons unchanged but are still recorded.
     */
    public void changeIconTab(View view) {
        switch (view.getId()) {

            case R.id.btp_conta:
                homeIcon.setText(R.string.icon_home_off);
                userIcon.setText(R.string.icon_user_on);
                messageIcon.setText(R.string.icon_msg_off);
                tabelasIcon.setText(R.string.icon_tabelas_off);
                break;
            case R.id.btp_inicio:
                homeIcon.setText(R.string.icon_home_on);
                userIcon.setText(R.string.icon_user_off);
                messageIcon.setText(R.string.icon_msg_off);
                tabelasIcon.setText(R.string.icon_tabelas_off);
                break;
            case R.id.btp_mensagens:
                homeIcon.setText(R.string.icon_home_off);
                userIcon.setText(R.string.icon_user_off);
                messageIcon.setText(R.string.icon_msg_on);
                tabelasIcon.setText(R.string.icon_tabelas_off);
                break;
            case R.id.btp_tabelas:
                homeIcon.setText(R.string.icon_home_off);
                userIcon.setText(R.string.icon_user_off);
                messageIcon.setText(R.string.icon_msg_off);
                tabelasIcon.setText(R.string.icon_tabelas_on);
                break;
            default:
            break;
        }
        selectedTab = view;
    }

    /**
     * Each tab click follows the same pattern: selectTab updates the icons and the highlight, then
     * the pager moves to the page whose title matches. setPagerItem ignores a negative index.
     */
    @Click(R.id.btp_inicio)
    public void showTabInicio(View view) {
        try {
            selectTab(view, homeIcon);

            if (this.pagerAdapter != null)
                setPagerItem(this.pagerAdapter.indexOf(getString(R.string.lb_inicio_caps)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Click(R.id.btp_mensagens)
    public void showTabMensagens(View view) {
        selectTab(view, messageIcon);

        // The messages page exists only for a logged-in user, since buildPages adds it only then.
        if (this.pagerAdapter != null)
            setPagerItem(this.pagerAdapter.indexOf(getString(R.string.lb_mensagem_caps)));
    }

    @Click(R.id.btp_tabelas)
    public void showTabTabelas(View view) {
        selectTab(view, tabelasIcon);

        if (this.pagerAdapter != null)
            setPagerItem(this.pagerAdapter.indexOf(getString(R.string.lb_tabelas_caps)));
    }

    @Click(R.id.btp_conta)
    public void showTabConta(View view) {
        selectTab(view, userIcon);

        if (this.pagerAdapter != null)
            setPagerItem(this.pagerAdapter.indexOf(getString(R.string.lb_conta_caps)));
    }

    /**
     * Moves the pager only for a non-negative index. It also closes the locales panel if open, so
     * the chosen page is not covered.
     */
    public final void setPagerItem(int idx) {
        if (idx >= 0) {
            try {
                pager.setCurrentItem(idx);

                if (this.localesPanel.getVisibility() == View.VISIBLE) {
                    hideLocalesPanel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Updates icons, highlight and the flip animation together; a failure in any of them is only
     * printed.
     */
    public final void selectTab(View view, TextViewPlus icon) {
        try {
            changeIconTab(view);
            setSelectedButton(view);
            rotateView(icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a locale from Realm without going to the network. The first argument is a response
     * code, not a request code: below 400 it lets a logged-in user's profile be requested once.
     * With a localId only that locale is used. Otherwise the source is the last locale opened,
     * unless one is pending; then the pending locale; then the user's owned locales, then all of
     * them. The first result becomes the active locale and the pages are rebuilt. An empty result
     * shows the no-locales label and clears the saved hashes.
     */
    public final void loadLocales(int requestCode, String localId) {
        try {

            LocaisUsuarioRealm locaisUsuarioRealm = new LocaisUsuarioRealm();

            if (localId == null) {

                if (!prefs.getIdLastLocale().equals("") && FrameworkApp.pendingCompanyId == null) {
                    loadLastLocale(locaisUsuarioRealm);
                } else if (FrameworkApp.pendingCompanyId != null && !FrameworkApp.pendingCompanyId.equals("")) {
                    loadPendingMenu(locaisUsuarioRealm);
                } else {
                    this.locales = locaisUsuarioRealm.getLocalOwner(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());

                    if (this.locales.size() == 0) {
                        this.locales = locaisUsuarioRealm.getListaLocais(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());
                    }

                    // The final list is keyed by the logged-in user id, or by the device id for a
                    // guest.
                    if (prefs.isLogado()) {
                        this.locales = locaisUsuarioRealm.getLocalOwner(FrameworkApp.getRealm(this), prefs.getUserId());
                        if (this.locales.size() == 0) {
                            this.locales = locaisUsuarioRealm.getListaLocais(FrameworkApp.getRealm(this), prefs.getUserId());
                        }
                    } else {
                        this.locales = locaisUsuarioRealm.getLocalOwner(FrameworkApp.getRealm(this), app.getDeviceInfo().getDeviceId());
                        if (this.locales.size() == 0) {
                            this.locales = locaisUsuarioRealm.getListaLocais(FrameworkApp.getRealm(this), app.getDeviceInfo().getDeviceId());
                        }
                    }
                }

            } else {
                this.locales = locaisUsuarioRealm.getLocalById(FrameworkApp.getRealm(this), localId, prefs.getUserId());
            }

            if (this.locales.size() > 0) {

                // applyCompanyInfo makes this first locale the only entry of menuLocales, which
                // the checks below read.
                applyCompanyInfo(this.locales.get(0));

                updateMenuTemplate();

                // Filtering and styling run only when the active menu has at least one group.
                if(menuLocales!=null && menuLocales.size()>0 && menuLocales.get(0).getMenu()!=null && menuLocales.get(0).getMenu().getPageContent()!=null &&
                        menuLocales.get(0).getMenu().getPageContent().getGroupList()!=null && menuLocales.get(0).getMenu().getPageContent().getGroupList().length>0) {
                    filterMenuItems();
                    loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                    loadingOverlay.setAlpha((float) 0.6);
                    loadingOverlay.setVisibility(View.GONE);
                    updateAppStyle();
                }

                if (menuLocales != null && menuLocales.size() > 0 && menuLocales.get(0).getMenu() != null && menuLocales.get(0).getMenu()
                .getPageContent() != null && menuLocales.get(0).getMenu().getPageContent().getTemplate() != null) {
                    menuTemplate = menuLocales.get(0).getMenu().getPageContent().getTemplate();
                    menuList.setLayoutManager(null);

                    // Templates "menu_b" and "menu_c" use a two-column grid; any other template
                    // leaves menuList without a layout manager.
                    if (menuTemplate.equals("menu_b")) {
                        menuList.setLayoutManager(new GridLayoutManager(this, 2));
                        menuList.setNestedScrollingEnabled(false);
                    }
                    else if (menuTemplate.equals("menu_c")) {
                        menuList.setLayoutManager(new GridLayoutManager(this, 2));
                        menuList.setNestedScrollingEnabled(false);
                    }
                    else {
                        menuList.setLayoutManager(null);
                    }
                } else {

                    menuList.setLayoutManager(null);
                }

                // Cleared so the panel and later lookups start from an empty working list.
                this.locales.clear();

                buildPages();

                refreshLocalesTab();
                menuLoaded = true;

                // E.g. after a locale reply the code is 0, so the profile is requested under 32226
                // with an empty hash; the offline call from init passes 600 and skips it.
                // loginRetried keeps this to one request.
                if (prefs.isLogado() && !loginRetried && requestCode < 400) {
                    loginRetried = true;
                    webService.setRequestCode(32226);
                    webService.loadProfile(prefs.getUserId(), "");
                }

                companyInfo.setAcceptTermsOfUse(hasAcceptedTerms());

                showOfflineSyncInfo();

                // The success path returns here, so the two steps after the if block run only when
                // no locale was found.
                return;
            } else {
                menuList.setVisibility(View.GONE);
                noLocalesLabel.setVisibility(View.VISIBLE);
                SharedPreferences listaPreferencias = getSharedPreferences("PREFENCIAS_MENU", MODE_PRIVATE);
                SharedPreferences.Editor prefsPrivateEditor = listaPreferencias.edit();
                // The saved hashes for this user or device are cleared, so the next fetchMenu
                // sends none.
                prefsPrivateEditor.putString(prefs.isLogado() ? prefs.getUserId() : app.getDeviceInfo().getDeviceId(), "");
                prefsPrivateEditor.commit();
                buildPages();
            }
        } catch (Exception ex) {
            // On an exception the overlay is left as it was.
            ex.printStackTrace();
            return;
        }

        showOfflineSyncInfo();

        showLoading(false);
    }

    /**
     * All five tabs get the normal background before one is highlighted; a click on the apps label
     * highlights the apps tab.
     */
    public void setSelectedButton(View view) {
        inicioTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        tabelasTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        contaTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        messagesTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        appsTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);


        if (view.getId() == R.id.lable_apps) {
            view = appsTab;
        }
        view.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);
    }

    /**
     * Once a reply has arrived, back moves the pager one page left, and from page 0 sends the task
     * to the background without finishing the activity. Before any reply, back first dismisses an
     * open snackbar; otherwise it moves the task back and runs the default handling.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (requestFinished) {
                if (pager.getChildCount() > 0) {
                    if (pager.getCurrentItem() == 0) {
                        moveTaskToBack(true);
                    } else if (pager.getCurrentItem() == 1) {
                        pager.setCurrentItem(0);
                    } else if (pager.getCurrentItem() == 2) {
                        pager.setCurrentItem(1);
                    } else if (pager.getCurrentItem() == 3) {
                        pager.setCurrentItem(2);
                    } else if (pager.getCurrentItem() == 4) {
                        pager.setCurrentItem(3);
                    }
                }
            } else {
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                } else {
                    moveTaskToBack(true);
                    super.onBackPressed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows or hides the full-screen loading overlay. The icon and text colors depend on whether
     * Utils.isColorDark counts the fixed color literal as dark; when it does, white is used.
     */
    @Override
    public final void showLoading(boolean show) {
        if (show) {
            int loadingBackgroundColor = getResources().getColor(R.color.loading_background_color);
            loadingOverlay.setBackgroundColor(loadingBackgroundColor);

            if (!Utils.isColorDark(Utils.parseColor("#A10006"))) {
                Utils.loadingBackgroundColor(this, loadingIcon, "#A10006");
                loadingText.setTextColor(Utils.parseColor("#A10006"));
            } else {
                Utils.loadingBackgroundColor(this, loadingIcon, "#FFFFFF");
                loadingText.setTextColor(getResources().getColor(R.color.white));
            }

            loadingOverlay.setVisibility(View.VISIBLE);
        } else {
            loadingOverlay.setVisibility(View.GONE);
        }
    }


    /**
     * Publishes the active locale's theme to FrameworkApp.themeColors as the base color twice
     * followed by "top", along with its primary logo, and refreshes companyInfo from that locale.
     * With no active locale, the fixed color fills both color entries.
     */
    public final void updateAppStyle() {
        menuList.setClickable(true);


        try {
            String[] themeColors = new String[3];

            if (menuLocales.size() > 0) {
                themeColors[0] = menuLocales.get(0).getAppStyle().getColorBase();
                themeColors[1] = menuLocales.get(0).getAppStyle().getColorBase();
                themeColors[2] = "top";

                FrameworkApp.themeColors = themeColors;
                FrameworkApp.logoPrimary = menuLocales.get(0).getLogoPrimary();


                applyCompanyInfo(menuLocales.get(0));

                final String base64Name = Utils.encodeBase64(companyInfo.getName());


            } else {
                themeColors[0] = "#A10006";
                themeColors[1] = "#A10006";
                themeColors[2] = "top";

                FrameworkApp.themeColors = themeColors;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the screen to the locale now first in menuLocales. The argument is the previous
     * locale's color: the click handler reads companyInfo before applyCompanyInfo here replaces
     * it. The logo fades in, and colorFrame fades from the old color to the new base. Then the
     * pages, the panel adapter and the pending-navigation flags are reset.
     */
    public final void animateColorChange(String color) {
        try {

            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }

            applyCompanyInfo(menuLocales.get(0));

            updateMenuTemplate();

            final String colorTemp = menuLocales.get(0).getAppStyle().getColorBase();

            publishLevel = menuLocales.get(0).getPublishLevel();

            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);

            fadeInAnimation.setDuration(400);

            if (logoView != null) {
                logoView.startAnimation(fadeInAnimation);
            }

            // Adds an alpha byte to the old color, e.g. "#A10006" becomes "#CCA10006", so the fade
            // starts from the old color at about 80% opacity.
            String oldColorWithAlpha = color.replace("#", "#CC");

            try {
                ObjectAnimator colorFade = ObjectAnimator.ofInt(this.colorFrame, "backgroundColor", Utils.parseColor(oldColorWithAlpha), Utils.parseColor(colorTemp));

                if (colorFade != null) {
                    colorFade.setDuration(900);
                    // ArgbEvaluator blends each color channel on its own; animating the packed int
                    // directly would pass through unrelated colors.
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ValueAnimator.REVERSE);
                    colorFade.start();
                }
            } catch (Exception ex) {

            }

            Utils.isColorDark(Utils.parseColor(colorTemp));

            updateAppStyle();

            buildPages();

            localesAdapter.notifyDataSetChanged();

            // Switching locale drops any pending navigation and clears the in-progress and
            // background flags.
            FrameworkApp.pendingNavigation = null;
            FrameworkApp.navigationInProgress = false;
            ActionDTO.isInBackground = false;

            if (!util.hasInternetConnection()) {
                onNoConnection();
            }

            showOfflineSyncInfo();

            if (!companyInfo.isAcceptTermsOfUse()) {
                app.showTermsOfUse(this);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One full 360-degree turn around the vertical axis in 600 ms, used as feedback on tab icons.
     */
    public static void rotateView(View view) {

        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotationY", 0, 360);
        rotation.setDuration(600);
        rotation.start();
    }

    // Remove os itens cujo nivel de publicacao nao corresponde ao do local atual
    public final void filterMenuItems() {

        Group[] groups = null;
        Section[] sections = null;

        try {
            if (menuLocales.get(0) != null && menuLocales.get(0).getMenu() != null && menuLocales.get(0).getMenu()
            .getPageContent() != null) {
                groups = menuLocales.get(0).getMenu().getPageContent().getGroupList() != null ? menuLocales.get(0).getMenu()
                .getPageContent().getGroupList() : null;
                sections = menuLocales.get(0).getMenu().getPageContent().getSectionList() != null ? menuLocales.get(0).getMenu()
                .getPageContent().getSectionList() : null;

                if (groups != null || sections != null) {


                    if (groups != null) {
                        for (Group group : groups) {
                            // Each list is walked from the end, so removing an item shifts only
                            // indexes already visited.
                            int index = group.getItemsList().length;
                            while (--index >= 0) {
                                // itemPublishLevel is the item's level, and publishLevel is the level
                                // of the active locale. Items at level 4 stay only when the locale
                                // is at 4. Items at level 2 stay when the locale is at 2 or 4.
                                // Items at any other level always stay.
                                int itemPublishLevel = group.getItemsList()[index].getPublishLevel();
                                if (itemPublishLevel == 4) {
                                    if (publishLevel != 4) {
                                        removeMenuItem(group, null, index);
                                    }
                                } else if (itemPublishLevel == 2) {
                                    if (publishLevel != 2 && publishLevel != 4) {
                                        removeMenuItem(group, null, index);
                                    }
                                }
                            }
                        }
                    }


                    // Section entries follow the same level rules as group items.
                    if (sections != null) {
                        for (Section section : sections) {
                            int index = section.getSections().length;
                            while (--index >= 0) {
                                int itemPublishLevel = section.getSections()[index].getPublishLevel();
                                if (itemPublishLevel == 4) {
                                    if (publishLevel != 4) {
                                        removeMenuItem(null, section, index);
                                    }
                                } else if (itemPublishLevel == 2) {
                                    if (publishLevel != 2 && publishLevel != 4) {
                                        removeMenuItem(null, section, index);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from the group when one is given; otherwise from the section, which must then be
     * non-null.
     */
    public static void removeMenuItem(Group group, Section section, int index) {
        if (group != null) {
            group.removeItem(index);
        } else {
            section.removeItem(index);
        }
    }

    @UiThread
    public void updateBadge(int count) {

        String countText = count + "";

        if (count > 0) {
            badgeView.setText(countText);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setTextSize(10);
            badgeView.show();
        } else {
            badgeView.setText(countText);
            badgeView.setTextSize(10);
            badgeView.setVisibility(View.GONE);
        }

    }

    /**
     * Falls back from the saved last locale to the owned locales, and then to all locales of the
     * profile's user. A locale deleted since it was saved gives an empty first lookup and so takes
     * the fallback.
     */
    public final void loadLastLocale(LocaisUsuarioRealm locaisUsuarioRealm) {
        String idLastLocale = prefs.getIdLastLocale();

        this.locales = locaisUsuarioRealm.getLocalById(FrameworkApp.getRealm(this), idLastLocale, FrameworkApp.userProfile.getUserId());

        if (this.locales.size() == 0) {
            this.locales = locaisUsuarioRealm.getLocalOwner(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());
        }

        if (this.locales.size() == 0) {
            this.locales = locaisUsuarioRealm.getListaLocais(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());
        }
    }

    /**
     * Fills the locales panel from Realm rows, owned locales first, and wires two listeners: one
     * switches the active locale, the other opens that locale's settings. The add-app label is
     * styled with the company color, or a fallback color resource.
     */
    @SuppressLint("NewApi")
    public final void buildLocalesAdapter() {

        addAppLabel.setTextColor(Utils.parseColor("#FFFFFF"));
        // The company font color is used, or "#FFF" when none is set.
        String fontColor = companyInfo.getColorBaseFont() != null ? companyInfo.getColorBaseFont() : "#FFF";
        addAppLabel.setTextColor(Utils.parseColor(fontColor));

        GradientDrawable drawable = new GradientDrawable();

        // Masking with 0xFFFFFF drops the alpha byte, e.g. 0xFF112233 formats as "#112233".
        String pressedColor = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.white));

        addAppLabel.setBackground(drawable);

        localesRecyclerView.setVisibility(View.VISIBLE);
        localesRecyclerView.setHasFixedSize(true);

        localesRecyclerView.setLayoutManager(navigator);

        drawable.setColor(companyInfo.getColor() != null ? Utils.parseColor(companyInfo.getColor()) : getResources().getColor(R.color.verde_04));

        Utils.setButtonTheme(drawable, pressedColor);

        try {
            LocaisUsuarioRealm locaisUsuarioRealm = new LocaisUsuarioRealm();

            if (locales != null) {
                locales.clear();
            }

            // Each row is a String array of id, secondary logo, name, color, auth type and the
            // owner flag as text; only "true" counts as owner.
            List<String[]> localesBasicInformation = locaisUsuarioRealm.getLocaleBasicInformation(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());

            ListagemLocaisUsuarioResponseDTO locale;
            if (ownedLocales == null) {
                ownedLocales = new ArrayList<>();
            } else
                ownedLocales.clear();

            for (int i = 0; i <= localesBasicInformation.size() - 1; i++) {
                locale = new ListagemLocaisUsuarioResponseDTO();
                locale.setId(localesBasicInformation.get(i)[0]);
                locale.setLogoSecondary(localesBasicInformation.get(i)[1]);
                locale.setName(localesBasicInformation.get(i)[2]);
                locale.setColor(localesBasicInformation.get(i)[3]);
                locale.setAuthType(localesBasicInformation.get(i)[4]);
                if ((localesBasicInformation.get(i)[5]).equals("true")) {
                    locale.setCompanyOwner(true);
                } else {
                    locale.setCompanyOwner(false);
                }

                if (!locale.isCompanyOwner()) {
                    this.locales.add(locale);
                } else {
                    ownedLocales.add(locale);
                }
            }


            // locais proprios ficam no topo da lista
            if (ownedLocales.size() > 0) {
                // Each owned locale is inserted at index 0, so they end up reversed at the top:
                // owned [A, B] with others [C] gives B, A, C.
                for (int i = 0; i < ownedLocales.size(); i++) {
                    this.locales.add(0, ownedLocales.get(i));
                }
            }


            if (this.locales != null && this.locales.size() > 0) {

                localesAdapter = new LocaisAdapter(locales, new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {

                        try {

                            // The adapter tags each row view with its position.
                            int position = (int) v.getTag();
                            LocaisUsuarioRealm locaisUsuarioRealm = new LocaisUsuarioRealm();
                            // The full locale is read again by id, since the panel rows carry only
                            // the basic fields.
                            locales = locaisUsuarioRealm.getLocalById(FrameworkApp.getRealm(MainMenuActivity.this), locales.get(position).getId(), FrameworkApp.userProfile.getUserId());

                            if (locales.size() > 0) {

                                hideLocalesPanel();

                                menuLocales.clear();
                                menuLocales.add(locales.get(0));
                                // Receives the color of the locale being left, because companyInfo
                                // still holds it at this point.
                                animateColorChange(companyInfo.getColor());
                                filterMenuItems();

                                setSelectedButton(inicioTab);
                                // Saved so loadLocales opens this locale at the next start.
                                prefs.setIdLastLocale(locales.get(0).getId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, MainMenuActivity.this, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {

                        hideLocalesPanel();

                        try {
                            LocaisUsuarioRealm locaisUsuarioRealm = new LocaisUsuarioRealm();
                            int position = (int) v.getTag();
                            String locaisID = locales.get(position).getId();
                            locales = locaisUsuarioRealm.getLocalById(FrameworkApp.getRealm(MainMenuActivity.this), locaisID, FrameworkApp.userProfile.getUserId());
                            Intent intent = new Intent(MainMenuActivity.this, LocaisConfiguracaoActivity_.class);
                            CompanyInfo companyInfo = new CompanyInfo();

                            companyInfo.setName(locales.get(0).getName());
                            companyInfo.setAuthType(locales.get(0).getAuthType());
                            companyInfo.setColor(locales.get(0).getAppStyle().getColorBase());
                            companyInfo.setId(locales.get(0).getId());
                            companyInfo.setAuthAction(locales.get(0).getAuthAction());
                            companyInfo.setAuthPath(locales.get(0).getAuthPath());
                            intent.putExtra("companyInfo", companyInfo);
                            intent.putExtra("enablePushNotification", locales.get(0).isEnablePushNotification());
                            intent.putExtra("isCompanyOwner", locales.get(0).isCompanyOwner());
                            // 6544 is the request code for the settings screen; onActivityResult
                            // here does not act on it.
                            startActivityForResult(intent, 6544);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                localesRecyclerView.setAdapter(localesAdapter);
                localesRecyclerView.setOnTouchListener(new LocaisTouchListener());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the locale a pending action waits for. If that locale is gone, it shows an error,
     * drops the pending action and falls back to the owned locales, then to all locales.
     */
    public final void loadPendingMenu(LocaisUsuarioRealm locaisUsuarioRealm) {
        locales = locaisUsuarioRealm.getLocalById(FrameworkApp.getRealm(this), FrameworkApp.pendingCompanyId, FrameworkApp.userProfile.getUserId());

        if (locales.size() == 0) {
            util.errorMessage(this, "", getString(R.string.msg_erro),
                    getString(R.string.msg_erro_carregar_menu), getString(R.string.bt_ok), "", false, null);
            FrameworkApp.pendingAction = null;
            FrameworkApp.pendingCompanyId = "";
        }

        if (locales.size() == 0) {
            locales = locaisUsuarioRealm.getLocalOwner(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());
        }

        if (locales.size() == 0) {
            locales = locaisUsuarioRealm.getListaLocais(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());
        }
    }

    /**
     * Does nothing for a logged-out user. Otherwise it requests the profile with the saved hash
     * under code 32226. The reply lands in onConnectionSuccess, which stores the profile and
     * fetches the menu, or in onConnectionError, which falls back to the cached profile.
     */
    public final void loginIfNeeded() {
        if (prefs.isLogado()) {
            requestCode = 32226;
            showLoading(true);
            webService.setHandler(this);
            webService.setRequestCode(requestCode);
            webService.loadProfile(prefs.getUserId(), prefs.getHashProfile());
        }
    }

    /**
     * Clears a loading overlay left over once the last reply has arrived.
     */
    @Override
    public final void onResume() {
        super.onResume();

        isResumed = true;


        if (requestFinished) {
            showLoading(false);
        }


    }

    /**
     * Runs FrameworkApp.pendingAction as if its menu item had been tapped. The action is wrapped
     * in a throwaway Item with no details, and its listener receives a new blank View. The pending
     * action and company are cleared afterwards, but not when the listener throws.
     */
    public final void runPendingAction() {

        try {
            Item item = new Item();
            io.realm.RealmList<ActionRealm> actions = new io.realm.RealmList<>();
            actions.add(new ActionRealm(FrameworkApp.pendingAction));
            item.setActions(actions);
            item.setDetails(new io.realm.RealmList<>());

            ActionRealm actionRealm = (ActionRealm) item.getActions().first();
            ActionDTO actionDTO = actionRealm.getDTO();

            actionDTO.getListener(this, item).onClick(new View(this));

            FrameworkApp.pendingAction = null;
            FrameworkApp.pendingCompanyId = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Required by FormRetornoInterface; this screen does nothing with a submitted form.
     */
    @Override
    public final void enviarForm(FormDinamicoDTO formDinamicoDTO, String action, Activity activity, boolean asPresentation, String linkedFormUdid) {
    }

    /**
     * Reschedules the alarms of the current user and locale. A one-shot alarm whose time has
     * passed is switched off and saved instead of scheduled; repeating alarms and future one-shots
     * get their next occurrence.
     */
    public final void scheduleAlarms() {

        try {

            List<Alarm> alarms = ItemAlarmeRealm.listAll(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId(), companyInfo.getId());

            if (alarms.size() > 0) {
                for (Alarm alarm : alarms ) {
                    if (alarm.isActive()) {
                        if (!alarm.isRepeat()) {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar.set takes a zero-based month (0 is January). The seconds
                            // are set to 0, while the milliseconds keep the current value.
                            calendar.set(alarm.getYear(), alarm.getMonth(), alarm.getDay(), alarm.getHour(), alarm.getMinute(), 0);
                            // alarmes unicos que ja passaram sao desativados
                            if (calendar.compareTo(Calendar.getInstance()) <= 0) {
                                alarm.setActive(false);
                                new ItemAlarmeRealm().newOrUpdate(FrameworkApp.getRealm(this), alarm);
                                continue;
                            }
                        }
                        alarm.scheduleAlarmNextOccurrence(this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the given locale the active one: it becomes the only entry of menuLocales. Its id,
     * auth settings, colors, name, offline flag, terms and publish level are copied into the
     * static companyInfo and FrameworkApp.currentCompany. menuLocales must be set before
     * hasAcceptedTerms runs, because that method reads it.
     */
    public final void applyCompanyInfo(ListagemLocaisUsuarioResponseDTO companyInfoDTO) {
        menuLocales.clear();
        menuLocales.add(companyInfoDTO);
        companyInfo.setId(companyInfoDTO.getId());
        // The locale shown: favourites are stored and looked up per locale.
        FrameworkApp.currentCompany = new FrameworkApp.CurrentCompany();
        FrameworkApp.currentCompany.companyId = companyInfoDTO.getId();
        companyInfo.setAuthType(companyInfoDTO.getAuthType());
        companyInfo.setAuthAction(companyInfoDTO.getAuthAction());
        companyInfo.setAuthPath(companyInfoDTO.getAuthPath());
        companyInfo.setColor(companyInfoDTO.getAppStyle().getColorBase());
        companyInfo.setColorBaseTextDefault(companyInfoDTO.getAppStyle().getColorBaseTextDefault());
        companyInfo.setColorBaseFont(companyInfoDTO.getAppStyle().getColorBaseFont());
        companyInfo.setColorBase(companyInfoDTO.getAppStyle().getColorBase());
        companyInfo.setName(companyInfoDTO.getName());
        companyInfo.setAuthconfiguration(companyInfoDTO.getAppStyle().getAuthconfiguration());
        companyInfo.setEnableOffline(companyInfoDTO.getEnableOffline());

        // Reloaded before hasAcceptedTerms reads the stored terms version from endPointPrefs.
        endPointPrefs.reloadPrefs();

        companyInfo.setAcceptTermsOfUse(hasAcceptedTerms());
        companyInfo.setTermsOfUse(companyInfoDTO.getTermsOfUse());

        publishLevel = companyInfoDTO.getPublishLevel();

        companyInfo.setUseTermsButtonColor(companyInfoDTO.getAppStyle().getUseTermsButtonColor());
    }

    /**
     * Returns false only when the active locale has terms, a stored terms record exists, the user
     * falls under its alert level, and the version saved in endPointPrefs is missing or older.
     * Every other case returns true, including an exception.
     */
    public final boolean hasAcceptedTerms() {

        try {

            if (menuLocales.size() > 0 && menuLocales.get(0).getTermsOfUse() != null) {

                UseTermsRealm useTermsRealm = new UseTermsRealm();
                TermsOfUseDTO useTermsDTO = useTermsRealm.getByAppCompanyId(FrameworkApp.getRealm(this), companyInfo.getId());

                if (useTermsDTO != null) {

                    boolean perfil = true;
                    if (useTermsDTO.getAlertLevel() != null && !useTermsDTO.getAlertLevel().isEmpty()) {
                        // "authenticated" terms apply only to a logged-in user; "public", an empty
                        // level or any other level applies to everyone.
                        if (useTermsDTO.getAlertLevel().toLowerCase().equals("authenticated")) {
                            perfil = prefs.isLogado();
                        } else if (useTermsDTO.getAlertLevel().toLowerCase().equals("public")) {
                            perfil = true;
                        }
                    }

                    if (!perfil) {
                        return true;
                    }

                    String termsVersion = endPointPrefs.find(useTermsDTO.getVersion());

                    if (termsVersion != null && !termsVersion.isEmpty()) {
                        // Versions are compared as integers with the dots removed. E.g. terms
                        // "1.2" (12) against saved "1.1" (11) gives false, so the terms are shown.
                        // With dots removed, "1.10" (110) counts as newer than "1.9" (19).
                        if (Integer.parseInt(useTermsDTO.getVersion().replace(".", "")) <= Integer.parseInt(termsVersion.replace(".", ""))) {
                            return true;
                        }
                    }

                    return false;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }


    /**
     * Deletes from Realm each locale id sent in menuHashes that the reply no longer lists,
     * comparing ids without regard to case. An empty reply deletes all locales of the user. Stored
     * locales not in menuHashes are left alone.
     */
    public final void deleteRemovedLocales(ArrayList<ListaLocaisResponseDTO> listaLocais, LocaisUsuarioRealm locaisUsuarioRealm) {

        if (listaLocais.size() > 0) {


            for (Map.Entry<String, String> currentHash : menuHashes.entrySet()) {
                String id = currentHash.getKey();
                boolean deleted = true;

                for (ListaLocaisResponseDTO localDTO : listaLocais) {
                    if (localDTO.getAppCompanyId().equalsIgnoreCase(id)) {
                        deleted = false;
                    }
                }

                if (deleted) {
                    locaisUsuarioRealm.deleteLocal(FrameworkApp.getRealm(this), id, FrameworkApp.userProfile.getUserId());
                }
            }
        } else {
            locaisUsuarioRealm.deleteAllLocais(FrameworkApp.getRealm(this), FrameworkApp.userProfile.getUserId());
        }
    }

    /**
     * Rebuilds the pager pages for the active locale: home, then messages for a logged-in user,
     * then account, all sharing one params bundle. An adapter that already has pages is replaced,
     * so the page list starts empty each time. Home uses GroupFragment when the locale has actions
     * or a non-plain menu template. It uses MenuFragment for a plain "menu" template or when there
     * is no active locale.
     */
    public final void buildPages() {

        if (this.pagerAdapter == null) {
            pager.setOffscreenPageLimit(4);
            pagerAdapter = new MainPagerAdapter(this, pager);
        }

        Bundle params = new Bundle();
        params.putString("appCompanyIdPush", pushAppCompanyId);
        params.putSerializable("companyInfo", companyInfo);

        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            pagerAdapter = new MainPagerAdapter(MainMenuActivity.this, pager);
        }

        // fragmento da aba inicio; fica nulo quando o menu precisa ser buscado novamente
        Class homeFragment = null;

        if (menuLocales.size() > 0) {
            params.putSerializable("warning", menuLocales.get(0).getWarnings());

            if (menuLocales.size() > 0 && menuLocales.get(0).getActions() != null) {
                // Only the first action is passed, as "actionDefault".
                params.putSerializable("actionDefault", menuLocales.get(0).getActions().get(0));
                homeFragment = GroupFragment.class;

            } else {
                params.putSerializable("menuId", menuLocales.get(0).getId());

                if (menuLocales == null || menuLocales.size() <= 0) {
                    fetchMenu();
                } else if (menuLocales.get(0).getMenu() != null
                        && !menuLocales.get(0).getId().equalsIgnoreCase("c35e13a3-d9e4-4dc2-a52c-453544cacda3")) {

                    // The first group's template decides. Missing content, no groups, or a null or
                    // "menu" template give MenuFragment; any other template, e.g. "menu_b", gives
                    // GroupFragment.
                    if (menuLocales.get(0).getMenu().getPageContent() == null
                            || menuLocales.get(0).getMenu().getPageContent().getGroupList() == null
                            || menuLocales.get(0).getMenu().getPageContent().getGroupList().length <= 0
                            || menuLocales.get(0).getMenu().getPageContent().getGroupList()[0] == null
                            || menuLocales.get(0).getMenu().getPageContent().getGroupList()[0].getTemplate() == null
                            || "menu".equals(menuLocales.get(0).getMenu().getPageContent().getGroupList()[0].getTemplate())) {
                        usesMenuTemplate = false;
                        homeFragment = MenuFragment.class;
                    } else {
                        usesMenuTemplate = true;
                        homeFragment = GroupFragment.class;
                    }
                } else {
                    // A locale without a menu, or the locale with the fixed id above, gets
                    // GroupFragment and the overlay is hidden.
                    showLoading(false);
                    usesMenuTemplate = true;
                    homeFragment = GroupFragment.class;
                }
            }
        } else {
            homeFragment = MenuFragment.class;
        }

        if (homeFragment != null) {
            MainPagerAdapter.PageInfo homePage = new MainPagerAdapter.PageInfo(pagerAdapter.context,
                    getString(R.string.lb_inicio_caps), homeFragment, params);
            pagerAdapter.pages.add(homePage);
            pagerAdapter.notifyDataSetChanged();
        }

        if (prefs.isLogado()) {
            MainPagerAdapter.PageInfo messagesPage = new MainPagerAdapter.PageInfo(pagerAdapter.context,
                    getString(R.string.lb_mensagem_caps), MessagesFragment.class, params);
            pagerAdapter.pages.add(messagesPage);
            pagerAdapter.notifyDataSetChanged();
            messagesTab.setVisibility(View.VISIBLE);
            messageTabVisible = true;
        } else {
            // A guest gets no messages page and the apps tab is hidden here; loadLocales calls
            // refreshLocalesTab right after, which sets it again from the locale count.
            appsTab.setVisibility(View.GONE);

        }

        MainPagerAdapter.PageInfo accountPage = new MainPagerAdapter.PageInfo(pagerAdapter.context,
                getString(R.string.lb_conta_caps), AccountFragment.class, params);
        pagerAdapter.pages.add(accountPage);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Round-trips the active menu through JSON so Utils.replaceActionParams can rewrite the text
     * of every nested field in one pass; the parsed copy then replaces the menu. Requires
     * menuLocales to be non-empty.
     */
    public final void updateMenuTemplate() {
        Gson gson = new Gson();
        String menuJson = gson.toJson(menuLocales.get(0).getMenu());
        String replacedMenuJson = Utils.replaceActionParams(menuJson);
        menuLocales.get(0).setMenu(gson.fromJson(replacedMenuJson, ListagemResponseGenericDTO.class));
    }

    /**
     * Shows an indefinite message with a refresh action that calls fetchMenu, attached to the
     * first child of the content view. Locales with offline mode enabled get no snackbar.
     */
    public final void showSnackbar(String msg) {
        try {
            if (!companyInfo.getEnableOffline()) {
                ViewGroup contentView = findViewById(android.R.id.content);
                View rootView = contentView.getChildAt(0);
                snackbar = Snackbar.make((ViewGroup) rootView, msg, Snackbar.LENGTH_INDEFINITE);
                View snackBarView = snackbar.getView();
                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setMaxLines(5);
                snackbar.setActionTextColor(getResources().getColor(R.color.azul_ceu));
                snackbar.setAction(getString(R.string.lb_atualizar), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        fetchMenu();
                    }
                });
                snackbar.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With auto sync enabled, starts AutoSyncTask after one second. Otherwise, for an
     * offline-enabled locale while online, it shows a non-cancelable dialog. Its first button
     * syncs and its second runs ClickHandler case 1, and it shows the last sync time when one is
     * stored. The isFinishing check keeps the dialog off a closing activity.
     */
    public final void showSyncDialog(Activity activity) {

        String data = endPointPrefs.getDataHoraUltimaSincFormsOffline();

        if (FrameworkApp.autoSyncEnabled) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new AutoSyncTask(this, activity, 1), 1000);
        } else {
            if (companyInfo != null && companyInfo.getEnableOffline() && util.hasInternetConnection()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_sync_info, null);
                dialogView.findViewById(R.id.btn01).setOnClickListener(new SyncClickHandler(MainMenuActivity.this, activity));
                dialogView.findViewById(R.id.btn02).setOnClickListener(new ClickHandler(this, 1));
                builder.setCancelable(false);

                if (data != null && !data.isEmpty()) {
                    ((TextView) dialogView.findViewById(R.id.label_last_sync)).setText(getString(R.string.lb_ultima_sincronizacao) + " " + data);
                    dialogView.findViewById(R.id.label_last_sync).setVisibility(View.VISIBLE);
                } else {
                    dialogView.findViewById(R.id.label_last_sync).setVisibility(View.GONE);
                }

                if (!activity.isFinishing()) {
                    syncDialog = builder.setView(dialogView).show();
                }
            }
        }
    }

    /**
     * Asks the server for the locale list under code 3413, sending the hashes saved for this user
     * or device; the reply reaches onConnectionSuccess as an ArrayList. The same hashes stay in
     * menuHashes for deleteRemovedLocales.
     */
    public final void fetchMenu() {

        webService.setHandler(this);
        showLoading(true);
        MainMenuActivity.requestCode = 3413;
        webService.setRequestCode(MainMenuActivity.requestCode);

        try {
            SharedPreferences listaPreferencias = getSharedPreferences("PREFENCIAS_MENU", MODE_PRIVATE);

            String json = listaPreferencias.getString(this.prefs.isLogado() ? this.prefs.getUserId() : app.getDeviceInfo().getDeviceId(), "");


            JsonElement jsonElement = new JsonParser().parse(json);

            Gson gson = new Gson();

            // With nothing saved, the parse yields no map and the null check falls back to an
            // empty one, so the request then carries no hashes.
            menuHashes = gson.fromJson(jsonElement, HashMap.class);
            if (menuHashes == null) {
                menuHashes = new HashMap<>();
            }

            String accessToken = "";
            // The token stored in endPointPrefs goes with the request; the accessToken extra is
            // saved only after a reply.
            if (endPointPrefs != null) {
                accessToken = endPointPrefs.getAccess_token();
            }
            webService.listLocais(this, menuHashes, accessToken);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For an offline-enabled locale, asks the user to sync before browsing offline when the stored
     * last sync time is an empty string. A null time shows nothing, and nothing is shown when
     * started with isRestart.
     */
    public final void showOfflineSyncInfo() {
        if (!isRestart) {
            endPointPrefs.reloadPrefs();
            String ultima_sinc = endPointPrefs.getDataHoraUltimaSincFormsOffline();
            if (companyInfo.getEnableOffline()) {
                if (ultima_sinc != null && ultima_sinc.isEmpty()) {
                    util.infoMessage(this, "", null, getString(R.string.msg_precisa_sinceronizar_para_navegar_offline),
                            getString(R.string.bt_ok), "", false, false);
                }
            }
        }
    }

    // A aba de locais so aparece quando ha mais de um local cadastrado
    public final void refreshLocalesTab() {
        try {
            LocaisUsuarioRealm locaisUsuarioRealm = new LocaisUsuarioRealm();
            io.realm.Realm realm;
            String userId;
            // Locales are counted under the user id, or under the device id for a guest.
            if (prefs.isLogado()) {
                realm = FrameworkApp.getRealm(this);
                userId = prefs.getUserId();
            } else {
                realm = FrameworkApp.getRealm(this);
                userId = app.getDeviceInfo().getDeviceId();
            }

            if (locaisUsuarioRealm.getTotalEndPoint(realm, userId) > 1) {
                appsTab.setVisibility(View.VISIBLE);
            } else {
                appsTab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached profile of the saved user id from Realm and also sets
     * FrameworkApp.userProfile when one exists. If an exception is thrown before the lookup
     * returns, an empty list is returned.
     */
    public final ArrayList<DadosUsuarioResponseDTO> getCarregarProfile() {
        ArrayList<DadosUsuarioResponseDTO> profiles = new ArrayList<>();
        try {
            profiles = new ProfileUsuarioRealm().getProfileById(FrameworkApp.getRealm(this), prefs.getUserId());
            if (profiles != null && profiles.size() > 0) {
                FrameworkApp.userProfile = profiles.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profiles;
    }

    /**
     * Only RESULT_OK for request 9832 is handled here. It shows the non-cancelable delete-account
     * dialog, whose first button runs ClickHandler case 0 and second runs DialogClickAction case
     * 8.
     */
    @Override
    @SuppressLint("NewApi")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 9832) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_del_account, null);
            dialogView.findViewById(R.id.btn01).setOnClickListener(new ClickHandler(this, 0));
            dialogView.findViewById(R.id.btn02).setOnClickListener(new DialogClickAction(this, 8));
            builder.setCancelable(false);
            deleteAccountDialog = builder.setView(dialogView).show();
        }
    }

    /**
     * Undoes what init and connectSocket registered. The steps share one try, so a failure, e.g.
     * unregistering a receiver that was never registered, skips the rest; super.onDestroy still
     * runs.
     */
    @Override
    public final void onDestroy() {
        try {
            unregisterReceiver(pushBadgeReceiver);
            unregisterReceiver(changeLocalReceiver);
            app.getSocket().off("callReceived", callReceivedListener);
            app.getSocket().off("connect", connectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onDialogCanceled() {
    }

    /**
     * Hides the overlay and shows the no-connection snackbar with its refresh action.
     */
    @Override
    public final void onNoConnection() {
        showLoading(false);
        showSnackbar(getString(R.string.msg_aparelho_sem_conexao));
    }
}
