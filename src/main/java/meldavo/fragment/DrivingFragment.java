/*
 * Shows a paged list of driving schools for the user's city and keeps the city label in step with
 * a location fix. onCreateView wires the views and starts the AMap location client. It sends both
 * the location results and the pull-to-refresh gestures into handleMessage as Handler messages.
 * handleMessage and onResume reset or advance curPage and call displayInfo, which posts the page
 * number, page size and city as a form. From OkHttp's background thread, displayInfo posts the
 * parsed rows back through the same handler, so lists and the ListView change only on the UI
 * thread. The city shared with other screens lives in Consts.currentUser, where a selected_city of
 * a single space means no city has been chosen.
 */
package meldavo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.meldavo.CitySelectActivity;
import com.example.administrator.meldavo.DrivingDetailActivity;
import com.example.administrator.meldavo.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import meldavo.adapter.DrivingAdapter;
import meldavo.custom_view.RoundProcessDialog;
import meldavo.model.Driving;
import meldavo.utils.BasicUtils.Consts;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾校页面fragment
 */

public class DrivingFragment extends Fragment implements Handler.Callback{

    private TextView fg_tv, loca_tv; // fg_tv,暂时弃用；loca_tv，定位城市
    private ListView drivingListview;
    Handler handler;
    Context context;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Rows shown so far across all loaded pages; onResume and pull-to-refresh replace it with a
     * new empty list, and each successful response appends one page to it.
     */
    private ArrayList<Driving> lists;
    /**
     * Page number sent as the page form field; it is set to 1 on every reset and raised by one per
     * load-more while it is below total.
     */
    private int curPage = 1;
    String page = "1";
    /**
     * Page size sent as the rows form field of every request.
     */
    String rows = "10";
    /**
     * City from the last location fix with its last character dropped; it is passed to the city
     * picker as loc_city and may still be empty before the first fix.
     */
    String curCity = "";
    private TextView no_driving_tv;
    /**
     * Set from the response's total field and compared with curPage, so it acts as the number of
     * pages; it starts at 1, which makes load-more refuse with a Toast until a response sets it
     * higher.
     */
    int total = 1;
    int curpage = 1;
    Map map;
    ImageView loca_iv; // 定位图标
    String driving_id; // 点击的是哪个驾校
    String url;       // 发送网络请求路径
    boolean isSuccess;

