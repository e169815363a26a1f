/*
 * Shows the screen reached after a successful registration, whose only action is a login text that
 * opens LoginActivity. onCreate calls initView itself to bind tvLogin, and initListener needs
 * tvLogin to be non-null before it attaches its click handler.
 */
package com.selnolin.lensunc.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;

public class RegisterSuccessfulActivity extends BaseActivity {

    private TextView tvLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_successful);
        hideControlLayout();
        
        initView();
    }

    @Override
    public void initView() {
        tvLogin = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    public void initListener() {
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }


}
