/*
 * Base class for every screen, with helpers to color the status bar, show short toasts from a
 * string or a string resource, flip the isExit flag, and explain a permission in a dialog before
 * asking for it. isExit is static, so every screen reads and writes the same value.
 */
package com.elneren.shixipc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 所有界面的基类: 状态栏颜色, 提示, 权限说明
 */
public class BaseActivity extends Activity {
    /** 退到后台时是否退出 */
    public static boolean isExit = true;

    public void SetTab(Activity activity, int color) {
        // Colors the window of the activity passed in, which need not be this one.
        activity.getWindow().setStatusBarColor(color);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void SetIsExitFalse() {
        isExit = false;
    }

    public void SetIsExitTure() {
        isExit = true;
    }

    /** 先说明用途, 用户同意后再申请权限 */
    public void showDialogPermission(final Activity activity, String msg, final String[] permissions) {
        // Cancel only closes the dialog. Only the positive button calls requestPermissions, so the
        // grant result comes back to the given activity's onRequestPermissionsResult under request
        // code 100.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_til)
                .setMessage(msg)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.permission_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(permissions, 100);
                    }
                }).show();
    }
}
