/*
 * Screen that only shows its layout with the back action from BaseActivity, and has no logic of
 * its own.
 */
package com.renrino.help;

import android.os.Bundle;

import com.renrino.R;
import com.renrino.base.BaseActivity;

/**
 * 我要求助
 */
public class WoyaoQiuzhuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woyaoqiuzhu);
        addBackListener();
    }
}
