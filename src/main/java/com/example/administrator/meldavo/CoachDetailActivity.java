/*
 * Shows one coach's details. onCreate reads coach_id from the launching intent, binds the views,
 * opens a loading dialog and starts a background GET through HttpThread, whose reply arrives on
 * this activity's Handler. handleMessage parses the JSON reply into the string fields, fills the
 * text views, head image, first evaluation and picture list, then closes the dialog. The click
 * listeners later read those parsed fields: the evaluation count and coach id go to
 * EvaluateActivity, the school name and id go to OrderActivity, and the coach id goes into the
 * share link. So those actions carry data only after the reply has been handled.
 */
package com.example.administrator.meldavo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import meldavo.adapter.PicAdapter;
import meldavo.custom_view.RoundProcessDialog;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.BasicUtils.PermissionsChecker;
import meldavo.utils.httpUtils.HttpThread;
import meldavo.utils.picUtils.BitmapHelp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachDetailActivity extends BaseActivity implements Handler.Callback {

    /**
     * Built on the main thread in onCreate with this activity as its callback, so handleMessage
     * runs on the UI thread and may touch views.
     */
    Handler handler;
    Context context;
    boolean isSuccess;
    BitmapUtils bitmapUtils;

    private PermissionsChecker checker; // 权限检测器
    private String[] strPermissions = new String[]{ // 检测权限组
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
    };

    String coach_id;
    String url;
    /**
     * Empty parameter map handed to HttpThread; both requests are plain GETs that carry the id or
     * phone in the URL itself.
     */
    Map map;
    String headimg_path;
    String carSite_pic_path;
    String coach_name;
    String coach_phone;
    String coach_passingRate;
    String coach_passingRate02;
    String coach_maxNum;
    String coach_place;
    String coach_price;
    String coach_jx_id;
    String first_eval_name;
    String first_eval_des;
    String first_eval_date;
    /**
     * Evaluation count from coachEvalSize, kept as a string because it is forwarded as a string
     * extra to EvaluateActivity; it stays null until the detail reply is parsed.
     */
    String size;

    ImageView headimg_iv;
    TextView allEval_btn;
    TextView coach_apply_tv;
    TextView coach_detail_evalnum_tv;
    TextView coach_name_tv;
    TextView coach_passingRate_tv;
    TextView coach_passingRate_tv02;
    TextView coach_maxNum_tv;
    TextView coach_place_tv;
    TextView first_eval_name_tv;
    TextView first_eval_des_tv;
    TextView first_eval_date_tv;
    TextView coach_price_tv;
    ImageView share_iv;
    ImageView return_iv;
    ScrollView sv;

    ListView lv;
    PicAdapter picAdapter;
    /**
     * Picture paths taken from coachAddress, appended once per handled detail reply and shown
     * through picAdapter.
     */
    ArrayList<String> picList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_detail);
        handler = new Handler(this);
        context = this;
        // Loader that handleMessage uses to put the head image path into headimg_iv.
        bitmapUtils = BitmapHelp.getBitmap(context);
        coach_id = getIntent().getStringExtra("coach_id");
        // Views must be bound before the request starts and before the listeners below are
        // attached, because handleMessage and the listeners write to these fields.
        initViews();
        // Keeps the scroll view at its top when the screen opens.
        sv.smoothScrollTo(0, 0);
        picList = new ArrayList<>();
        // The detail branch of handleMessage closes this dialog on success and on a JSON error,
        // and the case 32 branch closes it too.
        RoundProcessDialog.showRoundProcessDialog(context, R.layout.loading_process_dialog_anim);
        displayInfo();

        //初始化mob分享
        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        allEval_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // size is still null if this is tapped before the detail reply has been handled.
                Intent intent = new Intent(context, EvaluateActivity.class);
                intent.putExtra("coach_id", coach_id);
                intent.putExtra("size", size);
                startActivity(intent);
            }
        });
        //申请点击
        coach_apply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the school name and school id parsed from jx and jxId, not the coach id.
                Intent intent = new Intent(context, OrderActivity.class);
                intent.putExtra("driving_name", coach_place);
                intent.putExtra("driving_id", coach_jx_id);
                startActivity(intent);
            }
        });
        //分享点击
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * Binds every view field by id; it must run after setContentView so that the ids resolve.
     */
    private void initViews() {
        allEval_btn = (TextView) findViewById(R.id.jc_coach_seek_eval_btn);
        coach_name_tv = (TextView) findViewById(R.id.jc_coach_name);
        coach_passingRate_tv = (TextView) findViewById(R.id.jc_coach_passing_rate);
        coach_passingRate_tv02 = (TextView) findViewById(R.id.jc_coach_passing_rate02);
        coach_maxNum_tv = (TextView) findViewById(R.id.jc_coach_max_num);
        coach_place_tv = (TextView) findViewById(R.id.jc_coach_place);
        first_eval_name_tv = (TextView) findViewById(R.id.jc_coach_eval_name_tv);
        first_eval_des_tv = (TextView) findViewById(R.id.jc_coach_eval_des_tv);
        first_eval_date_tv = (TextView) findViewById(R.id.jc_coach_eval_date_tv);
        coach_price_tv = (TextView) findViewById(R.id.jc_coach_price_tv);
        coach_apply_tv = (TextView) findViewById(R.id.jc_coach_apply_tv);
        coach_detail_evalnum_tv = (TextView) findViewById(R.id.coach_detail_evalnum_tv);
        return_iv = (ImageView) findViewById(R.id.jc_coach_return_iv);
        headimg_iv = (ImageView) findViewById(R.id.jc_coach_img);
        share_iv = (ImageView) findViewById(R.id.coach_detail_share_iv);
        lv = (ListView) findViewById(R.id.coach_detail_pic_lv);
        sv = (ScrollView) findViewById(R.id.coach_detail_sv);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the detail request on a new thread; the trailing 1 matches the case 1 branch in
     * handleMessage, which parses the reply.
     */
    private void displayInfo() {
        url = "http://203.0.113.10/jc/jc/coach/app/view?id=" + coach_id;
        String method = "GET";
        map = new HashMap();

        new Thread(new HttpThread(handler, url, context, map, method, Consts.IS_SET_COOKID, 1)).start();
    }

    //报名
    private void signup() {
        url = "http://203.0.113.10/jc/sf/user/signup/" + Consts.currentUser.phone;
        String method = "GET";
        map = new HashMap();
        new Thread(new HttpThread(handler, url, context, map, method, Consts.IS_SET_COOKID, 3)).start();
    }


    /**
     * Dispatches on msg.what, and each branch casts msg.obj to the raw response text. Returning
     * false lets the Handler run its own handleMessage as well, which is empty for a plain
     * Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1://获取详情
                String result01 = (String) msg.obj;
                try {
                    // Any missing key or malformed text throws JSONException. That skips every
                    // later view update and lands in the catch, which closes the dialog and shows
                    // the error toast.
                    JSONObject obj01 = new JSONObject(result01);
                    JSONObject coachMessage = obj01.getJSONObject("coachMessage");
                    coach_name = coachMessage.getString("name");
                    coach_passingRate = coachMessage.getString("tgTwoRate");
                    coach_passingRate02 = coachMessage.getString("tgThreeRate");
                    coach_maxNum = coachMessage.getString("maxXy");
                    coach_place = coachMessage.getString("jx");
                    coach_jx_id = coachMessage.getString("jxId");
                    coach_price = coachMessage.getString("price");
                    coach_phone = coachMessage.getString("phone");
                    // Replaces the id from the intent with the server's id; the share link and the
                    // EvaluateActivity extra then use this value.
                    coach_id = coachMessage.getString("id");
                    // For a JSON null picture, org.json getString returns the text "null", which
                    // the check below maps to the default head drawable instead of loading a path.
                    headimg_path = coachMessage.getString("picture");
                    //加载头像
                    if (headimg_path.equals("null"))
                        headimg_iv.setImageResource(R.drawable.jc_head_yh);
                    else
                        bitmapUtils.display(headimg_iv, headimg_path);
                    // Only the first evaluation is previewed. With an empty array, the name and
                    // date views are hidden and the description view shows a placeholder text.
                    if (obj01.getJSONArray("coachEval").length() != 0) {
                        first_eval_name = obj01.getJSONArray("coachEval").getJSONObject(0).getString("evalUser");
                        first_eval_des = obj01.getJSONArray("coachEval").getJSONObject(0).getString("description");
                        first_eval_date = obj01.getJSONArray("coachEval").getJSONObject(0).getString("evalDate");
                        first_eval_name_tv.setVisibility(View.VISIBLE);
                        first_eval_date_tv.setVisibility(View.VISIBLE);
                        first_eval_name_tv.setText(first_eval_name);
                        first_eval_des_tv.setText(first_eval_des);
                        first_eval_date_tv.setText(first_eval_date);
                    } else {
                        first_eval_name_tv.setVisibility(View.GONE);
                        first_eval_des_tv.setText("暂时没有评论！");
                        first_eval_date_tv.setVisibility(View.GONE);
                    }
                    // The count comes from coachEvalSize, not from the array length, so it can
                    // exceed the single previewed entry; for example, 12 gives a header ending in
                    // (12).
                    size = String.valueOf(obj01.getInt("coachEvalSize"));
                    coach_detail_evalnum_tv.setText("用户评价" + "(" + size + ")");
                    // Each picturePath is appended to picList and the list is then resized to show
                    // all rows; with no addresses, no adapter is set.
                    if (obj01.getJSONArray("coachAddress").length() != 0) {
                        JSONArray jsonArray = obj01.getJSONArray("coachAddress");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String picPath = jsonArray.getJSONObject(i).getString("picturePath");
                            picList.add(picPath);
                        }
                        picAdapter = new PicAdapter(context, picList);
                        lv.setAdapter(picAdapter);
                        // Must follow setAdapter, because setListViewHeight reads the adapter back
                        // from the list and returns early when there is none.
                        setListViewHeight(lv);
                    }

                    //加载基本信息
                    coach_name_tv.setText(coach_name);
                    coach_passingRate_tv.setText("科目二" + coach_passingRate);
                    coach_passingRate_tv02.setText("科目三" + coach_passingRate02);
                    coach_maxNum_tv.setText(coach_maxNum);
                    coach_place_tv.setText(coach_place);
                    coach_price_tv.setText("￥" + coach_price);
                    // The dialog is closed only after every view has been filled.
                    RoundProcessDialog.cancelRoundProcessDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    RoundProcessDialog.cancelRoundProcessDialog();
                    Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Parses the success flag into isSuccess; a JSON error here is only logged.
            case 5://报名
                String result03 = (String) msg.obj;
                try {
                    JSONObject obj03 = new JSONObject(result03);
                    isSuccess = obj03.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Closes the loading dialog and tells the user the connection failed; no retry is
            // scheduled.
            case 32:
                RoundProcessDialog.cancelRoundProcessDialog();
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    //分享
    private void showShare() {
        ShareSDK.initSDK(context);
        // The same link, built from the current user's phone and coach_id, serves as the title
        // link, the text suffix and the URL. So Consts.currentUser must be non-null, and coach_id
        // holds the server's id once a detail reply has been handled.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("驾程");
        // 标题链接
        oks.setTitleUrl("http://203.0.113.10/jc/jc/coach/app/web/view/" + Consts.currentUser.phone + "?id=" + coach_id);

        // 分享文本
        oks.setText("驾程APP分享" + "http://203.0.113.10/jc/jc/coach/app/web/view/" + Consts.currentUser.phone + "?id=" + coach_id);
        // 链接
        oks.setUrl("http://203.0.113.10/jc/jc/coach/app/web/view/" + Consts.currentUser.phone + "?id=" + coach_id);
        // 评论
        oks.setComment("我是测试评论文本");
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Sets the list's height to the sum of its rows so that it shows every row at full length
     * inside the scroll view instead of scrolling on its own. Each row is built through getView
     * and measured with measure(0, 0), an unspecified size spec. Example: three rows of 120 px
     * with a 2 px divider give 360 + 2 * 2 = 364 px.
     */
    private void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // count rows have count - 1 dividers between them.
        params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that matches both codes closes the detail screen; any other result leaves
        // it open.
        if (requestCode == 24 && resultCode == 1) {
            finish();
        }
    }
}
