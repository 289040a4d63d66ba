/*
 * Shows a modal dialog with an optional header image, title, description and one or two buttons,
 * configured through the nested Builder. The Builder stores text, image, colour and size settings
 * in a Bundle and keeps the click listeners in its own fields. It then creates the fragment, hands
 * both over and shows it under the tag "base_dialog". onCreate reads the Bundle back into fields,
 * and onCreateView applies them to the inflated layout, treating null or -1 as "not set". Button
 * taps call the matching listener and then dismiss, and onDetach drops the listeners and the root
 * view.
 */
package com.galnolix.sugeng.view.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.fold.dialog.listener.DialogEventListener
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.DialogDescTextAttribute

open class HeaderImgDialog : DialogFragment() {

    /**
     * Inflated layout, set in onCreateView and cleared in onDetach.
     */
    var root: View? = null
    /**
     * Assigned directly by Builder.show rather than passed through the arguments; called from the
     * confirm button before dismissing.
     */
    var mConfirmClickListener: DialogEventListener? = null
    var mCancelClickListener: DialogEventListener? = null


    /**
     * These defaults are overwritten in onCreate; if the fragment has no arguments each becomes
     * null, which onCreateView handles the same as empty or -1.
     */
    var mTitle: String? = ""
    var mDesc: String? = ""
    var mImgSrc: Int? = -1
    var mConfirmTxt: String? = ""
    var mCancelTxt: String? = ""
    /**
     * Colour resource ids, not colour values, since onCreateView resolves them with
     * ContextCompat.getColor; -1 keeps the layout's colour.
     */
    var descColor: Int? = -1
    var titleColor: Int? = -1
    /**
     * Sizes in dp, applied with COMPLEX_UNIT_DIP; -1 keeps the layout's size.
     */
    var descFontSize: Int? = -1
    var titleFontSize: Int? = -1
    var dialogDescTextAttribute: DialogDescTextAttribute? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitle = arguments?.getString("title")
        mDesc = arguments?.getString("desc")
        // Int keys fall back to -1 when absent, matching the "unset" value onCreateView checks
        // for.
        mImgSrc = arguments?.getInt("img_src", -1)
        mConfirmTxt = arguments?.getString("confirm_txt")
        mCancelTxt = arguments?.getString("cancel_txt")
        descColor = arguments?.getInt("desc_color", -1)
        titleColor = arguments?.getInt("title_color", -1)
        descFontSize = arguments?.getInt("descfont_size", -1)
        titleFontSize = arguments?.getInt("titlefont_size", -1)
        dialogDescTextAttribute = arguments?.getParcelable("desc_text_type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.base_header_img_dialog, container, false)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT))
        }


