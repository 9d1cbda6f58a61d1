/*
 * Lets the user pick a target city from a list and shows it next to the located city that the
 * caller passes in. The chosen city is written straight into the shared current user in Consts, so
 * other screens see it as soon as a row is tapped, and no result is returned to the caller. The
 * list holds one city name.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import meldavo.utils.BasicUtils.Consts;

public class CitySelectActivity extends BaseActivity {
    ImageView return_iv;
    TextView loc_tv;
    TextView aim_tv;
    ListView lv;
    /**
     * Both start empty, but onCreate overwrites them. If the intent has no loc_city extra,
     * getStringExtra returns null and loc_city becomes null.
     */
    String loc_city="";
    String aim_city="";
    List<String> cityList;
    Context context;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        context=this;
        loc_city=getIntent().getStringExtra("loc_city");
        // Starts from the city chosen earlier. For a freshly created User this is a single space.
        aim_city= Consts.currentUser.selected_city;
        initViews();
        cityList=new ArrayList<String>();
        cityList.add("贵阳市");
        adapter=new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,android.R.id.text1,cityList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i lines up with cityList because the adapter is built over that same list
                // object.
                aim_city=cityList.get(i);
                //现将选中的值放进去
                Consts.currentUser.selected_city=aim_city;
                Toast.makeText(context,"目标城市已选择为"+aim_city,Toast.LENGTH_SHORT).show();
                aim_tv.setText(aim_city);
            }
        });
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CitySelectActivity.this.finish();
            }
        });
    }

    private void initViews() {
        return_iv=(ImageView) findViewById(R.id.return_iv);
        loc_tv=(TextView) findViewById(R.id.city_location_city_tv);
        aim_tv=(TextView) findViewById(R.id.city_aim_city_tv);
        lv=(ListView) findViewById(R.id.city_lv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The texts are set here, not in onCreate, so they refresh each time the screen returns to
        // the front. A row tap also updates aim_tv directly.
        loc_tv.setText(loc_city);
        aim_tv.setText(aim_city);
    }
}
