package com.brinozo.conmoncore.app;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A page fragment that loads its data the first time it is shown: fetchData runs once the view
 * exists and the page is visible to the user.
 */
public abstract class BasePageFragment extends BaseFragment {
    private boolean isViewInitiated;
    private boolean isDataInitiated;

    public abstract void fetchData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    private void prepareFetchData() {
        if (getUserVisibleHint() && isViewInitiated && !isDataInitiated) {
            isDataInitiated = true;
            fetchData();
        }
    }
}
