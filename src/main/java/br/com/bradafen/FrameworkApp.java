/*
 * Application class that opens the default Realm at start and seeds it once with the app info read
 * from res/raw/app_info. It then holds process-wide session state in static fields that screens
 * read and write. Static helpers resolve the current user id, store authentication tokens in both
 * preference stores and route 206 and 202 replies into MainMenuActivity. Instance methods create
 * the socket lazily from the stored app info's URL, derive a device id, and log out by clearing
 * tokens and restarting at the login screen. The static helpers reach the app through
 * FrameworkApp_.instance, so they work only after FrameworkApp_.onCreate has set it.
 */
package br.com.bradafen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.TermoDeUsoActivity_;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application: the local store, the call socket, the session state shared by the screens.
 */
public class FrameworkApp extends Application {

    /**
     * Reset to 0 by logout.
     */
    public static int authRetries;
    public static int autoLoginRetries;
    public static boolean autoSyncEnabled;
    public static CurrentCompany currentCompany;
    public static Object currentRequest;
    public static DadosUsuarioResponseDTO loggedUser;
    /**
     * When set, userProfile supplies the socket user id ahead of getCurrentUserId; logout clears
     * both profile fields.
     */
    public static DadosUsuarioResponseDTO userProfile;
    public static String[] headerColors;
    public static String[] themeColors;
    public static String logoPrimary;
    public static boolean navigationInProgress;
    public static ActionDTO pendingAction;
    public static String pendingActionData;
    public static String pendingCompanyId;
    public static Object pendingNavigation;
    /**
     * One manager for the whole process, so requests from all screens share its single background
     * thread.
     */
    public static RequestManager requestManager = new RequestManager();

    /**
     * Opened in onCreate on the main thread. Realm instances are confined to their thread, so
     * getRealm callers use it from that thread.
     */
    public Realm realm;
    public Socket socket;
    public String screenName;

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init must come before getDefaultInstance.
        Realm.init(this);
        realm = Realm.getDefaultInstance();
        // The app info (res/raw/app_info.json: the call-events socket) is stored under its fixed id when none is.
        if (new AppInfoRealm().getAppInfoById(realm, "f2e49292-7cb6-45bb-a4a1-76d9064dfec7") == null) {
            // try-with-resources closes the reader. A read failure aborts application start as an
            // IllegalStateException.
            try (InputStreamReader in = new InputStreamReader(getResources().openRawResource(R.raw.app_info), StandardCharsets.UTF_8)) {
                AppInfoDTO appInfo = new Gson().fromJson(in, AppInfoDTO.class);
                // copyToRealmOrUpdate requires an open write transaction, hence the begin and
                // commit around it.
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(appInfo);
                realm.commitTransaction();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    /**
     * The cast requires the context's application to be a FrameworkApp.
     */
    public static Realm getRealm(Context context) {
        return ((FrameworkApp) context.getApplicationContext()).realm;
    }

    /**
     * The signed-in user's id, or the device id for a guest.
     */
    public static String getCurrentUserId() {
        AppPrefsCripto_ prefs = AppPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        // A logged-in user yields the stored user id; a guest yields the device id from
        // getDeviceInfo.
        return prefs.isLogado() ? prefs.getUserId() : FrameworkApp_.instance.getDeviceInfo().getDeviceId();
    }

    public static String getSocketUserId() {
        return userProfile != null ? userProfile.getUserId() : getCurrentUserId();
    }

    public static void saveAuthentication(AutenticacaoResponseGenericDTO auth) {
        AppPrefsCripto_ prefs = AppPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        EndPointPrefsCripto_ endPointPrefs = EndPointPrefsCripto_.getInstance_(FrameworkApp_.instance, null);
        prefs.setToken(auth.access_token);
        // prefs receives an empty string for a null refresh token, while endPointPrefs receives
        // the value as it came.
        prefs.setRefresh_token(auth.refresh_token == null ? "" : auth.refresh_token);
        endPointPrefs.setAccess_token(auth.access_token);
        endPointPrefs.setRefresh_token(auth.refresh_token);
        // A reply without a userId leaves the previously stored one in place.
        if (auth.userId != null) {
            prefs.setUserId(auth.userId);
        }
    }

    public DeviceInfo getDeviceInfo() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used when available. Only when it is null is a random UUID created once
        // and kept under deviceId, so later calls return the same id.
        if (id == null) {
            AppPrefsCripto_ prefs = AppPrefsCripto_.getInstance_(this, null);
            id = prefs.get("deviceId");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                prefs.put("deviceId", id);
            }
        }
        return new DeviceInfo(id);
    }

