/*
 * Robolectric tests of the push-notification flows, each run against a local backend started in
 * setUp and stopped in tearDown: the settings switch that registers and deletes the stored token,
 * the consent popup shown after sign-in, and the re-registration that runs after the main menu
 * loads. Assertions check the app's encrypted preferences against the backend's JSON data and its
 * call log, so client and server state are compared directly. A test that needs authenticated
 * calls must call signIn first; tests that skip it reach the session-expired path instead.
 */
package app.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.logIn;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.offline;
import static testsupport.TestSupport.open;
import static testsupport.TestSupport.startBackend;
import static testsupport.TestSupport.started;
import static testsupport.TestSupport.stopBackend;
import static testsupport.TestSupport.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.gui.LocaisConfiguracaoActivity_;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.gui.NewMenuPrincipalActivity_;
import br.com.bradafen.gui.NotificationPopupActivity_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import common.ChecksumUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push switch, the consent popup, the re-registration after the menu loads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The same id is stored as the app's user id and used to look up the backend user whose token
     * is issued, so a registration's owner can be compared with it.
     */
    private static final String USER = "7d0c3f52-0b6e-4a8e-9f1e-3c2a1b9d0e01";
    private BackendServer server;
    private AppPrefsCripto_ prefs;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        prefs = AppPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        // companyInfo is static on MainMenuActivity and shared across screens, so it is replaced
        // before every test and no earlier test's value carries over.
        MainMenuActivity.companyInfo = new CompanyInfo();
        MainMenuActivity.companyInfo.setId("clinica");
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    /**
     * Stores the user id and a backend-issued access token for that user, which together make
     * later push calls authenticated.
     */
    private void signIn() {
        prefs.setUserId(USER);
        EndPointPrefsCripto_.getInstance_(FrameworkApp_.instance, null).setAccess_token(server.issueToken(server.userById(USER)));
    }

    /**
     * Reads the live array in the backend data on each call, so sizes reflect registrations added
     * or deleted since the last read.
     */
    private JsonArray registrations() {
        return server.data.getAsJsonObject("push").getAsJsonArray("registrations");
    }

    /**
     * Opens the settings screen for an owned company with the given flag and checks that the "no
     * notifications" text is hidden when the flag is true and visible when it is false. The
     * returned fragment is null when the flag is false, as the second test asserts.
     */
    private PushSettingsFragment settings(boolean enablePushNotification) {
        CompanyInfo company = new CompanyInfo();
        company.setName("Clínica");
        company.setId("clinica");
        Intent intent = new Intent(FrameworkApp_.instance, LocaisConfiguracaoActivity_.class)
                .putExtra("companyInfo", company).putExtra("enablePushNotification", enablePushNotification)
                .putExtra("isCompanyOwner", true);
        LocaisConfiguracaoActivity_ screen = Robolectric.buildActivity(LocaisConfiguracaoActivity_.class, intent).setup().get();
        assertEquals(enablePushNotification ? View.GONE : View.VISIBLE, screen.findViewById(R.id.tv_sem_notificacoes).getVisibility());
        return (PushSettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.push_container);
    }

    /**
     * Sends a DOWN then an UP event at (0,0), so the switch changes through its touch handling
     * rather than through a click call.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Push calls fail asynchronously, so this waits for any started activity and then requires it
     * to be the message screen.
     */
    private Intent message() throws InterruptedException {
        waitUntil(() -> shadowOf(FrameworkApp_.instance).peekNextStartedActivity() != null);
        return nextStarted(MensagemActivity_.class);
    }

    /** Signs the seeded user in from the login screen: the push question opens. */
    private static NotificationPopupActivity_ loginToPopup() throws Exception {
        logIn();
        return open(NotificationPopupActivity_.class);
    }

    /**
     * Builds a fresh popup each time, clicks the given button and returns the popup so its dialog
     * and finishing state can be checked.
     */
    private NotificationPopupActivity_ answerPopup(int button) {
        NotificationPopupActivity_ popup = Robolectric.buildActivity(NotificationPopupActivity_.class).setup().get();
        popup.findViewById(button).performClick();
        return popup;
    }

    @Test
    public void pushSwitchRegistersTheStoredTokenAndSwitchingOffDeletesIt() throws Exception {
        signIn();
        prefs.setFirebaseMessageToken("token-1");
        PushSettingsFragment fragment = settings(true);
        // The switch starts unchecked even though a token is stored.
        assertFalse(fragment.pushSwitch.isChecked());

        // While the request runs, the overlay is shown and the switch is disabled; the switch
        // being enabled again is the signal that the call has finished.
        touch(fragment.pushSwitch);
        assertEquals(View.VISIBLE, fragment.loadingOverlay.getVisibility());
        assertFalse(fragment.pushSwitch.isEnabled());
        waitUntil(() -> fragment.pushSwitch.isEnabled());
        assertTrue(fragment.pushSwitch.isChecked());
        assertEquals(View.GONE, fragment.loadingOverlay.getVisibility());
        // The backend keeps the token as handle and the user as owner, and the registrationId it
        // returns is saved in prefs.
        JsonObject stored = registrations().get(0).getAsJsonObject();
        assertEquals("token-1", stored.get("handle").getAsString());
        assertEquals(USER, stored.get("owner").getAsString());
        assertTrue(stored.get("enablePushNotification").getAsBoolean());
        assertEquals(stored.get("registrationId").getAsString(), prefs.getRegistrationId());

        // Touching again turns push off: the backend deletes the registration by its id, the list
        // becomes empty and the stored id is reset to "".
        touch(fragment.pushSwitch);
        waitUntil(() -> fragment.pushSwitch.isEnabled());
        assertFalse(fragment.pushSwitch.isChecked());
        assertEquals(0, registrations().size());
        assertEquals("", prefs.getRegistrationId());
        assertTrue(server.calls.contains("DELETE push/registros/" + stored.get("registrationId").getAsString()));
    }

    @Test
    public void pushSwitchRefusalsLeaveTheStoredStateAndOfflineShowsTheMessageScreen() throws Exception {
        // With the flag false no push fragment is attached.
        assertNull(settings(false));

        PushSettingsFragment fragment = settings(true);
        // Without a stored token nothing is sent: the overlay stays hidden and the switch is
        // enabled and unchecked.
        touch(fragment.pushSwitch);
        assertEquals("no token: nothing is sent and the switch is usable again", View.GONE, fragment.loadingOverlay.getVisibility());
        assertTrue(fragment.pushSwitch.isEnabled() && !fragment.pushSwitch.isChecked());
        assertTrue(server.calls.isEmpty());

        // A token without sign-in leads to the session-expired message and leaves the switch off
        // and usable.
        prefs.setFirebaseMessageToken("token-1");
        fragment = settings(true);
        touch(fragment.pushSwitch);
        assertEquals(FrameworkApp_.instance.getString(R.string.msg_sessao_expirada), message().getStringExtra("mensagem"));
        assertFalse(fragment.pushSwitch.isChecked());
        assertTrue(fragment.pushSwitch.isEnabled());

        // Signed in with an id the backend does not know: a generic error is shown, yet the switch
        // stays checked and the stored id is unchanged.
        signIn();
        prefs.setRegistrationId("desconhecido");
        fragment = settings(true);
        touch(fragment.pushSwitch);
        assertEquals(FrameworkApp_.instance.getString(R.string.msg_erro_generico), message().getStringExtra("mensagem"));
        assertTrue(fragment.pushSwitch.isChecked());
        assertEquals("desconhecido", prefs.getRegistrationId());

        // Offline, the no-connection message carries the two action codes asserted below, and the
        // overlay is hidden again.
        offline();
        fragment = settings(true);
        touch(fragment.pushSwitch);
        Intent offline = nextStarted(MensagemActivity_.class);
        assertEquals(FrameworkApp_.instance.getString(R.string.msg_aparelho_sem_conexao), offline.getStringExtra("mensagem"));
        assertEquals(456, offline.getIntExtra("action_direito", 0));
        assertEquals(321, offline.getIntExtra("action_esquerdo", 0));
        assertEquals(View.GONE, fragment.loadingOverlay.getVisibility());
        // Across all four attempts only two calls reach the backend.
        assertEquals(2, server.calls.size());
    }

    @Test
    public void consentPopupAfterSignInStoresTheAnswerAndADeclineStays() throws Exception {
        NotificationPopupActivity_ popup = loginToPopup();
        popup.findViewById(R.id.bt_recusar).performClick();
        // Declining shows a progress dialog, which is cleared to null once the next screen starts.
        assertTrue(popup.util.dialog.isShowing());
        waitUntil(() -> shadowOf(FrameworkApp_.instance).peekNextStartedActivity() != null);
        assertNull(popup.util.dialog);
        // With the token cleared, the menu would need a new one to register again; after the
        // one-second delay it is still "", so an answered user is not registered again.
        prefs.setFirebaseMessageToken("");
        MainMenuActivity menu = open(NewMenuPrincipalActivity_.class);
        waitUntil(() -> menu.menuLoaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("not registered again", "", prefs.getFirebaseMessageToken());
        assertEquals(1, registrations().size());
        // The decline is stored as a registration with push disabled, and the user's checksum is
        // kept under userRegisteredForPushNotification.
        JsonObject stored = registrations().get(0).getAsJsonObject();
        assertFalse(stored.get("enablePushNotification").getAsBoolean());
        assertEquals(stored.get("registrationId").getAsString(), prefs.getRegistrationId());
        assertFalse(prefs.getBoolean("aceitouReceberNotificacoes"));
        assertEquals(ChecksumUtil.checksum(prefs.getUsuario()), prefs.get("userRegisteredForPushNotification"));

        // Accepting updates the same registration instead of adding one. Because the assertions on
        // stored pass, stored is the same JSON object in the backend data, and its flag and handle
        // now show the update.
        answerPopup(R.id.bt_aceitar);
        waitUntil(() -> prefs.getBoolean("aceitouReceberNotificacoes"));
        started(NewMenuPrincipalActivity_.class);
        assertEquals(1, registrations().size());
        assertTrue(stored.get("enablePushNotification").getAsBoolean());
        assertEquals(prefs.getFirebaseMessageToken(), stored.get("handle").getAsString());
        assertTrue(prefs.getBoolean("aceitouReceberNotificacoes"));

        // A different user id stored for the push registration makes the next sign-in show the
        // popup again.
        prefs.setUserIdRegPush("outra-pessoa");
        loginToPopup();
    }

    @Test
    public void consentPopupShowsEachErrorAndIgnoresBack() throws Exception {
        // Not signed in: accepting returns to the login screen and then shows the session-expired
        // message.
        NotificationPopupActivity_ popup = answerPopup(R.id.bt_aceitar);
        waitUntil(() -> shadowOf(FrameworkApp_.instance).peekNextStartedActivity() != null);
        nextStarted(LoginActivity_.class);
        assertEquals(popup.getString(R.string.msg_sessao_expirada), message().getStringExtra("mensagem"));

        signIn();
        // With the first registered app removed from the backend, accepting shows the backend's
        // "not registered" text.
        server.data.getAsJsonObject("push").getAsJsonArray("apps").remove(0);
        answerPopup(R.id.bt_aceitar);
        assertEquals("Aplicativo não cadastrado para notificações", message().getStringExtra("mensagem"));

        // With the server stopped the popup shows the no-connection message, and back does not
        // close it.
        server.stop();
        popup = answerPopup(R.id.bt_recusar);
        assertEquals(popup.getString(R.string.msg_aparelho_sem_conexao), message().getStringExtra("mensagem"));
        popup.onBackPressed();
        assertFalse(popup.isFinishing());

        // Offline, the dialog is cleared and no registration id is stored.
        offline();
        popup = answerPopup(R.id.bt_aceitar);
        assertEquals(popup.getString(R.string.msg_aparelho_sem_conexao), message().getStringExtra("mensagem"));
        assertNull(popup.util.dialog);
        assertEquals("", prefs.getRegistrationId());
        // A new backend is started so tearDown has a running server to stop.
        server = startBackend();
    }

    @Test
    public void menuReRegistersOneSecondAfterItLoadsUntilTheUserAnswered() throws Exception {
        // The popup is left unanswered, so loading the menu triggers the delayed registration.
        loginToPopup();
        MainMenuActivity menu = Robolectric.buildActivity(NewMenuPrincipalActivity_.class).setup().get();
        waitUntil(() -> menu.menuLoaded);
        // The registration runs one second after the menu loads; it stores the token as handle,
        // the user as owner and the accepted flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> !prefs.getRegistrationId().isEmpty());
        JsonObject stored = registrations().get(0).getAsJsonObject();
        assertEquals(prefs.getRegistrationId(), stored.get("registrationId").getAsString());
        assertEquals(prefs.getFirebaseMessageToken(), stored.get("handle").getAsString());
        assertEquals(USER, stored.get("owner").getAsString());
        assertEquals(USER, prefs.getUserIdRegPush());
        assertTrue(prefs.getBoolean("aceitouReceberNotificacoes"));

        // The token is cleared and requestCode reset to 0, so the second menu load can show
        // whether it starts anything or registers again.
        prefs.setFirebaseMessageToken("");
        MainMenuActivity.requestCode = 0;
        MainMenuActivity again = Robolectric.buildActivity(NewMenuPrincipalActivity_.class).setup().get();
        waitUntil(() -> again.menuLoaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6179, MainMenuActivity.requestCode);
        assertEquals("", prefs.getFirebaseMessageToken());
        // Only one push POST was made in the whole test, so the second load did not register
        // again.
        assertEquals(1, server.calls.stream().filter(call -> call.startsWith("POST push/")).count());
    }
}
