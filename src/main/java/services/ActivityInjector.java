/*
 * Each public request method only chooses an HTTP method, a relative path, an optional body,
 * whether that body is form-encoded, and the types for the success and error bodies, then calls
 * send(). send() snapshots the handler and request code, checks connectivity, and reads the base
 * URL and access token from the endpoint prefs. It then runs the HTTP exchange on
 * BackgroundExecutor, parses the reply there and hands it back through a main-looper Handler. Set
 * the handler and request code before calling a request method, because later changes do not reach
 * requests already sent.
 */
package services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.ListaLocaisResponseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;

/**
 * Client of the app's web services. A request runs in the background at the base URL of the endpoint setting;
 * its outcome reaches the handler on the main thread with the request code and the HTTP status: 2xx as
 * onConnectionSuccess with the parsed body (null when empty), 4xx/5xx as onConnectionError with the parsed error,
 * an I/O failure as onConnectionError with status 0 and the exception, no network as onNoConnection.
 */
public class ActivityInjector {

    /**
     * Used for the connectivity service and the endpoint prefs of every request this client sends.
     */
    public final Context context;
    /**
     * One Gson instance serves both the JSON request bodies and the parsed replies.
     */
    public final Gson gson = new Gson();
    public ConnectionHandler handler;
    /**
     * Passed back untouched as the first callback argument, so one handler can tell several
     * replies apart.
     */
    public int requestCode;

    public ActivityInjector(Context context, Object rootFragment) {
        this.context = context;
    }

    /**
     * Hands a client to a screen that holds beans.
     */
    public static void inject(Object target) {
        // Does nothing unless the target is both a BeanHolder and a Context, since the client
        // needs the Context and the bean is stored through the holder.
        if (target instanceof BeanHolder && target instanceof Context) {
            ((BeanHolder) target).putBean(ActivityInjector.class, new ActivityInjector((Context) target, null));
        }
    }

    public void setHandler(ConnectionHandler handler) {
        this.handler = handler;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void login(String login, String password, String grantType, String mnemonico, String refreshToken) {
        requestToken(login, password, grantType, mnemonico, refreshToken);
    }

    /**
     * Password-grant token request sent form-encoded; null arguments still go as keys with empty
     * values, as formOf writes them.
     */
    public void requestToken(String user, String password, String grantType, String mnemonico, String refreshToken) {
        Map<String, String> form = new HashMap<>();
        form.put("username", user);
        form.put("password", password);
        form.put("grant_type", grantType);
        form.put("mnemonico", mnemonico);
        form.put("refresh_token", refreshToken);
        send("POST", "oauth/token", form, true, AutenticacaoResponseGenericDTO.class, AutenticacaoResponseGenericDTO.class);
    }

    public void loginGovBr(String code) {
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "authorization_code");
        form.put("code", code);
        send("POST", "oauth/token", form, true, AutenticacaoResponseGenericDTO.class, AutenticacaoResponseGenericDTO.class);
    }

    public void recoverPassword(String email) {
        // A singletonMap with form false, so the body goes as JSON, {"email": ...}, and not as a
        // form.
        send("POST", "usuarios/recuperar-senha", Collections.singletonMap("email", email), false, GenericResponseDTO.class, ErrorMessageDTO.class);
    }

