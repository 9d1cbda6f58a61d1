/*
 * Encodes a bitmap as JPEG at quality 100 and returns the bytes held in memory.
 */
package meldavo.utils.BasicUtils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class StreamTool {
    public static byte[] BitmaptoStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
