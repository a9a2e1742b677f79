package br.com.bradafen.framework;

/**
 * An extra handed to the screen that FrameworkApp.logout opens.
 */
public class IntentParam {

    public final String key;
    public final Object value;

    public IntentParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
