/*
 * Wraps the private UserPrefs SharedPreferences file in AndroidAnnotations'
 * SharedPreferencesHelper and declares no keys of its own.
 */
package br.com.bradafen.model.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class UserPrefs_ extends SharedPreferencesHelper {

    public UserPrefs_(Context context) {
        super(context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
    }
}
