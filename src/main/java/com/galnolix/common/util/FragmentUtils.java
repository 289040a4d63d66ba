package com.galnolix.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Adding, replacing, showing and hiding support fragments.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment into the container, tagged with its class name.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // Adds without a back stack entry, so back does not undo the add.
        addFragment(fragmentManager, fragment, containerId, false);
    }

    /**
     * With isAddStack the add goes on the back stack under the class-name tag, so back removes the
     * fragment again. A null manager or fragment does nothing.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                   boolean isAddStack) {
        if (fragmentManager == null || fragment == null) return;
        // The tag is the class name, so two fragments of one class in the same manager carry the
        // same tag.
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerId, fragment, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        commit(fragmentManager, ft);
    }

    /**
     * Puts the fragment in the container in place of what is there; with isAddStack the change
     * goes on the back stack, so back brings the previous fragment back.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                       boolean isAddStack) {
        // A null manager or fragment does nothing and raises no error.
        if (fragmentManager == null || fragment == null) return;
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerId, fragment, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        commit(fragmentManager, ft);
    }

    /**
     * Shows an added fragment through its own fragment manager.
     */
    public static void showFragment(Fragment fragment) {
        FragmentManager fm = managerOf(fragment);
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        commit(fm, ft);
    }

    /**
     * Hides an added fragment through its own fragment manager.
     */
    public static void hideFragment(Fragment fragment) {
        FragmentManager fm = managerOf(fragment);
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fragment);
        commit(fm, ft);
    }

    /**
     * Null for a null fragment or one not added. Show and hide then do nothing, since there is no
     * manager to act through.
     */
    private static FragmentManager managerOf(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return null;
        }
        return fragment.getFragmentManager();
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        // After the state is saved a plain commit throws; the change is then allowed to be lost.
        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        // Runs the change at once, as the library does, so a fragment added here can be hidden or
        // shown right after (MainActivity's first start adds the store tab, then shows the shelf).
        fm.executePendingTransactions();
    }
}
