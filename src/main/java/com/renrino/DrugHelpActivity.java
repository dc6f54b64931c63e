/*
 * Hosts MediHelpDialogHZ in an otherwise empty activity. onCreate builds and shows the dialog, and
 * a dismiss listener finishes the activity, so the screen and the dialog close together.
 */
package com.renrino;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renrino.base.BaseActivity;

/**
 * 用药助手: shows MediHelpDialogHZ and closes together with it.
 */
public class DrugHelpActivity extends BaseActivity {

    private MediHelpDialogHZ dialog;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DrugHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new MediHelpDialogHZ(this);
        // The listener is set before show(). Whatever later dismisses the dialog then also
        // finishes the activity, so no blank screen is left behind.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
