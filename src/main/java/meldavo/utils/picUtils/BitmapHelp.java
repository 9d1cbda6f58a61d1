/*
 * Lazily creates a single shared BitmapUtils on the first call and returns that same instance
 * afterward, ignoring later contexts.
 */
package meldavo.utils.picUtils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
    public static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmap(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        return bitmapUtils;
    }
}
