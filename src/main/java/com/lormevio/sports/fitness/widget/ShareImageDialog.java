/*
 * Dialog that shows a finished share bitmap. On tap, it hands the bitmap to UMShareAPI with a
 * caption built from the moment's name. It closes when the share call returns true and stays open
 * with a toast otherwise.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.sports.tryfits.common.data.ResponseDatas.MomentModel;
import com.sports.tryfits.common.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;

/**
 * 描述:分享图弹窗, 显示生成的分享图, 点击分享交给 UMShareAPI
 */
public class ShareImageDialog extends Dialog {
    private final Context context;
    private final Bitmap bitmap;
    private final MomentModel momentModel;

    public ShareImageDialog(Context context, Bitmap bitmap, MomentModel momentModel) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        this.momentModel = momentModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_image_layout);
        ((ImageView) findViewById(R.id.shareImageView)).setImageBitmap(bitmap);
        findViewById(R.id.shareImageBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption is the name followed by a fixed suffix, so the name Runner gives
                // Runner 完成跑步.
                if (UMShareAPI.get(context).shareImage(context, bitmap, momentModel.getName() + " 完成跑步")) {
                    dismiss();
                } else {
                    // Staying open after a failed share lets the user tap again.
                    ToastUtils.show(context, "分享失败");
                }
            }
        });
    }
}
