/*
 * Hosts the four bottom tabs in one container, main_content, and swaps in a new fragment on each
 * tab tap. Each fragment receives its tab title as the "title" argument.
 */
package com.example.administrator.meldavo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import meldavo.fragment.CoachFragment;
import meldavo.fragment.DautmFragment;
import meldavo.fragment.DrivingFragment;
import meldavo.fragment.MyFragment;

/**
 * 主页面：驾校、教练、资讯、我的四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_driving_tv).setOnClickListener(this);
        findViewById(R.id.main_coach_tv).setOnClickListener(this);
        findViewById(R.id.main_dautm_tv).setOnClickListener(this);
        findViewById(R.id.main_my_tv).setOnClickListener(this);
        // Skipped when the activity is restored, because the fragment manager brings back the
        // fragment that was showing.
        if (savedInstanceState == null) {
            showFragment(new DrivingFragment(), "驾校");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_driving_tv:
                showFragment(new DrivingFragment(), "驾校");
                break;
            case R.id.main_coach_tv:
                showFragment(new CoachFragment(), "教练");
                break;
            case R.id.main_dautm_tv:
                showFragment(new DautmFragment(), "资讯");
                break;
            case R.id.main_my_tv:
                showFragment(new MyFragment(), "我的");
                break;
        }
    }

    /**
     * Callers pass a new fragment on every tap, so tapping the current tab again rebuilds it and
     * drops its state. replace removes whatever main_content held. The transaction is not added to
     * the back stack, so Back leaves the activity instead of returning to the previous tab.
     */
    private void showFragment(Fragment fragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
