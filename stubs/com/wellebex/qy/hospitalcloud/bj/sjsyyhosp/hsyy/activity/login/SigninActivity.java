// Stand-in for the hospital's sign-in service (not available): a user name is taken as signed in.
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/** Asks for a user id and keeps it as the signed-in user (preference "user_id" in "hsyy"). */
public class SigninActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText userId = new EditText(this);
        userId.setHint("用户名");
        userId.setSingleLine(true);
        Button signin = new Button(this);
        signin.setText("登录");
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = userId.getText().toString().trim();
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(SigninActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                getSharedPreferences("hsyy", MODE_PRIVATE).edit().putString("user_id", id).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(userId);
        layout.addView(signin);
        setContentView(layout);
    }
}
