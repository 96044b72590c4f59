/*
 * Starts SplashActivity from a launcher intent with its runtime permissions granted, then checks
 * where it leads, the daily reminder it schedules and the route through the splash ad. splash only
 * builds the controller, so a test can change the activity's shadow before calling setup. next
 * waits until the splash finishes and returns the intent it started. Only the tests that need ads
 * start the stub server, and stopServer stops it only if one was started.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ADActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SplashActivity;
import com.lormevio.sports.fitness.activity.SplashVideoActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.helper.AlarmReceiver;
import com.lormevio.sports.fitness.stubserver.StubServer;
import com.sports.tryfits.common.service.ServiceHelper;
import com.sports.tryfits.common.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * App start routes, the daily reminder and the splash ad.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The ad is marked to show and has position 3, and its url is what the web page is expected to
     * receive.
     */
    private static final String AD = "{'id':'a1','imgUrl':'/files/ad.png','url':'http://127.0.0.1/ad1','position':3,'show':true}";
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static ActivityController<SplashActivity> splash() {
        // The permissions are granted on the application before the activity is built, so the
        // splash already has them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, launcher);
    }

    /** Waits out the 1.5 s of a started splash: it has finished with the fade; returns what it opened. */
    private static Intent next(final Activity splash) throws Exception {
        TestSupport.waitUntil(splash::isFinishing);
        // The splash must leave with its fade-in enter animation before the started intent is
        // read.
        assertEquals(R.anim.splash_in_alpha, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesFromLauncher() throws Exception {
        // Neither seeded ad leads to the ad screen, so the first start, logged out, goes to the
        // video screen, and the second start, logged in, goes home.
        server = TestSupport.startServer("{'ads':[{'id':'h','position':2,'show':true},{'id':'s','position':1,'show':false}]}");
        SplashActivity splash = splash().setup().get();
        assertEquals(AppUtils.getTypeface(app()), ((TextView) splash.findViewById(R.id.tryTv)).getTypeface());
        assertEquals(SplashVideoActivity.class.getName(), next(splash).getComponent().getClassName());

        TestSupport.login("{\"id\":\"u1\"}", "t1");
        assertEquals(HomeActivity.class.getName(), next(splash().setup().get()).getComponent().getClassName());

        ActivityController<SplashActivity> second = splash();
        // When the splash is not the task root, setup finishes it at once.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.setup().get().isFinishing());
    }

    @Test
    public void dailyReminder() throws Exception {
        long now = System.currentTimeMillis();
        // The stored alarm time was an hour ago, so the next trigger is expected one day after it:
        // now - 1 h + 24 h, that is now + 23 h, within one minute. The alarm then repeats every
        // day.
        app().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putLong("ALARM_TIME_KEY", now - 3600000L).commit();
        splash().setup();
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 23 * 3600000L)) < 60000L);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        ComponentName receiver = new ComponentName(app(), AlarmReceiver.class);
        // Scheduling the reminder also enables the AlarmReceiver component, and firing the alarm
        // posts exactly one notification.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager().getComponentEnabledSetting(receiver));
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        ServiceHelper.getInstance(app()).setEnabled(false);
        // setEnabled(false) disables the receiver component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app().getPackageManager().getComponentEnabledSetting(receiver));

        // With ALARM_IS_OPEN set to false, calling the receiver directly posts nothing and a new
        // splash schedules no alarm. The old alarm is cancelled first, so the final peek can only
        // be empty if nothing new was scheduled.
        app().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("ALARM_IS_OPEN", false).commit();
        notifications.cancelAll();
        alarmManager.cancel(alarm.operation);
        new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
        assertEquals(0, shadowOf(notifications).size());
        splash().setup();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void splashAd() throws Exception {
        server = TestSupport.startServer("{'ads':[" + AD + "]}");
        TestSupport.login("{\"id\":\"u1\"}", "t1");
        Intent intent = next(splash().setup().get());
        // A logged-in start with an ad marked to show routes to ADActivity instead of home.
        assertEquals(ADActivity.class.getName(), intent.getComponent().getClassName());

        ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        ImageView image = ad.findViewById(R.id.ad_image);
        // The image view carries a non-null tag once the ad screen is set up.
        assertNotNull(image.getTag());
        assertEquals("跳过", ((TextView) ad.findViewById(R.id.ad_skip)).getText().toString());
        image.performClick();
        Intent web = shadowOf(ad).getNextStartedActivity(); // the latest first: the ad's page above home
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/ad1", web.getStringExtra("url"));
        // The click has also started home and finished the ad screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
