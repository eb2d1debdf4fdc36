package com.brinozo.conmoncore.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions. add is committed to run after the caller returns (callers store what the new fragment reads
 * right after adding it); the others take effect at once (commitNow).
 */
public final class FragmentUtils {

    public static void removeAll(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    public static void add(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void show(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
    }

    /**
     * A fragment not added yet has nothing to hide.
     */
    public static void hide(Fragment fragment) {
        if (fragment.isAdded()) {
            fragment.getFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }
}
