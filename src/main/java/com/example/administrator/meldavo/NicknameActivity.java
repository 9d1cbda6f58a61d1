/*
 * Edits the user's name: the field is prefilled from Consts.currentUser, and Save posts the
 * username and new name through HttpThread on a background thread. The reply comes back to
 * handleMessage on the main thread. On success it updates the global user name, so screens that
 * read Consts.currentUser later see it.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import meldavo.custom_view.RoundProcessDialog;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameActivity extends BaseActivity implements Handler.Callback {
    Context context;
    Handler handler;
    String url,new_name;
    Map map;
    ImageView return_iv;
    EditText nickname_et;
    boolean isSuccess;
    Button save_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        context=this;
        handler=new Handler(this);
        initViews();
        nickname_et.setText(Consts.currentUser.name);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and no request is sent.
                new_name=nickname_et.getText().toString().trim();
                    if (!new_name.equals("")) {
                        RoundProcessDialog.showRoundProcessDialog(context, R.layout.loading_process_dialog_anim);
                        url = "http://203.0.113.10/jc/sf/user/app/update";
                        map = new HashMap();
                        // The phone number is sent in the username field.
                        map.put("username", Consts.currentUser.phone);
                        map.put("name", new_name);
                        // The final 1 is the what value handleMessage expects for the reply.
                        new Thread(new HttpThread(handler, url, context, map, "POST", Consts.IS_SET_COOKID, 1)).start();
                    }else{
                        Toast.makeText(context ,"姓名不能为空！",Toast.LENGTH_SHORT).show();
                    }
            }
        });

        }
    private void initViews(){
        return_iv=(ImageView)findViewById(R.id.nickname_return_iv);
        nickname_et=(EditText) findViewById(R.id.nickname_name_et);
        save_btn=(Button)findViewById(R.id.nickname_save_btn);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String jsonstr_news = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonstr_news);
                    isSuccess=jsonObject.getBoolean("success");
                    if(isSuccess){
                        RoundProcessDialog.cancelRoundProcessDialog();
                        // The name is taken from the reply rather than from the field, so the
                        // screen shows what the server returned.
                        Consts.currentUser.name=jsonObject.getString("name");
                        Toast.makeText(context,"修改成功！",Toast.LENGTH_SHORT).show();
                        nickname_et.setText(Consts.currentUser.name);
                    }else{
                        RoundProcessDialog.cancelRoundProcessDialog();
                        Toast.makeText(context ,"修改失败！",Toast.LENGTH_SHORT).show();
                        // On success false the input is cleared, while a reply that fails to parse
                        // leaves the text as typed.
                        nickname_et.getText().clear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RoundProcessDialog.cancelRoundProcessDialog();
                    Toast.makeText(context ,"修改失败！",Toast.LENGTH_SHORT).show();
                }
                break;
            // what 32 is handled as a connection failure; the dialog shown on Save is closed on
            // every outcome.
            case 32:
                RoundProcessDialog.cancelRoundProcessDialog();
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }
}
