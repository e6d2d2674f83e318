/*
 * Base for the Robolectric tests. It creates one StubServer lazily and, before every test, points
 * the app's server property at it. Because the field is static it is created by the first test and
 * shared by every later test in the run. The helpers drive the main looper so results posted by
 * background work reach the UI. They also give tests access to the database, scheduled alarms and
 * on-screen text.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selneto.yaoleme.database.MyDatabase;
import com.selneto.yaoleme.utils.NetUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once and points the app at it; waits on the main looper for the
 * app's asynchronous answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves all subclasses and tests once created.
     */
    protected static StubServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        // Reset before each test, which undoes tests that redirect the property to an unreachable
        // address.
        System.setProperty(NetUtils.SERVER_PROPERTY, server.getBaseUrl());
    }

    protected static void idle() {
        // Runs only tasks already queued on the main looper; it does not wait for background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier condition) {
        // Ten-second deadline. Each pass idles the looper and then sleeps 10 ms, so results posted
        // from other threads can arrive between checks. It fails with "timed out" once the
        // deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static MyDatabase db() {
        // Returns a new instance on each call, over the application context.
        return new MyDatabase(RuntimeEnvironment.getApplication());
    }

    protected static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of every shown TextView under view, one per line. */
    protected static String textOf(View view) {
        // Hidden views add nothing, and neither does anything below them. A TextView with empty
        // text adds nothing either, since it is not a ViewGroup. Example: a visible group holding
        // a visible text "A" and a hidden text "B" gives "A\n".
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                text.append(((TextView) view).getText()).append('\n');
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(textOf(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return text.toString();
    }
}