    public void requestDeviceToken() {
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "device");
        form.put("device_id", FrameworkApp_.instance.getDeviceInfo().getDeviceId());
        send("POST", "oauth/token", form, true, AutenticacaoResponseGenericDTO.class, AutenticacaoResponseGenericDTO.class);
    }

    public void loadUseTerms() {
        send("GET", "termos-de-uso", null, false, TermsOfUseDTO.class, ErrorMessageDTO.class);
    }

    public void fetchTermsOfUse() {
        loadUseTerms();
    }

    public void register(Object registerRequest) {
        send("POST", "usuarios", registerRequest, false, GenericResponseDTO.class, ErrorMessageDTO.class);
    }

    public void editUser(String userId, EditarRequestDTO request) {
        send("PUT", "usuarios/" + userId, request, false, GenericResponseDTO.class, ErrorMessageDTO.class);
    }

    public void loadProfile(String userId, String hash) {
        // The hash is URL-encoded into the query; the user id is appended as given.
        send("GET", "usuarios/" + userId + "/perfil?hash=" + Uri.encode(hash), null, false, ProfileUsuarioResponseDTO.class, ErrorMessageDTO.class);
    }

    public void listLocais(Context context, HashMap<String, String> hashes, String accessToken) {
        // Only the hashes map is sent, as JSON. A 202 reply to this path is parsed as a listing
        // instead of the locale array (see send).
        send("POST", "locais", hashes, false, new TypeToken<ArrayList<ListaLocaisResponseDTO>>() {}.getType(), ErrorMessageDTO.class);
    }

    public void addLocal(String code) {
        send("POST", "locais/adicionar", Collections.singletonMap("code", code), true, HashMap.class, ErrorMessageDTO.class);
    }

    public void deleteAccount(String userId, String password) {
        // Sent form-encoded; an error body is parsed as AutenticacaoResponseGenericDTO rather than
        // ErrorMessageDTO.
        send("POST", "usuarios/" + userId + "/excluir", Collections.singletonMap("password", password), true, HashMap.class, AutenticacaoResponseGenericDTO.class);
    }

    public void registerDevice(RegisterUserRequestDTO request, String key) {
        // String.class as the error type makes send() hand back the raw error text unparsed.
        send("POST", "push/registros?app=" + Uri.encode(key), request, false, RegisterUserPushResponseDTO.class, String.class);
    }

    public void deleteRegistration(String registrationId, String key) {
        send("DELETE", "push/registros/" + Uri.encode(registrationId) + "?app=" + Uri.encode(key), null, false, String.class, String.class);
    }

    public void updateVideoSession(String sessionId, boolean active) {
        // The body is JSON with a boolean, for example {"active":true}.
        send("PUT", "videochamadas/" + Uri.encode(sessionId), Collections.singletonMap("active", active), false, GenericResponseDTO.class, ErrorMessageDTO.class);
    }

    public void loadForm(String formId) {
        // The String.class success type means the form arrives as the raw reply text.
        send("GET", "formularios/" + formId, null, false, String.class, ErrorMessageDTO.class);
    }

    public void sendForm(String formId, Object answers) {
        send("POST", "formularios/" + formId + "/respostas", answers, false, GenericResponseDTO.class, ErrorMessageDTO.class);
    }

    public void syncForms(Object body) {
        send("POST", "formularios/sincronizar", body, false, JsonArray.class, ErrorMessageDTO.class);
    }

    /**
     * Sends a request; the body goes as a form (a Map) or as JSON.
     */
    public void send(final String method, final String path, final Object body, final boolean form, final Type successType,
                     final Type errorType) {
        // Captured here; with a null handler the request still runs, but its outcome is dropped.
        final ConnectionHandler target = handler;
        final int code = requestCode;
        final Handler main = new Handler(Looper.getMainLooper());
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Nothing is sent in this case; onNoConnection is posted to the main thread rather than
        // called directly.
        if (network == null || !network.isConnected()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) target.onNoConnection();
                }
            });
            return;
        }
        // Read on the calling thread before the background hop. Paths have no leading slash and
        // are appended as they are, so the separator has to come from the base URL.
        final String baseUrl = EndPointPrefsCripto_.getInstance_(context, null).getUrlBase();
        final String token = EndPointPrefsCripto_.getInstance_(context, null).getAccess_token();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Object result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // A null or empty stored token sends the request without an Authorization
                    // header.
                    if (token != null && !token.isEmpty()) {
                        connection.setRequestProperty("Authorization", "Bearer " + token);
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        // The cast relies on every form=true caller passing a Map, as each form
                        // request above does.
                        String payload = form ? formOf((Map<?, ?>) body) : gson.toJson(body);
                        connection.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded"
                                : "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(payload.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    status = connection.getResponseCode();
                    // Statuses below 400 read the normal stream and the rest read the error
                    // stream; a null error stream reads as an empty body.
                    String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // a 202 to the locales request is a listing that replaces the menu (MainMenuActivity)
                    Type type = status >= 400 ? errorType : status == 202 && path.equals("locais") ? ListagemResponseGenericDTO.class : successType;
                    // An empty body gives a null result, String.class keeps the raw text, and any
                    // other type goes through Gson. For example, a 401 with a JSON body on a token
                    // request is parsed as AutenticacaoResponseGenericDTO.
                    result = text.isEmpty() ? null : type == String.class ? text : gson.fromJson(text, type);
                } catch (IOException | RuntimeException e) {
                    // The exception itself becomes the result. status keeps what was read before
                    // the failure: 0 if no response arrived, or the real code if reading or
                    // parsing failed after it. So a 2xx whose body Gson rejects still reaches
                    // onConnectionSuccess, with the exception as the result.
                    result = e;
                }
                final int finalStatus = status;
                final Object finalResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target == null) return;
                        // Only 200 to 299 count as success; a 1xx, a 3xx that gets here, or status
                        // 0 all go to onConnectionError.
                        if (finalStatus >= 200 && finalStatus < 300) {
                            target.onConnectionSuccess(code, finalStatus, finalResult);
                        } else {
                            target.onConnectionError(code, finalStatus, finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins URL-encoded key=value pairs with '&', and a null value becomes an empty value. For
     * example, {grant_type=device, device_id=null} gives grant_type=device&device_id=, in the
     * map's iteration order, which HashMap does not fix.
     */
    private static String formOf(Map<?, ?> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<?, ?> entry : form.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(Uri.encode(String.valueOf(entry.getKey()))).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        return text.toString();
    }

    /**
     * Drains the stream in 8 KB chunks, closes it and decodes the bytes as UTF-8; a null stream
     * gives an empty string.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }
}
