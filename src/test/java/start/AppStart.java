package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.gui.NotificationPopupActivity_;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.TestSupport;

/**
 * The host's part of starting the app (README): the back-end stand-in on 127.0.0.1 behind the endpoint and socket settings, the
 * manifest's launcher activity under Robolectric, and each screen it reaches written to target/screens (view tree +
 * PNG). It signs in with the stand-in's seeded user: -Demail=... -Dpassword=... choose another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File out = new File("target/screens");
    /**
     * Screens shown so far; it is pre-incremented in show(), so the first files are numbered 01.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        BackendServer server = TestSupport.startBackend();
        FrameworkApp_ app = (FrameworkApp_) FrameworkApp_.instance;
        System.out.println("Back-end stand-in at " + server.url() + ", call events at " + server.eventsUrl());

        // The manifest's launcher activity; this is null if none is declared, and show() would
        // then fail on getComponent().
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(launch);
        // Moves the looper's clock three seconds ahead, running delayed work due by then; the
        // screen started meanwhile is taken next, and if none was, show() fails on a null intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity = show(shadowOf(app).getNextStartedActivity());
        ((TextView) activity.findViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.et_login))
                .setText(System.getProperty("email", "paciente@example.com"));
        ((TextView) activity.findViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.et_password))
                .setText(System.getProperty("password", "Senha@123"));
        // The sign-in reply arrives from another thread, so the next screen is awaited in the loop
        // below rather than read at once.
        activity.findViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.bt_login).performClick();
        for (Intent next; (next = waitForScreen(app)) != null; ) {
            activity = show(next);
            if (activity instanceof NotificationPopupActivity_) {
                activity.findViewById(br.com.mtmtecnologia.mobilex.marista.paciente.R.id.bt_aceitar).performClick();
            }
        }
        TestSupport.stopBackend(server);
    }

    private Intent waitForScreen(FrameworkApp_ app) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, so at least five seconds; peek leaves the
        // intent queued so that the get below can take it.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        // Must name a class on the test classpath; the cast is unchecked, hence the suppression
        // above.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // About one second of real time (100 × 10 ms) for replies from background threads to post
        // to the main looper before capture.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // For example, the third screen, a LoginActivity_, becomes 03-LoginActivity_.txt and
        // 03-LoginActivity_.png.
        String name = String.format("%02d-%s", ++screen, type.getSimpleName());
        View root = activity.getWindow().getDecorView();
        try (PrintWriter tree = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            dump(root, "", tree);
        }
        try {
            // Bitmap.createBitmap rejects a zero width or height, which a decor view that is not
            // laid out reports; 1 × 1 is used then.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        } catch (RuntimeException | LinkageError e) {
            // A failed draw or encode, such as a native graphics library that will not load, costs
            // only the PNG; the text dump is already written.
            System.out.println("no PNG for " + name + ": " + e);
        }
        System.out.println("Screen " + name + " -> " + new File(out, name + ".txt"));
        return activity;
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // INVISIBLE and GONE views are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // Ids of 0 or below, such as View.NO_ID, print no id; an id missing from the resources
            // throws and prints as its number.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            id = String.valueOf(view.getId());
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Two spaces per depth: a TextView with id title and text Hi at depth 2 prints as four
        // spaces, then TextView #title "Hi".
        out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
