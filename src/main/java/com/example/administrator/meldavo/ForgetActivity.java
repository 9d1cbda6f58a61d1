/*
 * Resets a forgotten password in two steps on one screen. The code link asks the server to send a
 * verification code to the entered phone, and the submit button posts that code with the new
 * password. Both requests run on background HttpThreads that reply through this activity's
 * Handler: what 3 for the code request, 1 for the reset, and 32 is shown as a connection failure.
 * A successful reset opens LoginActivity and closes this screen, while the other text link opens
 * RegistActivity instead.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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

public class ForgetActivity extends AppCompatActivity implements Handler.Callback{
    EditText phone_et, pwd_et, code_et,comfire_pwd_et;
    Button forget_btn;
    TextView login_tv,getcode_tv;
    ImageView return_iv;
    Context context;

    Handler handler;
    /**
     * url and map are overwritten by whichever request was started last.
     */
    String url,phone,pwd,code,comfire_pwd;
    boolean isSuccess;
    Map map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initViews();

        // context and handler are set before any click can fire, since the listeners below hand
        // both to HttpThread.
        context = this;
        handler = new Handler(this);

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its field name, this link opens RegistActivity, and finish removes this
                // screen from the back stack.
                startActivity(new Intent(context,RegistActivity.class));
                finish();
            }
        });
        forget_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = phone_et.getText().toString().trim();
                pwd = pwd_et.getText().toString().trim();
                code = code_et.getText().toString().trim();
                comfire_pwd = comfire_pwd_et.getText().toString().trim();
                // All four fields are trimmed and must be non-empty before the passwords are
                // compared.
                if(phone.equals("") || pwd.equals("") || code.equals("") || comfire_pwd.equals("")){
                    Toast.makeText(context,"请输入正确的信息！",Toast.LENGTH_SHORT).show();
                }else {
                    if(pwd.equals(comfire_pwd)){
                        // The phone number is part of the URL path, while code and password travel
                        // in the POST map; the reply returns as message 1.
                        url = "http://203.0.113.1/jc/sf/user/password/edit/"+phone;
                        map = new HashMap<String, String>();
                        map.put("code",code );
                        map.put("password",pwd );
                        new Thread(new HttpThread(handler,url,context,map, "POST",Consts.IS_SET_COOKID,1)).start();
                    }else {
                        Toast.makeText(context,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                        // Only the two password fields are cleared on a mismatch, so phone and
                        // code need not be typed again.
                        pwd_et.getText().clear();
                        comfire_pwd_et.getText().clear();
                    }
                }

            }
        });
        getcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = phone_et.getText().toString().trim();
                // The phone is sent as a query parameter, and the reply arrives as message 3.
                url = "http://203.0.113.1/jc/code/set/password?phone="+phone;
                map = new HashMap<String, String>();
                new Thread(new HttpThread(handler, url, context, map, "GET", Consts.IS_SET_COOKID, 3)).start();
            }
        });
    }

    private void initViews() {
        phone_et = (EditText) findViewById(R.id.forget_phone_et);
        pwd_et = (EditText) findViewById(R.id.forget_pwd_et);
        comfire_pwd_et = (EditText) findViewById(R.id.forget_comfire_pwd_et);
        code_et = (EditText) findViewById(R.id.forget_code_et);
        forget_btn = (Button) findViewById(R.id.forget_next_btn);
        login_tv = (TextView) findViewById(R.id.forget_login_tv);
        getcode_tv = (TextView) findViewById(R.id.forget_getCode_tv);
        return_iv = (ImageView) findViewById(R.id.forget_return_iv);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                String result01 = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result01);
                    isSuccess = jsonObject.getBoolean("success");
                    // Only a parsed success of true leads to the login screen; a false flag and an
                    // unparsable reply both show the failure toast.
                    if(isSuccess){
                        Toast.makeText(context,"修改密码成功！",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(context,LoginActivity.class));
                        finish();
                    }else {
                        Toast.makeText(context,"修改密码失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,"修改密码失败！",Toast.LENGTH_SHORT).show();
                }
                break;
            case 32:
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                //显示获取验证码信息
                String result02 = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result02);
                    isSuccess = jsonObject.getBoolean("success");
                    // A failed code request tells the user to wait about a minute before retrying;
                    // a parse error here is only logged.
                    if(isSuccess){
                        Toast.makeText(context,"获取验证码成功！",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context,"获取验证码失败，请于1分钟后重新获取！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
