/*
 * Exercises the main menu activity under Robolectric against a BackendServer that is started for
 * each test, letting the activity make its real locale and token calls. Each test then checks
 * pages, stored hashes, Realm rows, dialogs and started intents. setUp clears the static fields on
 * FrameworkApp and MainMenuActivity so each test starts from the same static state. signIn writes
 * what a login leaves and then empties the server's call log, so call counts only see the
 * activity's traffic. Background replies arrive later, so assertions on them sit behind waitUntil
 * conditions.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;

import adapters.LocaisAdapter;
import backend.BackendServer;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.realmobjects.ProfileUsuarioRealm;
import br.com.bradafen.model.ws.ListaLocaisResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import fragments.AccountFragment;
import io.realm.Realm;
import security.CredentialCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main menu (NewMenuPrincipalActivity_) against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Fixed ids for the signed-in user and its two locales. PAGES is what pages() returns for a
     * signed-in user: title:fragment pairs in pager order, separated by single spaces.
     */
    static final String USER = "7d0c3f52-0b6e-4a8e-9f1e-3c2a1b9d0e01", CLINICA = "c1a7e0b2-5d3f-4e8a-9b61-0f2d4c6a8e11",
            HOSPITAL = "b2d8f1c3-6e4a-4f9b-8c72-1a3e5d7b9f22", PAGES = "INÍCIO:GroupFragment MENSAGENS:MessagesFragment CONTA:AccountFragment";
    /**
     * A new server is started in setUp and stopped in tearDown. Its calls list holds strings such
     * as "POST locais", which calls() counts and one test compares whole.
     */
    BackendServer server;
    /**
     * prefs and endPoint come from getInstance_ on the app instance. Tests write them to set up
     * login and token state, and read them back to check what the activity stored.
     */
    AppPrefsCripto_ prefs;
    EndPointPrefsCripto_ endPoint;
    /**
     * The app's Realm, which holds the profile, the user's locales and the alarms the tests insert
     * or count.
     */
    Realm realm;

    @Before
    public void setUp() throws Exception {
        // signIn uses the server to issue a token and to read the user record, so the server must
        // be running before any test touches it.
        server = startBackend();
        prefs = AppPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        endPoint = EndPointPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        realm = FrameworkApp.getRealm(FrameworkApp_.instance);
        // These statics keep their values from one test to the next. Tests set pendingAction,
        // pendingCompanyId, autoLoginRetries and autoSyncEnabled, and leaving them set would
        // change the next test's path.
        FrameworkApp.userProfile = null;
        FrameworkApp.pendingAction = null;
        FrameworkApp.pendingCompanyId = null;
        // The chained assignment sets all four counters to zero in one statement.
        FrameworkApp.authRetries = FrameworkApp.autoLoginRetries = MainMenuActivity.requestCode = 0;
        FrameworkApp.autoSyncEnabled = MainMenuActivity.inCall = false;
    }

    @After
    public void tearDown() {
        // Stopping the server here is what lets each test start its own server in setUp.
        stopBackend(server);
    }

    /** What a login leaves: session, stored credentials, tokens (the refresh token unknown to the server), profile. */
    void signIn() throws Exception {
        // Both credentials are stored in CredentialCipher's encrypted form. deleteAccount later
        // swaps in a different encrypted password to reach the rejected-password reply.
        prefs.setLogado(true);
        prefs.setUserId(USER);
        prefs.setUsuario(CredentialCipher.encrypt("paciente@example.com"));
        prefs.setSenha(CredentialCipher.encrypt("Senha@123"));
        prefs.setRefresh_token("r1");
        // The access token is issued by the server for this user's record, so authenticated calls
        // succeed until a test blanks it.
        endPoint.setAccess_token(server.issueToken(server.userById(USER)));
        // The profile JSON is copied from the server's user record into Realm under USER, which is
        // where the account page reads it.
        new ProfileUsuarioRealm().insetOrUpdate(realm, server.userById(USER).get("profile").toString(), USER, "");
        // Clearing here drops whatever signIn's own setup sent, so every count starts at zero.
        server.calls.clear();
    }

    NewMenuPrincipalActivity_ start() {
        // setup() drives the activity through create, start and resume. It returns without waiting
        // for the menu reply, and the offline and cold-start checks rely on that.
        return Robolectric.buildActivity(NewMenuPrincipalActivity_.class).setup().get();
    }

    NewMenuPrincipalActivity_ menu() throws Exception {
        NewMenuPrincipalActivity_ menu = start();
        // A second call builds a fresh activity and sends its own locale request. That is why
        // loadStoresLocalesBuildsPagesThen204AndOffline counts two "POST locais" after calling
        // menu() twice.
        waitUntil(() -> menu.requestFinished && menu.menuLoaded);
        return menu;
    }

    static String pages(MainMenuActivity menu) {
        StringBuilder text = new StringBuilder();
        // Each page adds a leading space, which the trim removes for the first page. Three pages
        // give exactly the PAGES string.
        for (adapters.MainPagerAdapter.PageInfo p : menu.pagerAdapter.pages) text.append(' ').append(p.title).append(':').append(p.fragmentClass.getSimpleName());
        return text.toString().trim();
    }

    static String firstRow(MainMenuActivity menu) {
        // Idling the main looper first runs any posted work that fills the list, so child 0 exists
        // before it is read as a TextView.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) page(menu, fragments.MenuFragment.class).list.getChildAt(0)).getText().toString();
    }

    static void click(Activity activity, int id) {
        // performClick runs the view's click listener directly, with no touch events.
        activity.findViewById(id).performClick();
    }

    long calls(String call) {
        // Only exact matches count, so "POST locais" does not match "POST locais/x".
        return server.calls.stream().filter(call::equals).count();
    }

    String hashes(Activity activity) {
        // The hashes are stored under the user id as key. An absent entry yields an empty string,
        // so contains() checks simply return false.
        return activity.getSharedPreferences("PREFENCIAS_MENU", Context.MODE_PRIVATE).getString(USER, "");
    }

    static int requestOf(Activity activity, Class<? extends Activity> screen) {
        // Started-for-result intents are taken in order, and any before the match are consumed. A
        // later requestOf call therefore only sees newer starts.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            if (i.intent.getComponent().getClassName().equals(screen.getName())) return i.requestCode;
        // Reached only when no started-for-result intent targets the given class.
        throw new AssertionError("not started");
    }

    static String message() {
        // Reads the "mensagem" extra from the MensagemActivity_ intent taken by started.
        return started(MensagemActivity_.class).getStringExtra("mensagem");
    }

    @Test
    public void loadStoresLocalesBuildsPagesThen204AndOffline() throws Exception {
        signIn();
        MainMenuActivity menu = menu();
        // A signed-in load yields three pages, selects CLINICA as the current company and stores
        // both locales in Realm and in the hash preferences.
        assertEquals(PAGES, pages(menu));
        assertEquals(CLINICA, MainMenuActivity.companyInfo.getId());
        assertEquals(2, new LocaisUsuarioRealm().getTotalEndPoint(realm, USER));
        assertTrue(hashes(menu).contains(CLINICA) && hashes(menu).contains(HOSPITAL));
        assertEquals(View.VISIBLE, menu.appsTab.getVisibility());
        // A second menu() builds another activity. Each build sends one locale request, giving the
        // count of two.
        assertEquals(3, menu().pagerAdapter.getCount());
        assertEquals(2, calls("POST locais"));
        // After offline(), a start that never waits on a reply still shows the same pages, and the
        // server sees no third locale request.
        offline();
        assertEquals(PAGES, pages(start()));
        assertEquals(2, calls("POST locais"));
    }

    @Test
    public void errorReplies() throws Exception {
        signIn();
        MainMenuActivity menu = menu();
        ErrorMessageDTO error = new ErrorMessageDTO();
        error.errorMessage = "Dados inválidos";
        // onConnectionError is called directly with the same first argument each time. Statuses
        // 400 and 411 show the server's errorMessage, while 405 with a null body falls back to the
        // generic string.
        menu.onConnectionError(3413, 400, error);
        assertEquals("Dados inválidos", message());
        menu.onConnectionError(3413, 405, null);
        assertEquals(menu.getString(R.string.msg_erro_generico), message());
        error.errorMessage = "Versão não suportada";
        menu.onConnectionError(3413, 411, error);
        assertEquals("Versão não suportada", message());
        // Status 498 shows the auto-login text and triggers one token request, after which the
        // locale request is sent again.
        menu.onConnectionError(3413, 498, null);
        assertEquals(menu.getString(R.string.msg_login_automatico), message());
        waitUntil(() -> calls("POST oauth/token") == 1 && calls("POST locais") == 2);
        // With autoLoginRetries raised to 2, the same 498 reply opens the login screen instead.
        FrameworkApp.autoLoginRetries = 2;
        menu.onConnectionError(3413, 498, null);
        started(LoginActivity_.class);

        // An unreachable base URL makes fetchMenu fail and show the snackbar. The real URL is
        // restored before the action is clicked, so the retry reaches the server as the third
        // locale request.
        endPoint.setUrlBase("http://nohost.invalid/");
        menu.fetchMenu();
        waitUntil(() -> menu.snackbar != null && menu.snackbar.isShown());
        endPoint.setUrlBase(server.url());
        menu.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitUntil(() -> calls("POST locais") == 3);
    }

    @Test
    public void expiredTokenRefreshedTwiceThenLogoutAndGuestDeviceToken() throws Exception {
        signInFromLogin();
        endPoint.setAccess_token("");
        server.calls.clear();
        start();
        // With a blank access token, one token request succeeds. The menu is then requested again
        // and the profile is fetched once.
        waitUntil(() -> calls("POST locais") == 2 && calls("GET usuarios/" + USER + "/perfil") == 1);
        assertEquals("a refreshed token asks for the menu again", 1, calls("POST oauth/token"));
        shadowOf(FrameworkApp_.instance).clearNextStartedActivities();

        // signIn stores the refresh token "r1", which the server rejects. Both refresh attempts
        // fail, and the exact call order ends in the login screen with isSessaoFinalizada set.
        signIn();
        endPoint.setAccess_token("");
        start();
        waitUntil(() -> shadowOf(FrameworkApp_.instance).peekNextStartedActivity() != null);
        assertTrue(started(LoginActivity_.class).getBooleanExtra("isSessaoFinalizada", false));
        assertEquals("[POST locais, POST oauth/token, POST oauth/token]", server.calls.toString());

        // The test sets the user id again before this start. The access token then becomes
        // non-empty after a third token request, and isLogado is true.
        prefs.setUserId(USER);
        start();
        waitUntil(() -> !endPoint.getAccess_token().isEmpty());
        assertEquals(3, calls("POST oauth/token"));
        assertTrue(prefs.isLogado());

        // A guest is not logged in and holds a device-id token. The guest's hashes are expected
        // under the device id rather than under USER.
        prefs.setLogado(false);
        String device = FrameworkApp_.instance.getDeviceInfo().getDeviceId();
        endPoint.setAccess_token(server.issueToken((JsonObject) JsonParser.parseString("{\"deviceId\": \"" + device + "\"}")));
        MainMenuActivity guest = start();
        waitUntil(() -> guest.requestFinished);
        assertTrue("a guest's hashes are kept where fetchMenu reads them",
                guest.getSharedPreferences("PREFENCIAS_MENU", Context.MODE_PRIVATE).getString(device, "").contains(CLINICA));
    }

    @Test
    public void tabsBackAndAccountPage() throws Exception {
        signIn();
        MainMenuActivity menu = menu();
        // The account tab selects page 2 and switches its icon to the "on" glyph. The tabelas
        // button leaves the pager on page 1, where the messages button had put it.
        click(menu, R.id.btp_conta);
        assertEquals(2, menu.pager.getCurrentItem());
        assertEquals(menu.getString(R.string.icon_user_on), menu.userIcon.getText().toString());
        click(menu, R.id.btp_mensagens);
        assertEquals(1, menu.pager.getCurrentItem());
        click(menu, R.id.btp_tabelas);
        assertEquals(1, menu.pager.getCurrentItem());
        assertEquals(menu.getString(R.string.icon_tabelas_on), menu.tabelasIcon.getText().toString());
        click(menu, R.id.btp_conta);
        // From page 2, back goes to page 1. After two further backs the pager is on page 0.
        menu.onBackPressed();
        assertEquals(1, menu.pager.getCurrentItem());
        menu.onBackPressed();
        menu.onBackPressed();
        assertEquals(0, menu.pager.getCurrentItem());
        // Account row 0 shows the stored profile name and opens CadastroActivity_ in edit mode
        // "P". Row 2 starts the login screen and leaves isLogado false.
        assertEquals("Ana Souza", ((TextView) page(menu, AccountFragment.class).list.getChildAt(0)).getText().toString());
        page(menu, AccountFragment.class).list.getChildAt(0).performClick();
        assertEquals("P", started(CadastroActivity_.class).getStringExtra("editMode"));
        page(menu, AccountFragment.class).list.getChildAt(2).performClick();
        started(LoginActivity_.class);
        assertFalse(prefs.isLogado());
    }

    @Test
    public void localesPanel() throws Exception {
        signIn();
        MainMenuActivity menu = menu();
        click(menu, R.id.btp_apps);
        assertEquals(View.VISIBLE, menu.localesPanel.getVisibility());
        LocaisAdapter adapter = menu.localesAdapter;
        assertEquals("Clínica Central", adapter.locales.get(0).getName());
        // The holder is built and bound by hand, because Robolectric may not lay out the panel's
        // rows. Binding position 1 makes the click choose HOSPITAL.
        LocaisAdapter.Holder row = adapter.onCreateViewHolder(menu.localesRecyclerView, 0);
        adapter.onBindViewHolder(row, 1);
        row.name.performClick();
        assertEquals(View.GONE, menu.localesPanel.getVisibility());
        assertEquals("#1565C0", MainMenuActivity.companyInfo.getColor());
        assertEquals(HOSPITAL, prefs.getIdLastLocale());
        // Choosing HOSPITAL hides the panel, applies its color, stores it as the last locale and
        // swaps GroupFragment for MenuFragment on the first page.
        assertEquals(PAGES.replace("Group", "Menu"), pages(menu));
        // Idling lets MenuFragment fill its list before row 1 is clicked, and that row starts a
        // dial intent.
        shadowOf(Looper.getMainLooper()).idle();
        page(menu, fragments.MenuFragment.class).list.getChildAt(1).performClick();
        assertEquals("tel:4133331111", next(i -> Intent.ACTION_DIAL.equals(i.getAction())).getDataString());

        click(menu, R.id.lable_apps);
        assertEquals("\"Adicionar local\" on every opening", View.VISIBLE, menu.addAppLabel.getVisibility());
        // The same holder is rebound to position 0, so its settings icon opens
        // LocaisConfiguracaoActivity_ for CLINICA with the owner flag set.
        adapter.onBindViewHolder(row, 0);
        row.settings.performClick();
        assertEquals(6544, requestOf(menu, LocaisConfiguracaoActivity_.class));
        Intent settings = started(LocaisConfiguracaoActivity_.class);
        assertTrue(settings.getBooleanExtra("isCompanyOwner", false));
        assertEquals(CLINICA, ((CompanyInfo) settings.getSerializableExtra("companyInfo")).getId());

        click(menu, R.id.btp_apps);
        // An ACTION_UP far below any row is dispatched to the panel's list before the panel is
        // opened again for the add label.
        menu.localesRecyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5000, 0));
        click(menu, R.id.btp_apps);
        menu.addAppLabel.performClick();
        assertEquals(987, requestOf(menu, AddLocaisActivity_.class));
        // An unknown code brings back the error message and re-enables the button. A known code
        // finishes the add screen and restarts the menu with isRestart.
        AddLocaisActivity_ add = open(AddLocaisActivity_.class);
        add.codeField.setText("XYZ");
        add.addButton.performClick();
        waitUntil(add.addButton::isEnabled);
        assertEquals("Código de local não encontrado", message());
        // The server's third locale gets a page made only of a section list, which lets the test
        // follow how such a page is shown.
        server.data.getAsJsonObject("menu").getAsJsonArray("locales").get(2).getAsJsonObject().add("menu",
                JsonParser.parseString("{\"pageContent\": {\"template\": \"a\", \"sectionList\": [{\"title\": \"Plantão\"}]}}"));
        add.codeField.setText("farmacia");
        add.addButton.performClick();
        waitUntil(add::isFinishing);
        assertTrue(started(NewMenuPrincipalActivity_.class).getBooleanExtra("isRestart", false));
        menu = menu();
        assertEquals("Farmácia Central", MainMenuActivity.companyInfo.getName());
        assertEquals("a page of sections only shows them on the next start", "Plantão", firstRow(menu));
        click(menu, R.id.btp_apps);
        row = menu.localesAdapter.onCreateViewHolder(menu.localesRecyclerView, 0);
        menu.localesAdapter.onBindViewHolder(row, 2);
        // The reference is kept so the assertion can show that choosing this locale replaces the
        // adapter instead of reusing it.
        Object shown = menu.pagerAdapter;
        row.name.performClick();
        assertNotSame("a page without a group list is built again", shown, menu.pagerAdapter);
        assertEquals("and when chosen in the panel", "Plantão", firstRow(menu));

        click(menu, R.id.btp_apps);
        click(menu, R.id.btp_apps);
        // While offline, the add label does not open AddLocaisActivity_; it shows the
        // no-connection message.
        offline();
        menu.addAppLabel.performClick();
        assertEquals(menu.getString(R.string.msg_aparelho_sem_conexao), message());
    }

    @Test
    public void incomingCallOverTheSocket() throws Exception {
        MainMenuActivity menu = signInFromLogin();
        // ring makes the server push a call session. The dialog's positive button then starts
        // ConferenciaActivity_ carrying that session's id and token.
        JsonObject session = ring(server);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = started(ConferenciaActivity_.class);
        assertEquals(session.get("sessionId").getAsString(), call.getStringExtra("sessionId"));
        assertEquals(session.get("token").getAsString(), call.getStringExtra("token"));
        // Building the call screen sets inCall, and while it is set onRestart shows the dialog
        // again.
        Robolectric.buildActivity(ConferenciaActivity_.class, call).setup();
        assertTrue(MainMenuActivity.inCall);
        ShadowDialog.reset();
        menu.onRestart();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After onDestroy, the menu's listener is no longer among the socket's "callReceived"
        // listeners.
        menu.onDestroy();
        assertFalse("a closed menu leaves the socket", FrameworkApp_.instance.socket.listeners("callReceived").contains(menu.callReceivedListener));
    }

    @Test
    public void syncPromptAndAutoSync() throws Exception {
        signIn();
        // With HOSPITAL as the last locale, loading shows the must-sync message. After four
        // seconds of idle time the sync dialog appears.
        prefs.setIdLastLocale(HOSPITAL);
        MainMenuActivity menu = menu();
        assertEquals(menu.getString(R.string.msg_precisa_sinceronizar_para_navegar_offline), message());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AlertDialog sync = ShadowAlertDialog.getLatestAlertDialog();
        // With no last-sync time stored, the label stays hidden. btn02 only closes the dialog.
        assertEquals(View.GONE, sync.findViewById(R.id.label_last_sync).getVisibility());
        sync.findViewById(R.id.btn02).performClick();
        assertFalse(sync.isShowing());
        // Once a last-sync time is stored, the label ends with it, and btn01 sends one sync
        // request.
        endPoint.setDataHoraUltimaSincFormsOffline("01/02/2025 10:00");
        menu.showSyncDialog(menu);
        sync = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) sync.findViewById(R.id.label_last_sync)).getText().toString().endsWith("01/02/2025 10:00"));
        sync.findViewById(R.id.btn01).performClick();
        waitUntil(() -> calls("POST formularios/sincronizar") == 1);
        // With autoSyncEnabled true, one second of idle time is enough for the dialog to send a
        // second sync request without any click.
        FrameworkApp.autoSyncEnabled = true;
        menu.showSyncDialog(menu);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> calls("POST formularios/sincronizar") == 2);
    }

    @Test
    public void deleteAccount() throws Exception {
        signIn();
        MainMenuActivity menu = menu();
        click(menu, R.id.btp_conta);
        // The delete row asks for confirmation through MensagemActivity_ for result, under the
        // request code the test expects.
        page(menu, AccountFragment.class).deleteRow.performClick();
        assertEquals(9832, requestOf(menu, MensagemActivity_.class));
        assertEquals(menu.getString(R.string.msg_confirma_excluir_conta), message());
        // A wrong password is stored and the pager is moved to page 0 before the confirmation
        // result is delivered.
        prefs.setSenha(CredentialCipher.encrypt("errada"));
        click(menu, R.id.btp_inicio);
        // Iteration 0 uses the wrong password: the server replies with a rejection and the pager
        // returns to the account page. The correct password is restored at the end of that
        // iteration, so iteration 1 deletes the account and logs out.
        for (int i = 0; i < 2; i++) {
            shadowOf(menu).receiveResult(new Intent(menu, MensagemActivity_.class), Activity.RESULT_OK, new Intent());
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn02).performClick();
            boolean wrong = i == 0;
            waitUntil(() -> wrong ? menu.pager.getCurrentItem() == 2 : !prefs.isLogado());
            assertEquals(wrong ? "Senha inválida" : "Sua conta foi excluída.", message());
            prefs.setSenha(CredentialCipher.encrypt("Senha@123"));
        }
        // Deletion removes the user from the server and all of the user's locales from Realm.
        assertNull(server.userById(USER));
        assertEquals(0, new LocaisUsuarioRealm().getTotalEndPoint(realm, USER));
    }

    @Test
    public void termsAcceptance() throws Exception {
        signInFromLogin();
        // signInFromLogin leads to the terms screen for the first locale, and the accept button
        // takes the locale's color.
        Intent intent = started(TermoDeUsoActivity_.class);
        assertEquals("http://127.0.0.1/termos-clinica.html", intent.getStringExtra("termsUrl"));
        TermoDeUsoActivity_ terms = Robolectric.buildActivity(TermoDeUsoActivity_.class, intent).setup().get();
        assertEquals(0xFFA10006, ((ColorDrawable) terms.acceptButton.getBackground()).getColor());
        terms.acceptButton.performClick();
        assertTrue(terms.isFinishing());
        // Accepting stores the version under its own key. The loop then drains every started
        // activity, so the next check only sees starts from the new menu.
        assertEquals("1.0", endPoint.find("1.0"));
        while (shadowOf(FrameworkApp_.instance).getNextStartedActivity() != null) ;
        MainMenuActivity menu = menu();
        assertThrows(AssertionError.class, () -> started(TermoDeUsoActivity_.class));

        // Raising the version on the server makes the next menu open the terms screen again.
        // Closing it from the toolbar stores nothing.
        server.data.getAsJsonObject("menu").getAsJsonArray("locales").get(0).getAsJsonObject().getAsJsonObject("termsOfUse").addProperty("version", "1.1");
        menu();
        terms = Robolectric.buildActivity(TermoDeUsoActivity_.class, started(TermoDeUsoActivity_.class)).setup().get();
        assertEquals(View.VISIBLE, terms.acceptButton.getVisibility());
        terms.toolbarView.leftIcon.performClick();
        assertTrue(terms.isFinishing());
        assertNull("closed without accepting", endPoint.find("1.1"));

        // The entries are written straight into the preferences. For CLINICA, the "1.1" entry
        // matches. After loading HOSPITAL, the "2.1" entry holds a different value, so the check
        // is false.
        endPoint.preferences.edit().putString("1.1", "1.1").putString("2.1", "2.0").commit();
        assertTrue(menu.hasAcceptedTerms());
        menu.loadLocales(600, HOSPITAL);
        assertFalse(menu.hasAcceptedTerms());
        // While not logged in, hasAcceptedTerms is true regardless. Once logged in again, setting
        // the "2.1" entry equal to its key makes it true.
        prefs.setLogado(false);
        assertTrue(menu.hasAcceptedTerms());
        prefs.setLogado(true);
        endPoint.preferences.edit().putString("2.1", "2.1").commit();
        assertTrue(menu.hasAcceptedTerms());
    }

    @Test
    public void alarms() throws Exception {
        signIn();
        realm.beginTransaction();
        // a0 is set in year 2100 without repeat, a1 in year 2000 without repeat, and a2 in year
        // 2000 with repeat. All three are active.
        for (int i = 0; i < 3; i++) {
            Alarm alarm = new Alarm();
            alarm.id = "a" + i;
            alarm.userId = USER;
            alarm.companyId = CLINICA;
            alarm.active = true;
            alarm.repeat = i == 2;
            alarm.year = i == 0 ? 2100 : 2000;
            realm.copyToRealmOrUpdate(alarm);
        }
        realm.commitTransaction();
        menu();
        // Loading the menu schedules two of the three alarms and turns a1 off, as the isActive
        // check shows.
        assertEquals(2, shadowOf(FrameworkApp_.instance.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertFalse(realm.where(Alarm.class).equalTo("id", "a1").findFirst().isActive());
    }

    @Test
    public void badgeAndChangeLocalBroadcasts() throws Exception {
        signIn();
        MainMenuActivity menu = menu();
        // A count extra of 3 shows "3" on the static badge view. The same broadcast without a
        // count hides the badge.
        menu.sendBroadcast(new Intent("com.push_badge.action").putExtra("count", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", MainMenuActivity.badgeView.getText().toString());
        menu.sendBroadcast(new Intent("com.push_badge.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, MainMenuActivity.badgeView.getVisibility());

        // A change_local broadcast starts LoadFormActivity_ for result, carrying the form id and
        // the named company's info.
        menu.sendBroadcast(new Intent("change_local").putExtra("appCompanyId", HOSPITAL).putExtra("formId", "f1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(576, requestOf(menu, LoadFormActivity_.class));
        Intent form = started(LoadFormActivity_.class);
        assertEquals("f1", form.getStringExtra("formId"));
        assertEquals(HOSPITAL, ((CompanyInfo) form.getSerializableExtra("companyInfo")).getId());
    }

    @Test
    public void pendingAction() throws Exception {
        signIn();
        // An ActionDTO of type "call" with a number is carried out once the menu loads, as a dial
        // intent to that number. The static is then cleared.
        FrameworkApp.pendingAction = new ActionDTO("call", null, null, "Ligar", "4133330000", 0, null, 0, 0);
        menu();
        assertEquals("tel:4133330000", next(i -> Intent.ACTION_DIAL.equals(i.getAction())).getDataString());
        assertNull(FrameworkApp.pendingAction);
    }

    @Test
    public void localeChoiceFilterRemovedLocales206And202() throws Exception {
        signIn();
        MainMenuActivity menu = menu();
        assertEquals(2, menu.menuLocales.get(0).getMenu().getPageContent().getGroupList()[0].getItemsList().length);
        // With publishLevel 0, filterMenuItems drops one of the first group's two items. A fresh
        // loadLocales brings both back.
        menu.publishLevel = 0;
        menu.filterMenuItems();
        assertEquals(1, menu.menuLocales.get(0).getMenu().getPageContent().getGroupList()[0].getItemsList().length);
        menu.loadLocales(600, HOSPITAL);
        assertEquals(2, menu.menuLocales.get(0).getMenu().getPageContent().getGroupList()[0].getItemsList().length);
        prefs.setIdLastLocale(HOSPITAL);
        // With a null id, the stored last locale chooses the company.
        menu.loadLocales(600, null);
        assertEquals(HOSPITAL, MainMenuActivity.companyInfo.getId());
        // An unknown pendingCompanyId falls back to CLINICA, shows the menu-load error and clears
        // pendingAction. A known pendingCompanyId is chosen directly.
        FrameworkApp.pendingCompanyId = "desconhecido";
        FrameworkApp.pendingAction = new ActionDTO("call", null, null, "", "1", 0, null, 0, 0);
        menu.loadLocales(600, null);
        assertEquals(CLINICA, MainMenuActivity.companyInfo.getId());
        assertEquals(menu.getString(R.string.msg_erro_carregar_menu), message());
        assertNull(FrameworkApp.pendingAction);
        FrameworkApp.pendingCompanyId = HOSPITAL;
        menu.loadLocales(600, null);
        assertEquals(HOSPITAL, MainMenuActivity.companyInfo.getId());
        FrameworkApp.pendingCompanyId = null;
        prefs.setIdLastLocale("");

        // Both entries share hash "h1". A 206 reply with them shows the snackbar and stores the
        // hash.
        ArrayList<ListaLocaisResponseDTO> partial = new ArrayList<>();
        for (String id : new String[]{CLINICA, HOSPITAL}) {
            ListaLocaisResponseDTO entry = new ListaLocaisResponseDTO();
            entry.appCompanyId = id;
            entry.hash = "h1";
            partial.add(entry);
        }
        menu.onConnectionSuccess(3413, 206, partial);
        assertTrue(menu.snackbar.isShown());
        assertTrue(hashes(menu).contains("h1"));

        // Once the user is taken off the first locale's user list on the server, the next fetch
        // drops CLINICA's hash and its Realm row, and the current company moves to HOSPITAL.
        server.data.getAsJsonObject("menu").getAsJsonArray("locales").get(0).getAsJsonObject().getAsJsonArray("users").remove(0);
        menu.fetchMenu();
        waitUntil(() -> !hashes(menu).contains(CLINICA));
        assertEquals(1, new LocaisUsuarioRealm().getTotalEndPoint(realm, USER));
        assertEquals(HOSPITAL, MainMenuActivity.companyInfo.getId());

        // The locale route is replaced with a 202 reply carrying a page content. The first page is
        // then rebuilt as GroupFragment with the reply's group title.
        server.route("POST", "locais", request -> BackendServer.reply(202,
                JsonParser.parseString("{\"pageContent\": {\"groupList\": [{\"title\": \"Listagem\", \"template\": \"a\"}]}}")));
        menu.fetchMenu();
        waitUntil(() -> pages(menu).startsWith("INÍCIO:GroupFragment"));
        assertEquals("Listagem", menu.menuLocales.get(0).getMenu().getPageContent().getGroupList()[0].getTitle());
        // A new activity started after the 202 reply also shows that group title.
        NewMenuPrincipalActivity_ cold = start();
        waitUntil(() -> pages(cold).startsWith("INÍCIO:GroupFragment"));
        assertEquals("Listagem", cold.menuLocales.get(0).getMenu().getPageContent().getGroupList()[0].getTitle());
    }
}
