/*
 * Shows a two-option menu screen whose clickable views each start a separate activity through that
 * activity's static startActivity helper, passing this screen as the context. drug_view1 leads to
 * DrugHelpActivity and drug_view2 leads to SeekDrugsActivity.
 */
package com.renrino;

import android.os.Bundle;
import android.view.View;

import com.renrino.base.BaseActivity;

public class DrugHelpWarpperActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_warpper);
        // Attaches the back handling supplied by BaseActivity before the option views are wired.
        addBackListener();
        findViewById(R.id.drug_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugHelpActivity.startActivity(DrugHelpWarpperActivity.this);
            }
        });
        findViewById(R.id.drug_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekDrugsActivity.startActivity(DrugHelpWarpperActivity.this);
            }
        });
    }
}
