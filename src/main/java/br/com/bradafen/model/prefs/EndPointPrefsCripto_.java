/*
 * Wraps the private SharedPreferences file EndPointPrefsCripto and keeps the context to open it
 * and to read the default base URL resource. getUrlBase falls back to that resource, and the token
 * and sync date getters fall back to "". find falls back to null, so only find tells a missing key
 * from an empty one. Writes use apply, and deleteAll wipes the whole file.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Back-end settings: the base URL of the web services, the tokens and the accepted terms versions.
 */
public final class EndPointPrefsCripto_ {

    public final Context context;
    /**
     * Not final, because reloadPrefs replaces it.
     */
    public SharedPreferences preferences;

    public EndPointPrefsCripto_(Context context) {
        this.context = context;
        reloadPrefs();
    }

    public static EndPointPrefsCripto_ getInstance_(Context context, Object rootFragment) {
        // The application context keeps the stored context from holding an activity; rootFragment
        // is unused.
        return new EndPointPrefsCripto_(context.getApplicationContext());
    }

    public void reloadPrefs() {
        preferences = context.getSharedPreferences("EndPointPrefsCripto", Context.MODE_PRIVATE);
    }

    public String getUrlBase() {
        // Read on each call, so after deleteAll or with no stored URL the url_base_padrao resource
        // is returned.
        return preferences.getString("urlBase", context.getString(R.string.url_base_padrao));
    }

    public void setUrlBase(String url) {
        preferences.edit().putString("urlBase", url).apply();
    }

    public String getAccess_token() {
        return preferences.getString("access_token", "");
    }

    public void setAccess_token(String token) {
        preferences.edit().putString("access_token", token).apply();
    }

    public void setRefresh_token(String token) {
        preferences.edit().putString("refresh_token", token).apply();
    }

    public String getDataHoraUltimaSincFormsOffline() {
        return preferences.getString("dataHoraUltimaSincFormsOffline", "");
    }

    public void setDataHoraUltimaSincFormsOffline(String date) {
        preferences.edit().putString("dataHoraUltimaSincFormsOffline", date).apply();
    }

    /**
     * The value stored under a key, e.g. the accepted terms version stored under the terms version.
     */
    public String find(String key) {
        // null, unlike the "" of the other getters, marks a key that was never saved.
        return preferences.getString(key, null);
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void deleteAll() {
        // Clears every key, base URL included, so afterwards getUrlBase returns the default and
        // find returns null.
        preferences.edit().clear().apply();
    }
}
