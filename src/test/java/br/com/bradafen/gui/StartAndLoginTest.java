/*
 * Exercises the splash timer and the e-mail login against a local back-end server that setUp
 * starts and tearDown stops for each test. The login helper builds a fresh login screen, fills
 * both fields and the remember switch, and clicks login. Tests then check the screen opened next,
 * the field errors, the stored preferences and the calls the server recorded.
 */
package br.com.bradafen.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.offline;
import static testsupport.TestSupport.startBackend;
import static testsupport.TestSupport.stopBackend;
import static testsupport.TestSupport.waitUntil;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import security.CredentialCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher splash and the login. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    private LoginActivity_ login(String email, String password) {
        return login(email, password, false);
    }

    /**
     * A new activity for each call means each login starts from whatever the stored preferences
     * hold, which is how the remember switch is tested.
     */
    private LoginActivity_ login(String email, String password, boolean rememberUser) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.loginField.setText(email);
        login.passwordField.setText(password);
        login.saveUserSwitch.setChecked(rememberUser);
        login.loginButton.performClick();
        return login;
    }

    @Test
    public void splashOpensLoginAfterThreeSecondsAndBackCancelsIt() {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        // At 2.9 s no screen has started yet, and 200 ms later the login has. This places the
        // switch at the three-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(FrameworkApp_.instance).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        nextStarted(LoginActivity_.class);

        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class).setup();
        // Back during the splash closes it, and even after 5 s the login never starts.
        splash.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(FrameworkApp_.instance).getNextStartedActivity());
    }

    @Test
    public void goodCredentialsSignInAndOpenTheMainMenu() throws Exception {
        AppPrefsCripto_ prefs = AppPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        // These preferences are set before sign-in. The screen expected next is the main menu.
        prefs.setAceitouReceberNotificacoes(false);
        prefs.setUserIdRegPush("7d0c3f52-0b6e-4a8e-9f1e-3c2a1b9d0e01");
        LoginActivity_ login = login("paciente@example.com", "Senha@123", true);
        waitUntil(() -> login.isFinishing());
        nextStarted(NewMenuPrincipalActivity_.class);
        assertTrue(prefs.isLogado());
        assertEquals("7d0c3f52-0b6e-4a8e-9f1e-3c2a1b9d0e01", prefs.getUserId());
        // The stored user name is encrypted and decrypts to the e-mail that was used.
        assertEquals("paciente@example.com", CredentialCipher.decrypt(prefs.getUsuario()));
        assertTrue(server.calls.contains("POST oauth/token"));

        // A new login screen after a remembered sign-in starts with the switch on and the e-mail
        // filled in. Signing in again with the switch off clears both for the next screen.
        LoginActivity_ remembered = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertTrue(remembered.saveUserSwitch.isChecked());
        assertEquals("paciente@example.com", remembered.loginField.getText().toString());
        LoginActivity_ notKept = login("paciente@example.com", "Senha@123", false);
        waitUntil(notKept::isFinishing);
        LoginActivity_ next = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertFalse(next.saveUserSwitch.isChecked());
        assertEquals("", next.loginField.getText().toString());
    }

    @Test
    public void fieldsAreValidatedBeforeAnythingIsSent() {
        // The password is filled in, so only the e-mail rule can fail here.
        LoginActivity_ login = login("", "x");
        assertEquals(login.getString(R.string.msg_informe_email), String.valueOf(login.loginField.getError()));
        login = login("paciente@", "x");
        assertEquals(login.getString(R.string.msg_erro_email_invalido), String.valueOf(login.loginField.getError()));
        // Once the e-mail is valid its error clears, and the empty password is reported on the
        // password field instead.
        login = login("paciente@example.com", "");
        assertNull(login.loginField.getError());
        assertEquals(login.getString(R.string.msg_informe_senha), String.valueOf(login.passwordField.getError()));
        // All three checks happen before any request is sent.
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndOfflineTheNoConnectionOne() throws Exception {
        LoginActivity_ login = login("paciente@example.com", "errada");
        // Waits for the request to finish and a screen to be started.
        waitUntil(() -> shadowOf(FrameworkApp_.instance).peekNextStartedActivity() != null);
        Intent message = nextStarted(MensagemActivity_.class);
        assertEquals("Usuário ou senha inválidos", message.getStringExtra("mensagem"));
        assertFalse(AppPrefsCripto_.getInstance_(login, null).isLogado());

        // offline() is called before the second attempt, which should show the no-connection
        // message.
        offline();
        login("paciente@example.com", "Senha@123");
        message = nextStarted(MensagemActivity_.class);
        assertEquals(login.getString(R.string.msg_aparelho_sem_conexao), message.getStringExtra("mensagem"));
        // Only the wrong-password attempt reached the server. The offline attempt was stopped on
        // the device.
        assertEquals(1, server.calls.size());
    }
}
