/*
 * Fetches every page of an info list one after another and shows it only when the last page has
 * arrived. Each list response appends its rows and then either requests the next page or attaches
 * the adapter. onResume resets the page and list and starts the chain again. The header title
 * comes from the fragment arguments, and tapping an item opens its detail screen with that item's
 * id.
 */
package meldavo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.meldavo.InfoDetailActivity;
import com.example.administrator.meldavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import meldavo.adapter.DautmAdapter;
import meldavo.model.Dautm;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DautmFragment extends Fragment implements Handler.Callback{

    private ListView dautmListview ;
    private ArrayList<Dautm> lists;
    private TextView fg_tv;
    /**
     * The page of the last request. The chain stops once the response's total is not greater than
     * this.
     */
    private int curPage = 1;
    String page="1";
    String rows="10";
    String info_id;
    Context context;
    Handler handler;
    String url;
    Map map;
    boolean isSuccess;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fg_dautm,null);
        fg_tv=(TextView)view.findViewById(R.id.fg_tv);
        dautmListview=(ListView)view.findViewById(R.id.dautm_lv);
        context=getActivity();
        handler=new Handler(this);
        dautmListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(context, InfoDetailActivity.class);
                // The id comes from the Dautm at the clicked position.
                info_id=((Dautm) adapterView.getItemAtPosition(i)).getInfoitem_id();
                intent.putExtra("info_id",info_id);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
        // The fragment must be given arguments before it is attached; otherwise bundle is null
        // here.
        fg_tv.setText(bundle.getString("title"));
    }

    private void displayInfo() {
        url="http://203.0.113.1/jc/jc/jk/list";
        map=new HashMap();
        // The first request sends the fixed "1" from page, and later requests send curPage.
        map.put("page",page);
        map.put("rows",rows);
        new Thread(new HttpThread(handler,url,context,map,"POST", Consts.IS_SET_COOKID,1)).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what==1)
        {
            String result01 = (String) msg.obj;
            JSONObject object;
            try
            {
                object=new JSONObject(result01);
                isSuccess=object.getBoolean("success");
                if(isSuccess) {
                    JSONArray array = object.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        Dautm dautm = new Dautm();
                        dautm.setInfoitem_tx(array.getJSONObject(i).getString("name"));
                        dautm.setInfoitem_img_path(array.getJSONObject(i).getString("thumbnail"));
                        dautm.setInfoitem_id(array.getJSONObject(i).getString("id"));
                        lists.add(dautm);
                    }
                    int total=object.getInt("total");
                    // With total 3, pages 1, 2 and 3 are fetched in turn, each request started
                    // only after the previous response, and the adapter is set once after page 3.
                    if(curPage<total)
                    {
                        // request the next page once this one has arrived; the list is shown once curPage reaches total
                        curPage++;
                        url="http://203.0.113.1/jc/jc/jk/list";
                        map=new HashMap();
                        map.put("page",String.valueOf(curPage));
                        map.put("rows",rows);
                        new Thread(new HttpThread(handler,url,context,map,"POST", Consts.IS_SET_COOKID,1)).start();
                    }
                    else
                    {
                        DautmAdapter dautmAdapter = new DautmAdapter(context, lists);
                        // Set only at the end of the chain, so nothing is shown until every page
                        // has loaded.
                        dautmListview.setAdapter(dautmAdapter);
                    }
                }
            }catch (JSONException e){
                // A parse failure ends the chain: no further page is requested and no adapter is
                // set.
                e.printStackTrace();
                Toast.makeText(context,"服务器获取数据失败，请重试！",Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        curPage=1;
        // The list is replaced before the request, so pages from an earlier chain are not mixed
        // in.
        lists=new ArrayList<>();
        displayInfo();
    }
}
