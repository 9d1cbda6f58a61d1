/* Stand-in for ShareSDK's ShareSDK (the library can't be had here): there is no share service to set
 * up, so initSDK does nothing. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }
}
