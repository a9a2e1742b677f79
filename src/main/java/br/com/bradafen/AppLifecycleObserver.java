package br.com.bradafen;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.androidannotations.annotations.EBean;

/**
 * Process lifecycle observer that schedules a delayed task
 * whenever the app moves to the foreground.
 */
@EBean
public class AppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // The no-argument Handler binds to the calling thread's Looper, so the task runs on that
        // thread about 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {

    }
}
