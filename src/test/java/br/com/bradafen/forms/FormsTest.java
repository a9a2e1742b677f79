/*
 * Robolectric tests of the dynamic form screen, its field views, several small screens and the
 * exam gallery, each run against a local backend. setUp signs the user in with a backend-issued
 * token, clears the cached profile, sets the company and builds a plain host activity that acts as
 * launcher and context. Forms are read from the backend's "forms.items" data, and sent answers are
 * checked in "forms.answers", so a send is confirmed on the server side. Field views are reached
 * by their index in form.fields, so these tests depend on the field order of the seeded triagem
 * form.
 */
package br.com.bradafen.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.offline;
import static testsupport.TestSupport.open;
import static testsupport.TestSupport.startBackend;
import static testsupport.TestSupport.stopBackend;
import static testsupport.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.forms.fragments.AutoSyncTask;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoRealm;
import br.com.bradafen.gui.AlarmService;
import br.com.bradafen.gui.GaleriaImagensActivity_;
import br.com.bradafen.gui.LoadFormActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.gui.NewMenuPrincipalActivity_;
import br.com.bradafen.gui.PhotoPickerActivity;
import br.com.bradafen.gui.RootCheckActivity;
import br.com.bradafen.gui.ScannerActivity;
import br.com.bradafen.gui.WebViewScreen;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import fragments.ContentListFragment;
import fragments.ProfileFragment;
import ui.SlidingPanelActivity;