        root?.findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            mConfirmClickListener?.onPositive()
            // dismissAllowingStateLoss does not throw if the tap arrives after the host has saved
            // its state.
            dismissAllowingStateLoss()
        }

        root?.findViewById<RoundTextView>(R.id.btn_cancel)?.setOnClickListener {
            mCancelClickListener?.onNegative()
            dismissAllowingStateLoss()
        }

        // The header image is shown only for a real resource id; both null and -1 hide it.
        if (mImgSrc != null && mImgSrc != -1) {
            root?.findViewById<RoundedImageView>(R.id.header_img)?.visibility = View.VISIBLE
            root?.findViewById<RoundedImageView>(R.id.header_img)?.setImageResource(mImgSrc!!)
        } else {
            root?.findViewById<RoundedImageView>(R.id.header_img)?.visibility = View.GONE
        }

        // Without a title, the description gets a 36dp top margin and a 12dp bottom margin; the
        // cast requires tv_desc to sit in a RelativeLayout.
        if (TextUtils.isEmpty(mTitle)) {
            root?.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
            if (root?.findViewById<TextView>(R.id.tv_desc) != null) {
                val params = root?.findViewById<TextView>(R.id.tv_desc)?.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                        0,
                        ConvertUtils.dp2px(36f),
                        0,
                        ConvertUtils.dp2px(12f))
                root?.findViewById<TextView>(R.id.tv_desc)?.layoutParams = params
            }
        } else {
            root?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
            root?.findViewById<TextView>(R.id.tv_title)?.text = mTitle
        }

        if (TextUtils.isEmpty(mDesc)) {
            root?.findViewById<TextView>(R.id.tv_desc)?.visibility = View.GONE
        } else {
            root?.findViewById<TextView>(R.id.tv_desc)?.visibility = View.VISIBLE
            root?.findViewById<TextView>(R.id.tv_desc)?.text = mDesc
        }

        // Empty confirm text keeps the layout's default label.
        if (!TextUtils.isEmpty(mConfirmTxt)) {
            root?.findViewById<TextView>(R.id.btn_confirm)?.text = mConfirmTxt
        }

        // Empty cancel text hides the cancel button entirely, which leaves a single-button dialog.
        if (!TextUtils.isEmpty(mCancelTxt)) {
            root?.findViewById<RoundTextView>(R.id.btn_cancel)?.text = mCancelTxt
        } else {
            root?.findViewById<RoundTextView>(R.id.btn_cancel)?.visibility = View.GONE
        }

        // Colour ids need a Context to resolve; without one, both colours are skipped.
        if (context != null) {
            if (descColor != null && descColor != -1) {
                root?.findViewById<TextView>(R.id.tv_desc)?.setTextColor(
                        ContextCompat.getColor(context!!, (descColor!!)))
            }

            if (titleColor != null && titleColor != -1) {
                root?.findViewById<TextView>(R.id.tv_title)?.setTextColor(
                        ContextCompat.getColor(context!!, (titleColor!!)))
            }
        }


        if (descFontSize != null && descFontSize != -1) {
            root?.findViewById<TextView>(R.id.tv_desc)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, descFontSize!!.toFloat())
        }

        if (titleFontSize != null && titleFontSize != -1) {
            root?.findViewById<TextView>(R.id.tv_title)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize!!.toFloat())
        }

        // Replaces the plain description set above with a styled copy. Characters from
        // changeTxtStart up to, but not including, changeTxtEnd get the given colour and a size in
        // dp. For example, with desc "Pay 30 now", start 4 and end 6, only "30" is styled. Every
        // attribute field is force-unwrapped, so each must be set, and the range must lie within
        // mDesc or setSpan throws.
        if (dialogDescTextAttribute != null
                && !TextUtils.isEmpty(mDesc) && context != null) {
            val spannableString = SpannableString(mDesc)
            val systemSysSpan = AbsoluteSizeSpan(dialogDescTextAttribute!!.size!!, true)
            val typefaceSpan = ForegroundColorSpan(ContextCompat.getColor(context!!, dialogDescTextAttribute!!.changeTxtColos!!))
            spannableString.setSpan(typefaceSpan, dialogDescTextAttribute!!.changeTxtStart!!, dialogDescTextAttribute!!.changeTxtEnd!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(systemSysSpan, dialogDescTextAttribute!!.changeTxtStart!!, dialogDescTextAttribute!!.changeTxtEnd!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            root?.findViewById<TextView>(R.id.tv_desc)?.visibility = View.VISIBLE
            root?.findViewById<TextView>(R.id.tv_desc)?.text = spannableString
        }
        return root
    }

    /**
     * Releases the listeners and the view so the detached fragment no longer holds them.
     */
    override fun onDetach() {
        super.onDetach()
        mConfirmClickListener = null
        mCancelClickListener = null
        root = null
    }

    class Builder(private val fragmentManager: FragmentManager?) {

        private var confirmClickListener: DialogEventListener? = null
        private var cancelClickListener: DialogEventListener? = null
        private val arguments: Bundle = Bundle()

        companion object {
        }

        /**
         * Builds one transaction that removes any fragment already tagged "base_dialog", adds the
         * new dialog under that tag and puts the change on the back stack; DialogFragment.show
         * commits it. Exceptions thrown while showing are caught and ignored, and the new instance
         * is returned either way.
         */
        fun show(): HeaderImgDialog {
            val tf = fragmentManager?.beginTransaction()
            fragmentManager?.findFragmentByTag("base_dialog")?.apply {
                tf?.remove(this)
            }
            tf?.addToBackStack(null)
            val dialog = HeaderImgDialog()
            dialog.arguments = arguments
            dialog.mConfirmClickListener = confirmClickListener
            dialog.mCancelClickListener = cancelClickListener
            try {
                if (dialog.isAdded)
                    dialog.dismiss()
                else
                    dialog.show(tf, "base_dialog")
            } catch (e: Exception) {
            }
            return dialog
        }


        fun setTitle(title: String?): Builder {
            this.arguments.putString("title", title)
            return this
        }

        fun setDesc(desc: String?): Builder {
            this.arguments.putString("desc", desc)
            return this
        }

        /**
         * A null id leaves the key absent, so onCreate reads -1 and the header image stays hidden.
         */
        fun setImgSrc(imgsrc: Int?): Builder {
            if (imgsrc != null)
                this.arguments.putInt("img_src", imgsrc)
            return this
        }

        fun setCancelTxt(cancelTxt: String?): Builder {
            this.arguments.putString("cancel_txt", cancelTxt)
            return this
        }

        fun setConfirmTxt(confirmTxt: String?): Builder {
            this.arguments.putString("confirm_txt", confirmTxt)
            return this
        }

        fun setCancelClickListener(listener: DialogEventListener?): Builder {
            cancelClickListener = listener
            return this
        }

        fun setConfirmClickListener(listener: DialogEventListener?): Builder {
            confirmClickListener = listener
            return this
        }

        /**
         * Takes a colour resource id, which onCreateView resolves later.
         */
        fun setDescColor2(desccolor: Int?): Builder {
            if (desccolor != null)
                arguments.putInt("desc_color", desccolor)
            return this
        }

        fun setTitleColor2(titleColor: Int?): Builder {
            if (titleColor != null) {
                arguments.putInt("title_color", titleColor)
            }
            return this
        }

        /**
         * Size in dp.
         */
        fun setDescFontSize2(descfontSize: Int?): Builder {
            if (descfontSize != null)
                arguments.putInt("descfont_size", descfontSize)
            return this
        }

        fun setDescTextAttribute(dialogDescTextAttribute: DialogDescTextAttribute?): Builder {
            if (dialogDescTextAttribute != null)
                arguments.putParcelable("desc_text_type", dialogDescTextAttribute)
            return this
        }
    }

    /**
     * Set on the instance returned by Builder.show. It is called from onDismiss before the base
     * dismissal runs, for button taps as well as any other way the dialog closes.
     */
    private var mDialogOutCloseListener: DialogOutCloseListener? = null
    fun setOutCloseListener(listener: DialogOutCloseListener?) {
        this.mDialogOutCloseListener = listener
    }

    override fun onDismiss(dialog: DialogInterface?) {
        if (mDialogOutCloseListener != null) {
            mDialogOutCloseListener!!.onDialogClosed(dialog)
        }
        super.onDismiss(dialog)
    }

    interface DialogOutCloseListener {
        fun onDialogClosed(dialogInterface: DialogInterface?)
    }

}
