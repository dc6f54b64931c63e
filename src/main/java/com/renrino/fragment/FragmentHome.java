/*
 * Home tab with four entry buttons: help, forum, medication and messages. Every tap first checks
 * LoginUtil.userInfo. With no signed-in user it opens LoginActivity instead of the chosen screen,
 * so the switch below runs only for a signed-in user.
 */
package com.renrino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrino.DrugHelpWarpperActivity;
import com.renrino.LoginActivity;
import com.renrino.R;
import com.renrino.base.BaseFragment;
import com.renrino.help.HelpActivity;
import com.renrino.luntan.LunTanMainActivity;
import com.renrino.message.Message2Activity;
import com.renrino.util.LoginUtil;

/**
 * 首页: entries to help and donation, the forum, medication and messages.
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        v.findViewById(R.id.home_help).setOnClickListener(this);
        v.findViewById(R.id.home_luntan).setOnClickListener(this);
        v.findViewById(R.id.home_drug).setOnClickListener(this);
        v.findViewById(R.id.home_msg).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Every screen behind these entries reads LoginUtil.userInfo.
        if (LoginUtil.userInfo == null) {
            // The chosen entry is not remembered; after logging in, the user has to tap it again.
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.home_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.home_luntan:
                startActivity(new Intent(getActivity(), LunTanMainActivity.class));
                break;
            case R.id.home_drug:
                startActivity(new Intent(getActivity(), DrugHelpWarpperActivity.class));
                break;
            case R.id.home_msg:
                // Message2Activity is started through its own static starter, while the other
                // three entries use explicit intents built here.
                Message2Activity.startActivity(getActivity());
                break;
        }
    }
}
