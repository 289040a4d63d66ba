/*
 * Base activity that asks for storage and phone-state permissions through EasyPermissions.
 * Subclasses call checkStoragePermission or sdcardPermissionTask. The system result comes back
 * through onRequestPermissionsResult, which hands it to EasyPermissions. EasyPermissions then
 * calls onPermissionsGranted or onPermissionsDenied and re-runs the method annotated with the
 * matching request code. A storage grant that includes write access chains into the phone-state
 * request (125). A permanent denial opens the app-settings dialog, which onActivityResult shows
 * again on return while storage is still missing; a plain denial finishes the activity.
 */
package com.galnolix.sugeng.view.actvitity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.galnolix.common.util.Abase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.base.BaseActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 申请权限的基类 拥有申请sd write的权限和 phone状态的权限的能力
 */
public class PermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Requested together under code 123. READ_PHONE_STATE is listed here as well as in
     * phonePermission, so hasPermissions over this array is false until all three are granted.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            ,Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Single permission requested under code 125 by readPhonePermissionTask.
     */
    private String phonePermission = Manifest.permission.READ_PHONE_STATE;
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding EasyPermissions never sees the result, so neither callback nor
        // the annotated methods would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }
    /**
     * Returns true only when every entry of storagePermissions is held. With showTip it also
     * starts the code 123 request; without it, it only reports.
     */
    public boolean checkStoragePermission(boolean showTip){
        if (!EasyPermissions.hasPermissions(this,storagePermissions)){
            if (showTip){
                sdcardPermissionTask();
            }
            return false;
        }
        return true;
    }
    /**
     * 检查存储文件的权限
     */
    @AfterPermissionGranted(123)
    public void sdcardPermissionTask(){
        // Requests only when something is missing, so the call EasyPermissions makes again after a
        // full grant for code 123 does nothing.
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            EasyPermissions.requestPermissions(this,
                    Abase.getResources().getString(R.string.permisions_essential_tip), 123,
                    storagePermissions);
        }
    }

    /**
     * EasyPermissions re-runs this after code 125 is fully granted; the hasPermissions guard makes
     * that second call a no-op.
     */
    @AfterPermissionGranted(125)
    public void readPhonePermissionTask(){
        if (!EasyPermissions.hasPermissions(this, phonePermission)) {
            EasyPermissions.requestPermissions(this,
                    Abase.getResources().getString(R.string.permisions_read_phone_tip), 125,
                    phonePermission);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // perms lists only what was granted in this round, so phone state is asked for separately
        // once write access is among them, even if other entries were refused.
        if (requestCode == 123) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                readPhonePermissionTask();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 16061 is the request code AppSettingsDialog uses by default, so this runs on return from
        // the settings screen; the dialog reappears until storage is granted.
        if (requestCode==16061){
            if (!checkStoragePermission(false)){
                new AppSettingsDialog.Builder(this).setTitle(getString(R.string.permission_setting))
                        .setRationale(getString(R.string.permission_cancel)).build().show();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the storage request (123) is handled here; a refused phone-state request (125)
        // triggers nothing.
        if (requestCode == 123) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
                // This will display a dialog directing them to enable the permission in app settings.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    // The settings route is used because the system no longer shows its own prompt
                    // for a permanently denied permission.
                    new AppSettingsDialog.Builder(this).setTitle(getString(R.string.permission_setting))
                            .setRationale(getString(R.string.permission_cancel)).build().show();
                } else {
                    // The activity finishes when storage is still not granted after
                    // this denial callback.
                    if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                        finish();
                    }
                }
            }
        }
    }

}
