/*
 * Shows the current user's name, phone and avatar from Consts.currentUser and lets the user
 * replace the avatar. Tapping the avatar row opens a popup offering camera or gallery, and the
 * chosen picture is handed to Upload for cropping. The cropped bitmap comes back in
 * onActivityResult, where it is shown at once and posted on a background thread by HttpImgThread.
 * The server's reply then reaches handleMessage on the main thread through the shared handler. The
 * time field links the steps: it is set when the popup opens and later names the camera file that
 * onActivityResult looks for.
 */
package com.example.administrator.meldavo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.BasicUtils.PermissionsChecker;
import meldavo.utils.BasicUtils.StreamTool;
import meldavo.utils.httpUtils.HttpImgThread;
import meldavo.utils.picUtils.BitmapHelp;
import meldavo.utils.picUtils.GlideCircleTransform;
import meldavo.utils.picUtils.Upload;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonalActivity extends BaseActivity implements Handler.Callback {
    RelativeLayout headimg_rl,name_rl;
    /**
     * Popup buttons, reassigned each time createPopupwindow builds a fresh popup.
     */
    TextView camera, gallery, cancel,name_tv,phone_tv;
    PopupWindow popupwindow;
    Context context;
    ImageView usericon_iv,return_iv;
    /**
     * Cropped bitmap from the last crop result, read by updateHeadimg when it builds the upload
     * body.
     */
    Bitmap photo;
    Handler handler;
    BitmapUtils bitmapUtils;
    Map map;
    /**
     * time holds the timestamp used as the camera file name; it must be set before
     * Upload.getPicFromCamera runs, and it is read again when the camera result arrives.
     */
    String url,time;
    boolean isSuccess;
    String bytestr;
    //运行时权限请求
    private String[] strPermissions = {
            Manifest.permission.CAMERA
    };
    private PermissionsChecker checker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_personal);
        headimg_rl = (RelativeLayout) findViewById(R.id.mypersonal_rl01);
        name_rl = (RelativeLayout) findViewById(R.id.mypersonal_rl02);
        usericon_iv = (ImageView) findViewById(R.id.mypersonal_usericon_iv);
        name_tv = (TextView) findViewById(R.id.mypersonal_name_tv);
        phone_tv = (TextView) findViewById(R.id.mypersonal_phone_tv);
        return_iv = (ImageView)findViewById(R.id.mypersonal_return_iv) ;

        //获取权限检测对象
        context = this;
        bitmapUtils = BitmapHelp.getBitmap(context);
        // Handler bound to this activity's thread, so the upload thread's reply runs handleMessage
        // on the main thread, where it can touch views and show toasts.
        handler = new Handler(this);
        checker = new PermissionsChecker(context);

        // Each profile field falls back to a fixed label when it is null or contains the text null
        // anywhere, so a literal "null" string is shown as missing rather than printed.
        if(Consts.currentUser.name!=null){
            if(!Consts.currentUser.name.contains("null")){
                name_tv.setText(Consts.currentUser.name);
            }else {
                name_tv.setText("未命名");
            }
        }else{
            name_tv.setText("未命名");
        }

        if(Consts.currentUser.phone!=null){
            if(!Consts.currentUser.phone.contains("null")){
                phone_tv.setText(Consts.currentUser.phone);
            }else {
                phone_tv.setText("未绑定手机号");
            }
        }else{
            phone_tv.setText("未绑定手机号");
        }

        // Glide loads the stored avatar URL and crops it to a circle; otherwise the bundled
        // default head image is used.
        if(Consts.currentUser.picturePath!=null){
            if(!Consts.currentUser.picturePath.contains("null")){
                Glide.with(context)
                        .load(Consts.currentUser.picturePath)
                        .transform(new GlideCircleTransform(context))
                        .into(usericon_iv);
            }else {
                usericon_iv.setImageResource(R.drawable.jc_head_yh);
            }
        }else{
            usericon_iv.setImageResource(R.drawable.jc_head_yh);
        }

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headimg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so the button fields always refer to the
                // popup currently on screen.
                createPopupwindow();
                popupwindow.showAsDropDown(v, 0, 0);

                //拍照成功后为图片进行命名所用到的时间
                SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                // The timestamp is taken here, once per popup, so the camera capture and the later
                // file lookup in onActivityResult use the same name: external storage root + "/" +
                // time + ".jpg" with the pattern yyyy-MM-dd_HH-mm-ss.
                Date date01 = new Date(System.currentTimeMillis());
                time = sdf01.format(date01);
            }
        });
        name_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes itself, so a changed name appears only when this activity
                // is created again and onCreate rereads Consts.currentUser.
                startActivity(new Intent(context,NicknameActivity.class));
                finish();
            }
        });
    }

    /**
     * Inflates the popup layout full screen and wires its three buttons; each button dismisses the
     * popup first, then camera and gallery hand off to Upload, whose results come back through
     * onActivityResult.
     */
    public void createPopupwindow() {
        View convertView = getLayoutInflater().inflate(R.layout.tx_popwindow, null, false);
        popupwindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        camera = (TextView) convertView.findViewById(R.id.camera);
        gallery = (TextView) convertView.findViewById(R.id.gallery);
        cancel = (TextView) convertView.findViewById(R.id.popCancel);

            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupwindow.dismiss();
                    // Passes time so the capture is written under the name that onActivityResult
                    // later rebuilds.
                    Upload.getPicFromCamera(MyPersonalActivity.this, time);
                }
            });
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupwindow.dismiss();
                    Upload.getPicFromPhoto(MyPersonalActivity.this);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupwindow.dismiss();
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 24 with result code 1 closes this screen; the switch below still runs for
        // that code but has no case for it.
        if ((requestCode == 24)&&(resultCode == 1)) {
            finish();
        }
        switch (requestCode) {
            // 如果是照相请求的返回
            case 9:
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        // Rebuilds the path from time; if the file is absent, for example because
                        // time changed or the capture was not saved, nothing is cropped.
                        File temp = new File(Environment.getExternalStorageDirectory() + "/" + time + ".jpg");
                        if (temp.exists()) {
                            Upload.photoClip(Uri.fromFile(temp), MyPersonalActivity.this);
                        }
                        break;
                    default:
                        break;
                }
                break;

            // The gallery result carries the picked image's Uri, which goes to the same crop step
            // as a camera shot; a result with no data is ignored.
            case 10:
                if (data != null)
                    Upload.photoClip(data.getData(), MyPersonalActivity.this);
                break;

            case 11:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Log.w("test","data");
                        // The crop result holds the bitmap in its extras under the key data; it is
                        // shown immediately, before the server confirms, and then uploaded.
                        photo = extras.getParcelable("data");
                        usericon_iv.setImageBitmap(photo);
                        updateHeadimg();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads photo as the picturePath part, with the user's phone in the query string, and gives
     * HttpImgThread the handler and the value 1 for its reply.
     */
    private void updateHeadimg() {

        url="http://203.0.113.10/jc/sf/user/app/update?username=" + Consts.currentUser.phone;

        new Thread(new HttpImgThread(handler, url, context, "picturePath", StreamTool.BitmaptoStream(photo), Consts.IS_SET_COOKID, 1)).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // what 1 carries the server's JSON text in obj; success true with a picture field
            // replaces the global avatar path.
            case 1:
                String jsonstr = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    isSuccess=jsonObject.getBoolean("success");
                    if(isSuccess){
                        Consts.currentUser.picturePath=jsonObject.getString("picture");
                        // A returned path containing null is still stored in
                        // Consts.currentUser.picturePath but is not displayed.
                        if(!Consts.currentUser.picturePath.contains("null")){
                            Toast.makeText(context,"上传图像成功！", Toast.LENGTH_SHORT).show();
                            // Glide refuses to start a load for a destroyed activity, and the
                            // reply can arrive after the user has left the screen.
                            if (!isDestroyed()) {
                                Glide.with(context)
                                        .load(Consts.currentUser.picturePath)
                                        .transform(new GlideCircleTransform(context))
                                        .into(usericon_iv);
                            }
                        }else{
                            Toast.makeText(context,"图片路径有误！", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context,"上传图像失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete reply is reported the same way as success false.
                    e.printStackTrace();
                    Toast.makeText(context,"上传图像失败！", Toast.LENGTH_SHORT).show();
                }

                break;
            // what 32 is handled as a connection failure.
            case 32:
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }
}
