/*
 * Shows the current user's driving-school sign-up summary and lets them open a certificate view or
 * submit through a commit dialog. onCreate binds the views, shows a loading dialog and starts
 * displayinfo, which requests the record for Consts.currentUser.phone with OkHttp on a background
 * thread. The response handler copies values from the JSON "rows" object into this activity's
 * String fields. It then posts to the UI thread to refresh the text views, set the commit button's
 * look and clickability, and close the loading dialog. The certificate button forwards whatever
 * the fields hold at click time, and the commit button passes driving_id to
 * DialogUtils.showCommitDialog.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import meldavo.custom_view.RoundProcessDialog;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.BasicUtils.DialogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyActivity extends AppCompatActivity{
    ImageView return_iv;
    RelativeLayout certificate_rl;
    RelativeLayout commit_rl;

    TextView driving_name_tv;

    TextView type_tv;

    TextView prepay_tv;

    TextView voucher_tv;

    TextView finalafford_tv;

    TextView student_name_tv;

    TextView phone_tv;

    /**
     * These fields are written on the OkHttp background thread and read later on the UI thread;
     * the three amounts start as "0.00" so the screen and CertificateActivity get a number before
     * data arrives.
     */
    String driving_name;
    String type;
    String prepay="0.00";
    String voucher="0.00";
    String finalafford="0.00";
    /**
     * student_name and phone are never assigned in this class, so they stay null; the response
     * handler shows Consts.currentUser.name and phone instead.
     */
    String student_name;
    String phone;

    /**
     * Taken from rows.jxId; it stays null until a successful response and is the value the commit
     * dialog receives.
     */
    String driving_id;

    /**
     * Set from rows.signEval: 0 gives false, 1 gives true, and any other number leaves the
     * previous value in place.
     */
    boolean isEval=false;

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        initviews();
        // context is assigned before any listener or network callback can fire, and those are the
        // only places that use it.
        context=this;
        LayoutInflater.from(context).inflate(R.layout.activity_apply,null);
        // Every outcome of displayinfo closes this dialog: network failure, HTTP error status,
        // success false, unparsable JSON, and success.
        RoundProcessDialog.showRoundProcessDialog(context,R.layout.loading_process_dialog_anim);
        // displayinfo only enqueues the request and returns at once, so the setText calls below
        // show the initial values (null names, "0.00" amounts) until the callback overwrites them.
        displayinfo();
        driving_name_tv.setText(driving_name);
        type_tv.setText(type);
        prepay_tv.setText(prepay);
        voucher_tv.setText(voucher);
        finalafford_tv.setText(finalafford);
        student_name_tv.setText(student_name);
        phone_tv.setText(phone);
        certificate_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are read when the click happens; before the request finishes they are
                // still the initial values.
                Intent intent=new Intent(ApplyActivity.this,CertificateActivity.class);
                intent.putExtra("driving_name",driving_name);
                intent.putExtra("type",type);
                intent.putExtra("prepay",prepay);
                intent.putExtra("voucher",voucher);
                intent.putExtra("finalafford",finalafford);
                startActivity(intent);
            }
        });
        commit_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // driving_id is still null if no successful response has arrived yet.
                DialogUtils.showCommitDialog(context,view,ApplyActivity.this,driving_id);
            }
        });
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplyActivity.this.finish();
            }
        });
    }

    /**
     * Fetches the sign-up record asynchronously and routes each outcome to the UI thread, either
     * refreshing the views or showing an error toast.
     */
    private void displayinfo() {
        String url="http://203.0.113.10/jc/jc/jc/user/ext/mysign?username="+ Consts.currentUser.phone;
        // A new client, and with it a new cookie store, is built on each call, so cookies last
        // only as long as this client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() { // 设置可以接受Cookie
                    // Keyed by the exact HttpUrl, so saved cookies are sent back only to a request
                    // with the same URL, query included.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url,cookies);
                    }
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                }).build();
        // The USER_JC header with value APP is attached to the request.
        Request request = new Request.Builder().url(url).header("USER_JC","APP").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so dialog and Toast work is posted
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RoundProcessDialog.cancelRoundProcessDialog();
                        Toast.makeText(context,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 获取数据失败：关闭提示框并提示
                final Runnable failed = new Runnable() {
                    @Override
                    public void run() {
                        RoundProcessDialog.cancelRoundProcessDialog();
                        Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                };
                if (response.isSuccessful())
                {
                    // The body can be read only once, so it is read into a string before parsing.
                    final String res=response.body().string();
                    try {
                        final JSONObject jsonObject=new JSONObject(res);
                        final boolean isSuccess=jsonObject.getBoolean("success");
                        if (isSuccess)
                        {
                            // If a key is missing, parsing stops at that key: fields assigned
                            // before it keep their new values, later ones keep the old, and the UI
                            // update below still runs.
                            try {
                                JSONObject rowsObj=jsonObject.getJSONObject("rows");
                                driving_name=rowsObj.getString("jx");
                                type=rowsObj.getString("jxCer");
                                prepay=rowsObj.getString("shellout");
                                voucher=rowsObj.getString("redPaper");
                                finalafford=rowsObj.getString("surplus");
                                driving_id=rowsObj.getString("jxId");
                                if (String.valueOf(rowsObj.getInt("signEval")).equals("0"))
                                {
                                    isEval=false;
                                }else if (String.valueOf(rowsObj.getInt("signEval")).equals("1"))
                                {
                                    isEval=true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The commit button changes only when signFlag is "2";
                                    // otherwise it keeps its layout-defined look and clickability.
                                    // With isEval true it gets the already-committed background
                                    // and stops taking clicks.
                                    if (Consts.currentUser.signFlag.equals("2"))
                                    {
                                        if (isEval)
                                        {
                                            commit_rl.setBackground(ApplyActivity.this.getResources().getDrawable(R.drawable.apply_already_commit_bg));
                                            commit_rl.setClickable(false);
                                        }
                                        else
                                        {
                                            commit_rl.setBackground(ApplyActivity.this.getResources().getDrawable(R.drawable.apply_commit_bg));
                                            commit_rl.setClickable(true);
                                        }
                                    }
                                    driving_name_tv.setText(driving_name);
                                    type_tv.setText(type);
                                    prepay_tv.setText(prepay);
                                    voucher_tv.setText(voucher);
                                    finalafford_tv.setText(finalafford);
                                    student_name_tv.setText(Consts.currentUser.name);
                                    phone_tv.setText(Consts.currentUser.phone);
                                    RoundProcessDialog.cancelRoundProcessDialog();
                                }
                            });
                        }else
                        {
                            runOnUiThread(failed);
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON or has no boolean "success"; the user
                        // sees the retry toast.
                        e.printStackTrace();
                        runOnUiThread(failed);
                    }

                }else
                {
                    // On a non-2xx status the body is never read, so the response is closed here
                    // to release the connection.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RoundProcessDialog.cancelRoundProcessDialog();
                            Toast.makeText(context,"服务器异常！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run after setContentView, since findViewById searches the layout set there.
     */
    private void initviews() {
        return_iv=(ImageView) findViewById(R.id.return_iv);
        certificate_rl=(RelativeLayout) findViewById(R.id.set_rl06);
        commit_rl=(RelativeLayout) findViewById(R.id.apply_commit);

        driving_name_tv=(TextView) findViewById(R.id.apply_driving_name_tv);
        type_tv=(TextView) findViewById(R.id.apply_type_tv);
        prepay_tv=(TextView) findViewById(R.id.apply_prepay_tv);
        voucher_tv=(TextView) findViewById(R.id.apply_voucher_tv);
        finalafford_tv=(TextView) findViewById(R.id.apply_need_afford_tv);
        student_name_tv=(TextView) findViewById(R.id.apply_student_name_tv);
        phone_tv=(TextView) findViewById(R.id.apply_phone_tv);
    }
}
