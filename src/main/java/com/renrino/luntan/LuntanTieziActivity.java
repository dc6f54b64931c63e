/*
 * Forum screen for one named forum, with three FragmentLuntan pages (types 1 to 3) in a ViewPager
 * and a RadioGroup of tabs above them. Each side follows the other: a checked tab moves the pager,
 * and a selected page checks the matching tab, with guards so neither calls back into the other
 * without end. The add button opens FaTieActivity, passing on the forum name this screen received
 * under FLAG_NAME.
 */
package com.renrino.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.control.TitleTop;

import java.util.ArrayList;
import java.util.List;

public class LuntanTieziActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TitleTop titleTop;
    private ImageView addTjMenu;

    private List<FragmentLuntan> fragmentLuntanList;
    private MyAdapter adapter;

    /**
     * Intent extra key for the forum name, shared with LunTanMainActivity and FaTieActivity.
     */
    public static String FLAG_NAME = "flag_name";

    private String name;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tab's index among the RadioGroup's children is used as the page index, so the tab
        // order must match the page order. If no child matches, page 0 is used.
        int position = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getId() == checkedId) {
                position = i;
                break;
            }
        }

        // Without this check, setCurrentItem would fire onPageSelected for a page already shown;
        // together with the check in onPageSelected it stops the two listeners from calling each
        // other back and forth.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt returns null for a page with no matching tab, and then nothing is checked.
        View v = radioGroup.getChildAt(position);
        if (v != null && radioGroup.getCheckedRadioButtonId() != v.getId()) {
            radioGroup.check(v.getId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_tiezi_menu:
                Intent intent = new Intent(this, FaTieActivity.class);
                intent.putExtra(FLAG_NAME, name);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiezilist);
        addBackListener();

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        titleTop = findTitleTopById(R.id.title_top);
        addTjMenu = (ImageView) findViewById(R.id.add_tiezi_menu);
        viewPager = (ViewPager) findViewById(R.id.vpager);
        name = getIntent().getStringExtra(FLAG_NAME);

        titleTop.setTitleText(name + "论坛");
        fragmentLuntanList = new ArrayList<>();
        // One page for each type, 1, 2 and 3, all for the same forum name; the fragments read
        // these values in onCreateView.
        for (int i = 1; i <= 3; i++) {
            FragmentLuntan fragmentLuntan = new FragmentLuntan();
            Bundle data = new Bundle();
            data.putInt(FragmentLuntan.FLAG_TYPE, i);
            data.putString(FragmentLuntan.FLAG_DISEASE, name);
            fragmentLuntan.setArguments(data);
            fragmentLuntanList.add(fragmentLuntan);
        }

        adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        addTjMenu.setOnClickListener(this);
        // Runs after the listeners are set, so the first tab shows as checked; the pager is
        // already at page 0, so the guard in onCheckedChanged leaves it as it is.
        radioGroup.check(radioGroup.getChildAt(0).getId());
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when it has no
            // fragment for that position yet.
            return fragmentLuntanList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentLuntanList.size();
        }
    }
}
