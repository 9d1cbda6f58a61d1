/*
 * Shows one information article in a WebView. It opens a loading dialog and fetches the article by
 * the info_id extra on a background HttpThread. On reply it loads a bundled HTML page, which pulls
 * the article text from this activity through a JavaScript bridge. The reply comes back through
 * the Handler as message 1, or 32 on connection failure, and each branch that handles them closes
 * the loading dialog.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

import meldavo.custom_view.RoundProcessDialog;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;
import meldavo.utils.picUtils.BitmapHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailActivity extends BaseActivity implements Handler.Callback {

    Handler handler;
    Context context;
    ImageView return_iv;
    ImageView infodetail_iv;
    TextView title_tv, dec_tv;
    String title, dec, info_id;
    String picPath;
    BitmapUtils bitmapUtils;
    String url;
    Map map;
    boolean isSuccess;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        handler = new Handler(this);
        context = this;
        bitmapUtils = BitmapHelp.getBitmap(context);

        return_iv = (ImageView) findViewById(R.id.info_detail_return_iv);
        webView = (WebView) findViewById(R.id.info_detail_wv);
        info_id = getIntent().getStringExtra("info_id");
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RoundProcessDialog.showRoundProcessDialog(context, R.layout.loading_process_dialog_anim);
        displayInfo();
        // These settings are applied after the request starts but still before any reply, because
        // the Handler delivers replies on the main thread only after onCreate returns; JavaScript
        // must be enabled for the page to call the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    private void displayInfo() {
        // The id is sent in the query string and also placed in the map; the reply arrives as
        // message 1.
        url = "http://203.0.113.1/jc/jc/jk/app/view" + "?id=" + info_id;
        map = new HashMap<String, String>();
        map.put("id", info_id);
        new Thread(new HttpThread(handler, url, context, map, "GET", Consts.IS_SET_COOKID, 1)).start();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    // Only jkMessage.description is kept, in dec, which the bridge later returns
                    // to the page.
                    dec = object.getJSONObject("jkMessage").getString("description");
                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    webView.loadUrl("file:///android_asset/Data.html");
                    // 页面中的脚本通过 android.getJson() 取得详情内容
                    webView.addJavascriptInterface(new Object() {
                        // The annotation marks getJson as callable from page script; on newer
                        // platform levels unannotated methods are not exposed.
                        @JavascriptInterface
                        public String getJson() {
                            return dec;
                        }

                    }, "android");

                    RoundProcessDialog.cancelRoundProcessDialog();//取消加载动画
                } catch (JSONException e) {
                    // A reply without the expected fields ends here: the dialog closes and a retry
                    // hint is shown.
                    e.printStackTrace();
                    RoundProcessDialog.cancelRoundProcessDialog();
                    Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 32:
                RoundProcessDialog.cancelRoundProcessDialog();
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

}
