package com.weldatro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The main screen after login. It shows Home first, and its two buttons switch between Home and
 * Profile.
 */
public class Main2Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_profile).setOnClickListener(this);
        if (savedInstanceState == null) {
            show(new Home());
        }
    }

    @Override
    public void onClick(View v) {
        show(v.getId() == R.id.btn_profile ? new Profile() : new Home());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
