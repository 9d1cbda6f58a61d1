/*
 * Lists the user evaluations for one driving school page by page, with pull-to-refresh and
 * load-more. displayInfo fetches page curPage with OkHttp; its callback runs off the UI thread,
 * parses the rows into Valuate objects and posts the screen update through runOnUiThread. The pull
 * and load gestures post delayed messages to the Handler, and handleMessage resets or advances
 * curPage before calling displayInfo again. curPage, total, size and lists are shared between the
 * gesture handlers and the network callback. The adapter is rebuilt on page 1 so that it wraps the
 * current lists object.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import meldavo.adapter.EvalAdapter;
import meldavo.custom_view.RoundProcessDialog;
import meldavo.model.Valuate;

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

public class CommitActivity extends AppCompatActivity implements Handler.Callback {

    /**
     * Created on the main thread with this activity as callback, so the delayed gesture messages
     * are handled on the UI thread.
     */
    Handler handler;
    String url;
    Map map;
    String driving_id;
    Context context;
    boolean isSuccess;

    private ListView valuateListview;
    private ArrayList<Valuate> lists;
    /**
     * One-based page number sent in the query; refresh resets it to 1 and load-more raises it.
     */
    private int curPage = 1;
    /**
     * Page size sent as the rows query parameter.
     */
    String rows = "10";
    /**
     * Last page number, read from the reply's total field. It starts at 1, so a load-more before
     * the first reply fetches nothing.
     */
    int total = 1;
    /**
     * Total evaluation count from the records field, shown in the header text.
     */
    String size;

    TextView eval_num_tv;
    ImageView return_iv;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Load-more footer; it is made visible when the gesture starts and hidden again when the
     * delayed message is handled.
     */
    View layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit);
        valuateListview = (ListView) findViewById(R.id.commit_lv);
        return_iv = (ImageView) findViewById(R.id.commit_return_iv);
        eval_num_tv = (TextView) findViewById(R.id.commit_tv);
        layout = findViewById(R.id.commit_refresh);
        handler = new Handler(this);

        context = this;
        // School id from the launching intent, sent as the id query parameter.
        driving_id = getIntent().getStringExtra("driving_id");
        lists = new ArrayList<>();

        // Every path of displayInfo's callback closes this dialog, whether it succeeds, fails to
        // parse or fails to connect.
        RoundProcessDialog.showRoundProcessDialog(context, R.layout.loading_process_dialog_anim);
        displayInfo();
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.commit_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Delays the reload by one second; case 16 in handleMessage performs it.
                handler.sendEmptyMessageDelayed(16, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                layout.setVisibility(View.VISIBLE);
                // Case 18 in handleMessage handles the load one second later.
                handler.sendEmptyMessageDelayed(18, 1000);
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
     * Each call builds a new OkHttpClient with 5-second connect and read timeouts, so the cookie
     * jar below starts empty every time.
     */
    private void displayInfo() {
        String url = "http://203.0.113.10/jc/jc/jx/eval/app/all/eval?page=" + String.valueOf(curPage) + "&rows=" + rows + "&id=" + driving_id;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Cookies are stored per exact request URL and live only as long as this
                    // client.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("USER_JC", "APP")
                .build();
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        RoundProcessDialog.cancelRoundProcessDialog();
                        Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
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
                // A non-2xx status goes to the else branch, which closes the response without
                // reading the body.
                if (response.isSuccessful()) {
                    //回调的方法执行在子线程。
                    String res = response.body().string();

                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(res);
                        boolean isSuccess = obj.getBoolean("success");

                        if (isSuccess) {
                            // Items are collected into a separate list here and added to lists
                            // only on the UI thread.
                            final ArrayList<Valuate> pageLists = new ArrayList<>();
                            // A JSON error inside the rows keeps the items parsed so far, leaves
                            // total and size at their old values, and still posts the update.
                            try {
                                JSONArray valuateArr = obj.getJSONArray("rows");
                                for (int i = 0; i < valuateArr.length(); i++) {
                                    Valuate valuate = new Valuate();

                                    valuate.setValuatenames(valuateArr.getJSONObject(i).getString("evalUser"));
                                    valuate.setValuatevaluate(valuateArr.getJSONObject(i).getString("description"));
                                    valuate.setValuatedate(valuateArr.getJSONObject(i).getString("evalDate"));
                                    valuate.setValuateid(valuateArr.getJSONObject(i).getString("id"));

                                    pageLists.add(valuate);
                                }
                                // handleMessage compares total against curPage, so it acts as the
                                // last page number; for example, with total 3, load-more stops
                                // after page 3.
                                total = obj.getInt("total");
                                size = String.valueOf(obj.getInt("records"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lists.addAll(pageLists);
                                    eval_num_tv.setText("用户评价（" + size + "）");
                                    final EvalAdapter valuateAdapter = new EvalAdapter(context, lists);

                                    // On page 1 a new adapter is set on the list. Later pages only
                                    // notify the adapter already set, which wraps the same lists
                                    // object, because only refresh replaces lists and refresh also
                                    // resets curPage to 1.
                                    if (curPage == 1) {
                                        valuateListview.setAdapter(valuateAdapter);
                                        RoundProcessDialog.cancelRoundProcessDialog();
                                    } else {
                                        ((EvalAdapter) valuateListview.getAdapter()).notifyDataSetChanged();
                                        RoundProcessDialog.cancelRoundProcessDialog();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(failed);
                    }

                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            RoundProcessDialog.cancelRoundProcessDialog();
                            Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        });
    }

    private void initdata() {
        lists = new ArrayList<Valuate>();
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
        lists.add(new Valuate("李明", "教练很不错，很细心也很有耐心，专业素质过硬。", "2017-01-01"));
    }

    /**
     * Handles the delayed gesture messages and the connection-failure code; returning false leaves
     * the Handler's own empty handleMessage to run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                pullToRefreshLayout.refreshFinish(0);
                // The reset must come before displayInfo so that the reply is treated as page 1
                // and builds a new adapter over the fresh list instead of appending to the old
                // one.
                curPage = 1;
                lists = new ArrayList<>();
                displayInfo();
                break;
            case 18:
                // The footer is closed and hidden before the page check, so the gesture ends even
                // when no page is left.
                pullToRefreshLayout.loadmoreFinish(0);
                layout.setVisibility(View.INVISIBLE);
                // Example: with total 2 and curPage 2, nothing is fetched and a toast says every
                // evaluation is shown; with curPage 1, page 2 is fetched.
                if (curPage >= total) {
                    Toast.makeText(context, "所有评论都在这了！", Toast.LENGTH_SHORT).show();
                } else {
                    curPage++;
                    displayInfo();
                }
                break;
            // Shows a connection-failure toast; this branch leaves the loading dialog as it is.
            case 32:
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }
}
