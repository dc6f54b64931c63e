/*
 * A popup of six disease checkboxes that reports the whole current selection as one string. All
 * six checkboxes share onCheckedChanged. On each toggle it rebuilds the string from every box's
 * state and passes it to the listener set by setListener.
 */
package com.renrino.help;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.renrino.R;

public class JiBingSelectPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener {
    private CheckBox bxCb, cyx, zxgxb, gzzs, pinxue, libBa;
    private OnSelectJiBingListener listener;

    public JiBingSelectPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = LayoutInflater.from(context).inflate(R.layout.popup_select_jibing, null);
        bxCb = (CheckBox) root.findViewById(R.id.cb_bx);
        bxCb.setOnCheckedChangeListener(this);
        libBa = (CheckBox) root.findViewById(R.id.cb_linba);
        libBa.setOnCheckedChangeListener(this);
        pinxue = (CheckBox) root.findViewById(R.id.cb_pinxue);
        pinxue.setOnCheckedChangeListener(this);
        gzzs = (CheckBox) root.findViewById(R.id.cb_gzzs);
        gzzs.setOnCheckedChangeListener(this);
        zxgxb = (CheckBox) root.findViewById(R.id.cb_zxgxb);
        zxgxb.setOnCheckedChangeListener(this);
        cyx = (CheckBox) root.findViewById(R.id.cb_cyx);
        cyx.setOnCheckedChangeListener(this);
        setContentView(root);
        setFocusable(true);
        // Focusable and touchable outside, with a background set, so a touch outside the popup
        // dismisses it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffaaaaaa));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The string is rebuilt from scratch each time, so the label order is fixed by this code,
        // not by click order, and every label ends with a space. For example, checking pinxue and
        // then bxCb still puts bxCb's label first. With nothing checked, the listener gets an
        // empty string.
        String value = "";
        if (bxCb.isChecked()) {
            value += "白血病 ";
        }
        if (libBa.isChecked()) {
            value += "淋巴瘤 ";
        }
        if (pinxue.isChecked()) {
            value += "贫血 ";
        }
        if (gzzs.isChecked()) {
            value += "骨髓增生性疾病 ";
        }
        if (zxgxb.isChecked()) {
            value += "造血干细胞移植 ";
        }
        if (cyx.isChecked()) {
            value += "出凝血疾病 ";
        }
        // Toggles made before a listener is set are not reported, but the next toggle reports the
        // full selection.
        if (listener != null) {
            listener.onJiBingSelect(value);
        }
    }

    public void setListener(OnSelectJiBingListener listener) {
        this.listener = listener;
    }

    public interface OnSelectJiBingListener {
        void onJiBingSelect(String jiBing);
    }
}
