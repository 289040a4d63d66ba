package com.galnolix.sugeng.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.sugeng.event.EventDispatcher;
import com.umeng.analytics.MobclickAgent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: the view comes from {@link #inflate} and is bound with ButterKnife,
 * the fragment joins EventDispatcher while created when {@link #isRegisterEventBus()}, builds its
 * status bar when {@link #isImmersionBarEnabled()}, and reports each change of its visibility to
 * the user through {@link #onVisibilityChangedToUser}.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Analytics page name. It defaults to the class's simple name until setPagename changes it.
     */
    protected String mPagename = getClass().getSimpleName();

    protected ImmersionBar mImmersionBar;

    private Activity attachActivity;
    private Unbinder unbinder;
    private boolean fragmentVisible;
    /**
     * True until the fragment first becomes visible to the user.
     */
    private boolean firstShow = true;

    /**
     * Creates the fragment through its no-argument constructor; its arguments are always set, to
     * an empty Bundle when none is given.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> cls, Bundle args) {
        T fragment;
        try {
            // Needs an accessible no-argument constructor. Any failure is wrapped in
            // IllegalArgumentException with the cause kept.
            fragment = cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can't create " + cls.getName(), e);
        }
        // Fragments built here never have null arguments.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    /**
     * Builds the fragment's view.
     */
    protected abstract View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only for an Activity context, so attachActivity can stay null.
        if (context instanceof Activity) {
            attachActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy. Both use isRegisterEventBus(), so
        // it must return the same value at both times.
        if (isRegisterEventBus()) {
            EventDispatcher.getInstance().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, savedInstanceState);
        // When inflate returns null, nothing is bound and unbinder stays null.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isImmersionBarEnabled()) {
            // Built here, after the host activity has been created.
            initImmersionBar();
        }
    }

    /**
     * Whether the fragment's @Subscribe methods receive the events posted through EventDispatcher.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /**
     * The fragment's view; throws while it has none.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public Activity getAttachActivity() {
        return attachActivity;
    }

    /**
     * True while the fragment is added to a live activity.
     */
    public boolean isAttach() {
        return attachActivity != null && isAdded() && !attachActivity.isFinishing();
    }

    /**
     * True while the fragment is resumed, not hidden and marked visible to the user.
     */
    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    /**
     * Called whenever the fragment becomes visible or invisible to the user.
     *
     * @param isVisibleToUser the new state
     * @param fromCache       true when the change comes from the fragment's own resume or pause
     *                        (the page was already set up), false when from a hint or show/hide
     * @param isFirstShow     true the first time the fragment becomes visible
     */
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean fromCache, boolean isFirstShow) {
    }

    private void checkVisibility(boolean fromCache) {
        // Visible only when all three hold: resumed, not hidden, and with the visible hint set.
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint();
        // The callback fires only on a change, so repeated resumes or hints with no change report
        // nothing.
        if (visible == fragmentVisible) {
            return;
        }
        fragmentVisible = visible;
        // isFirstShow is true only for the first change to visible, never for a change to
        // invisible.
        boolean first = visible && firstShow;
        if (first) {
            firstShow = false;
        }
        onVisibilityChangedToUser(visible, fromCache, first);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start here pairs with page end in onPause, under the same name.
        MobclickAgent.onPageStart(mPagename);
        checkVisibility(true);
    }

    @Override
    public void onPause() {
        // Page end is reported before the framework pauses the fragment.
        MobclickAgent.onPageEnd(mPagename);
        super.onPause();
        checkVisibility(true);
    }

    /** The page name this fragment is counted under in the analytics. */
    protected void setPagename(String pagename) {
        mPagename = pagename;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint and show/hide changes report fromCache as false.
        checkVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // The fragment can outlive its view, so the bindings go with the view.
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Must match the registration made in onCreate.
        if (isRegisterEventBus()) {
            EventDispatcher.getInstance().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so isAttach() and getAttachActivity() no longer refer to the old activity.
        attachActivity = null;
    }
}
