/*
 * Shows a paged coach list fetched by HTTP POST, plus the current city taken from an AMap location
 * fix. Every asynchronous event is funneled into handleMessage as a Message keyed by what: 26 for
 * a location fix, 16 for pull-to-refresh, 18 for load-more, 1 for a list response and 32 for a
 * connection error. Pages accumulate into one list. Page 1 attaches a new adapter, and later pages
 * only notify the attached one. onResume resets to page 1 and refetches. The location client
 * starts in onCreateView, stops in onStop and is released in onDestroy.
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
import com.example.administrator.meldavo.CoachDetailActivity;
import com.example.administrator.meldavo.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import meldavo.adapter.CoachAdapter;
import meldavo.model.Coach;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachFragment extends Fragment implements Handler.Callback{

    private ListView coachListView ;
    private ArrayList<Coach> lists;
    private TextView fg_tv,loca_tv;
    /**
     * Page number sent as "page"; reset to 1 by refresh and onResume, raised only by load-more.
     */
    private int curPage = 1;
    String page="1";
    String rows="10";
    /**
     * City from the last location fix with its final character removed; handed to the city
     * selection screen.
     */
    String coach_id,curCity="";
    /**
     * The "total" value from the last successful response. Starting at 1 means a load-more before
     * any response only shows the all-loaded toast.
     */
    int total=1;
    Context context;
    ImageView loca_iv;
    Handler handler;
    int curpage=1;
    public AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    String url;
    Map map;
    boolean isSuccess;
    PullToRefreshLayout pullToRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fg_coach,null);
        coachListView=(ListView)view.findViewById(R.id.coach_item);
        loca_tv=(TextView)view.findViewById(R.id.coach_place);
        loca_iv=(ImageView)view.findViewById(R.id.coach_place_iv);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.coach_refresh_layout);
        context=getActivity();
        // Created on the main thread in onCreateView, so every branch of handleMessage may touch
        // views.
        handler=new Handler(this);

        locationClient = new AMapLocationClient(getActivity());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.startLocation();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The fix is forwarded as what 26 so the city is handled on the handler's thread,
                // with the rest of the state changes.
                if (aMapLocation != null) {
                    Message msg=handler.obtainMessage();
                    msg.obj=aMapLocation;
                    msg.what=26;
                    handler.sendMessage(msg);
                }
            }
        });

        loca_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CitySelectActivity.class);
                intent.putExtra("loc_city",curCity);
                // The tapped place text and its icon below do the same thing, so both open city
                // selection with the current city.
                startActivity(intent);
            }
        });
        loca_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CitySelectActivity.class);
                intent.putExtra("loc_city",curCity);
                startActivity(intent);
            }
        });

        coachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(context, CoachDetailActivity.class);
                // The id comes from the Coach at the clicked position, so it matches whichever
                // list the attached adapter is showing.
                coach_id=((Coach) adapterView.getItemAtPosition(i)).getCoachId();
                intent.putExtra("coach_id",coach_id);
                startActivity(intent);
            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Both gestures are answered one second later through the handler: 16 refreshes
                // and 18 loads more.
                handler.sendEmptyMessageDelayed(16,1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                handler.sendEmptyMessageDelayed(18,1000);
            }
        });

        return view;
    }

    private void displayInfo() {
        url="http://203.0.113.1/jc/jc/coach/list";
        map=new HashMap();
        // The page is taken from curPage, so callers set curPage before calling.
        map.put("page",String.valueOf(curPage));
        map.put("rows",rows);
        map.put("JL_AREA","贵阳市");
        // The request runs on its own thread with this handler. Its list result is parsed by the
        // what==1 branch of handleMessage.
        new Thread(new HttpThread(handler,url,context,map,"POST", Consts.IS_SET_COOKID,1)).start();
        Log.i("TAG","调用这个方法传值");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what==16)
        {
            // The spinner is closed at once; the list is then cleared and page 1 refetched, so the
            // new data replaces the old list rather than extending it.
            pullToRefreshLayout.refreshFinish(0);
            curPage=1;
            lists=new ArrayList<>();
            displayInfo();
        }
        if(msg.what==18)
        {
            // Closed before any request, so the load-more spinner stops whether or not a page is
            // fetched.
            pullToRefreshLayout.loadmoreFinish(0);
            // Once curPage reaches total, no request is made and the toast reports that the list is
            // complete.
            if((curPage)>=total)
            {
                Toast.makeText(context,"所有教练都在这了！",Toast.LENGTH_SHORT).show();
            }
            else {
                // Advanced before the request, so the what==1 branch sees curPage greater than 1
                // and appends instead of attaching a new adapter.
                curPage++;
                url="http://203.0.113.1/jc/jc/coach/list";
                map=new HashMap();
                map.put("page",String.valueOf(curPage));
                map.put("rows",rows);
                map.put("JL_AREA","贵阳市");
                new Thread(new HttpThread(handler,url,context,map,"POST", Consts.IS_SET_COOKID,1)).start();
            }
        }

        if(msg.what==1)
        {
            String result01 = (String) msg.obj;
            JSONObject object;
            try
            {
                object=new JSONObject(result01);
                isSuccess=object.getBoolean("success");
                // When success is false nothing is added and total is left unchanged.
                if(isSuccess) {
                    JSONArray array = object.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        Coach coach = new Coach();
                        coach.setCoachNames(array.getJSONObject(i).getString("name"));
                        coach.coachitemImgPath = array.getJSONObject(i).getString("picture");
                        coach.setCoachPass(array.getJSONObject(i).getString("tgTwoRate"));
                        coach.setCoachPass02(array.getJSONObject(i).getString("tgThreeRate"));
                        coach.setCoachmaximum(array.getJSONObject(i).getString("maxXy"));
                        coach.setCoachLocation(array.getJSONObject(i).getString("jx"));
                        coach.setCoachId(array.getJSONObject(i).getString("id"));
                        // Appends to the list shared across pages; refresh and onResume are the
                        // only places that start it anew.
                        lists.add(coach);
                    }
                    // Read after the rows, so a missing field in any row skips this update; rows
                    // already added stay in the list.
                    total=object.getInt("total");
                    CoachAdapter coachadapter = new CoachAdapter(context, lists);
                    // A new adapter is attached only for page 1. With curPage 2, the adapter
                    // already on the list view is notified instead.
                    if(curPage==1) {
                        coachListView.setAdapter(coachadapter);
                    }else{
                        ((CoachAdapter) coachListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                Toast.makeText(context,"服务器获取数据失败，请重试！",Toast.LENGTH_SHORT).show();
            }
        }

        if(msg.what==26)
        {
            Log.i("TAG","获取到的数据00000032为正常值："+msg.what);
            AMapLocation aMapLocation=(AMapLocation)msg.obj;
            curCity=aMapLocation.getCity();
            // This check keeps the substring call below from getting an end index of -1 when the
            // city is empty.
            if(curCity.length()==0)
            {
                Toast.makeText(context,"获取定位信息为空！",Toast.LENGTH_SHORT).show();
                Log.i("TAG","地址信息为空");
            }else {
                // drop the trailing "市" suffix from the city name
                curCity=curCity.substring(0, curCity.length()-1);
                if(Consts.currentUser!=null) {
                    // Stored on the shared current user so other screens reading
                    // Consts.currentUser see the located city.
                    Consts.currentUser.loca_city=curCity;
                }
                loca_tv.setText(curCity);
            }
        }

        if(msg.what==32)
        {
            Toast.makeText(context,"服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
        }
        Log.i("TAG","结束循环");
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen starts over at page 1 with an empty list and a new request.
        curPage=1;
        lists=new ArrayList<>();
        displayInfo();
        if(Consts.currentUser!=null) {
            // A selected city of a single space is treated as unset, so the located city is shown
            // instead.
            if (Consts.currentUser.selected_city.equals(" ")) {
                loca_tv.setText(Consts.currentUser.loca_city);
                Log.i("TAG", "没有目标城市");
            } else {
                loca_tv.setText(Consts.currentUser.selected_city);
                Log.i("TAG", "设置上目标城市");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping in onStop and releasing in onDestroy keeps location updates off while the
        // fragment is not visible.
        locationClient.stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.onDestroy();
    }
}
