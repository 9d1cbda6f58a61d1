/*
 * Shows the paged list of reviews for one coach, whose id and review count arrive as intent
 * extras. Each page is fetched on a background HttpThread that replies to this activity's Handler
 * with what 1. handleMessage parses that reply on the main thread and appends the rows to lists.
 * Pull-to-refresh and load-more post delayed messages 16 and 18, whose handling either resets to
 * page one or asks for the next page, and onResume also restarts from page one. curPage, total and
 * lists are the paging state these steps share.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import meldavo.adapter.ValuateAdapter;
import meldavo.model.Valuate;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements Handler.Callback {

    private ListView valuateListview;
    private ArrayList<Valuate> lists;
    ImageView return_iv;
    Context context;
    Handler handler;
    TextView eval_num_tv;
    String coach_id, size;
    String url;
    Map map;
    boolean isSuccess;
    /**
     * rows is the page size sent with every request.
     */
    String page = "1", rows = "10";
    /**
     * total starts at 1, so a load-more before any reply has arrived is treated as the last page:
     * curPage 1 >= total 1 shows only the end-of-list toast.
     */
    int total = 1, curpage = 1;
    PullToRefreshLayout pullToRefreshLayout;
    View layout;
    /**
     * curPage is the page last requested; it is reset to 1 by onResume and by a refresh, and
     * raised only in case 18.
     */
    private int curPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        valuateListview = (ListView) findViewById(R.id.evaluate_lv);
        return_iv = (ImageView) findViewById(R.id.coach_caluate_return_iv);
        eval_num_tv = (TextView) findViewById(R.id.evalnum_tv);
        layout = findViewById(R.id.eval_refresh);
        // The Handler runs handleMessage on the main thread, so list and view updates from network
        // replies happen there.
        handler = new Handler(this);
        context = this;
        // coach_id goes into every request URL; size is only shown in the header and is not the
        // server's total.
        coach_id = getIntent().getStringExtra("coach_id");
        size = getIntent().getStringExtra("size");

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.eval_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The refresh gesture only schedules message 16 a second later; the reload itself
                // happens in handleMessage.
                handler.sendEmptyMessageDelayed(16, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // This loading view stays visible until case 18 hides it.
                layout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(18, 1000);
            }
        });

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Builds the URL for curPage and starts a GET whose reply comes back as message 1; lists must
     * already be set, since case 1 appends to it.
     */
    private void displayInfo() {
        // 请求当前页的评价数据
        url = "http://203.0.113.1/jc/jc/eval/app/all/eval?page=" + String.valueOf(curPage) + "&rows=" + rows + "&id=" + coach_id;
        map = new HashMap<String, String>();
        new Thread(new HttpThread(handler, url, context, map, "GET", Consts.IS_SET_COOKID, 1)).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String result01 = (String) msg.obj;

                try {
                    JSONObject object = new JSONObject(result01);
                    isSuccess = object.getBoolean("success");
                    // When success is false nothing on screen changes.
                    if (isSuccess) {

                        // Rows are appended, so pages accumulate: after pages 1 and 2 of 10 rows,
                        // lists holds 20 entries until a refresh or onResume replaces it.
                        JSONArray array = object.getJSONArray("rows");
                        for (int i = 0; i < array.length(); i++) {
                            Valuate valuate = new Valuate();
                            valuate.setValuatenames(array.getJSONObject(i).getString("evalUser"));
                            valuate.setValuatevaluate(array.getJSONObject(i).getString("description"));
                            valuate.setValuatedate(array.getJSONObject(i).getString("evalDate"));
                            valuate.setValuateid(array.getJSONObject(i).getString("id"));
                            lists.add(valuate);
                        }
                        // total is read on every successful page and decides in case 18 whether
                        // another page exists.
                        total = object.getInt("total");//获取数据总数
                        eval_num_tv.setText("用户评价（" + size + "）");//设置评论数

                        ValuateAdapter valuateAdapter = new ValuateAdapter(context, lists);
                        // Page 1 attaches a fresh adapter; later pages notify the adapter already
                        // in the list view instead of replacing it.
                        if (curPage == 1) {
                            valuateListview.setAdapter(valuateAdapter);
                        } else {
                            ((ValuateAdapter) valuateListview.getAdapter()).notifyDataSetChanged();//数据有更换，刷新显示
                        }

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the list stays as it was and no message is
                    // shown.
                    e.printStackTrace();
                }
                break;
            case 32:
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 16:
                //刷新，重新加载第一页的数据
                pullToRefreshLayout.refreshFinish(0);
                // Resetting curPage and replacing lists before displayInfo makes case 1 treat the
                // reply as page 1 and attach a new adapter.
                curPage = 1;
                lists = new ArrayList<Valuate>();//清除原有数据
                displayInfo();
                break;
            case 18:
                pullToRefreshLayout.loadmoreFinish(0);
                layout.setVisibility(View.INVISIBLE);
                // Example: with total 3, load-more from curPage 1 and 2 fetches pages 2 and 3; at
                // curPage 3 only the end-of-list toast appears.
                if (curPage >= total) {
                    Toast.makeText(context, "所有评论都在这了！", Toast.LENGTH_SHORT).show();
                } else {
                    curPage += 1;
                    // This repeats displayInfo's request for the new curPage; the reply again
                    // arrives as message 1.
                    url = "http://203.0.113.1/jc/jc/eval/app/all/eval?page=" + String.valueOf(curPage) + "&rows=" + rows + "&id=" + coach_id;
                    map = new HashMap<String, String>();
                    new Thread(new HttpThread(handler, url, context, map, "GET", Consts.IS_SET_COOKID, 1)).start();
                }

                break;
        }
        // Returning false lets the Handler pass the message on to its own handleMessage as well.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen restarts from page 1 with an empty list, so the first load
        // after onCreate also happens here.
        curPage = 1;
        lists = new ArrayList<Valuate>();
        displayInfo();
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
}
