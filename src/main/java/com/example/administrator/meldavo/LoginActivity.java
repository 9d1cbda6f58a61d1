/*
 * Signs a user in with a phone number and a password. A button press checks the two fields and
 * starts an HttpThread on a new thread to post them. handleMessage, bound to a Handler made on the
 * UI thread, reads the reply. On success it builds the shared current user and opens MainActivity;
 * otherwise it shows an error toast. A link opens RegistActivity to register.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import meldavo.model.User;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {
    EditText phone_et, pwd_et;
    Button login_btn;
    TextView regist_tv;
    Context context;
    /**
     * Created with this activity as its callback, so messages sent to it run handleMessage on the
     * UI thread.
     */
    Handler handler;
    /**
     * Overwritten on every button press; they keep only the latest attempt.
     */
    String url, phone, pwd;
    Map map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone_et = (EditText) findViewById(R.id.login_phone_et);
        pwd_et = (EditText) findViewById(R.id.login_pwd_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        regist_tv = (TextView) findViewById(R.id.login_regist_tv);
        context = this;
        handler = new Handler(this);

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before the check, so input made only of spaces counts as
                // empty.
                phone = phone_et.getText().toString().trim();
                pwd = pwd_et.getText().toString().trim();
                if (phone.equals("") || pwd.equals("")) {
                    Toast.makeText(context, "手机号和密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    url = "http://203.0.113.10/jc/sf/user/app/login";
                    map = new HashMap<String, String>();
                    map.put("username", phone);
                    map.put("password", pwd);
                    // The request runs off the UI thread. The last argument, 1, is the same code
                    // that handleMessage's first case handles.
                    new Thread(new HttpThread(handler, url, context, map, "POST", Consts.IS_SET_COOKID, 1)).start();
                }
            }
        });
        regist_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, RegistActivity.class));
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 carries the login reply as a JSON string and 32 signals a failed connection. Any
        // other code is ignored.
        switch (msg.what) {
            case 1:
                try {
                    // A reply that is not valid JSON, or that lacks any field read below, throws
                    // JSONException. The exception is only printed, so the user sees no message.
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    if (jsonObject.getBoolean("success")) {
                        User user = new User();
                        user.name = jsonObject.getString("name");
                        user.phone = jsonObject.getString("phone");
                        user.picturePath = jsonObject.getString("picture");
                        user.signFlag = jsonObject.getString("signFlag");
                        user.loginType = "au";
                        // Replaces whatever user was current. Other screens read this shared
                        // object directly.
                        Consts.currentUser = user;
                        startActivity(new Intent(context, MainActivity.class));
                        // Finishing removes the login screen, so pressing Back on the main screen
                        // does not come back here.
                        finish();
                    } else {
                        Toast.makeText(context, "手机号或密码错误！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 32:
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false passes the message on to the Handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }
}
