/*
 * Runs the splash screen: it sets the brand typeface and text, enables a background service,
 * schedules the daily reminder alarm and asks for storage, camera and phone-state permissions.
 * Once the permission request answers, a 1.5-second timer starts, and when it fires the next page
 * depends on whether a user is stored and whether the presenter wants an ad. A copy that is not
 * the root of its task finishes during onCreate.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.AlarmHelper;
import com.lormevio.sports.fitness.helper.BrandHelper;
import com.lormevio.sports.fitness.presenter.SplashPresenter;
import com.sports.tryfits.common.service.ServiceHelper;
import com.sports.tryfits.common.utils.AppUtils;
import com.sports.tryfits.common.utils.DateUtils;
import com.sports.tryfits.common.utils.LoginUserManager;
import com.sports.tryfits.common.utils.PreferenceHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏页
 */
public class SplashActivity extends IBaseActivity<SplashPresenter> {

    @BindView(R.id.tryTv)
    TextView tryTv;
    private RxPermissions permissions;

    @Override protected int getLayoutId() {
        return R.layout.activity_splash_main_layout;
    }

    @Override
    protected String getPageName() {
        return "闪屏页";
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTaskRoot is false when another activity is below this one in its task; that copy calls
        // finish.
        if (!isTaskRoot()) {
            finish();
        }

    }

    @Override
    protected void initViews() {
        tryTv.setTypeface(AppUtils.getTypeface(this));
        if (BrandHelper.isChineseBrand()) {
            tryTv.setText("练就不平凡");
        }
        initServices();
        scheduleAlarm();
        // Called last, so the navigation that follows the permission answer only starts after the
        // service and the alarm are set up.
        requestPermissions();
    }

    @Override protected boolean isTranslucentStatusBar() {
        return super.isTranslucentStatusBar();

    }

    private void initServices() {
        ServiceHelper.getInstance(this).setEnabled(true);
    }

    /**
     * 开启提醒服务
     */

    private void scheduleAlarm() {

        // Uses the saved reminder time, or the value DateUtils.getTimeOfDay(19, 30) gives when
        // none has been saved.
        long alarmTime = PreferenceHelper.getInstance(this).getLong("ALARM_TIME_KEY", DateUtils.getTimeOfDay(19, 30));

        //是否开启闹钟提醒
        if (PreferenceHelper.getInstance(this).getBoolean("ALARM_IS_OPEN", true)) {
            PreferenceHelper.getInstance(this).putBoolean("ALARM_IS_OPEN", true);
        } else {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long offsetTime = alarmTime - currentTime;

        // bring the offset into the next 24 hours
        while (offsetTime < 0 || offsetTime > AlarmManager.INTERVAL_DAY) {
            if (offsetTime < 0) {
                offsetTime = offsetTime + AlarmManager.INTERVAL_DAY;
            }
            if (offsetTime > AlarmManager.INTERVAL_DAY) {
                offsetTime = offsetTime - AlarmManager.INTERVAL_DAY;
            }

        }

        AlarmHelper.setAlarm(this, currentTime, offsetTime);
    }

    private void requestPermissions() {
        permissions = new RxPermissions(this);
        // RxPermissions emits a single combined result for all four permissions; the page moves on
        // whether it is granted or not.
        addDisposable(permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                jumpToNextPage();
            }
        }));

    }

    private void jumpToNextPage() {
        // The wait runs on the io scheduler and the result is delivered on the main thread, where
        // starting activities is allowed; the subscription is registered through addDisposable.
        addDisposable(Flowable.timer(1500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override public void accept(Long aLong) {
                // Without a stored user the video splash opens; with one, the presenter decides
                // between the ad page and home.
                if (LoginUserManager.getInstance(SplashActivity.this).getUser() == null) {
                    SplashVideoActivity.start(SplashActivity.this);
                } else {
                    if (getPresenter().shouldShowAd()) {
                        ADActivity.start(SplashActivity.this);
                    } else {
                        HomeActivity.start(SplashActivity.this);
                    }
                }
                // The fade animations replace the default transition, and finish removes the
                // splash so Back does not return to it.
                overridePendingTransition(R.anim.splash_in_alpha, R.anim.splash_out_alpha);
                finish();
            }
        })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }
}
