/*
 * Shows the recharge records screen from activity_recharge_records and, in the initTitleBar
 * override inherited from BaseActivity, builds a CommonDialog carrying that screen's title.
 */
package com.galnolix.xingyue.view.actvitity

import android.os.Bundle
import com.galnolix.xingyue.R
import com.galnolix.xingyue.view.dialog.CommonDialog
import com.galnolix.xingyue.view.base.BaseActivity

/**
 * 充值记录
 */

class RechargeRecordsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recharge_records)
    }

    override fun initTitleBar() {

        CommonDialog.Builder(this)
                .setTitle("充值记录")
                .build()
    }
}
