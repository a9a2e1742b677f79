package br.com.bradafen;

import android.os.Handler;

import androidx.lifecycle.f;
import androidx.lifecycle.k_2;
import androidx.lifecycle.s;

import org.androidannotations.annotations.EBean;

/**
 * Process lifecycle observer that schedules a delayed task
 * whenever the app moves to the foreground.
 */
@EBean
public class AppLifecycleObserver implements androidx.lifecycle.k_2 {

    @s(f.b_2.ON_START)
    public void onEnterForeground() {
        // The no-argument Handler binds to the calling thread's Looper, so the task runs on that
        // thread about 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    @s(f.b_2.ON_STOP)
    public void onEnterBackground() {

    }
}