    /**
     * Created in onCreateView, stopped in onStop and destroyed in onDestroy.
     */
    public  AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_driving, null);

        drivingListview = (ListView) view.findViewById(R.id.ds_item);
        loca_tv = (TextView) view.findViewById(R.id.ds_place);
        loca_iv = (ImageView) view.findViewById(R.id.ds_place_iv);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.driving_refresh_layout);
        no_driving_tv = (TextView) view.findViewById(R.id.fg_no_driving_tv);

        context = getActivity();
        // Built here on the UI thread, so messages and Runnables posted to it from the location
        // listener or the OkHttp callbacks run on the UI thread, the messages going to
        // handleMessage.
        handler = new Handler(this);

        locationClient = new AMapLocationClient(getActivity());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.startLocation();//启动定位
        locationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                // A fix is not used here but forwarded as message 26, so the city is read and the
                // label set on the UI thread in handleMessage.
                if (amapLocation != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = amapLocation;
                    msg.what = 26;
                    //获取定位信息
                    handler.sendMessage(msg);
                }

            }
        });

        // 定位点击触发事件
        loca_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CitySelectActivity.class);
                // Hands the located city to the picker; onResume later shows
                // Consts.currentUser.selected_city on the label.
                intent.putExtra("loc_city",curCity);
                startActivity(intent);
            }
        });

        // The location icon opens the same picker as the city label.
        loca_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CitySelectActivity.class);
                intent.putExtra("loc_city",curCity);
                startActivity(intent);
            }
        });


        // ListView item触发事件
        drivingListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context,DrivingDetailActivity.class);
                // The tapped row's Driving id is kept in driving_id and passed under that key so
                // the detail screen can tell which school was chosen.
                driving_id = ((Driving) adapterView.getItemAtPosition(i)).getId();
                intent.putExtra("driving_id",driving_id);
                startActivity(intent);
            }
        });

        /**
         * driving刷新设置
         */
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                handler.sendEmptyMessageDelayed(16, 1000);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                handler.sendEmptyMessageDelayed(18, 1000);

            }
        });

        return view;
    }

    /**
     * 获取首页信息
     */
    private void displayInfo() {
        OkHttpClient client;
        // Each call builds a new client with 5-second connect and read timeouts; its in-memory
        // cookie jar starts empty on every call, keys cookies by exact URL and returns an empty
        // list when nothing matches.
        client = new OkHttpClient.Builder().
                connectTimeout(5, TimeUnit.SECONDS).
                readTimeout(5, TimeUnit.SECONDS).
                cookieJar(new CookieJar() {
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();

                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        cookieStore.put(httpUrl, list);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        List<Cookie> cookies = cookieStore.get(httpUrl);
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                }).
                build();
        // 添加参数
        RequestBody formB_dis = null;

        // The area field is the chosen city, or the located loca_city while selected_city is still
        // the single-space placeholder; for example, selected_city " " with loca_city X sends area
        // X.
        if (Consts.currentUser != null) {

            if(Consts.currentUser.selected_city.equals(" "))
            {
                formB_dis = new FormBody.Builder()
                        .add("page", String.valueOf(curPage))
                        .add("rows", rows)
                        .add("area",Consts.currentUser.loca_city)
                        .build();
            }else
            {
                formB_dis = new FormBody.Builder()
                        .add("page", String.valueOf(curPage))
                        .add("rows", rows)
                        .add("area",Consts.currentUser.selected_city)
                        .build();
            }

        }


        //获取首页驾校信息请求体
        Request request_dis = new Request.Builder()
                .url("http://203.0.113.10/jc/jc/jx/list")
                .header("USER_JC", "APP")
                .post(formB_dis)
                .build();
        // Both callbacks run off the UI thread, so every view change, dialog close and Toast below
        // is posted through handler.
        client.newCall(request_dis).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RoundProcessDialog.cancelRoundProcessDialog();//关闭提示框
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
                        RoundProcessDialog.cancelRoundProcessDialog();//关闭提示框
                        Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                };
                // Reading the body as a string consumes and closes it; the non-success branch
                // closes the response itself instead.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(res);

                        // A success of false shows the same failure Toast as a body that is not
                        // valid JSON.
                        boolean isSuccess = jsonObject.getBoolean("success");

                        if (isSuccess) {
                            final ArrayList<Driving> pageLists = new ArrayList<Driving>();
                            try {

                                JSONArray drivings = jsonObject.getJSONArray("rows");

                                for (int i = 0; i < drivings.length(); i++) {
                                    //初始化driving数据
                                    Driving driving = new Driving();
                                    driving.setName(drivings.getJSONObject(i).getString("name"));
                                    driving.picPath = drivings.getJSONObject(i).getString("jxPicture");
                                    driving.setPass(drivings.getJSONObject(i).getString("tgRate"));
                                    driving.setEvalnum((float) drivings.getJSONObject(i).getDouble("jxPlStar"));
                                    driving.setLoc(drivings.getJSONObject(i).getString("address"));
                                    driving.setId(drivings.getJSONObject(i).getString("id"));
                                    pageLists.add(driving);
                                }

                                total = jsonObject.getInt("total");
                            } catch (JSONException e) {
                                // A malformed row ends the loop, but rows parsed before it are
                                // still shown, and total keeps its previous value because it is
                                // read only after the loop.
                                e.printStackTrace();
                            }

                            //若成功则更新从服务器获得信息
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    lists.addAll(pageLists);
                                    // lists is empty here only when nothing has been loaded since
                                    // the last reset and this page had no rows; then the list is
                                    // hidden and no_driving_tv is shown.
                                    if (lists.size() != 0) {

                                        //显示listview
                                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                                        no_driving_tv.setVisibility(View.GONE);

                                        DrivingAdapter drivingAdapter = new DrivingAdapter(context, lists);

                                        //初始显示设置
                                        if (curPage == 1) {
                                            drivingListview.setAdapter(drivingAdapter);
                                            //关闭提示对话框
                                            RoundProcessDialog.cancelRoundProcessDialog();

                                        } else {
                                            ((DrivingAdapter) drivingListview.getAdapter()).notifyDataSetChanged();
                                            //关闭提示对话框
                                            RoundProcessDialog.cancelRoundProcessDialog();

                                        }
                                    } else {
                                        //不显示listview
                                        pullToRefreshLayout.setVisibility(View.GONE);
                                        //显示提示文字
                                        no_driving_tv.setVisibility(View.VISIBLE);
                                        //关闭提示对话框
                                        RoundProcessDialog.cancelRoundProcessDialog();
                                    }
                                }
                            });


                        } else {
                            //若不成功，则提示获取数据失败
                            handler.post(failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.post(failed);
                    }
                } else {
                    // A non-2xx status gets the same Toast as a network failure.
                    response.close();
                    //若不成功，则提示服务器异常
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            RoundProcessDialog.cancelRoundProcessDialog();//关闭提示框
                            Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();//从activity传过来的Bundle

    }

    /**
     * Dispatches the codes this fragment sends itself: 26 carries a location fix, 16 and 18 come
     * from pull-to-refresh, and 32 only shows a Toast. Returning false lets Handler's own
     * handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case 26: // 定位结果
                Log.i("TAG","获取到的数据00000032为正常值：26");
                AMapLocation amapLocation = (AMapLocation) message.obj;
                curCity = amapLocation.getCity();

                if (curCity.length() != 0)
                {
                    // Drops the last character of the city name, so a 3-character name becomes its
                    // first 2 characters. Only the single-space placeholder in selected_city is
                    // overwritten, so a city already picked by the user stays on the label.
                    curCity = curCity.substring(0,curCity.length()-1);
                    if(Consts.currentUser.selected_city.equals(" "))
                    {
                        Consts.currentUser.selected_city = curCity;
                    }
                    loca_tv.setText(Consts.currentUser.selected_city);
                }
                else {
                    Toast.makeText(context,"获取定位信息为空！",Toast.LENGTH_SHORT).show();
                    Log.i("TAG","地址信息为空");
                }


                break;
            case 32: // 服务器连接失败
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 16: // 下拉刷新
                pullToRefreshLayout.refreshFinish(0);
                // Refresh starts over at page 1 with a new list, so the response fills an empty
                // list instead of adding to the rows already shown.
                curPage = 1;
                lists = new ArrayList<Driving>();
                displayInfo();

                break;
            case 18: // 上拉加载更多
                pullToRefreshLayout.loadmoreFinish(0);

                // With curPage 2 and total 2 the Toast is shown and no request is sent; with total
                // 3, curPage becomes 3 and that page is fetched and appended.
                if (curPage >= total) {
                    Toast.makeText(context, "所有驾校都在这了！", Toast.LENGTH_SHORT).show();
                } else {
                    curPage++;
                    displayInfo();
                }
                break;
            default:
                break;

        }
        Log.i("TAG", "结束循环");
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1 behind the loading dialog, which each
        // response path closes, then shows the current selected_city on the label.
        curPage = 1;
        lists = new ArrayList<Driving>();
        //开启提示框
        RoundProcessDialog.showRoundProcessDialog(context, R.layout.loading_process_dialog_anim);
        displayInfo();
        if(Consts.currentUser!=null)
        {
            loca_tv.setText(Consts.currentUser.selected_city);
        }

    }

    @Override
    public void onStop() {
        //停止定位
        super.onStop();
        // Location updates stop whenever the fragment stops being visible.
        locationClient.stopLocation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位
        locationClient.onDestroy();
    }
}
