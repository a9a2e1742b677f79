/*
 * getInstance_ builds a new Utils_ for the given context on every call, so two instances never
 * share dialog state.
 */
package br.com.bradafen.framework.utils;

import android.content.Context;

public final class Utils_ extends Utils {

    private Utils_(Context context) {
        super(context);
    }

    public static Utils_ getInstance_(Context context, Object rootFragment) {
        return new Utils_(context);
    }
}