/** The dynamic form, its fields, the small screens, the exam gallery. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * The user id that setUp stores and whose backend token it issues; ProfileFragment later shows
     * this user's name.
     */
    private static final String USER = "7d0c3f52-0b6e-4a8e-9f1e-3c2a1b9d0e01";
    private BackendServer server;
    /**
     * Launches the loader for a result and serves as context for system services, Realm and prefs.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        EndPointPrefsCripto_.getInstance_(FrameworkApp_.instance, null).setAccess_token(server.issueToken(server.userById(USER)));
        AppPrefsCripto_.getInstance_(FrameworkApp_.instance, null).setUserId(USER);
        // Cleared so each test starts without a cached profile; the gallery test sets its own.
        FrameworkApp.userProfile = null;
        MainMenuActivity.companyInfo = new CompanyInfo();
        MainMenuActivity.companyInfo.setId("b2d8f1c3-6e4a-4f9b-8c72-1a3e5d7b9f22");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    /**
     * Runs the tasks queued on the main looper, which clicks and touches often post instead of
     * applying at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Dispatches one event of the given action at (1,1) and then idles.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        idle();
    }

    /**
     * Requires the next started activity to be the message screen and returns its text.
     */
    private static String message() {
        return nextStarted(MensagemActivity_.class).getStringExtra("mensagem");
    }

    /**
     * Returns the answers object of the submission at that index, keyed by field name such as
     * "sintoma" or "local".
     */
    private JsonObject answer(int index) {
        return server.data.getAsJsonObject("forms").getAsJsonArray("answers").get(index).getAsJsonObject().getAsJsonObject("answers");
    }

    /**
     * Builds the form screen directly from the backend's JSON for that id, passed as the "form"
     * extra without going through the loader.
     */
    private FormDinamicoActivity form(String id) {
        String json = server.data.getAsJsonObject("forms").getAsJsonObject("items").get(id).toString();
        return Robolectric.buildActivity(FormDinamicoActivity.class, new Intent().putExtra("form", json)).setup().get();
    }

    // The screen LoadFormActivity_ opens for the form, as the menu starts it (request 576)
    private Intent load(String formId) throws Exception {
        // Starts the loader for request 576, checks that code, then opens the loader and waits for
        // it to finish. The intent it starts is either the form screen with a "form" extra or the
        // message screen with a "mensagem" extra; the tests use both.
        new LoadFormActivity_.IntentBuilder_(host).formId(formId).checkin("chk-1").startForResult(576);
        assertEquals(576, shadowOf(host).getNextStartedActivityForResult().requestCode);
        LoadFormActivity_ loader = open(LoadFormActivity_.class);
        waitUntil(loader::isFinishing);
        return shadowOf(FrameworkApp_.instance).getNextStartedActivity();
    }

    /**
     * Picks the first option of field 0 and types an address into the location field 6, which is
     * enough for triagem to pass validation in these tests.
     */
    private void fillRequired(FormDinamicoActivity form) {
        ((SimpleSelectFormView) form.fields.get(0)).panel.getChildAt(0).performClick();
        // The selection is applied by a posted task, so the looper must run before the next step.
        idle();
        ((ViewMapsForm) form.fields.get(6)).tvpLocation.setText("Rua A, 10");
    }

    /**
     * Attaches the fragment with the given arguments to a fresh activity's content view; commitNow
     * and idle make sure its views exist when it is returned.
     */
    private static Fragment show(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void loadedFormIsSentAndItsButtonsWork() throws Exception {
        Intent intent = load("triagem");
        FormDinamicoActivity form = Robolectric.buildActivity(FormDinamicoActivity.class, intent).setup().get();
        fillRequired(form);
        // Sending finishes with RESULT_OK and a toast, and submission 0 holds the first option
        // "Febre" and the typed address.
        form.primary.performClick();
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Formulário enviado", ShadowToast.getTextOfLatestToast());
        assertEquals("Febre", answer(0).get("sintoma").getAsString());
        assertEquals("Rua A, 10", answer(0).get("local").getAsString());

        // A fresh screen from the same intent: extra starts a dial intent, alternate opens the
        // help page, and secondary cancels and finishes.
        form = Robolectric.buildActivity(FormDinamicoActivity.class, intent).setup().get();
        form.extra.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(FrameworkApp_.instance).getNextStartedActivity().getAction());
        form.alternate.performClick();
        assertEquals("http://127.0.0.1/ajuda.html", nextStarted(WebViewScreen.class).getStringExtra("url"));
        form.secondary.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void requiredFieldsOfflineAnswersSyncAndLoadErrors() throws Exception {
        FormDinamicoActivity form = form("triagem");
        // Validation runs before any request, so an empty required field shows its error and the
        // backend gets no call.
        form.primary.performClick();
        assertEquals(View.VISIBLE, form.fields.get(0).tvError.getVisibility());
        assertTrue(server.calls.isEmpty());

        // Offline, triagem is stored as one pending Realm entry and the screen finishes, while
        // retorno, which cannot be sent offline, shows the no-connection message.
        offline();
        fillRequired(form);
        form.primary.performClick();
        idle();
        assertTrue(form.isFinishing());
        assertEquals(1, new FormDinamicoEmbarcadoRealm().getPendentes(FrameworkApp.getRealm(form)).size());
        FormDinamicoActivity notOffline = form("retorno");
        ((SimpleSelectFormView) notOffline.fields.get(0)).panel.getChildAt(1).performClick();
        idle();
        notOffline.primary.performClick();
        idle();
        assertEquals("Aparelho sem conexão com a internet", message());

        // Reconnects Wi-Fi and runs the sync task, which uploads the pending entry until none
        // remain and records the last sync time.
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new AutoSyncTask(Robolectric.buildActivity(NewMenuPrincipalActivity_.class).get(), host, 1).run();
        waitUntil(() -> new FormDinamicoEmbarcadoRealm().getPendentes(FrameworkApp.getRealm(host)).isEmpty());
        assertEquals("Febre", answer(0).get("sintoma").getAsString());
        assertFalse(EndPointPrefsCripto_.getInstance_(host, null).getDataHoraUltimaSincFormsOffline().isEmpty());

        // An unknown id gives "not found". Offline, triagem still loads with its title in the form
        // JSON, while retorno gives the no-connection message.
        assertEquals("Formulário não encontrado", load("nao-existe").getStringExtra("mensagem"));
        offline();
        assertTrue(load("triagem").getStringExtra("form").contains("Triagem"));
        assertEquals("Aparelho sem conexão com a internet", load("retorno").getStringExtra("mensagem"));
    }

    @Test
    public void fieldsSelectPickScanAndLocation() {
        FormDinamicoActivity form = form("triagem");
        SimpleSelectFormView select = (SimpleSelectFormView) form.fields.get(0);
        // DOWN then UP on the value opens the options panel.
        touch(select.tvValue, MotionEvent.ACTION_DOWN);
        touch(select.tvValue, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, select.panel.getVisibility());
        // After clicking child 4 and then child 1, the value shows "Tosse" and child 1 is
        // selected; clicking child 3 afterwards empties the value.
        select.panel.getChildAt(4).performClick();
        select.panel.getChildAt(1).performClick();
        idle();
        assertEquals("Tosse", select.tvValue.getText().toString());
        assertTrue(select.panel.getChildAt(1).isSelected());
        select.panel.getChildAt(3).performClick();
        idle();
        assertEquals("", select.getValue());
        // A copy created with the flag false ignores touches and keeps its panel hidden.
        SimpleSelectFormView readOnly = (SimpleSelectFormView) FormView.create(form, null, select.campo, false);
        select.addView(readOnly);
        touch(readOnly.tvValue, MotionEvent.ACTION_DOWN);
        touch(readOnly.tvValue, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, readOnly.panel.getVisibility());

        SimpleSelectListFormView list = (SimpleSelectListFormView) form.fields.get(1);
        // The multi-select list joins its chosen items with ";", so items 0 and 2 give
        // "Dipirona;Látex".
        list.list.performItemClick(null, 0, 0);
        list.list.performItemClick(null, 2, 2);
        assertEquals("Dipirona;Látex", list.getValue());

        ShadowActivity shadow = shadowOf(form);
        String[] types = {null, "*/*", "image/*"};
        for (int i = 0; i < 3; i++) {
            FormView field = form.fields.get(new int[]{3, 4, 2}[i]);
            ListView options = (ListView) field.getChildAt(3);
            options.performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
            assertEquals(types[i], picker.intent.getType());
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/" + i)));
            assertEquals("content://docs/" + i, field.getValue());
            options.performItemClick(null, options.getCount() - 1, 0);
            assertEquals("", field.getValue());
        }

        BarcodeFormView barcode = (BarcodeFormView) form.fields.get(5);
        // Child 3 starts the barcode capture screen; a cancelled second scan keeps the first
        // result.
        barcode.getChildAt(3).performClick();
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234567895"));
        barcode.getChildAt(3).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("7891234567895", barcode.getValue());

        ViewMapsForm location = (ViewMapsForm) form.fields.get(6);
        // With no last known location a toast is shown. With a GPS fix the value becomes
        // "lat,lng", and repeated children are appended after ";".
        location.imgAss.performClick();
        assertEquals("Localização indisponível", ShadowToast.getTextOfLatestToast());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-25.43);
        here.setLongitude(-49.27);
        shadowOf(form.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        location.imgAss.performClick();
        location.btnRepeat.performClick();
        ((ViewMapsForm) location.llRepeatContainer.getChildAt(0)).tvpLocation.setText("Rua B");
        assertEquals("-25.43,-49.27;Rua B", location.getValue());
        // Removing the repeated children and then tapping add leaves the value empty.
        location.btnRemoveChildren.performClick();
        location.tvpAdd.performClick();
        assertEquals("", location.getValue());
    }

    @Test
    public void scannerPhotoPickerAndIntegrityResults() {
        // The scan result is shown in resultText, and a cancelled scan shows a toast.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "ABC-123"));
        assertEquals("ABC-123", scanner.resultText.getText().toString());
        scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelado", ShadowToast.getTextOfLatestToast());

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        // The picker asks for permission on creation; a denial leads to the message screen.
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissões negadas: não é possível fazer o download.", message());
        shadowOf(FrameworkApp_.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        // Once read access is granted, the picker starts the document chooser with request code 3
        // and passes the chosen URI back as its own result.
        ShadowActivity.IntentForResult document = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(3, document.requestCode);
        shadowOf(picker).receiveResult(document.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://img/1")));
        assertEquals("content://img/1", shadowOf(picker).getResultIntent().getDataString());

        // Release build tags mark the device as verified in prefs, while test tags finish the
        // screen with the integrity message.
        ShadowBuild.setTags("release-keys");
        Robolectric.buildActivity(RootCheckActivity.class).setup();
        idle();
        assertTrue(AppPrefsCripto_.getInstance_(host, null).getBoolean("rootedVerified"));
        ShadowBuild.setTags("test-keys");
        RootCheckActivity rooted = Robolectric.buildActivity(RootCheckActivity.class).setup().get();
        idle();
        assertTrue(rooted.isFinishing());
        assertEquals("Este aparelho não passou na verificação de integridade.", message());
    }

    @Test
    public void webPanelAlarmContentListAndProfile() throws Exception {
        WebViewScreen web = Robolectric.buildActivity(WebViewScreen.class, new Intent().putExtra("url", "http://127.0.0.1/a.html")).setup().get();
        assertEquals("http://127.0.0.1/a.html", shadowOf(web.webView).getLastLoadedUrl());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(web.refreshLayout, "mListener")).onRefresh();
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());

        SlidingPanelActivity sliding = Robolectric.buildActivity(SlidingPanelActivity.class).setup().get();
        // A touch on the panel's parent hides the panel after the one-second idle.
        touch((View) sliding.panel.getParent(), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sliding.panelHidden);

        // The alarm vibrates when started; after 61 seconds it stops vibrating and stops itself.
        AlarmService alarm = Robolectric.buildService(AlarmService.class, new Intent().putExtra("descricao", "Tomar remédio")).create().startCommand(0, 1).get();
        Vibrator vibrator = host.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(alarm.stopped && shadowOf(alarm).isStoppedBySelf());

        // Without arguments the list shows its empty message; with one content item the message is
        // hidden.
        assertEquals(View.VISIBLE, ((ContentListFragment) show(new ContentListFragment(), null)).messageView.getVisibility());
        Bundle contents = new Bundle();
        contents.putStringArrayList("contents", new ArrayList<>(Arrays.asList("Vacinas")));
        assertEquals(View.GONE, ((ContentListFragment) show(new ContentListFragment(), contents)).messageView.getVisibility());

        ProfileFragment profile = (ProfileFragment) show(new ProfileFragment(), null);
        // The profile name is loaded asynchronously from the backend, so the test waits for any
        // text first.
        waitUntil(() -> profile.nameView.getText().length() > 0);
        assertEquals("Ana Souza", profile.nameView.getText().toString());
    }

    @Test
    public void examGalleryShowsImagesAndResultsAndTheAppObservesItsLifecycle() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG, Base64-encoded, serves as two exam images, and the first also serves as the
        // single result.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ExameDTO exam = new ExameDTO();
        exam.Nome = "Hemograma";
        exam.imagens = new String[]{Base64.encodeToString(png.toByteArray(), 0), Base64.encodeToString(png.toByteArray(), 0)};
        exam.laudos = new String[]{exam.imagens[0]};
        FrameworkApp.userProfile = new DadosUsuarioResponseDTO();
        GaleriaImagensActivity_ gallery = Robolectric.buildActivity(GaleriaImagensActivity_.class, new Intent().putExtra("exame", exam)).setup().get();
        assertEquals(2, gallery.imageGallery.getChildCount());
        // The action shows the results view: the exam name as title, the action hidden and one
        // image. The left image returns to the list of two images.
        gallery.headerView.actionText.performClick();
        assertEquals("Hemograma", gallery.headerView.titleText.getText().toString());
        assertEquals(View.GONE, gallery.headerView.actionText.getVisibility());
        assertEquals(1, gallery.imageGallery.getChildCount());
        gallery.headerView.leftImage.performClick();
        assertEquals("Resultado de exames", gallery.headerView.titleText.getText().toString());
        assertEquals(2, gallery.imageGallery.getChildCount());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());

        // The initializer provider sets up the process lifecycle owner. After an activity is
        // started, its lifecycle is at least STARTED and has at least one observer.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(Activity.class).setup();
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        assertTrue(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED) && lifecycle.getObserverCount() > 0);
    }
}
