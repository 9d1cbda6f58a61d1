/*
 * Fills the personal-center screen from Consts.currentUser and routes taps to other screens.
 * onCreateView binds the views and gives each tappable view a listener that starts one activity.
 * onActivityCreated puts the title argument into fg_tv. onResume re-reads the name, phone, login
 * type and avatar path, so values changed while another screen was open show once the user
 * returns. The shared user object is only read here, never written.
 */
package meldavo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.meldavo.ApplyActivity;
import com.example.administrator.meldavo.FeedbackActivity;
import com.example.administrator.meldavo.MyPersonalActivity;
import com.example.administrator.meldavo.NewsActivity;
import com.example.administrator.meldavo.R;
import com.example.administrator.meldavo.SetActivity;
import com.example.administrator.meldavo.StudentActivity;
import com.lidroid.xutils.BitmapUtils;

import meldavo.utils.BasicUtils.Consts;
import meldavo.utils.picUtils.BitmapHelp;
import meldavo.utils.picUtils.GlideCircleTransform;

/**
 * 个人中心界面
 */

public class MyFragment extends Fragment {

    private TextView fg_tv;
    Context context;
    Button myfr_entry_mypersonal_btn; //点击进入个人页面
    ImageView myfr_headimg_img, my_feedback, my_set, fg_my_news,qr_code;//个人头像，意见反馈按钮，设置按钮，消息按钮，二维码图标
    TextView myfr_name_tv,myfr_phone_tv; //名字,手机号码
    LinearLayout my_feedback_ll, my_set_ll,qr_code_ll,my_student_ll,my_apply_ll;//意见反馈，设置，二维码图标，我的学员，申请布局
    BitmapUtils bitmapUtils;//获取异步载入网络图片的类对象

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_my, null);

        fg_tv = (TextView) view.findViewById(R.id.fg_tv);

        myfr_entry_mypersonal_btn = (Button) view.findViewById(R.id.jc_my_next);
        myfr_headimg_img = (ImageView) view.findViewById(R.id.jc_my_head);
        myfr_name_tv = (TextView) view.findViewById(R.id.jc_my_name);
        myfr_phone_tv = (TextView) view.findViewById(R.id.jc_my_phone);
        fg_my_news =(ImageView)view.findViewById(R.id.fg_my_news);
        my_feedback = (ImageView) view.findViewById(R.id.my_feedback);
        my_set = (ImageView) view.findViewById(R.id.my_set);
        qr_code = (ImageView)view.findViewById(R.id.qr_code);
        my_feedback_ll = (LinearLayout) view.findViewById(R.id.my_feedback_ll);
        my_set_ll = (LinearLayout) view.findViewById(R.id.my_set_ll);
        qr_code_ll = (LinearLayout)view.findViewById(R.id.qr_code_ll);
        my_apply_ll = (LinearLayout)view.findViewById(R.id.my_apply_ll);
        my_student_ll = (LinearLayout)view.findViewById(R.id.my_student_ll);

        context = getActivity();
        bitmapUtils = BitmapHelp.getBitmap(getActivity());

        // The arrow button opens the personal-details screen.
        myfr_entry_mypersonal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), MyPersonalActivity.class));
            }
        });

        //点击跳转到消息页面
        fg_my_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,NewsActivity.class);
                startActivity(intent);
            }
        });

        my_feedback_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        my_set_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SetActivity.class);
                startActivity(intent);
            }
        });

        my_apply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ApplyActivity.class);
                startActivity(intent);
            }
        });

        // 我的学员
        my_student_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,StudentActivity.class);
                startActivity(intent);
            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();//从activity传过来的Bundle
        // The host activity must pass a title string in the fragment's arguments.
        fg_tv.setText(bundle.getString("title"));

    }

    @Override
    public void onResume() {
        super.onResume();
        //显示名字，手机号
        myfr_name_tv.setText(Consts.currentUser.name);
        myfr_phone_tv.setText(Consts.currentUser.phone);

        // 若登录方式为"au"，则显示二维码图标、消息图标
        if(Consts.currentUser.loginType.equals("au"))
        {
            qr_code_ll.setVisibility(View.VISIBLE);
            fg_my_news.setVisibility(View.VISIBLE);
        }else if(Consts.currentUser.loginType.equals("other")){
            qr_code_ll.setVisibility(View.INVISIBLE);
            fg_my_news.setVisibility(View.INVISIBLE);
        }

        // 显示头像
        if (Consts.currentUser.picturePath != null) {
            // A path containing the text null gets the same default head image as a null path; any
            // other path is loaded by Glide, cropped by GlideCircleTransform, into the head
            // ImageView.
            if (!Consts.currentUser.picturePath.contains("null")) {
                Glide.with(getActivity()).load(Consts.currentUser.picturePath).transform(new GlideCircleTransform(getActivity())).into(myfr_headimg_img);

            } else {
                myfr_headimg_img.setImageResource(R.drawable.jc_head_yh);
            }
        } else {
            myfr_headimg_img.setImageResource(R.drawable.jc_head_yh);
        }

    }// onResume


}
