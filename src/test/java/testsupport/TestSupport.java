package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import org.robolectric.Robolectric;

/**
 * What the tests share: the back-end stand-in behind the endpoint setting, waiting for replies, following screens.
 */
public final class TestSupport {

    /** Starts the back-end stand-in on a free port of 127.0.0.1 and points the endpoint setting at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer().start(0);
        EndPointPrefsCripto_.getInstance_(RuntimeEnvironment.getApplication(), null).setUrlBase(server.url());
        return server;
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

    /** Opens the next started screen, which must be of the given class, as the system would. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }
}
