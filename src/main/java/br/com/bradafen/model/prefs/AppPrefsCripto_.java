/*
 * Wraps the private SharedPreferences file AppPrefsCripto behind typed getters and setters, each
 * one a fixed key passed to four helpers. getInstance_ builds a new wrapper on each call. Android
 * hands every wrapper the same preferences object for that file name in the process, so all of
 * them see the same values. Missing strings read as "" and missing booleans as false, and every
 * write is an apply.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: login state, stored (encrypted) credentials, tokens and push registration.
 */
public final class AppPrefsCripto_ {

    public final SharedPreferences preferences;

    public AppPrefsCripto_(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences("AppPrefsCripto", Context.MODE_PRIVATE);
    }

    public static AppPrefsCripto_ getInstance_(Context context, Object rootFragment) {
        // The application context keeps the wrapper from holding an activity; rootFragment is not
        // used.
        return new AppPrefsCripto_(context.getApplicationContext());
    }

    public final String get(String key) {
        // A missing key and a stored empty string both return "".
        return preferences.getString(key, "");
    }

    public final void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, without reporting a
        // failed write.
        preferences.edit().putString(key, value).apply();
    }

    public final boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getUserId() { return get("userId"); }
    public void setUserId(String v) { put("userId", v); }
    /**
     * Only written here; this class has no getter for token.
     */
    public void setToken(String v) { put("token", v); }
    public boolean isLogado() { return getBoolean("logado"); }
    public void setLogado(boolean v) { putBoolean("logado", v); }
    public String getUsuario() { return get("usuario"); }
    public void setUsuario(String v) { put("usuario", v); }
    public String getSenha() { return get("senha"); }
    public void setSenha(String v) { put("senha", v); }
    public String getMnemonico() { return get("mnemonico"); }
    public void setMnemonico(String v) { put("mnemonico", v); }
    /**
     * Separate from EndPointPrefsCripto_'s refresh_token, which lives in another file, so writing
     * one leaves the other unchanged.
     */
    public String getRefresh_token() { return get("refresh_token"); }
    public void setRefresh_token(String v) { put("refresh_token", v); }
    public String getHashProfile() { return get("hashProfile"); }
    public void setHashProfile(String v) { put("hashProfile", v); }
    public String getIdLastLocale() { return get("idLastLocale"); }
    public void setIdLastLocale(String v) { put("idLastLocale", v); }
    public String getRegistrationId() { return get("registrationId"); }
    public void setRegistrationId(String v) { put("registrationId", v); }
    public String getFirebaseMessageToken() { return get("firebaseMessageToken"); }
    public void setFirebaseMessageToken(String v) { put("firebaseMessageToken", v); }
    public String getUserIdRegPush() { return get("userIdRegPush"); }
    public void setUserIdRegPush(String v) { put("userIdRegPush", v); }
    public void setUserRegisteredForPushNotification(String v) { put("userRegisteredForPushNotification", v); }
    /**
     * False until setAceitouReceberNotificacoes is first called.
     */
    public boolean isRespondeuNotificacoes() { return getBoolean("respondeuNotificacoes"); }

    /**
     * Accepting or declining is an answer to the consent question.
     */
    public void setAceitouReceberNotificacoes(boolean v) {
        // Two separate edits, the answer and then the answered flag, so
        // setAceitouReceberNotificacoes(false) still makes isRespondeuNotificacoes return true.
        putBoolean("aceitouReceberNotificacoes", v);
        putBoolean("respondeuNotificacoes", true);
    }

    public boolean isAuthGovbrActive() { return getBoolean("authGovbrActive"); }
    /**
     * This class has no getter for it; the value is readable with getBoolean("rootedVerified").
     */
    public void setRootedVerified(boolean v) { putBoolean("rootedVerified", v); }
}
