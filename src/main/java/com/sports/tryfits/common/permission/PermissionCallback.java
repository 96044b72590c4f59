/*
 * The result of a PermissionHelper request: granted, or denied with a message to show.
 */
package com.sports.tryfits.common.permission;

/**
 * 描述:权限申请的结果
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied(String errorMsg);
}
