/*
 * Shows a home-screen fragment that only inflates the fragment_common2 layout through
 * BaseFragment. Its initWidget adds nothing beyond the base setup, and newInstance attaches an
 * empty argument bundle.
 */
package com.selralin.tanyanmerchants.modulecommon.fragment;

import android.os.Bundle;
import android.view.View;

import com.brinozo.conmoncore.app.BaseFragment;
import com.selralin.tanyanmerchants.R;

public class FragmentHomeCommon extends BaseFragment {

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

    }

    public static FragmentHomeCommon newInstance(String param1) {
        Bundle args = new Bundle();
        FragmentHomeCommon fragment = new FragmentHomeCommon();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_common2;
    }
}
