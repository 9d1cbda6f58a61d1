/*
 * Signs the current user up for a driving school whose name and id arrive as intent extras.
 * Submitting sends a GET on an HttpThread, with the user's phone in the path and the school id as
 * the jxId query parameter. On success, handleMessage marks the shared user as signed up and keeps
 * the reply's redPaper value. A two-step popup follows: a RedBao shows the school name, its open
 * button leads to a Redpacket built with redPaper, and closing the Redpacket ends the activity.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import meldavo.custom_view.RedBao;
import meldavo.custom_view.Redpacket;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名页面：报名成功后拆红包领取抵用券
 */
public class OrderActivity extends BaseActivity implements Handler.Callback {
    ImageView return_iv;
    TextView driving_name_tv, name_tv, phone_tv;
    Button submit_btn;
    /**
     * redPaper is filled only from a successful reply. It is read when the Redpacket is built.
     */
    String driving_name, driving_id, url, redPaper;
    Map map;
    Context context;
    Handler handler;
    RedBao redBao;
    Redpacket redpacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        driving_name_tv = (TextView) findViewById(R.id.order_driving_name_tv);
        name_tv = (TextView) findViewById(R.id.order_name_tv);
        phone_tv = (TextView) findViewById(R.id.order_phone_tv);
        submit_btn = (Button) findViewById(R.id.order_submit_btn);
        context = this;
        handler = new Handler(this);
        driving_name = getIntent().getStringExtra("driving_name");
        driving_id = getIntent().getStringExtra("driving_id");
        driving_name_tv.setText(driving_name);
        // Expects Consts.currentUser to be set already. Its name and phone are shown here, and the
        // phone is also used to build the request.
        name_tv.setText(Consts.currentUser.name);
        phone_tv.setText(Consts.currentUser.phone);

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: phone 123 and driving_id 7 produce the path signup/123 with the query
                // jxId=7.
                url = "http://203.0.113.10/jc/sf/user/signup/" + Consts.currentUser.phone + "?jxId=" + driving_id;
                map = new HashMap<String, String>();
                // The map stays empty for this GET. Code 1 brings the reply back to
                // handleMessage's first case.
                new Thread(new HttpThread(handler, url, context, map, "GET", Consts.IS_SET_COOKID, 1)).start();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    if (jsonObject.getBoolean("success")) {
                        // Set before the popup, so any screen that reads the shared user sees the
                        // sign-up right away.
                        Consts.currentUser.signFlag = "1";
                        // If the reply has no redPaper field, the exception is thrown here after
                        // signFlag is already set. The popup is then skipped.
                        redPaper = jsonObject.getString("redPaper");
                        showRedBao();
                    } else {
                        Toast.makeText(context, "报名失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 32:
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    // 拆红包：开启后显示抵用券，领取后关闭页面
    private void showRedBao() {
        // The listener closes the RedBao on any click it receives. Only a click on btn_open_money
        // goes on to show the Redpacket.
        redBao = new RedBao(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redBao.dismiss();
                if (view.getId() == R.id.btn_open_money) {
                    redpacket = new Redpacket(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            redpacket.dismiss();
                            // Closing the Redpacket also ends this activity, which returns the
                            // user to the screen that opened it.
                            finish();
                        }
                    }, redPaper);
                    redpacket.showAtLocation(submit_btn, Gravity.CENTER, 0, 0);
                }
            }
        });
        // The popup title shows the school name. submit_btn serves only as the anchor view, and
        // Gravity.CENTER with zero offsets places the popup in the middle.
        redBao.tv_open_title().setText(driving_name);
        redBao.showAtLocation(submit_btn, Gravity.CENTER, 0, 0);
    }
}
