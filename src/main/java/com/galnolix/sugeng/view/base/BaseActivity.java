package com.galnolix.sugeng.view.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.event.EventDispatcher;

import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's activities. In onCreate, after the framework's onCreate and before the
 * subclass's own body: {@link #initBeforeCreate()}, registration with {@link EventDispatcher} when
 * {@link #shouldDispatchEvents()}, the status bar when {@link #needsImmersionBar()}, then
 * {@link #initView()}. The content view is bound with ButterKnife after every setContentView, and
 * the activity leaves EventDispatcher and ButterKnife in onDestroy.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Main-thread handler; pending posts are removed in onDestroy.
     */
    protected Handler handler = new Handler();

    /**
     * Set only when needsImmersionBar() is true; otherwise stays null.
     */
    protected ImmersionBar mImmersionBar;

    private Unbinder unbinder;

    /**
     * True only after register succeeded, so onDestroy unregisters only what was registered.
     */
    private boolean eventsRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeCreate();
        if (shouldDispatchEvents()) {
            try {
                EventDispatcher.getInstance().register(this);
                eventsRegistered = true;
            } catch (EventBusException e) {
                // A class without any @Subscribe method can't be registered; it receives nothing.
                eventsRegistered = false;
            }
        }
        if (needsImmersionBar()) {
            initImmersionBar();
        }
        initView();
    }

    /**
     * Runs in onCreate before the subclass's body, e.g. to build a header view.
     */
    protected void initBeforeCreate() {
    }

    /**
     * Runs in onCreate after {@link #initBeforeCreate()}, before the subclass's body.
     */
    protected void initView() {
    }

    /**
     * Whether the activity's @Subscribe methods receive the events posted through EventDispatcher.
     */
    protected boolean shouldDispatchEvents() {
        return true;
    }

    protected boolean needsImmersionBar() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    public ImmersionBar getImmersionBar() {
        return mImmersionBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Bound again after each setContentView, so the fields point into the current layout.
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    private void bindViews() {
        if (unbinder != null) {
            // Drops the bindings to the previous layout before binding the new one.
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    /**
     * The layout's toolbar (R.id.toolbar), or null when it has none.
     */
    public Toolbar getToolbar() {
        View view = findViewById(R.id.toolbar);
        // Also null when the view with that id is not a Toolbar.
        return view instanceof Toolbar ? (Toolbar) view : null;
    }

    /**
     * Makes the layout's toolbar the action bar, with an up arrow that closes the activity.
     */
    protected void setDefaultNavigation() {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        // getSupportActionBar returns the toolbar only once it has been made the action bar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending posts would otherwise run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (eventsRegistered) {
            EventDispatcher.getInstance().unregister(this);
            eventsRegistered = false;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // The activity's own cleanup comes first; the framework's onDestroy runs last.
        super.onDestroy();
    }
}
