/*
 * Binds ranked books: title, author, cover, a count prefixed by the unit given at construction,
 * and a rank badge. formatCount builds the coloured count text. updateBadge picks an image badge
 * for the first three adapter positions and a text index for every later one.
 */
package com.galnolix.sugeng.view.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.fold.recyclyerview.BaseRecyclerAdapter
import com.fold.recyclyerview.ViewHolder
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import java.math.RoundingMode
import java.text.DecimalFormat

class RankingAdapter(unit: String) : BaseRecyclerAdapter<BookInfo, ViewHolder>(R.layout.item_ranking_list) {
    /**
     * Written before every count in formatCount, followed by a space.
     */
    private var unit: String = unit

    override fun convert(holder: ViewHolder?, item: BookInfo?) {
        if (item == null) return

        holder?.setText(com.galnolix.sugeng.R.id.tv_title, item?.title)
        holder?.setText(com.galnolix.sugeng.R.id.tv_author_name, item?.authorNameStr)
        val dialogBookIcon = holder?.getView(com.galnolix.sugeng.R.id.iv_book_cover) as ImageView?
        dialogBookIcon?.let { GlideUtils.loadImage(GlideApp.with(it), item?.poster, it) }

        // A pv of 0 hides the count view; a negative pv is still shown, and formatCount prints it
        // as "0".
        if (item?.pv != 0) {
            holder?.setVisible(R.id.tv_ranking_pv, true)
            item?.pv?.let { holder?.setText(R.id.tv_ranking_pv, formatCount(it, unit)) }
        } else {
            holder?.setVisible(R.id.tv_ranking_pv, false)
        }

        holder?.let { updateBadge(it, holder.adapterPosition) }
    }

    /**
     * A negative count prints "0" and counts below 10000 print as they are. Counts from 10000 up
     * to 99999998 are divided by 10000 and get "万" appended. Larger counts use String.format with
     * one decimal. A trailing space is always added to the number.
     */
    private fun formatCount(count: Int, unit: String): SpannableStringBuilder {
        var str: String? = null
        if (count < 0) {
            str = "0"
        } else if (count < 10000) {
            str = count.toString()
        } else if (count < 99999999) {
            if (count % 10000 == 0) {
                String.format("%d", count / 10000)
            }
            // Keeps at most one decimal, rounds down and prints no grouping separators, so
            // 12345678 gives "1234.5" and 19999 gives "1.9". The decimal separator follows the
            // default locale.
            val decimalFormat = DecimalFormat()
            decimalFormat.maximumFractionDigits = 1
            decimalFormat.groupingSize = 0
            decimalFormat.roundingMode = RoundingMode.FLOOR
            str = decimalFormat.format(count / 10000.0)
        } else {
            // For example, 120000000 gives "12000.0" here, then "万" is appended.
            str = String.format("%.1f", count.toFloat() / 10000)
        }
        str += " "

        val sb = StringBuilder(unit + " ")
        sb.append(str)
        if (count >= 10000) sb.append("万")

        val ssb = SpannableStringBuilder(sb)
        // The coloured span starts at the space after the unit and covers the number. From 10000
        // it extends one character further, so "万" is coloured too.
        val start = unit.length
        val end = str!!.length + start
        // With unit "U" and count 12345 the text is "U 1.2 万". Here str is "1.2 " (4 characters),
        // start is 1 and end is 5, so the span covers indices 1 up to 6 exclusive, which is " 1.2
        // ". With count 500 the span covers indices 1 up to 5, which is " 500".
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FFFD8137")), start, if (count >= 10000) end + 1 else end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        return ssb
    }

    /**
     * Positions 0, 1 and 2 show ic_ranking_1, ic_ranking_2 and ic_ranking_3 and hide the text
     * index. Any other position shows "/ n /", so position 5 shows "/ 6 /". The text reads
     * holder.adapterPosition rather than position; the two are the same value for the call from
     * convert.
     */
    fun updateBadge(holder: ViewHolder?, position: Int) {

        val badge = holder?.getView(R.id.iv_badge) as ImageView?
        when (position) {

            0 -> {
                badge?.visibility = View.VISIBLE
                holder?.setVisible(R.id.tv_badge_ranking_index, false)
                badge?.setImageResource(R.drawable.ic_ranking_1)
            }
            1 -> {
                badge?.visibility = View.VISIBLE
                holder?.setVisible(R.id.tv_badge_ranking_index, false)
                badge?.setImageResource(R.drawable.ic_ranking_2)
            }
            2 -> {
                badge?.visibility = View.VISIBLE
                holder?.setVisible(R.id.tv_badge_ranking_index, false)
                badge?.setImageResource(R.drawable.ic_ranking_3)
            }
            else -> {
                // INVISIBLE keeps the badge's space, so text-index rows keep the same layout as
                // the top three.
                badge?.visibility = View.INVISIBLE
                holder?.setVisible(R.id.tv_badge_ranking_index, true)
                holder?.setText(R.id.tv_badge_ranking_index, "/ ${holder.adapterPosition + 1} /")
            }
        }
    }
}
