/*
 * Shows the recharge records screen: onCreate only sets its layout, and the initBeforeCreate
 * override from BaseActivity builds the default header with a fixed title.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.header.DefaultHeaderView

class RechargeRecordsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_records)
    }

    override fun initBeforeCreate() {
        DefaultHeaderView.Builder(this)
                .setTitle("充值记录")
                .build()
    }
}
