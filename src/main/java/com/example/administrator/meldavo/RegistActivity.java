/*
 * Registers a new account with two requests that share one Handler. Tapping the get-code text asks
 * the server for a code for the typed phone. The register button then posts the code and password
 * for that phone. Each request carries its own code, 3 or 1, so handleMessage can tell the replies
 * apart; 32 marks a failed connection. A successful registration opens LoginActivity and closes
 * this screen.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegistActivity extends BaseActivity implements Handler.Callback {
    EditText phone_et, code_et, pwd_et;
    Button regist_btn;
    TextView getcode_tv;
    ImageView return_iv;
    Context context;
    Handler handler;
    /**
     * Shared fields, overwritten on each tap. The phone is read again when registering, so the
     * number in the field at that moment is the one used, even if it changed after the code was
     * requested.
     */
    String url, phone, code, pwd;
    Map map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        phone_et = (EditText) findViewById(R.id.regist_phone_et);
        code_et = (EditText) findViewById(R.id.regist_code_et);
        pwd_et = (EditText) findViewById(R.id.regist_pwd_et);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        getcode_tv = (TextView) findViewById(R.id.regist_getCode_tv);
        return_iv = (ImageView) findViewById(R.id.regist_return_iv);
        context = this;
        handler = new Handler(this);

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = phone_et.getText().toString().trim();
                // The trimmed phone goes into the query string exactly as typed.
                url = "http://203.0.113.10/jc/code/regist?phone=" + phone;
                map = new HashMap<String, String>();
                // Code 3 sends this reply to handleMessage's case 3, kept apart from the register
                // reply.
                new Thread(new HttpThread(handler, url, context, map, "GET", Consts.IS_SET_COOKID, 3)).start();
            }
        });
        regist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = phone_et.getText().toString().trim();
                code = code_et.getText().toString().trim();
                pwd = pwd_et.getText().toString().trim();
                // All three fields must be non-empty after trimming. No other format check is
                // made.
                if (phone.equals("") || code.equals("") || pwd.equals("")) {
                    Toast.makeText(context, "请输入正确的信息！", Toast.LENGTH_SHORT).show();
                } else {
                    // The phone goes in the path, and the code and password go in the POST body
                    // map.
                    url = "http://203.0.113.10/jc/sf/user/regist/" + phone;
                    map = new HashMap<String, String>();
                    map.put("code", code);
                    map.put("password", pwd);
                    new Thread(new HttpThread(handler, url, context, map, "POST", Consts.IS_SET_COOKID, 1)).start();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies arrive as JSON strings, with only the success flag read. A JSONException is
        // printed and the user gets no toast.
        switch (msg.what) {
            case 1:
                try {
                    if (new JSONObject((String) msg.obj).getBoolean("success")) {
                        Toast.makeText(context, "注册成功！", Toast.LENGTH_SHORT).show();
                        // Starts a new login screen for the new account and closes registration.
                        // If this screen was opened from LoginActivity, that earlier login screen
                        // stays below the new one.
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    } else {
                        Toast.makeText(context, "注册失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Any false success flag is shown as the phone already being registered. The
                    // reply is not inspected further.
                    if (new JSONObject((String) msg.obj).getBoolean("success")) {
                        Toast.makeText(context, "获取验证码成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "获取验证码失败，该手机号已注册！", Toast.LENGTH_SHORT).show();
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
}
