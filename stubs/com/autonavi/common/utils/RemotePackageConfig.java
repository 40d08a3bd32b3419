/*
 * Stand-in for the map framework's RemotePackageConfig: the package type the app was built as,
 * from the manifest's "remote_package_type" meta-data (0 when not set).
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class RemotePackageConfig {
    public static int getType(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt("remote_package_type", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
