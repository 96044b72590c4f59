/*
 * Opens the run share screen the way the app does, calling RunShareActivity.start from a host
 * activity and then building the activity from the intent it started. openController idles the
 * main looper so that work posted during start has run before any view is read. The first test
 * checks the card texts, the swipeable carousel of background images, and the close and back
 * routes. The second checks the permission-gated share: an answer that arrives after the activity
 * is destroyed does nothing, a refusal shows a toast and no dialog, and granted permissions lead
 * to a dialog whose bitmap is the size of the share view.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.RunShareActivity;
import com.lormevio.sports.fitness.widget.ShareImageDialog;
import com.sports.tryfits.common.data.ResponseDatas.MomentModel;
import com.sports.tryfits.common.utils.ShareImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RunShareTest {

    private RunShareActivity open() {
        return openController().get();
    }

    private ActivityController<RunShareActivity> openController() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The values are passed as strings and shown unchanged, and the name appears on two views
        // followed by a fixed suffix.
        RunShareActivity.start(host, null, new MomentModel("小明", null), "5.20", "6'00\"", "00:31:12", "320");
        ActivityController<RunShareActivity> controller = Robolectric.buildActivity(RunShareActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void swipe(Activity a, float dx) {
        // Each swipe is a DOWN at x=200 and an UP at 200+dx 10 ms later, fed straight to
        // onTouchEvent. A 60 px move leaves the card as it is, while 150 px changes it: positive
        // dx goes forward and negative dx goes back.
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200 + dx, 300, 0));
    }

    private static String nextStarted(Activity a) {
        // Returns the class name of the activity that this activity most recently started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void runShareCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "bg.png");
        // An empty file is enough to keep the downloaded entry, while the entry whose path does
        // not exist is left out of the carousel.
        assertTrue(image.createNewFile());
        // commit writes the list synchronously, so it is stored before the activity reads it.
        app.getSharedPreferences(ShareImageUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(ShareImageUtils.LIST_KEY,
                "[{\"tips\":\"下载的\",\"path\":\"" + image.getPath() + "\"},{\"tips\":\"已删除\",\"path\":\"/nope.png\"}]").commit();

        RunShareActivity a = open();
        assertEquals("5.20", text(a, R.id.distanceTv));
        assertEquals("00:31:12", text(a, R.id.durationTv));
        assertEquals("320", text(a, R.id.calorieTv));
        assertEquals("小明 完成跑步", text(a, R.id.nameTv));
        assertEquals("小明 完成跑步", text(a, R.id.nameTv01));
        // The time text depends on the clock, so the check only requires that it is not empty.
        assertFalse(text(a, R.id.timeTv).isEmpty());
        // The guide overlay shows on this first open, and the second open below finds it hidden,
        // so the screen must remember that it was shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.guideShareRunView).getVisibility());

        // downloaded first, then the 8 bundled; a missing file is left out
        assertEquals("下载的", text(a, R.id.titleTv));
        swipe(a, 60);
        swipe(a, -60);
        assertEquals("下载的", text(a, R.id.titleTv));
        swipe(a, 150);
        String second = text(a, R.id.titleTv);
        assertNotEquals("下载的", second);
        swipe(a, -150);
        // That makes nine cards in all: the one downloaded card plus the eight bundled ones. Going
        // back from card 0 wraps to the last card, 8, and seven more steps back reach card 1, the
        // second, and one more reaches card 0.
        swipe(a, -150);
        String last = text(a, R.id.titleTv);
        assertNotEquals("下载的", last);
        assertNotEquals(second, last);
        // The second title view always carries the same text as the first.
        assertEquals(last, text(a, R.id.titleTv01));
        for (int i = 0; i < 7; i++) {
            swipe(a, -150);
        }
        assertEquals(second, text(a, R.id.titleTv));
        swipe(a, -150);
        assertEquals("下载的", text(a, R.id.titleTv));

        // Close and back both start HomeActivity and finish the share screen.
        a.findViewById(R.id.closeBt).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(a));
        assertTrue(a.isFinishing());

        RunShareActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.guideShareRunView).getVisibility());
        again.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareRunImage() throws Exception {
        ActivityController<RunShareActivity> left = openController();
        left.get().findViewById(R.id.shareBt).performClick();
        Fragment leftAsker = left.get().getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        // The activity is destroyed while its permission fragment is still waiting, and the denial
        // delivered afterwards must produce no toast.
        left.pause().stop().destroy();
        leftAsker.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        RunShareActivity refused = open();
        refused.findViewById(R.id.shareBt).performClick();
        Fragment asker = refused.getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        // When both storage permissions are refused, the screen shows a toast and never opens the
        // image dialog.
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("没有获得所需权限，请在设置中允许后重试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The permissions are granted on the application before opening, so the share request goes
        // through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RunShareActivity a = open();
        View shareView = a.findViewById(R.id.shareBitmapView);
        // The share view must already have a laid-out width, otherwise the size comparison with
        // the bitmap would prove nothing.
        assertTrue(shareView.getWidth() > 0);
        a.findViewById(R.id.shareBt).performClick();
        // The dialog appears only after asynchronous work, so this loop sleeps 10 ms and drains
        // the main looper up to 500 times, about 5 s in all.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof ShareImageDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShareImageDialog dialog = (ShareImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        BitmapDrawable image = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.shareImageView)).getDrawable();
        // The shared bitmap has exactly the pixel size of the view it was drawn from.
        assertEquals(shareView.getWidth(), image.getBitmap().getWidth());
        assertEquals(shareView.getHeight(), image.getBitmap().getHeight());
    }
}
