/*
 * A Realm-stored reminder that can arm itself with AlarmManager. scheduleAlarmNextOccurrence picks
 * the next trigger time from the stored fields and sets a one-shot RTC_WAKEUP alarm. That alarm
 * starts AlarmService with the id and the description as extras. Each call arms a single ring, so
 * daily repetition needs a new call after each ring.
 */
package br.com.bradafen.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import br.com.bradafen.gui.AlarmService;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A reminder: once at a date (month 0-based) or daily at an hour; AlarmService rings it.
 */
public class Alarm extends RealmObject {

    /**
     * Also the source of the PendingIntent request code, so it must be non-null when scheduling.
     */
    @PrimaryKey
    public String id;
    public String userId, companyId, description;
    public int year, month, day, hour, minute;
    public boolean active, repeat;

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public boolean isRepeat() { return repeat; }

    public void scheduleAlarmNextOccurrence(Context context) {
        Calendar next = Calendar.getInstance();
        // Daily: today at hour:minute with seconds zeroed, or tomorrow if that moment is not after
        // now. At 14:30, an alarm for 09:00 gives tomorrow 09:00 and one for 18:45 gives today
        // 18:45.
        if (repeat) {
            next.set(Calendar.HOUR_OF_DAY, hour);
            next.set(Calendar.MINUTE, minute);
            next.set(Calendar.SECOND, 0);
            if (!next.after(Calendar.getInstance())) next.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            // One-time: the stored date as is, with month counted from 0 (0 is January); a moment
            // already past makes AlarmManager fire at once.
            next.set(year, month, day, hour, minute, 0);
        }
        Intent intent = new Intent(context, AlarmService.class).putExtra("alarmeId", id).putExtra("descricao", description);
        // With the same id the request code and intent match, so FLAG_UPDATE_CURRENT refreshes the
        // extras and the new set replaces the earlier alarm for this reminder.
        PendingIntent pending = PendingIntent.getService(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pending);
    }
}
