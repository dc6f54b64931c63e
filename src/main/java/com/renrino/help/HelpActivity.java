/*
 * Hosts a five-page ViewPager of FragmentHelp lists kept in step with a RadioGroup of tabs, plus a
 * banner loaded from the network and a bottom button whose label and target depend on the page.
 * onCreate builds one fragment per type_flag from 1 to 5 and wires the sync in both directions:
 * checking a radio button moves the pager through onCheckedChanged, and a page change checks the
 * matching button through onPageSelected. Each side compares before setting, so the two callbacks
 * do not bounce back and forth. initData then requests the banner items, and onClick handles the
 * search icon and the bottom button.
 */
package com.renrino.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.fragment.FragmentHelp;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.InformationRequest;
import com.renrino.net.response.InformationInfo2;
import com.renrino.net.response.ResponseModel;
import com.renrino.view.NewBannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 求助与捐助
 *
 */
public class HelpActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private RadioGroup group;
    private ViewPager viewPager;
    private Button askHelpBtn;
    private ImageView rightMenu;
    /**
     * One fragment per tab: index i holds the fragment whose type_flag is i + 1, and the adapter
     * serves them by that index.
     */
    private List<Fragment> fragmentList;
    private MyFragmentAdapter myFragmentAdapter;
    private NewBannerViewPager mBannerView;
    /**
     * Banner items from the last successful request, cleared and refilled on each success.
     */
    ArrayList<InformationInfo2> informations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        addBackListener();
        group = (RadioGroup) findViewById(R.id.help_rg);
        viewPager = (ViewPager) findViewById(R.id.vpager);
        askHelpBtn = (Button) findViewById(R.id.help_ask_btn);
        rightMenu = (ImageView) findViewById(R.id.right_menu);
        rightMenu.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        // type_flag runs from 1 to 5, so pager position 0 carries flag 1 and position 4 carries
        // flag 5.
        for (int i = 1; i <= 5; i++) {
            FragmentHelp fh = new FragmentHelp();
            Bundle data = new Bundle();
            data.putInt("type_flag", i);
            fh.setArguments(data);
            fragmentList.add(fh);
        }
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myFragmentAdapter);
        group.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        askHelpBtn.setOnClickListener(this);
        viewPager.setCurrentItem(0);
        // Both listeners are already attached, so checking the first child runs onCheckedChanged,
        // which finds position 0 and leaves the pager alone because it is already there.
        group.check(group.getChildAt(0).getId());
        initData();
    }

    /**
     * Serves the prebuilt fragments by position instead of creating new ones in getItem.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 5, matching the five fragments built in onCreate and the page 4 checks in
            // onPageSelected and onClick.
            return 5;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Maps the checked button id to that child's index in the group, so checking the third
        // child gives position 2. An id that is not found leaves position at 0.
        int position = 0;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == id) {
                position = i;
                break;
            }
        }

        // Skipping when the pager is already on this page stops the echo from onPageSelected
        // re-checking the same button.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt returns null when the group has fewer children than the pager has pages, so
        // the check is skipped.
        View v = group.getChildAt(position);
        if (v != null) {
            if (group.getCheckedRadioButtonId() != v.getId()) {
                group.check(v.getId());
            }
        }
        // Page 4, the fifth tab, gives the button the HLA typing label, and every other page shows
        // the help and donation label. onClick uses the same split to pick the target screen.
        if (position == 4) {
            askHelpBtn.setText("申请HLA分型检测");
        } else {
            askHelpBtn.setText("求 助 与 捐 助");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initData() {
        mBannerView = (NewBannerViewPager) findViewById(R.id.banner_view_pager);
        // Requests banner items with fixed arguments and a loading message. On success an empty
        // list makes the banner INVISIBLE, which keeps its space, and a non-empty list is passed
        // to the banner, which is then started. On failure only a toast is shown.
        dispatchNetWork(new InformationRequest("0", "", "4", "1"), false, "正在请求数据，请稍候", new
                NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        ResponseModel model = response.reflexModel(InformationInfo2.class.getName());
                        if (model != null) {
                            InformationInfo2 informationInfo = (InformationInfo2) model.getModel(response.getResultObj());
                            informations.clear();
                            informations.addAll(informationInfo.getInfos());
                            if (informations.size() == 0) {
                                mBannerView.setVisibility(View.INVISIBLE);
                            } else {
                                mBannerView.setVisibility(View.VISIBLE);
                                mBannerView.update(informations);
                                mBannerView.onStart();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_menu:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.help_ask_btn:
                // Pages 0 to 3 open MyHelpListInfoActivity with false, and page 4 opens
                // ShengQingHLAActivity, matching the label set in onPageSelected.
                if (viewPager.getCurrentItem() < 4) {
                    MyHelpListInfoActivity.startActivity(this, false);
                } else {
                    startActivity(new Intent(this, ShengQingHLAActivity.class));
                }
                break;

        }
    }


}
