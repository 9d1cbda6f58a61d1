/*
 * Uploads a byte array to a URL through HttpUtils.uploadBitmap on whichever thread runs it, then
 * reports the response string to the given Handler.
 */
package meldavo.utils.httpUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class HttpImgThread implements Runnable {
    boolean isSetCookie = false;//是否设置cookie
    Handler handler;
    String url;
    Context context;
    String key;
    byte[] bytes;
    int what;

    public HttpImgThread(Handler handler, String url, Context context, String key, byte[] bytes, boolean isSetCookie, int what) {
        this.handler = handler;
        this.url = url;
        this.context = context;
        this.key = key;
        this.bytes = bytes;
        this.isSetCookie = isSetCookie;
        this.what = what;
    }

    @Override
    public void run() {
        // A null return from the upload is the only failure signal; the key and cookie flag pass
        // straight through.
        String json = HttpUtils.uploadBitmap(url, bytes, key, isSetCookie);
        // Success posts the body under the caller's what, and failure posts an empty message with
        // what 32, like HttpThread.
        if (json != null) {
            // Newlines are stripped so the logged and posted body is one line.
            json = json.replace("\n", "");
            Log.i("json", json);
            Message msg = new Message();
            msg.obj = json;
            msg.what = what;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(32);
        }
    }
}
