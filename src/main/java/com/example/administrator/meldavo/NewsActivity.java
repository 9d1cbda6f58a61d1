/*
 * Lists the current user's messages page by page, fetched by HttpThread on a background thread
 * with the reply posted back to handleMessage. onResume resets to page 1 with an empty list and a
 * loading dialog. Pull-down refresh and pull-up load-more post delayed messages to the same
 * handler, which resets or advances curPage and calls displayInfo. Each reply appends its rows to
 * lists and records total, which decides whether more pages may be requested.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import meldavo.adapter.NewsAdapter;
import meldavo.custom_view.RoundProcessDialog;
import meldavo.model.News;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements Handler.Callback {
    Context context;
    Handler handler;
    Map map;
    String url;
    boolean isSuccess;
    String coach_id;
    private ImageView return_iv;
    private ListView NewsListview;
    private ArrayList<News> lists;
    NewsAdapter adapter;
    /**
     * Page number sent as page; reset to 1 on resume and refresh, increased only by load-more.
     */
    private int curPage = 1;
    String page = "1", rows = "10";
    /**
     * total is overwritten from each reply's total field and compared with curPage before loading
     * more.
     */
    int total = 1, curpage = 1;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Load-more indicator, made visible when loading starts and hidden when the delayed message is
     * handled.
     */
    View layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        return_iv = (ImageView)findViewById(R.id.return_iv);
        NewsListview = (ListView) findViewById(R.id.news_item);
        layout = findViewById(R.id.news_refresh);
        pullToRefreshLayout =(PullToRefreshLayout)findViewById(R.id.news_refresh_layout);
        handler = new Handler(this);
        context = this;
        //下拉刷新，上滑加载
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The one-second delay lets the refresh animation show before refreshFinish and
                // the reload run in handleMessage.
                handler.sendEmptyMessageDelayed(16, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                layout.setVisibility(View.VISIBLE);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is rebuilt from page 1 each time rather
        // than kept.
        curPage = 1;
        lists = new ArrayList<News>();
        RoundProcessDialog.showRoundProcessDialog(context, R.layout.loading_process_dialog_anim);
        displayInfo();
    }
    private void displayInfo() {
        // Sends the current page and a fixed page size of 10 as POST fields; the reply arrives as
        // message what 1.
        url= "http://203.0.113.10/jc/jc/jcmessage/list/"+Consts.currentUser.phone;
        this.map = new HashMap();
        map.put("page", String.valueOf(curPage));
        map.put("rows", rows);
        new Thread(new HttpThread(handler, url, context, map,"POST", Consts.IS_SET_COOKID, 1)).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                // Refresh discards the collected rows, so the page 1 reply replaces the list
                // rather than extending it.
                pullToRefreshLayout.refreshFinish(0);
                curPage = 1;
                lists = new ArrayList<News>();
                displayInfo();
                break;
            case 18:
                        pullToRefreshLayout.loadmoreFinish(0);
                        layout.setVisibility(View.INVISIBLE);
                // Example: with total 3, a load-more at curPage 3 only shows a toast, while at
                // curPage 2 it moves to page 3 and fetches it.
                if (curPage >= total) {
                    Toast.makeText(context, "所有评论都在这了！", Toast.LENGTH_SHORT).show();
                } else {
                    curPage++;
                    displayInfo();
                }
                break;
            case 1:
                String jsonstr_news = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonstr_news);
                    isSuccess=jsonObject.getBoolean("success");
                    if(isSuccess){
                        JSONArray news_rows = jsonObject.getJSONArray("rows");
                        for (int i = 0; i < news_rows.length(); i++) {
                            News nnews=new News();
                            nnews.setText(news_rows.getJSONObject(i).getString("message"));
                            nnews.setTimes(news_rows.getJSONObject(i).getString("messageDate"));
                            lists.add(nnews);
                        }
                        total = jsonObject.getInt("total");
                        adapter = new NewsAdapter(context, lists);
                        // Page 1 installs the adapter on the ListView; later pages append to the
                        // same lists object and only notify the adapter already attached.
                        if (curPage == 1) {
                            NewsListview.setAdapter(adapter);
                        } else {
                            ((NewsAdapter) NewsListview.getAdapter()).notifyDataSetChanged();
                        }
                        RoundProcessDialog.cancelRoundProcessDialog();
                    } else {
                        // The dialog is cancelled on every outcome, including load-more replies
                        // for which none was shown.
                        RoundProcessDialog.cancelRoundProcessDialog();
                        Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RoundProcessDialog.cancelRoundProcessDialog();
                    Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            // what 32 is handled as a connection failure.
            case 32:
                RoundProcessDialog.cancelRoundProcessDialog();
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }
}