    /**
     * The call-events socket, at the URL the app info configures.
     */
    public Socket getSocket() {
        // Created on the first call and reused afterwards. It reads the app info stored under the
        // same fixed id that onCreate seeds.
        if (socket == null) {
            AppInfoDTO appInfo = new AppInfoRealm().getAppInfoById(realm, "f2e49292-7cb6-45bb-a4a1-76d9064dfec7");
            try {
                socket = IO.socket(appInfo.getWebSocketUrl());
            } catch (URISyntaxException e) {
                // A malformed socket URL surfaces as an IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return socket;
    }

    /**
     * Ends the session and opens the login screen with the given extras.
     */
    public void logout(IntentParam... params) {
        AppPrefsCripto_ prefs = AppPrefsCripto_.getInstance_(this, null);
        prefs.setLogado(false);
        prefs.setToken("");
        prefs.setRefresh_token("");
        EndPointPrefsCripto_.getInstance_(this, null).setAccess_token("");
        // Clears the in-memory user state after the stored login flag and tokens.
        userProfile = null;
        loggedUser = null;
        authRetries = 0;
        Intent intent = new Intent(this, LoginActivity_.class);
        // NEW_TASK with CLEAR_TASK makes login the only activity in a fresh task, so back cannot
        // return to signed-in screens. NEW_TASK is also required because this starts from the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        for (IntentParam param : params) {
            // Booleans use the boolean overload. Every other value is cast to Serializable, so a
            // value that is not Serializable throws ClassCastException here.
            if (param.value instanceof Boolean) {
                intent.putExtra(param.key, (Boolean) param.value);
            } else {
                intent.putExtra(param.key, (Serializable) param.value);
            }
        }
        startActivity(intent);
    }

    public void openActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public void setScreenName(int nameId) {
        screenName = getString(nameId);
    }

    /**
     * Tracking here only records the name in screenName.
     */
    public void trackScreen(int nameId) {
        setScreenName(nameId);
    }

    /**
     * Opens the terms of use of the current locale, to be accepted.
     */
    public void showTermsOfUse(Activity activity) {
        // Does nothing when no company info or no terms are loaded.
        if (MainMenuActivity.companyInfo != null && MainMenuActivity.companyInfo.getTermsOfUse() != null) {
            new TermoDeUsoActivity_.IntentBuilder(activity).url(MainMenuActivity.companyInfo.getTermsOfUse().url)
                    .acceptance(MainMenuActivity.companyInfo.getTermsOfUse().version, MainMenuActivity.companyInfo.useTermsButtonColor).start();
        }
    }

    /**
     * 206: only part of the locales came; they are handled as a full reply and the user is told.
     */
    public static void handlePartialContent(Activity activity, Object result) {
        // The cast requires the caller to be a MainMenuActivity.
        MainMenuActivity menu = (MainMenuActivity) activity;
        menu.onConnectionSuccess(MainMenuActivity.requestCode, 200, result);
        menu.showSnackbar(activity.getString(R.string.msg_menu_parcial));
    }

    /**
     * 202: a listing replaces the menu of the current locale on the home page; on a cold start,
     * of the stored locale that the menu would show.
     */
    public void openListing(Object listing, Activity activity, boolean keepPage) {
        MainMenuActivity menu = (MainMenuActivity) activity;
        // An empty locale list is loaded first so that get(0) below has an entry to receive the
        // listing.
        if (menu.menuLocales.isEmpty()) {
            menu.loadLocales(0, null);
        }
        // The listing always goes to the first locale; buildPages then redraws the pages to show
        // it.
        menu.menuLocales.get(0).setMenu((ListagemResponseGenericDTO) listing);
        menu.buildPages();
    }

    /**
     * Keeps the access token of a login registered at a locale.
     */
    public void registerLocalLogin(Object result) {
        RegistrarLoginLocalResponseDTO login = (RegistrarLoginLocalResponseDTO) result;
        // Stored under localLogin_ followed by appCompanyId, so each locale keeps its own token.
        AppPrefsCripto_.getInstance_(this, null).put("localLogin_" + login.appCompanyId, login.accessToken);
    }

    public static class CurrentCompany {

        public String companyId;

        public String getCompanyId() {
            return companyId;
        }
    }

    /**
     * Holds the id that getDeviceInfo resolved.
     */
    public static class DeviceInfo {

        public final String deviceId;

        public DeviceInfo(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    /**
     * Runs one screen request at a time in the background: a new one cancels the previous.
     */
    public static class RequestManager {

        /**
         * With a single thread, submitted requests run one after another and never at the same
         * time.
         */
        public final ExecutorService executor = Executors.newSingleThreadExecutor();

        public Object submit(Activity activity, Object request, Object current, Object options) {
            // Only a previous request that is a Future is cancelled, with interruption; null or
            // any other object is ignored.
            if (current instanceof Future) {
                ((Future<?>) current).cancel(true);
            }
            // The returned Future is what a later submit must receive as current in order to
            // cancel this one. A request that is not a Runnable is not run and yields null.
            return request instanceof Runnable ? executor.submit((Runnable) request) : null;
        }
    }
}
