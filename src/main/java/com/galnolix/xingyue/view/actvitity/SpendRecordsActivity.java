/*
 * Hosts SpendRecordsFragment directly in the window's content view, so this activity sets no
 * layout of its own; initData() supplies the screen title.
 */
package com.galnolix.xingyue.view.actvitity;

import android.os.Bundle;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.xingyue.view.base.BaseActivity;
import com.galnolix.xingyue.view.base.BaseFragment;
import com.galnolix.xingyue.view.dialog.CommonDialog;
import com.galnolix.xingyue.view.fragment.SpendRecordsFragment;

public class SpendRecordsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // android.R.id.content is the platform's root content container, which exists without any
        // setContentView() call.
        FragmentUtils.replaceFragment(getSupportFragmentManager(),
                BaseFragment.newInstance(SpendRecordsFragment.class, null),
                android.R.id.content,
                false);
    }

    @Override
    protected void initData() {
        // Sets the screen title to "消费记录".
        setTitle("消费记录");
    }
}
