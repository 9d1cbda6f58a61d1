/*
 * Shows the detail screen for one entry picked by the "driving_id" intent extra. onCreate binds
 * the views through initviews, sets up the WebView and a horizontal RecyclerView, shows a loading
 * dialog and starts displayinfo. displayinfo sends one asynchronous OkHttp GET, and its callback
 * parses the JSON on a background thread into the activity's fields, typelists and mienlists. It
 * then posts one Runnable to the UI thread that fills the views, installs both adapters and closes
 * the dialog. Network errors, non-2xx statuses, a false success flag and JSON errors each close
 * the dialog and show a toast.
 */
package com.example.administrator.meldavo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import meldavo.adapter.RecyclerViewAdapter;
import meldavo.adapter.TypeAdapter;
import meldavo.custom_view.RoundProcessDialog;
import meldavo.custom_view.ScrollListview;
import meldavo.model.CarType;
import meldavo.model.Mien;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.interfaceUtils.OnRecyclerViewItemClickListener;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivingDetailActivity extends AppCompatActivity {
    RecyclerViewAdapter recyclerViewAdapter;
    TypeAdapter typeAdapter;
    /**
     * Star rating read from "jxPlStar" as a double and narrowed to float for the RatingBar.
     */
    float starnum;
    /**
     * Written by the HTTP callback on a background thread, then read by the Runnable it posts to
     * the UI thread; they hold null until a response has been parsed.
     */
    String firsteval_date,firsteval_name,loc,firsteval_text,eval_num,driving_name,introduce,top_img;
    RecyclerView recyclerView;
    ScrollListview slv;
    TextView driving_name_tv,loc_tv,eval_num_tv,seek_eval_tv,firsteval_name_tv,firsteval_text_tv,firsteval_date_tv,apply_tv,no_commit_tv,no_pics_tv;
    RatingBar driving_rb;
    ImageView return_iv,topimg_iv,firsteval_head_iv;
    RelativeLayout call_rl,apply_rl;
    WebView introduce_wv;
    LinearLayout commit_info_ll;
    /**
     * Starts empty, so a call click before the response arrives builds the URI "tel:" with no
     * number.
     */
    String tel= "";
    /**
     * Both lists are only appended to, in response order, and never cleared; displayinfo runs once
     * per onCreate.
     */
    ArrayList<CarType> typelists;
    ArrayList<Mien> mienlists;
    /**
     * driving_id comes from the intent extra; if the extra is absent it is null and string
     * concatenation puts the text "null" into the request query.
     */
    String firsteval_head,driving_id;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_detail);
        context = this;
        initviews();
        // JavaScript must be on because the local page pulls the description through the "android"
        // bridge added in the response handler.
        introduce_wv.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lays the page out at its own viewport width and then
        // zooms out so it fits the view's width.
        introduce_wv.getSettings().setUseWideViewPort(true);
        introduce_wv.getSettings().setLoadWithOverviewMode(true);
        introduce_wv.getSettings().setBuiltInZoomControls(true);
        introduce_wv.getSettings().setSupportZoom(true);
        introduce_wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the RecyclerView a sideways-scrolling strip for the
        // pictures.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        driving_id = getIntent().getStringExtra("driving_id");
        typelists = new ArrayList<>();
        mienlists = new ArrayList<>();
        // signFlag "0" picks the blue background and the "sign up now" label; any other value
        // picks orange and the "signed up" label. The apply click handler below ignores this flag.
        if(Consts.currentUser.signFlag.equals("0")) {
            apply_rl.setBackgroundDrawable(getResources().getDrawable(R.color.colorblue));
            apply_tv.setText("立即报名");
        }
        else {
            apply_rl.setBackgroundDrawable(getResources().getDrawable(R.color.orange_student));
            apply_tv.setText("已报名");
        }
        // Shown before the request starts; every branch of the displayinfo callback cancels it, so
        // the dialog closes exactly once per request whether it succeeds or fails.
        RoundProcessDialog.showRoundProcessDialog(context,R.layout.loading_process_dialog_anim);
        displayinfo();

        // Passes the same id on so CommitActivity can show the full evaluation list for this
        // entry.
        seek_eval_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommitActivity.class);
                intent.putExtra("driving_id",driving_id);
                startActivity(intent);
            }
        });
        call_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away rather than opening the dialer, which is why the
                // CALL_PHONE runtime permission is checked first.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                // Without the permission the click simply returns: no call is placed and no
                // permission request is shown.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                else
                {
                    startActivity(intent);
                }
            }
        });
        // Opens OrderActivity with the name and id; driving_name is null if clicked before the
        // response has been parsed.
        apply_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderActivity.class);
                intent.putExtra("driving_name",driving_name);
                intent.putExtra("driving_id",driving_id);
                startActivity(intent);
            }
        });
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the entry, its car types, pictures and evaluations in one request. Parsing runs on
     * an OkHttp worker thread and every view update is posted to the UI thread.
     */
    private void displayinfo() {
        // The query carries the entry id and the current user's phone, concatenated as they are,
        // with no encoding.
        final String api = "http://203.0.113.10/jc/jc/jx/view/app" + "?id=" + driving_id + "&username=" + Consts.currentUser.phone;
        // A new client per call with 5-second connect and read timeouts; a timeout reaches
        // onFailure as an IOException.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Cookies are keyed by the full HttpUrl, including the query, so they are only
                    // sent back for the exact same URL, and they live only as long as this client.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // put replaces any earlier cookie list stored for the same URL rather than
                        // merging with it.
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        // Returns an empty list instead of null when nothing is stored, because
                        // OkHttp expects a non-null list here.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
        final Request request = new Request.Builder()
                .url(api)
                .header("USER_JC", "APP")
                .build();
        // enqueue runs the call on an OkHttp thread, so neither callback may touch views directly.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RoundProcessDialog.cancelRoundProcessDialog();
                        Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // 获取数据失败：关闭提示框并提示
                final Runnable failed = new Runnable() {
                    @Override
                    public void run() {
                        RoundProcessDialog.cancelRoundProcessDialog();
                        Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                };
                // isSuccessful is true only for HTTP status codes 200 to 299.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read a second time.
                    final String res = response.body().string();
                    try {
                        final JSONObject object = new JSONObject(res);
                        // A missing "success" key throws JSONException and ends in the outermost
                        // catch.
                        boolean isSuccess = object.getBoolean("success");
                        if(isSuccess){
                            try {
                                // Entry fields come from "rows", but "evalCount" is read from the
                                // top-level object.
                                JSONObject rowsObj = object.getJSONObject("rows");
                                driving_name = rowsObj.getString("name");
                                // For example, a value of 4.5 becomes 4.5f for the rating bar.
                                starnum = (float) rowsObj.getDouble("jxPlStar");
                                loc = rowsObj.getString("address");
                                top_img = rowsObj.getString("jxPicture");
                                tel = rowsObj.getString("contactsPhone");
                                introduce = rowsObj.getString("description");
                                eval_num = object.getString("evalCount");

                                // Each "cers" item becomes one CarType. Its "jxCerName" fills both
                                // the name and the logo field, and the two prices stay strings.
                                JSONArray cersArray =object.getJSONArray("cers");
                                for (int i = 0;i<cersArray.length();i++){
                                    CarType carType = new CarType();
                                    carType.setTypename(cersArray.getJSONObject(i).getString("jxCerName"));
                                    carType.setTypeintroduce(cersArray.getJSONObject(i).getString("description"));
                                    carType.setType_makect_price(cersArray.getJSONObject(i).getString("jxCerPriceCost"));
                                    carType.setType_final_price(cersArray.getJSONObject(i).getString("jxCerPrice"));
                                    carType.setTypelogo(cersArray.getJSONObject(i).getString("jxCerName"));
                                    typelists.add(carType);
                                }

                                // Only "picturePath" is kept from each picture item.
                                JSONArray picArray =object.getJSONArray("pictures");
                                for (int i = 0;i<picArray.length();i++){
                                    Mien mien = new Mien();
                                    mien.setMienimg(picArray.getJSONObject(i).getString("picturePath"));

                                    mienlists.add(mien);
                                }
                                int lens = mienlists.size();
                                Log.i("TAG","长度: "+lens);
                                // The captured object is read again here for "evals", so a JSON
                                // error in that array surfaces on the UI thread and is handled by
                                // the inner catch.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Only the first evaluation is shown. With an empty
                                            // array the first-evaluation fields stay null, but
                                            // their container is hidden.
                                            if(object.getJSONArray("evals").length()!=0) {
                                                commit_info_ll.setVisibility(View.VISIBLE);
                                                no_commit_tv.setVisibility(View.GONE);
                                                firsteval_name = object.getJSONArray("evals").getJSONObject(0).getString("evalUser");
                                                firsteval_text = object.getJSONArray("evals").getJSONObject(0).getString("description");
                                                firsteval_date = object.getJSONArray("evals").getJSONObject(0).getString("evalDate");
                                            }
                                            else
                                            {
                                                commit_info_ll.setVisibility(View.GONE);
                                                no_commit_tv.setVisibility(View.VISIBLE);
                                            }
                                            // Glide refuses to start a load for a destroyed
                                            // activity, so the image is skipped if the user has
                                            // already left the screen.
                                            if (!isDestroyed()) {
                                                Glide.with(context).load(top_img).into(topimg_iv);
                                            }
                                            driving_rb.setRating(starnum);
                                            driving_name_tv.setText(driving_name);
                                            loc_tv.setText(loc);
                                            // Wraps the count in parentheses, so "12" is shown as
                                            // "(12)".
                                            eval_num_tv.setText("("+eval_num+")");
                                            firsteval_name_tv.setText(firsteval_name);
                                            firsteval_text_tv.setText(firsteval_text);
                                            firsteval_date_tv.setText(firsteval_date);
                                            introduce_wv.getSettings().setDefaultTextEncodingName("utf-8");
                                            // The page reads the description by calling getJson on
                                            // the object registered under the name "android".
                                            introduce_wv.loadUrl("file:///android_asset/Data.html");
                                            // The local page fetches the description through this bridge
                                            introduce_wv.addJavascriptInterface(new Object()
                                            {
                                                // Since API 17 only methods carrying this annotation
                                                // are reachable from JavaScript.
                                                @JavascriptInterface
                                                public String getJson()
                                                {
                                                    return introduce;
                                                }

                                            }, "android");

                                            // The type list is always installed, even when "cers"
                                            // was empty.
                                            typeAdapter = new TypeAdapter(context,typelists);
                                            slv.setAdapter(typeAdapter);
                                            // Either the picture strip or the no-pictures text is
                                            // shown, never both.
                                            if (mienlists.size()!=0)
                                            {
                                                no_pics_tv.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                recyclerViewAdapter = new RecyclerViewAdapter(context,mienlists);
                                                recyclerView.setAdapter(recyclerViewAdapter);
                                            }
                                            else
                                            {
                                                no_pics_tv.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                            RoundProcessDialog.cancelRoundProcessDialog();

                                            // recyclerViewAdapter is non-null only when at least
                                            // one picture arrived, so the listener is only
                                            // registered in that case.
                                            if (recyclerViewAdapter != null) {
                                                recyclerViewAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view, Mien data) {
                                                        String imgpath = data.getMienimg();
                                                    }
                                                });
                                            }

                                        } catch (JSONException e) {
                                            // Views set before the failing line keep their new
                                            // values; failed then closes the dialog and shows the
                                            // toast.
                                            e.printStackTrace();
                                            failed.run();
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                // Covers "rows", "cers" and "pictures". Items appended to the
                                // lists before the error stay in them.
                                e.printStackTrace();
                                runOnUiThread(failed);
                            }
                        }else {
                            // The server answered with "success" false; nothing is parsed or
                            // shown.
                            runOnUiThread(failed);

                        }

                    } catch (JSONException e) {
                        // Reached when the body is not a JSON object or lacks "success".
                        e.printStackTrace();
                        runOnUiThread(failed);
                    }

                }
                else {
                    // The body was never read on this path, so it is closed explicitly to release
                    // the connection.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RoundProcessDialog.cancelRoundProcessDialog();
                            Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }

    /**
     * Must run before any other view access in onCreate. Each lookup uses an id from
     * activity_driving_detail, and findViewById returns null for an id that is not in that layout.
     */
    private void initviews() {
        return_iv = (ImageView) findViewById(R.id.return_iv);
        topimg_iv = (ImageView) findViewById(R.id.dd_top_iv);
        firsteval_head_iv = (ImageView) findViewById(R.id.first_comment_img);
        introduce_wv = (WebView) findViewById(R.id.dd_introduce_wv);
        driving_rb = (RatingBar) findViewById(R.id.dd_commit_rb);
        call_rl = (RelativeLayout) findViewById(R.id.dd_call);
        apply_rl = (RelativeLayout) findViewById(R.id.dd_apply);
        driving_name_tv= (TextView) findViewById(R.id.dd_name_tv);
        loc_tv = (TextView) findViewById(R.id.dd_loc_tv);
        eval_num_tv = (TextView) findViewById(R.id.dd_commit_num_tv);
        seek_eval_tv = (TextView) findViewById(R.id.dd_seek_commit_tv);
        firsteval_name_tv = (TextView) findViewById(R.id.first_comment_name);
        firsteval_text_tv = (TextView) findViewById(R.id.first_comment_evaluate);
        firsteval_date_tv = (TextView) findViewById(R.id.first_comment_date);
        slv = (ScrollListview) findViewById(R.id.dd_type_lv);
        recyclerView = (RecyclerView) findViewById(R.id.dd_show_hlv);
        commit_info_ll = (LinearLayout) findViewById(R.id.eval_info_ll);
        no_commit_tv = (TextView) findViewById(R.id.eval_no_commit_tv);
        apply_tv = (TextView) findViewById(R.id.dd_apply_tv);
        no_pics_tv = (TextView) findViewById(R.id.dd_no_pics_tv);
    }


}
