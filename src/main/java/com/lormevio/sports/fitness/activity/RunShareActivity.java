/*
 * Shows a finished run as a shareable card and turns that card into an image the user can share.
 * handleIntent reads the run figures, the map bytes and the MomentModel from the launch Intent,
 * and builds the list of backgrounds. initViews then fills two copies of the card with the same
 * data: the ButterKnife-bound views and their twins with the 01 id suffix. Horizontal swipes move
 * bgIndex through the background list and repaint both copies. The share button asks for storage
 * permission, then renders shareBitmapView into a Bitmap off the main thread and hands it to
 * ShareImageDialog.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.ShareBgBean;
import com.lormevio.sports.fitness.widget.ShareImageDialog;
import com.sports.tryfits.common.data.ResponseDatas.MomentModel;
import com.sports.tryfits.common.data.ResponseDatas.ShareImgModel;
import com.sports.tryfits.common.permission.PermissionCallback;
import com.sports.tryfits.common.permission.PermissionHelper;
import com.sports.tryfits.common.utils.AppUtils;
import com.sports.tryfits.common.utils.DateUtils;
import com.sports.tryfits.common.utils.PreferenceHelper;
import com.sports.tryfits.common.utils.ShareImageUtils;
import com.sports.tryfits.common.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunShareActivity extends IBaseActivity implements View.OnClickListener {

    public static final String MAP_BYTES_KEY = "mapBytes_Tag";
    public static final String MOMENT_MODEL_KEY = "momentModel_Tag";
    public static final String DISTANCE_KEY = "distanceStr_Tag";
    public static final String KM_TIME_KEY = "kmTimeStr_Tag";
    public static final String DURATION_KEY = "durationStr_Tag";
    public static final String CALORIES_KEY = "caloriesStr_Tag";

    /**
     * Measured in the pixel units that MotionEvent.getX returns, and compared against the absolute
     * horizontal travel between press and release, so a 100 px move is not enough and 101 px is.
     */
    private static final float SWIPE_THRESHOLD = 100;

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    @BindView(R.id.distanceTv)
    TextView distanceTv;

    @BindView(R.id.durationTv)
    TextView durationTv;

    @BindView(R.id.calorieTv)
    TextView calorieTv;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.timeTv)
    TextView timeTv;

    @BindView(R.id.mapImageView)
    ImageView mapImageView;

    @BindView(R.id.sharebgImageView)
    ImageView sharebgImageView;

    @BindView(R.id.titleTv)
    TextView titleTv;

    @BindView(R.id.shareBt)
    View shareBt;

    @BindView(R.id.closeBt)
    View closeBt;
    /**
     * Unlike the fields above, these are looked up by hand in bindShareViews and stay null until
     * initViews calls it, so no method may touch them before that call.
     */
    ImageView shareAvatarView;
    ImageView shareBgView;
    ImageView shareMapView;
    TextView shareDistanceTv;
    TextView shareDurationTv;
    TextView shareCalorieTv;
    TextView shareNameTv;
    TextView shareTimeTv;
    TextView shareTitleTv;

    @BindView(R.id.guideShareRunView)
    View guideShareRunView;

    @BindView(R.id.shareBitmapView)
    View shareBitmapView;
    /**
     * Filled from the launch extras in handleIntent, which runs before initViews reads them.
     */
    private byte[] mapBytes;
    public MomentModel momentModel = null;
    private String distanceStr;
    private String kmTimeStr;
    private String durationStr;
    private String caloriesStr;
    /**
     * Holds both the permission request and the bitmap job so onDestroy can cancel whichever is
     * still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created on the first share tap and reused for later taps.
     */
    private RxPermissions rxPermissions;

    /**
     * Entries supplied by ShareImageUtils come first and the eight shuffled defaults follow, so
     * index 0 is a supplied image whenever any exist.
     */
    private List<ShareBgBean> shareBackgrounds;
    /**
     * Not kept in range; it can go negative or grow past the list size, and refreshShareBackground
     * maps it onto a valid index.
     */
    private int bgIndex = 0;

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    protected String getPageName() {
        return "跑步分享页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_share_main_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mapBytes = getIntent().getByteArrayExtra(MAP_BYTES_KEY);
        momentModel = getIntent().getParcelableExtra(MOMENT_MODEL_KEY);
        distanceStr = getIntent().getStringExtra(DISTANCE_KEY);
        kmTimeStr = getIntent().getStringExtra(KM_TIME_KEY);
        durationStr = getIntent().getStringExtra(DURATION_KEY);
        caloriesStr = getIntent().getStringExtra(CALORIES_KEY);
        this.shareBackgrounds = new ArrayList<>();
        // A null result is treated as no supplied images, and the list is then made up only of the
        // defaults below.
        List<ShareImgModel> shareImgModels = ShareImageUtils.getShareImages(getActivityContext(), true);
        if (shareImgModels != null) {
            for (ShareImgModel shareImgModel : shareImgModels) {
                this.shareBackgrounds.add(new ShareBgBean(shareImgModel.getTips(), shareImgModel.getPath()));
            }
        }
        // Each default pairs a caption with a bundled drawable and has no local path. Shuffling
        // gives a different default order on each launch, but the defaults always come after any
        // supplied images.
        List<ShareBgBean> defaultBackgrounds = new ArrayList<>();
        defaultBackgrounds.add(new ShareBgBean("既然不能预测未来，\n不如将精力投入到现在！", R.drawable.run_01bg_icon));
        defaultBackgrounds.add(new ShareBgBean("当你想要放弃的时候，\n想想自己当初为什么开始！", R.drawable.run_02bg_icon));
        defaultBackgrounds.add(new ShareBgBean("花时间去解释，\n不如花时间去证明！", R.drawable.run_03bg_icon));
        defaultBackgrounds.add(new ShareBgBean("放弃可以找到一万个理由，\n坚持只需要一个信念！", R.drawable.run_04bg_icon));
        defaultBackgrounds.add(new ShareBgBean("所有的成功，\n都来自不倦的努力和奔跑！", R.drawable.run_05bg_icon));
        defaultBackgrounds.add(new ShareBgBean("生活从未变得轻松，\n是你一点一点变强大！", R.drawable.run_06bg_icon));
        defaultBackgrounds.add(new ShareBgBean("将来的你，\n一定会感激现在拼命的自己！", R.drawable.run_07bg_icon));
        defaultBackgrounds.add(new ShareBgBean("不要害怕面对失败，\n将挑战变成每天的生活！", R.drawable.run_08bg_icon));
        Collections.shuffle(defaultBackgrounds);
        this.shareBackgrounds.addAll(defaultBackgrounds);
    }

    @Override
    protected void initViews() {
        this.distanceTv.setTypeface(AppUtils.getTypeface(this));
        this.durationTv.setTypeface(AppUtils.getTypeface(this));
        this.calorieTv.setTypeface(AppUtils.getTypeface(this));
        // Concatenating with an empty string hands setText a String built from the extra as passed
        // in.
        this.distanceTv.setText("" + distanceStr);
        this.durationTv.setText("" + durationStr);
        this.calorieTv.setText("" + caloriesStr);
        this.nameTv.setText(momentModel.getName() + " 完成跑步");
        this.timeTv.setText(DateUtils.getCurrentTime());
        Glide.with(this).load(momentModel.getAvatarUrl()).placeholder(R.drawable.default_avatar).dontAnimate().centerCrop().into(avatarImageView);
        // With null mapBytes the no-GPS drawable is shown instead. Skipping both the memory and
        // disk caches means every load decodes the bytes passed to this launch.
        Glide.with(this).load(mapBytes == null ? R.drawable.no_gps_line : mapBytes).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().fitCenter().into(mapImageView);

        // Must run before refreshShareBackground, which writes into shareTitleTv and shareBgView.
        bindShareViews();
        refreshShareBackground();
        // The flag defaults to true, so the guide shows on the first visit. It is then set to
        // false at once, which hides the guide on every later visit even if the user never
        // dismissed it.
        boolean needShowGuide = PreferenceHelper.getInstance(this).getBoolean("APPCONFIG_RUN_SHARE_GUIDE", true);
        this.guideShareRunView.setVisibility(needShowGuide ? View.VISIBLE : View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("APPCONFIG_RUN_SHARE_GUIDE", false);
    }

    /**
     * Mirrors the text, typeface and image loads of initViews onto the 01 views, so the rendered
     * copy matches what is on screen.
     */
    private void bindShareViews() {
        this.shareAvatarView = findViewById(R.id.avatarImageView01);
        this.shareBgView = findViewById(R.id.sharebgImageView01);
        this.shareMapView = findViewById(R.id.mapImageView01);
        this.shareDistanceTv = findViewById(R.id.distanceTv01);
        this.shareDurationTv = findViewById(R.id.durationTv01);
        this.shareCalorieTv = findViewById(R.id.calorieTv01);
        this.shareNameTv = findViewById(R.id.nameTv01);
        this.shareTimeTv = findViewById(R.id.timeTv01);
        this.shareTitleTv = findViewById(R.id.titleTv01);
        this.shareDistanceTv.setTypeface(AppUtils.getTypeface(this));
        this.shareDurationTv.setTypeface(AppUtils.getTypeface(this));
        this.shareCalorieTv.setTypeface(AppUtils.getTypeface(this));
        this.shareDistanceTv.setText("" + distanceStr);
        this.shareDurationTv.setText("" + durationStr);
        this.shareCalorieTv.setText("" + caloriesStr);
        this.shareNameTv.setText(momentModel.getName() + " 完成跑步");
        this.shareTimeTv.setText(DateUtils.getCurrentTime());
        Glide.with(this).load(momentModel.getAvatarUrl()).placeholder(R.drawable.default_avatar).dontAnimate().centerCrop().into(shareAvatarView);
        Glide.with(this).load(mapBytes == null ? R.drawable.no_gps_line : mapBytes).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().fitCenter().into(shareMapView);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#55000000");
    }

    @OnClick({R.id.shareBt, R.id.closeBt, R.id.guideShareRunView})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareBt:
                requestPermissionAndSave();
                break;
            case R.id.closeBt:
                // Close and back both open HomeActivity before finishing, so leaving this page
                // never returns to the screen that launched it.
                HomeActivity.start(this);
                finish();
                break;
            case R.id.guideShareRunView:
                this.guideShareRunView.setVisibility(View.GONE);
                break;
        }
    }

    private void requestPermissionAndSave() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // The share image is built only if both storage permissions are granted. On denial, the
        // message from PermissionHelper is shown as a toast.
        disposables.add(PermissionHelper.request(rxPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                saveShareBitmap();
            }

            @Override
            public void onDenied(String errorMsg) {
                ToastUtils.show(RunShareActivity.this, errorMsg);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * The loading dialog is shown here and hidden in both the success and the error callback. An
     * ARGB_8888 bitmap costs 4 bytes per pixel, so a 1080 by 1920 view needs 1080 × 1920 × 4 =
     * 8,294,400 bytes.
     */
    private void saveShareBitmap() {
        showLoadingDialog(true);
        disposables.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<Bitmap> e) throws Exception {
                // Uses the view's current laid-out size. Bitmap.createBitmap throws if either side
                // is zero, and that exception reaches the error consumer below.
                Bitmap bitmap = Bitmap.createBitmap(shareBitmapView.getWidth(), shareBitmapView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Filling with white first means any transparent parts of the view come out white
                // in the image, not transparent.
                canvas.drawColor(getResources().getColor(R.color.white_color));
                shareBitmapView.draw(canvas);
                e.onNext(bitmap);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                // The dialog receives the rendered bitmap together with momentModel.
                new ShareImageDialog(RunShareActivity.this, bitmap, momentModel).show();
                showLoadingDialog(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are printed and reported with a toast, and the loading dialog is hidden
                // so the page stays usable.
                throwable.printStackTrace();
                ToastUtils.show(RunShareActivity.this, "分享图生存失败");
                showLoadingDialog(false);
            }
        }));
    }

    /**
     * X position of the most recent ACTION_DOWN, read when the matching ACTION_UP arrives.
     */
    private float touchStartX;

    // A horizontal swipe switches the share background
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: press at x=500 and release at x=650 gives diffX=150, which is over the
            // threshold and positive, so the next background shows. Release at x=420 gives -80,
            // which is under the threshold, so nothing changes.
            float diffX = event.getX() - touchStartX;
            if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                if (diffX > 0) {
                    showNextBackground();
                } else {
                    showPreviousBackground();
                }
            }
        }
        // Every event is reported as consumed, whether or not it changed the background.
        return true;
    }

    private void showNextBackground() {
        // Only the counter changes here. Wrapping it into range is left to refreshShareBackground.
        bgIndex++;
        refreshShareBackground();
    }

    private void showPreviousBackground() {
        // Going below zero is allowed; floorMod turns -1 into the last entry.
        bgIndex--;
        refreshShareBackground();
    }

    private void refreshShareBackground() {
        // Index is bgIndex mod size, wrapping both ways, so from 0 a
        // backward swipe shows the last entry. Size is never zero because the eight
        // defaults are always appended.
        final int index = Math.floorMod(bgIndex, this.shareBackgrounds.size());
        // Both card copies read the same entry, so the rendered image always carries the caption
        // that is on screen.
        this.titleTv.setText("" + shareBackgrounds.get(index).getTips());
        this.shareTitleTv.setText("" + shareBackgrounds.get(index).getTips());
        // An entry with a local path loads from that path; otherwise its drawable resource is
        // loaded. The same source goes to the on-screen background and to its 01 twin.
        Glide.with(this).load(shareBackgrounds.get(index).getLocalPath() != null ? shareBackgrounds.get(index).getLocalPath() : shareBackgrounds.get(index).getDrawableId()).dontAnimate().centerCrop().into(sharebgImageView);
        Glide.with(this).load(shareBackgrounds.get(index).getLocalPath() != null ? shareBackgrounds.get(index).getLocalPath() : shareBackgrounds.get(index).getDrawableId()).dontAnimate().centerCrop().into(shareBgView);
    }

    @Override
    public void onBackPressed() {
        // Same exit as the close button.
        HomeActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Umeng share API so the share flows it runs from this
        // activity can receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending permission request or bitmap job, so their callbacks cannot
        // run against a destroyed activity. release then frees the share API's hold on this
        // activity.
        disposables.dispose();
        UMShareAPI.get(this).release();
    }

    /**
     * The extra keys written here must stay the same as the ones read in handleIntent.
     * momentModel must not be null; mapBytes may be null.
     */
    public static void start(Context context, byte[] mapBytes, MomentModel momentModel, String distanceStr, String kmTimeStr, String durationStr, String caloriesStr) {
        // momentModel is read back with getParcelableExtra, so it travels as a Parcelable. A large
        // map byte array adds directly to the Intent's size.
        Intent intent = new Intent(context, RunShareActivity.class);
        intent.putExtra(MAP_BYTES_KEY, mapBytes);
        intent.putExtra(MOMENT_MODEL_KEY, momentModel);
        intent.putExtra(DISTANCE_KEY, distanceStr);
        intent.putExtra(KM_TIME_KEY, kmTimeStr);
        intent.putExtra(DURATION_KEY, durationStr);
        intent.putExtra(CALORIES_KEY, caloriesStr);
        context.startActivity(intent);
    }
}
