/*
 * Binds one row per auto-buy preference: cover image, title, first author and a switch that is set
 * on at every bind. Turning the switch off is the only change reported. It goes to the listener
 * registered with setOnAutoBuyToggleListener, which receives both the item and the switch, so the
 * caller can act on the change or restore the switch.
 */
package com.galnolix.sugeng.view.adapter

import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.common.widget.switchbutton.SwitchButton
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils

class AutoBuyPrefAdapter : BaseRecyclerAdapter<AutoBuyPrefItem, ViewHolder>(R.layout.item_auto_buy_prefs) {

    private var switchListener: OnAutoBuyToggleListener? = null

    override fun convert(holder: ViewHolder?, item: AutoBuyPrefItem? ) {
        if( holder != null && item != null ){
            var iv_cover = holder.getView( R.id.iv_cover ) as ImageView
            GlideUtils.loadImage( GlideApp.with(iv_cover), item.cover_url, iv_cover )
            var bookName = holder.getView( R.id.tv_title ) as TextView
            bookName.text = item.book_name
            // Only the first author is shown, and authors must hold at least one entry or get(0)
            // throws.
            holder.setText( R.id.tv_author, item.authors.get( 0 ) )
            // 自动购买开关 默认开
            var btn_switch = holder.getView( R.id.btn_switch ) as SwitchButton
            // The switch is reset before the new listener is attached. On a recycled row the old
            // listener therefore sees at most a change to true, which it ignores.
            btn_switch.isChecked = true
            btn_switch.setOnCheckedChangeListener( object:CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if( !isChecked ){
                        // With no listener set, switching off only moves the switch.
                        switchListener?.onAutoBuyToggled( item, btn_switch )
                    }
                }
            })
        }
    }

    fun setOnAutoBuyToggleListener( mCloseItemListener: OnAutoBuyToggleListener ) {
        switchListener = mCloseItemListener
    }

    interface OnAutoBuyToggleListener {
        fun onAutoBuyToggled( item: AutoBuyPrefItem, switchButton: SwitchButton )
    }
}
