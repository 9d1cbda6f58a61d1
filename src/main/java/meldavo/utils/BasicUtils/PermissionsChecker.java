/*
 * Keeps the application context taken from the given context, so no activity is held.
 */
package meldavo.utils.BasicUtils;

import android.content.Context;

/**
 * 权限检测器
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }
}
