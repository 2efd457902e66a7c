/*
 * Checks the daily reminder. Starting the menu schedules a repeating wake-up alarm for 17:30, and
 * firing that alarm posts a notification whose tap opens MainActivity.
 */
package com.obrifen.numberslearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.obrifen.numberslearning.activity.MainActivity;
import com.obrifen.numberslearning.service.NotifBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Holds the JVM-wide default zone from before the test. The test replaces that zone, so
     * restoreZone puts it back after each test.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void dailyAlarmPostsAReminderThatOpensTheApp() throws Exception {
        // Opened at 20:00, after the day's 17:30, the first reminder waits for 17:30 tomorrow.
        long now = System.currentTimeMillis();
        // Picks the offset that makes the local time 20:00 right now, since now % INTERVAL_DAY is
        // the UTC time of day. At 03:00 UTC the offset is 20h − 3h = 17h, and the local clock
        // reads 20:00. At 22:00 UTC the offset is −2h.
        TimeZone.setDefault(new SimpleTimeZone((int) (20 * AlarmManager.INTERVAL_HOUR - now % AlarmManager.INTERVAL_DAY), "Evening"));
        MainActivity activity = MainMenuTest.start();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first trigger must be in the future and less than a day away, which rules out
        // today's 17:30 because it has already passed.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() - now < AlarmManager.INTERVAL_DAY);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(17, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertEquals(NotifBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Fires the pending intent the way the alarm would, then idles the main looper so the
        // receiver runs and posts the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // get(0) needs at least one notification; if the receiver posted nothing the list is empty
        // and this call throws.
        Notification reminder = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.notification_title), shadowOf(reminder).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
