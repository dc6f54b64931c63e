/*
 * Tab for finding a doctor, with three buttons that each open a different search screen: by area
 * through ProvinceActivity, by disease through DiseaseActivity, and by keyword through
 * FindDoctorListActivity. No login check is made before any of them.
 */
package com.renrino.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrino.R;
import com.renrino.base.BaseFragment;
import com.renrino.finddoctor.DiseaseActivity;
import com.renrino.finddoctor.FindDoctorListActivity;
import com.renrino.finddoctor.ProvinceActivity;

/**
 * 找医生: by area, by disease, or by keyword.
 */
public class FindDoctorFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, because the fragment manager adds the returned
        // view to the container itself.
        View v = inflater.inflate(R.layout.fragment_find_doctor, container, false);
        v.findViewById(R.id.find_by_area).setOnClickListener(this);
        v.findViewById(R.id.find_by_disease).setOnClickListener(this);
        v.findViewById(R.id.find_search).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Each case passes the host activity as the Context for the target's static starter.
        switch (v.getId()) {
            case R.id.find_by_area:
                ProvinceActivity.startActivity(getActivity());
                break;
            case R.id.find_by_disease:
                DiseaseActivity.startActivity(getActivity());
                break;
            case R.id.find_search:
                FindDoctorListActivity.startActivity(getActivity());
                break;
        }
    }
}
