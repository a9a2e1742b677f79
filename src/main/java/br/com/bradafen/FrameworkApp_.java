/*
 * Publishes the running application in instance before FrameworkApp's onCreate runs.
 */
package br.com.bradafen;

public final class FrameworkApp_ extends FrameworkApp {

    public static FrameworkApp instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
