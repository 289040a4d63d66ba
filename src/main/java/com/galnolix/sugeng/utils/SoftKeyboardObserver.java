/*
 * Detects the soft keyboard opening and closing from layout changes of a root view and passes each
 * change to registered listeners. The constructor registers the observer with the view tree. From
 * then on, every layout pass calls onGlobalLayout, which compares the visible window frame with
 * the root view height. The keyboardShowing flag ensures each show or hide is reported once per
 * transition rather than on every layout.
 */
package com.galnolix.sugeng.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 该类用来监视软键盘的状态改变，当软键盘状态发生改变时，通知添加过的监听器
 * <p>
 * 原理：判断软键盘出现时，底层视图的大小会变小，因此会触发 onGlobalLayout，通过获取
 * View 大小的变化就能知道键盘是否出现
 * <p>
 * 注意，使用该类 windowSoftInputMode 属性最好定义为 adjustResize，否则该类监听可能会失效
 */
public class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    /**
     * Stays -1 if the system dimension is missing. In that case, outside fullscreen, the reported
     * size is one pixel larger than the measured gap.
     */
    private int statusBarHeight = -1;

    /**
     * 键盘状态
     */
    private boolean keyboardShowing;

    /**
     * 软键盘高度
     */
    private int keyboardHeight;

    /**
     * 监听器列表
     */
    private final List<SoftKeyboardListener> listeners = new LinkedList<>();

    /**
     * Activity 是否为全屏模式
     */
    public boolean isFullscreen(Activity activity) {
        // FLAG_FULLSCREEN has the value 1024, so the masked result equals 1024 exactly when the
        // flag is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;
    }

    public SoftKeyboardObserver(View view) {
        this(view, false);
    }

    /**
     * 创建一个软键盘监听
     *
     * @param view          activity 视图的根布局
     * @param keyboardState 键盘初始状态，true 表示键盘已经显示，false 表示未显示
     */
    public SoftKeyboardObserver(View view, boolean keyboardState) {
        this.rootView = view;
        this.keyboardShowing = keyboardState;
        // With a null view no listener is registered, so onGlobalLayout never fires.
        if (rootView == null) {
            return;
        }

        // 添加全局视图监听
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        int resourceId = rootView.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = rootView.getContext().getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        // 获取当前窗口实际的可见区域
        rootView.getWindowVisibleDisplayFrame(r);
        // height is the part of the root view not covered by the visible frame, meaning the area
        // taken by the keyboard and system bars.
        int height = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // The threshold is a quarter of the root height. Example: with a root of 2000 px and a
        // visible frame 1100 px tall, the gap of 900 exceeds 500, so the keyboard counts as shown.
        // It counts as hidden once the gap drops below 500, and a gap of exactly 500 changes
        // nothing.
        if (!keyboardShowing && height > rootView.getRootView().getHeight() / 4) {
            keyboardShowing = true;

            if (rootView.getContext() instanceof Activity) {
                // Outside fullscreen the gap includes the status bar, so its height is subtracted.
                // For example, 900 - 60 reports 840.
                if (!isFullscreen((Activity) rootView.getContext())) {
                    notifyKeyboardShown(height - statusBarHeight);
                } else {
                    notifyKeyboardShown(height);
                }
            } else {
                notifyKeyboardShown(height);
            }
        } else if (keyboardShowing && height < rootView.getRootView().getHeight() / 4) {
            keyboardShowing = false;

            notifyKeyboardHidden();
        }
    }

    /**
     * 添加键盘监听器
     *
     * @param listener 键盘监听器
     */
    public void addListener(SoftKeyboardListener listener) {
        // Duplicates are kept, so a listener added twice is called twice, and removeListener drops
        // only one occurrence.
        listeners.add(listener);
    }

    /**
     * 删除键盘监听器
     *
     * @param listener 键盘监听器
     */
    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * 当键盘渐渐显示的时候被调用
     *
     * @param keyboardSize 该参数的长为键盘的相对屏幕底部的偏移位置
     */
    private void notifyKeyboardShown(int keyboardSize) {
        this.keyboardHeight = keyboardSize;
        // Adding or removing listeners from inside a callback would make the LinkedList iteration
        // throw ConcurrentModificationException.
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardSize);
            }
        }
    }

    /**
     * 当键盘渐渐隐藏的时候被调用
     */
    private void notifyKeyboardHidden() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    /**
     * 软键盘状态监听器
     */
    public interface SoftKeyboardListener {

        /**
         * 键盘显示的时候被调用
         *
         * @param keyboardSize 键盘的高度
         */
        void onKeyboardShown(int keyboardSize);

        /**
         * 键盘隐藏的时候被调用
         */
        void onKeyboardHidden();
    }
}
