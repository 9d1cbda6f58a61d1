/*
 * Lists the current user's students. onCreate shows a loading dialog and fetches the list for the
 * user's phone on an HttpThread. handleMessage closes the dialog for any reply, turns each entry
 * of the reply's rows array into a Student, and passes the list to a new StudentAdapter.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import meldavo.adapter.StudentAdapter;
import meldavo.custom_view.RoundProcessDialog;
import meldavo.model.Student;
import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学员
 */
public class StudentActivity extends BaseActivity implements Handler.Callback {
    ListView student_lv;
    /**
     * Rebuilt from scratch on each successful reply.
     */
    ArrayList<Student> lists;
    Context context;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        student_lv = (ListView) findViewById(R.id.student_lv);
        context = this;
        handler = new Handler(this);
        findViewById(R.id.return_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shown before the request starts. RoundProcessDialog keeps only one such dialog, and
        // handleMessage cancels it.
        RoundProcessDialog.showRoundProcessDialog(context, R.layout.loading_process_dialog_anim);
        String url = "http://203.0.113.10/jc/sf/user/student/list/" + Consts.currentUser.phone;
        new Thread(new HttpThread(handler, url, context, new HashMap(), "GET", Consts.IS_SET_COOKID, 1)).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cancelled first, for every message code, so the spinner goes away on success, on a
        // server failure and on a connection failure alike.
        RoundProcessDialog.cancelRoundProcessDialog();
        switch (msg.what) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray rows = jsonObject.getJSONArray("rows");
                        lists = new ArrayList<>();
                        // For a rows array of length 3, entries 0 to 2 each become one Student, in
                        // the same order. An empty array gives an empty list and an empty
                        // ListView. If any entry lacks one of the five fields, the JSONException
                        // stops the loop and no adapter is set.
                        for (int i = 0; i < rows.length(); i++) {
                            Student student = new Student();
                            student.setName(rows.getJSONObject(i).getString("name"));
                            student.setPhone(rows.getJSONObject(i).getString("phone"));
                            student.setPayment(rows.getJSONObject(i).getString("payment"));
                            student.setCondition(rows.getJSONObject(i).getString("condition"));
                            student.setPicpath(rows.getJSONObject(i).getString("picture"));
                            lists.add(student);
                        }
                        student_lv.setAdapter(new StudentAdapter(context, lists));
                    } else {
                        Toast.makeText(context, "服务器获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 32:
                Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }
}
