/*
 * Robolectric tests of the reminder and draw-check services, driven by AuthUtils and by the stub
 * server data that AppTestBase shares. An apply-info response schedules alarms, which the tests
 * read back through alarms(). A started YaohaoService asks the server for the draw result and
 * posts a notification. AlarmService posts the expiry notice.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selneto.yaoleme.service.AlarmService;
import com.selneto.yaoleme.service.YaohaoService;
import com.selneto.yaoleme.userauth.AuthUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ServicesTest extends AppTestBase {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Feeds a successful apply-info response for a personal user. The confirm limit in it is the
     * date that the first test's one-shot alarm is measured against.
     */
    private static void applyInfoArrives() {
        AuthUtils.setUserType("个人");
        assertTrue(AuthUtils.handleApplyInfoResponse("{\"success\":true,\"applyCode\":\"9876543210987\","
                + "\"regType\":\"新能源小客车\",\"ballotCount\":7,\"applyStatus\":\"审核通过\","
                + "\"confirmStatus\":\"否\",\"confirmLimit\":\"2027-01-31\",\"failedReason\":null}"));
    }

    @Test
    public void applyInfoSchedulesBothReminders() throws Exception {
        applyInfoArrives();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        // The one-shot alarm is expected one day before the confirm limit, at midnight in the
        // default time zone, because SimpleDateFormat parses a date-only string that way.
        long expiry = new SimpleDateFormat("yyyy-MM-dd").parse("2027-01-30").getTime();
        boolean oneShot = false;
        boolean hourly = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // An interval of 0 marks a non-repeating alarm, and the match allows up to 60000 ms
            // (one minute) of difference from the expected trigger time.
            oneShot |= alarm.getIntervalMs() == 0 && Math.abs(alarm.getTriggerAtMs() - expiry) < 60000;
            hourly |= alarm.getIntervalMs() == AlarmManager.INTERVAL_HOUR;
        }
        assertTrue(oneShot && hourly);
    }

    @Test
    public void resultCheckNotifiesAndStopsItsAlarm() {
        applyInfoArrives();
        // The service asks only when the newest issue is this period's: make it so for today.
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so months pair up into a two-digit number. MONTH 2 (March)
        // gives (2+1)/2 = 1, so the period is the year followed by 01, and MONTH 11 gives 06.
        String period = c.get(Calendar.YEAR) + String.format("%02d", (c.get(Calendar.MONTH) + 1) / 2);
        // The first issue is the one newestIssue.php returns. Its episode is renamed to the period
        // and its drawn list is copied under that key, because yaoyiyao.php looks up the drawn
        // list by the episode it is sent.
        JsonObject newest = server.data.getAsJsonArray("issues").get(0).getAsJsonObject();
        String episode = newest.get("episode").getAsString();
        JsonObject drawn = server.data.getAsJsonObject("drawn");
        JsonArray drawnNewest = drawn.getAsJsonArray(episode);
        newest.addProperty("episode", period);
        drawn.add(period, drawnNewest);
        // The shared data is restored in finally, even if the wait fails, so later tests see the
        // original episode and drawn keys.
        try {
            Robolectric.buildService(YaohaoService.class).create().startCommand(0, 1);
            // The test idles until one notification has been posted instead of asserting straight
            // after startCommand.
            idleUntil(() -> shadowOf(notifications()).size() == 1);
        } finally {
            drawn.remove(period);
            drawn.add(episode, drawnNewest);
            newest.addProperty("episode", episode);
        }
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("恭喜您，这次摇号中签了！！", shadowOf(notification).getContentText());
        assertEquals(YaohaolaMainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Of the two alarms that applyInfoArrives scheduled, only one remains after the result
        // check.
        assertEquals(1, alarms().size());
    }

    @Test
    public void expiryReminderNotifies() {
        // AlarmService is started directly, with no apply info fed first, and its notice is
        // expected under id 1.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("6个月的有效资格就要到期了!赶紧去官网续期吧！", shadowOf(notification).getContentText());
    }
}
