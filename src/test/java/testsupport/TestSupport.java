package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.gui.NewMenuPrincipalActivity_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import io.realm.Realm;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the back-end stand-in behind the endpoint setting, waiting for replies, following screens.
 */
public final class TestSupport {

    /** The stand-in's seeded user. */
    public static final String USER = "7d0c3f52-0b6e-4a8e-9f1e-3c2a1b9d0e01";

    /** Starts the back-end stand-in on free ports of 127.0.0.1 and points the endpoint and socket settings at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer().start(0);
        EndPointPrefsCripto_.getInstance_(RuntimeEnvironment.getApplication(), null).setUrlBase(server.url());
        Realm realm = FrameworkApp.getRealm(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        new AppInfoRealm().getAppInfoById(realm, "f2e49292-7cb6-45bb-a4a1-76d9064dfec7").webSocketUrl = server.eventsUrl();
        realm.commitTransaction();
        return server;
    }

    /** Closes the app's call-events socket, which would try to reconnect, and stops the stand-in. */
    public static void stopBackend(BackendServer server) {
        if (FrameworkApp_.instance.socket != null) FrameworkApp_.instance.socket.close();
        server.stop();
    }

    /** Signs the seeded user in on the login screen; the screen it opens next is started. */
    public static void logIn() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.loginField.setText("paciente@example.com");
        login.passwordField.setText("Senha@123");
        login.loginButton.performClick();
        waitUntil(login::isFinishing);
    }

    /** Signs the seeded user in from the login screen, push consent answered, and opens the loaded main menu. */
    public static NewMenuPrincipalActivity_ signInFromLogin() throws Exception {
        AppPrefsCripto_ prefs = AppPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        prefs.setAceitouReceberNotificacoes(true);
        prefs.setUserIdRegPush(USER);
        logIn();
        NewMenuPrincipalActivity_ menu = open(NewMenuPrincipalActivity_.class);
        waitUntil(() -> menu.requestFinished && menu.menuLoaded);
        return menu;
    }

    /** The stand-in rings the seeded user once the menu registered its socket; the call message shows. The session. */
    public static JsonObject ring(BackendServer server) throws Exception {
        waitUntil(() -> !server.events.getRoomOperations(USER).getClients().isEmpty());
        ShadowDialog.reset();
        JsonObject session = post(server, "videochamadas", "{\"userId\": \"" + USER + "\"}");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return session;
    }

    /** A call of the stand-in's calling side (ringing, hanging up): its JSON reply. */
    public static JsonObject post(BackendServer server, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from a background thread). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) FrameworkApp_.instance.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The next screen the app started, which must be of the given class. */
    public static Intent nextStarted(Class<? extends Activity> screen) {
        Intent intent = shadowOf(FrameworkApp_.instance).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next started intent that matches; the ones started before it are skipped. */
    public static Intent next(Predicate<Intent> match) {
        for (Intent i; (i = shadowOf(FrameworkApp_.instance).getNextStartedActivity()) != null; ) if (match.test(i)) return i;
        throw new AssertionError("not started");
    }

    public static Intent started(Class<? extends Activity> screen) {
        return next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    /** The menu's page of the given type. */
    public static <T> T page(FragmentActivity menu, Class<T> type) {
        for (Object f : menu.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page");
    }

    /** Opens the next started screen, which must be of the given class, as the system would. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }
}
