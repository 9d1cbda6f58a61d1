/*
 * Fetches a response string through HttpUtils.getStringFromNet on whichever thread runs it and
 * posts it to the given Handler, keeping any newlines, unlike HttpImgThread.
 */
package meldavo.utils.httpUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

public class HttpThread implements Runnable {
    boolean isSetCookie = false;//是否设置cookie
    Handler handler;
    String url;
    String request;
    Context context;
    Map map;
    int what;

    public HttpThread(Handler handler, String url, Context context, Map map, String request, boolean isSetCookie, int what) {
        this.handler = handler;
        this.url = url;
        this.context = context;
        this.map = map;
        this.request = request;
        this.isSetCookie = isSetCookie;
        this.what = what;
    }

    @Override
    public void run() {
        // A null result means the request failed.
        String json = HttpUtils.getStringFromNet(this.url, request,this.map,this.isSetCookie);
        if (json != null) {
            Log.i("json", json);
            Message msg = new Message();
            msg.obj = json;
            msg.what = what;
            // A caller that passes 32 as what cannot tell its success messages from the failure
            // message below.
            handler.sendMessage(msg);
        } else {
            // request failed
            handler.sendEmptyMessage(32);
        }
    }
}
