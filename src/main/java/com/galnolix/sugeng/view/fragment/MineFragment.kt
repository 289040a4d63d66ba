/*
 * Shows the static fragment_mine layout, adding nothing beyond what BaseFragment supplies.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseFragment

class MineFragment : BaseFragment() {
    /**
     * Passes false for attachToRoot, so the caller attaches the returned view to group.
     */
    override fun inflate(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View =
            inflater.inflate(R.layout.fragment_mine, group, false)
}
