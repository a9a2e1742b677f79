/*
 * Starts a repeating vibration, shows the optional description as a toast and schedules a
 * DelayedTask a minute later; destroying the service cancels the vibration.
 */
package br.com.bradafen.gui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

import br.com.bradafen.forms.DelayedTask;

// Rings an alarm (vibration, extra "descricao" shown) for a minute
public class AlarmService extends Service {

    public boolean stopped;
    public Vibrator vibrator;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 0 ms, vibrates 800 ms, pauses 400 ms, then repeats from index 0 until
        // cancel() is called.
        vibrator.vibrate(new long[]{0, 800, 400}, 0);
        if (intent != null && intent.hasExtra("descricao")) Toast.makeText(this, intent.getStringExtra("descricao"), Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new DelayedTask(this, 1), 60000);
        // The system does not recreate the service if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (vibrator != null) vibrator.cancel();
        if (stopped) stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
