/*
 * Exercises the login, password recovery, server address change, terms, registration, profile,
 * photo picker, gov.br sign-in and info screens under Robolectric, against a local back-end server
 * that setUp starts before each test and tearDown stops after it. Each test builds activities,
 * clicks their views, and then checks one of three things: the intents the screens start, the
 * errors set on fields, or what the server recorded in its calls list and data. The helpers hide
 * the repeated steps. message() waits for a started screen and reads its text, register() fills a
 * valid form, and profile() signs in through stored preferences without the login screen.
 */
package br.com.bradafen.gui;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebResourceRequest;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import fragments.AccountFragment;
import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in and account screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * User id shared by the server lookups, the stored preferences and the expected PUT path in
     * the profile tests.
     */
    private static final String USER = "7d0c3f52-0b6e-4a8e-9f1e-3c2a1b9d0e01";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // These static fields outlive a single test in the same JVM, so a signed-in user or
        // company left by an earlier test would change what the screens show.
        MainMenuActivity.companyInfo = null;
        FrameworkApp.loggedUser = FrameworkApp.userProfile = null;
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    private static FrameworkApp app() {
        return FrameworkApp_.instance;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and respond
     * to performClick.
     */
    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static LoginActivity_ login() {
        return build(LoginActivity_.class, null);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * String.valueOf turns a missing error into the text "null" instead of throwing, so a field
     * with no error simply fails the equality check.
     */
    private static String error(TextView view) {
        return String.valueOf(view.getError());
    }

    /**
     * Peeking does not consume the intent, so the nextStarted call that follows still finds it.
     */
    private static void awaitScreen() throws Exception {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    private static String message() throws Exception {
        awaitScreen();
        return nextStarted(MensagemActivity_.class).getStringExtra("mensagem");
    }

    /**
     * Checks the request code first, then hands back the started intent so the caller can build
     * the target screen with the same extras.
     */
    private static Intent forResult(Activity from, Class<? extends Activity> screen, int requestCode) {
        assertEquals(requestCode, shadowOf(from).getNextStartedActivityForResult().requestCode);
        return nextStarted(screen);
    }

    /**
     * Realm writes must happen inside a transaction. The commit makes the new terms URL visible to
     * the login screen when its terms link is next clicked, and a null value clears it.
     */
    private static void storeTermsUrl(String url) {
        Realm realm = FrameworkApp.getRealm(app());
        realm.beginTransaction();
        new AppInfoRealm().getAppInfoById(realm, "f2e49292-7cb6-45bb-a4a1-76d9064dfec7").urlUseTerm = url;
        realm.commitTransaction();
    }

    /**
     * Fills the registration form with values that pass every rule. The two arrays are parallel,
     * so entry i of values goes into field i, and adding a field means adding its value at the
     * same index.
     */
    private static CadastroActivity_ register() {
        login().registerButton.performClick();
        var f = open(CadastroActivity_.class);
        EditText[] fields = {f.emailEdit, f.passwordEdit, f.repeatPasswordEdit, f.nameEdit, f.surnameEdit, f.birthDateEdit,
                f.phoneEdit, f.documentNumberEdit, f.zipCodeEdit, f.addressEdit, f.addressNumberEdit, f.districtEdit, f.cityEdit};
        // The masked CPF, zip code and phone are entered as a user would type them. The
        // registration test expects the server to receive only their digits.
        String[] values = {"bia@example.com", "Senha@12", "Senha@12", "Bia", "Lima", "01/02/1990", "(41) 98888-7777",
                "529.982.247-25", "80000-000", "Rua A", "10", "Centro", "Curitiba"};
        for (int i = 0; i < fields.length; i++) fields[i].setText(values[i]);
        // The registration test expects "state":"PR" to reach the server, and this spinner
        // position is what produces it.
        f.stateSpinner.setSelection(15);
        return f;
    }

    /**
     * Signs in without the login screen. It stores a token that the server issues for USER, stores
     * USER as the user id, and parses the server's stored profile into userProfile. Extra editMode
     * "P" then opens the registration screen as the user's profile.
     */
    private CadastroActivity_ profile() {
        var user = server.userById(USER);
        EndPointPrefsCripto_.getInstance_(app(), null).setAccess_token(server.issueToken(user));
        AppPrefsCripto_.getInstance_(app(), null).setUserId(USER);
        FrameworkApp.userProfile = new Gson().fromJson(user.get("profile"), DadosUsuarioResponseDTO.class);
        return build(CadastroActivity_.class, new Intent(app(), CadastroActivity_.class).putExtra("editMode", "P"));
    }

    @Test
    public void forgotPasswordSendsTheEmailAndTheConfirmationCloses() throws Exception {
        // Three attempts follow. An empty e-mail is refused on the field before any request, an
        // unknown address gets the server's message, and a known one closes the screen.
        login().esqueciSenhaText.performClick();
        var forgot = open(EsqueciSenhaActivity_.class);
        forgot.sendButton.performClick();
        assertEquals("Informe o e-mail", error(forgot.emailField));
        forgot.emailField.setText("ninguem@example.com");
        forgot.sendButton.performClick();
        assertEquals("E-mail não cadastrado", message());
        forgot.emailField.setText("paciente@example.com");
        forgot.sendButton.performClick();
        waitUntil(forgot::isFinishing);
        // Comparing the whole array proves exactly one reset was recorded, so the unknown address
        // from the second attempt was never stored.
        assertEquals("[\"paciente@example.com\"]", server.data.get("signin").getAsJsonObject().get("passwordResets").toString());
        var done = open(EsqueciSenhaConfirmacaoActivity_.class);
        assertEquals("Recuperar senha", text(done.headerView.titleText));
        done.findViewById(R.id.bt_ok).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void changedServerUrlIsUsedByTheNextLogin() throws Exception {
        // A second server on port 0, which lets the system pick a free port, shows where requests
        // go once the address has been changed.
        var other = new BackendServer().start(0);
        try {
            var login = login();
            login.mudarUrlText.performClick();
            var intent = forResult(login, MudarURL2Activity_.class, 100);
            var change = build(MudarURL2Activity_.class, intent);
            change.urlField.setText("servidor sem protocolo");
            change.findViewById(R.id.bt_salvar).performClick();
            assertEquals("Endereço inválido", error(change.urlField));
            // Drops the last character of the server URL. The assertion three lines down expects
            // the full URL to be stored, so the screen must add that character back when it saves.
            change.urlField.setText(other.url().substring(0, other.url().length() - 1));
            change.findViewById(R.id.bt_salvar).performClick();
            assertEquals(RESULT_OK, shadowOf(change).getResultCode());
            assertEquals(other.url(), EndPointPrefsCripto_.getInstance_(login, null).getUrlBase());
            // Delivers the change screen's RESULT_OK to the login screen for request 100, as the
            // system would when that screen closes.
            shadowOf(login).receiveResult(intent, RESULT_OK, null);
            login.loginField.setText("paciente@example.com");
            login.passwordField.setText("Senha@123");
            login.loginButton.performClick();
            waitUntil(login::isFinishing);
            assertEquals(Collections.singletonList("POST oauth/token"), other.calls);
            // The original server saw no calls, so the login used only the newly saved address.
            assertTrue(server.calls.isEmpty());
        } finally {
            // Stopping the second server in finally frees its port even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void termsLinkOpensThePdfTheStoredPageOrTheServersTerms() throws Exception {
        var login = login();
        storeTermsUrl(server.url() + "termos.pdf");
        login.politicaText.performClick();
        var pdf = open(PDFActivity_.class);
        assertEquals("Termo de uso", text(pdf.header.titleText));
        assertEquals("Não foi possível abrir o documento.", message());

        var page = server.url() + "termos.html";
        storeTermsUrl(page);
        login.politicaText.performClick();
        var terms = open(TermoDeUsoActivity_.class);
        assertEquals(page, shadowOf(terms.webView).getLastLoadedUrl());
        assertEquals("nothing to accept", android.view.View.GONE, terms.acceptButton.getVisibility());
        shadowOf(terms.webView).getDownloadListener().onDownloadStart(page, "agente", "", "text/html", 10);
        // 644 is the request code the terms screen asks storage permission with, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        terms.onRequestPermissionsResult(644, terms.storagePermissions, new int[]{0});
        var downloads = terms.getSystemService(DownloadManager.class);
        assertEquals(2, shadowOf(downloads).getRequestCount());

        storeTermsUrl(null);
        login.politicaText.performClick();
        awaitScreen();
        assertEquals(server.data.getAsJsonObject("terms").get("url").getAsString(),
                nextStarted(TermoDeUsoActivity_.class).getStringExtra("termsUrl"));
    }

    @Test
    public void registrationSendsTheFormAfterTermsAndDialogs() throws Exception {
        // Before submitting, the terms text, the CPF label and the info area are each clicked to
        // check the screen or dialog they open.
        var form = register();
        form.termsText.performClick();
        awaitScreen();
        nextStarted(TermoDeUsoActivity_.class);
        form.documentNumberText.performClick();
        assertEquals("O CPF identifica você de forma única no cadastro.",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        form.infoLayout.performClick();
        assertEquals("Informação", nextStarted(MensagemActivity_.class).getStringExtra("titulo"));

        // Submit stays disabled until the terms box is ticked.
        assertFalse(form.submitButton.isEnabled());
        form.termsCheckBox.performClick();
        assertTrue(form.submitButton.isEnabled());
        form.submitButton.performClick();
        waitUntil(form::isFinishing);
        assertEquals("Cadastro realizado. Entre com seu e-mail e senha.", message());
        var user = server.userByEmail("bia@example.com").toString();
        // Shows how the masked input is converted before sending. "529.982.247-25" is sent as
        // 52998224725 and "80000-000" as 80000000. "(41) 98888-7777" is split into country code
        // 55, area code 41 and number 988887777.
        for (String sent : new String[]{"\"password\":\"Senha@12\"", "\"documentNumber\":\"52998224725\"", "\"state\":\"PR\"",
                "\"zipCode\":\"80000000\"", "\"phone\":{\"countryCode\":\"55\",\"areaCode\":\"41\",\"phoneNumber\":\"988887777\"}"}) {
            assertTrue(sent, user.contains(sent));
        }
    }

    @Test
    public void registrationRulesRefuseBadFieldsAndShowServerAndConnectionErrors() throws Exception {
        var f = register();
        f.termsCheckBox.performClick();
        // Each row holds a field, a bad value and the error that value must produce. The CPF case
        // differs from the valid number only in its last digit.
        Object[][] cases = {{f.cityEdit, " ", "Campo obrigatório"}, {f.emailEdit, "bia@", "E-mail inválido"},
                {f.passwordEdit, "12345", "A senha deve ter ao menos 6 caracteres"},
                {f.repeatPasswordEdit, "Outra@12", "As senhas não conferem"},
                {f.birthDateEdit, "31/02/1990", "Data inválida (dd/mm/aaaa)"}, {f.phoneEdit, "4199", "Celular inválido"},
                {f.documentNumberEdit, "529.982.247-24", "CPF inválido"}};
        for (Object[] c : cases) {
            EditText field = (EditText) c[0];
            var good = text(field);
            field.setText((String) c[1]);
            f.submitButton.performClick();
            assertEquals(c[2], error(field));
            // Putting the good value back means each later case fails only on its own field.
            field.setText(good);
        }
        // Unticking the terms box makes submit show a toast instead of sending.
        f.termsCheckBox.performClick();
        f.submitButton.performClick();
        assertEquals("Aceite o termo de uso para continuar", ShadowToast.getTextOfLatestToast());
        f.termsCheckBox.performClick();
        f.documentTypeSpinner.setSelection(1);
        f.personTypeSpinner.setSelection(1);
        // Letting 100 ms pass on the main looper runs the spinner selection callbacks, which
        // change the document hint and the required fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Passaporte", String.valueOf(f.documentNumberEdit.getHint()));
        f.submitButton.performClick();
        assertEquals("Campo obrigatório", error(f.cnpjEdit));
        // Every refusal so far was decided on the device, because the server recorded no calls.
        assertTrue(server.calls.isEmpty());

        f.personTypeSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        f.documentNumberEdit.setText("AB123456");
        // This address already exists on the server, so the POST is sent and the server's refusal
        // is shown.
        f.emailEdit.setText("paciente@example.com");
        f.submitButton.performClick();
        assertEquals("E-mail ou senha não aceitos", message());
        offline();
        f.submitButton.performClick();
        assertEquals("Aparelho sem conexão com a internet", message());
        // Only one POST is listed, so the offline attempt never reached the server. The form stays
        // open so the user can retry.
        assertEquals(Collections.singletonList("POST usuarios"), server.calls);
        assertFalse(f.isFinishing());
    }

    @Test
    public void profileShowsTheUserEditsSavesAndCancels() throws Exception {
        // Reaches the profile through a real sign-in and the account page, so the test can also
        // check that the account row follows the saved changes.
        var menu = signInFromLogin();
        menu.findViewById(R.id.btp_conta).performClick();
        var account = page(menu, AccountFragment.class);
        account.profileRow.performClick();
        var p = build(CadastroActivity_.class, started(CadastroActivity_.class));
        // Clears the calls made by sign-in and screen loading, so the later check counts only the
        // save.
        server.calls.clear();
        assertEquals("Meu perfil Ana (41) 999990000", text(p.header.titleText) + " " + text(p.nameEdit) + " " + text(p.phoneEdit));
        assertFalse(p.nameEdit.isEnabled());
        // In view mode the submit button switches to edit mode, and it stays disabled until
        // something is edited.
        p.submitButton.performClick();
        assertEquals("Editar perfil", text(p.header.titleText));
        assertTrue(p.nameEdit.isEnabled() && !p.submitButton.isEnabled());
        p.nameEdit.setText("Outro nome");
        // The header back icon throws away the edit: the name returns to "Ana" and the screen goes
        // back to view mode without closing.
        p.headerLeftIcon.performClick();
        assertEquals("Ana", text(p.nameEdit));
        assertFalse(p.nameEdit.isEnabled() || p.isFinishing());
        p.submitButton.performClick();
        p.findViewById(R.id.bt_cancelar).performClick();
        assertTrue(p.viewMode);

        p.submitButton.performClick();
        p.nameEdit.setText("Ana Maria");
        p.phoneEdit.setText("(41) 98765-4321");
        // Request code 3 is the one the photo picker is opened with, as the picker test checks.
        // The 9×9 bitmap is what the picker returns in "BitmapImage".
        p.onActivityResult(3, RESULT_OK, new Intent().putExtra("BitmapImage", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
        p.submitButton.performClick();
        waitUntil(() -> p.viewMode);
        assertEquals("Perfil atualizado", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("PUT usuarios/" + USER), server.calls);
        var saved = server.userById(USER).getAsJsonObject("profile");
        assertEquals("Ana Maria 987654321", saved.get("name").getAsString() + " " + saved.getAsJsonObject("phone").get("phoneNumber").getAsString());
        // The photo is sent as a JPEG data URL inside the profile's photos array.
        assertTrue(saved.getAsJsonArray("photos").get(0).getAsJsonObject().get("base64").getAsString().startsWith("data:image/jpeg;base64,"));
        assertEquals("Ana Maria", FrameworkApp.loggedUser.name);
        assertEquals("the account page follows", "Ana Maria Souza", text(account.profileRow));
        server.userById(USER).getAsJsonObject("profile").addProperty("name", "Beatriz");
        // After the name is changed on the server, loginIfNeeded reloads the user, and the wait
        // passes once the account row shows the new name.
        menu.loginIfNeeded();
        waitUntil(() -> text(account.profileRow).equals("Beatriz Souza"));
    }

    @Test
    public void imagePickerReturnsTheCameraPhotoAsBitmapOrTheGalleryUri() throws Exception {
        // Opens the profile and switches to edit mode so the photo can be clicked.
        var p = profile();
        p.submitButton.performClick();
        p.profileImage.performClick();
        ActivityController<GenericPopupActivity_> camera =
                Robolectric.buildActivity(GenericPopupActivity_.class, forResult(p, GenericPopupActivity_.class, 3)).setup();
        camera.get().findViewById(R.id.rl_camera).performClick();
        var capture = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        // The camera is told to write to a content URI, not a file path.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        Uri photo = camera.get().defaultUri;
        // Writes a real 640×480 JPEG to the path the picker chose, as a camera would.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recreating the picker checks that defaultUri survives, so the result can still find the
        // photo.
        var picker = camera.recreate().get();
        assertEquals(photo, picker.defaultUri);
        picker.onActivityResult(3, RESULT_OK, null);
        Bitmap bitmap = shadowOf(picker).getResultIntent().getParcelableExtra("BitmapImage");
        // Checks only the area of the result bitmap: 640×480 comes back as 180 × 180 = 32400
        // pixels.
        assertEquals(180 * 180, bitmap.getWidth() * bitmap.getHeight());

        // With ReturnUri set, the picker returns a Uri to a copy of the chosen image, not a
        // bitmap. The equal file lengths show the copy is complete.
        var gallery = build(GenericPopupActivity_.class, new Intent().putExtra("ReturnUri", true));
        gallery.findViewById(R.id.rl_galeria).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(gallery).getNextStartedActivityForResult().intent.getAction());
        gallery.onActivityResult(3, RESULT_OK, new Intent().setData(photo));
        Uri copy = shadowOf(gallery).getResultIntent().getParcelableExtra("BitmapImage");
        assertEquals(new File(photo.getPath()).length(), new File(copy.getPath()).length());

        var cancel = build(GenericPopupActivity_.class, null);
        cancel.findViewById(R.id.bt_cancelar).performClick();
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void govBrReturnsTheCodeAndTheLoginSignsInWithIt() throws Exception {
        // The gov.br sign-in is opened for result with request code 46178.
        var login = login();
        login.govBrButton.performClick();
        var intent = forResult(login, GovBrAuthActivity_.class, 46178);
        var gov = build(GovBrAuthActivity_.class, intent);
        var redirect = gov.getString(R.string.govbr_redirect_uri);
        // The authorize URL carries the URL-encoded redirect and ends with the screen's current
        // nonce.
        var authorize = "https://sso.staging.acesso.gov.br/authorize?response_type=code&client_id=app-paciente"
                + "&scope=openid+email+phone+profile&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8") + "&nonce=";
        assertEquals(authorize + gov.nonce, shadowOf(gov.webView).getLastLoadedUrl());
        var first = gov.nonce;
        // The proxy answers every method call with the redirect Uri, so it stands as a request
        // whose URL is the redirect, here carrying an error and no code.
        var noCode = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(redirect + "?error=access_denied"));
        shadowOf(gov.webView).getWebViewClient().shouldOverrideUrlLoading(gov.webView, noCode);
        // A redirect with no code reloads the authorize page with a fresh nonce instead of
        // closing.
        assertNotEquals(first, gov.nonce);
        assertEquals(authorize + gov.nonce, shadowOf(gov.webView).getLastLoadedUrl());
        var request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(redirect + "?code=govbr-codigo-1"));
        shadowOf(gov.webView).getWebViewClient().shouldOverrideUrlLoading(gov.webView, request);
        assertTrue(gov.isFinishing());
        assertEquals("govbr-codigo-1", shadowOf(gov).getResultIntent().getStringExtra("code"));
        // Passing the gov.br result to the login makes it sign in with the code. It then closes,
        // opens the notification popup and stores USER as the user id.
        shadowOf(login).receiveResult(intent, RESULT_OK, shadowOf(gov).getResultIntent());
        waitUntil(login::isFinishing);
        nextStarted(NotificationPopupActivity_.class);
        assertEquals(USER, AppPrefsCripto_.getInstance_(login, null).getUserId());

        // Each new screen draws its own nonce. Both header controls close it.
        var again = build(GovBrAuthActivity_.class, intent);
        assertNotEquals(gov.nonce, again.nonce);
        again.headerView.leftImage.performClick();
        assertTrue(again.isFinishing());
        again = build(GovBrAuthActivity_.class, intent);
        again.headerView.leftIcon.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void moreInfoRecommendAndSaml() {
        // The header shows the company name passed in the intent as its subtitle.
        var info = build(MaisInformacoesActivity_.class, new Intent().putExtra("companyName", "Hospital Modelo"));
        assertEquals("Mais informações Hospital Modelo", text(info.header.titleText) + " " + text(info.headerSubtitle));
        info.findViewById(R.id.header_left_icon).performClick();
        assertTrue(info.isFinishing());

        var recommend = build(HabilitarPushActivity_.class, null);
        assertEquals("Recomendar aplicativo: Recomende este aplicativo a um amigo por e-mail.",
                text(recommend.titleText) + ": " + text(recommend.contentText));
        // The right button starts an e-mail intent with a bare mailto: address and the
        // recommendation text. The left button closes the screen.
        recommend.rightButton.performClick();
        var mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Conheça"));
        recommend.leftButton.performClick();
        assertTrue(recommend.isFinishing());

        login().samlButton.performClick();
        // The SAML button starts no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
