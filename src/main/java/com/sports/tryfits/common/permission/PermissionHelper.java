/*
 * Wraps RxPermissions so that a caller gets a single callback for a whole group of permissions.
 */
package com.sports.tryfits.common.permission;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 描述:申请权限, 全部允许时回调 onGranted, 否则回调 onDenied 并带上提示
 */
public class PermissionHelper {

    public static Disposable request(RxPermissions rxPermissions, final PermissionCallback callback, String... permissions) {
        // RxPermissions emits one value, which is true only when every listed permission is
        // granted. The caller keeps the returned Disposable to stop listening, for example when
        // its screen goes away.
        return rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied("没有获得所需权限，请在设置中允许后重试");
                }
            }
        });
    }
}
