package com.selneto.yaoleme;

import android.support.v7.app.AppCompatActivity;

import com.selneto.yaoleme.utils.MyApplication;

/**
 * Base of every screen: the action bar takes the chosen skin's colour each time the screen
 * resumes.
 */
public class ActionbarBaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setBackgroundDrawable(MyApplication.getThemeDrawable());
    }
}
