/*
 * Profile tab that shows the signed-in user's nickname, or 登录 and no logout row when nobody is
 * signed in; the header is redrawn on every resume. Taps are routed in two passes. Password
 * settings and recommend open without a user, while every other entry first sends a signed-out
 * user to LoginActivity. The second pass opens the screen for the tapped entry, or logs the user
 * out through LoginUtil.
 */
package com.renrino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrino.LoginActivity;
import com.renrino.R;
import com.renrino.base.BaseFragment;
import com.renrino.help.MyHelpListInfoActivity;
import com.renrino.me.DoctorActivity;
import com.renrino.me.FeedBackActivity;
import com.renrino.me.MediHelpRecordActivity;
import com.renrino.me.PersonInfoActivity;
import com.renrino.me.RecommendActivity;
import com.renrino.me.SettingNumActivity;
import com.renrino.me.SettingPwdActivity;
import com.renrino.mycase.ManageCaseActivity;
import com.renrino.util.LoginUtil;

/**
 * 我的: the user's nickname and the entries to the user's own screens.
 */
public class FragmentMe extends BaseFragment implements View.OnClickListener {

    /**
     * Doubles as a login button. While signed out it reads 登录, and its tap reaches the
     * LoginActivity redirect; while signed in, no case matches it and the tap does nothing.
     */
    private TextView mTvNickname;
    /**
     * Hidden with GONE while signed out, so me_logout can only be tapped by a signed-in user.
     */
    private View mLogout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me, container, false);
        mTvNickname = (TextView) v.findViewById(R.id.me_nickname);
        mLogout = v.findViewById(R.id.me_logout);
        mTvNickname.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        v.findViewById(R.id.me_person_info).setOnClickListener(this);
        v.findViewById(R.id.me_doctor).setOnClickListener(this);
        v.findViewById(R.id.me_case).setOnClickListener(this);
        v.findViewById(R.id.me_medi_record).setOnClickListener(this);
        v.findViewById(R.id.me_help).setOnClickListener(this);
        v.findViewById(R.id.me_setting_num).setOnClickListener(this);
        v.findViewById(R.id.me_setting_pwd).setOnClickListener(this);
        v.findViewById(R.id.me_feedback).setOnClickListener(this);
        v.findViewById(R.id.me_recommend).setOnClickListener(this);
        return v;
    }

    /**
     * The user may have just logged in or out, so the header is refreshed on every return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUser();
    }

    private void refreshUser() {
        if (LoginUtil.userInfo == null) {
            mTvNickname.setText("登录");
            mLogout.setVisibility(View.GONE);
        } else {
            mTvNickname.setText(LoginUtil.userInfo.nickname);
            mLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_setting_pwd:
                // Reachable without logging in; the 2 is passed unchanged to SettingPwdActivity's
                // starter.
                SettingPwdActivity.startActivity(getActivity(), 2);
                // return rather than break, so these two entries never reach the login check
                // below.
                return;
            case R.id.me_recommend:
                RecommendActivity.startActivity(getActivity());
                return;
        }
        // The other entries need a user.
        if (LoginUtil.userInfo == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.me_person_info:
                PersonInfoActivity.startActivity(getActivity());
                break;
            case R.id.me_doctor:
                DoctorActivity.startActivity(getActivity(), false);
                break;
            case R.id.me_case:
                ManageCaseActivity.startActivity(getActivity());
                break;
            case R.id.me_medi_record:
                MediHelpRecordActivity.startActivity(getActivity());
                break;
            case R.id.me_help:
                // true sets isFromMe, which titles the list 我的求助 and is passed to
                // MyHelpListInfoRequest.
                MyHelpListInfoActivity.startActivity(getActivity(), true);
                break;
            case R.id.me_setting_num:
                SettingNumActivity.startActivity(getActivity());
                break;
            case R.id.me_feedback:
                FeedBackActivity.startActivity(getActivity());
                break;
            case R.id.me_logout:
                LoginUtil.logout(getActivity());
                // Logging out does not leave this fragment, so onResume will not run; the header
                // is redrawn here instead.
                refreshUser();
                showToast("已退出登录");
                break;
        }
    }
}
