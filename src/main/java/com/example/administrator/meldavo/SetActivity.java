/*
 * Settings screen with a back arrow, a password row that opens ForgetActivity, and a logout
 * button.
 */
package com.example.administrator.meldavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import meldavo.model.User;
import meldavo.utils.BasicUtils.Consts;

/**
 * 设置页面：修改密码、退出登录
 */
public class SetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        findViewById(R.id.return_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.set_password_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetActivity.this, ForgetActivity.class));
            }
        });
        findViewById(R.id.set_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout swaps in a blank User instead of null. Code that reads Consts.currentUser
                // fields still gets an object, with the default city values.
                Consts.currentUser = new User();
                Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task first, so Back on the login
                // screen cannot reach any screen from the signed-out session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
