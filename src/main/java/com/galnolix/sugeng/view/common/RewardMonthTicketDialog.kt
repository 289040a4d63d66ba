/*
 * Shows a bottom-anchored dialog with two pager pages, a reward page and a monthly-vote page,
 * where a logged-in user tips a book or votes for it. The pager, the two tab labels and an
 * activity-scoped MonthTicketViewModel work together: every tab change goes through switchTab,
 * which styles the tabs, picks an action (reward, recharge or vote) in the view model and starts
 * observing the selected prop. A ticket observer re-picks the action whenever balance or vote data
 * change. The bottom button reads that action and then opens recharge, sends a reward request or
 * sends a vote; successful requests update the view model and post an event. onCreateView must
 * obtain the view model before onViewCreated calls switchTab, because switchTab writes the action
 * into it.
 */
package com.galnolix.sugeng.view.common

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.event.EventMessage
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.MonthVoteCount
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.galnolix.sugeng.view.actvitity.RechargeActivity
import com.galnolix.sugeng.view.adapter.RewardPagerAdapter
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel
import com.orhanobut.logger.Logger
import retrofit2.Call
import android.widget.TextView

/**
 * The empty constructor is the one Android calls when it re-creates the fragment, so everything it
 * needs is read from the arguments rather than from fields.
 */
class RewardMonthTicketDialog() : DialogFragment() {

    // Kept in the arguments, so the dialog that the fragment manager restores gets them back.
    constructor(bid: String, showPos: Int = 0) : this() {
        arguments = Bundle().apply { putString("bid", bid); putInt("show_pos", showPos) }
    }

    /**
     * Read from the arguments on each access; with no arguments it falls back instead of throwing.
     */
    val bid: String get() = arguments?.getString("bid") ?: ""
    /**
     * Index of the page to open on: in switchTab, 0 is the reward page and 1 the vote page.
     */
    private val showPos: Int get() = arguments?.getInt("show_pos") ?: 0

    private var viewPager: ViewPager? = null
    private var tvReward: TextView? = null
    private var tvMonthTicket: RoundTextView? = null
    /**
     * Prop chosen on the current page, set by the tip-prop observers in switchTab. Its price and
     * isCanTip decide between reward and recharge, and doRewardBook sends its pid.
     */
    private var mCurSelectedItem: RewardMonthTicket.TipPropBean? = null

    /**
     * Scoped to the host activity, so this dialog and the page fragments read and write the same
     * LiveData.
     */
    var mViewModel : MonthTicketViewModel? = null

    companion object {
        /**
         * Does nothing for a null or empty bid. Any dialog already shown under the same tag is
         * removed in the same transaction, and exceptions from showing are swallowed, so the
         * caller gets no signal of failure.
         */
        fun show(fragmentManager: FragmentManager?, bid: String?, showPos: Int) {
            if (TextUtils.isEmpty(bid)) return
            val transaction = fragmentManager?.beginTransaction()
            val prev = fragmentManager?.findFragmentByTag("RewardMonthTicketDialog")
            if (prev != null) {
                transaction?.remove(prev)
            }
            transaction?.addToBackStack(null)
            val dialog = RewardMonthTicketDialog(bid!!, showPos)
            try {
                if (dialog.isAdded) {
                    dialog.dismiss()
                } else {
                    dialog.show(transaction, "RewardMonthTicketDialog")
                }
            }catch (e : Exception)
            { }
        }
    }


    /**
     * Window attributes are set here because the dialog window exists by this point. Gravity
     * BOTTOM plus MATCH_PARENT width turns it into a full-width bottom sheet, and the transparent
     * background lets the layout's own shape show.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog.window
        val params = window.attributes
        //设置进出动画
        params.windowAnimations = R.style.fo_bottom_dialog_anim
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before the dialog's content is set, and
        // onCreateView runs before that happens.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(R.layout.reward_monthticket_layout, container)
        viewPager = root.findViewById(com.galnolix.sugeng.R.id.viewpager)
        tvReward = root.findViewById(R.id.tv_reward)
        tvMonthTicket = root.findViewById(R.id.tv_monthTicket)


        // Page fragments go through the child fragment manager, so they belong to this dialog. An
        // offscreen limit of 2 keeps neighbouring pages alive, so switching tabs does not rebuild
        // them.
        viewPager?.adapter = RewardPagerAdapter(childFragmentManager, bid)
        viewPager?.offscreenPageLimit = 2
        // Clicks and swipes both end in switchTab, so styling and action match whichever way the
        // page changes.
        tvReward?.setOnClickListener(tabClick(0))
        tvMonthTicket?.setOnClickListener(tabClick(1))
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // setCurrentItem from a tab click also fires this when the page actually changes, so
            // switchTab can run twice for one click.
            override fun onPageSelected(position: Int) {
                switchTab(position)
            }
        })
        if (activity != null) {
            mViewModel = ViewModelProviders.of(activity!!).get(MonthTicketViewModel::class.java)

            // The label of btn_reward follows the view model's button text.
            mViewModel?.getButtonText()?.observe(this, object : Observer<String>{
                override fun onChanged(msg: String?) {
                    showButtonText(msg)
                }

                private fun showButtonText(msg: String?) {
                    view!!.findViewById<RoundTextView>(R.id.btn_reward).setText(msg)
                }
            })
        } else{
            Log.e("wtf", "actvity null")
        }
        // Re-picks the action when the ticket changes, and only after a prop is selected. With a
        // price of 100 on page 0, a balance of 80 gives recharge and 120 gives reward. On page 1,
        // a monthvote of 2 gives vote whatever the balance is.
        mViewModel?.getTicket()?.observe(this, object : Observer<RewardMonthTicket>{
            override fun onChanged(ticket: RewardMonthTicket?) {
                checkTicket(ticket)
            }

            private fun checkTicket(ticket: RewardMonthTicket?) {
                if (mCurSelectedItem == null || ticket == null) return
                if (viewPager?.currentItem == 0) {//打赏
                    if (ticket.balance >= mCurSelectedItem?.price!!) {
                        mViewModel?.selectReward()
                    } else {
                        mViewModel?.selectRecharge()
                    }
                } else if (viewPager?.currentItem == 1) {//投票

                    if (ticket.monthvote > 0) {
                        mViewModel?.selectVote()
                    } else {
                        if (ticket.balance >= mCurSelectedItem?.price!!) {
                            mViewModel?.selectReward()
                        } else {
                            mViewModel?.selectRecharge()
                        }
                    }

                }
            }

        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // switchTab is called directly because setting currentItem to 0 on a fresh pager fires no
        // onPageSelected, which would leave the tabs unstyled and no prop observed.
        switchTab(showPos)
        viewPager?.currentItem = showPos
        view!!.findViewById<RoundTextView>(R.id.btn_reward).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Checked before reading the action: a user who is not logged in goes to the login
                // screen and the dialog closes.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    ActivityUtils.startActivity(ActivityStackManager.getInstance().currentActivity(), LoginActivity::class.java,
                            R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                    dismissAllowingStateLoss()
                    return
                }
                // The choice comes from the action LiveData compared with the view model's
                // constants, not from the visible button text.
                val text = mViewModel?.getAction()?.value
                if (!TextUtils.isEmpty(text)) {
                  if (text == MonthTicketViewModel.rechargeAction) {//充值去
                      goToRecharge()
                  } else if (text == MonthTicketViewModel.rewardAction) {//打赏一下
                       doRewardBook()
                  } else if (text == MonthTicketViewModel.voteAction) {//投票一下
                      doVote()
                  }
                } else{
                    Logger.e("btn text 为空了！")
                }
            }

        })
    }

    /**
     * The dialog is dismissed after starting recharge, so it is not left behind the new screen.
     */
    private fun goToRecharge() {
        ActivityUtils.startActivity(activity, RechargeActivity::class.java)
        dismissAllowingStateLoss()
    }

    private fun doVote() {
       // The button is disabled so a second tap cannot send another vote while this one is in
       // flight.
       view!!.findViewById<RoundTextView>(R.id.btn_reward).setEnabled(false)
        APIManager.get().api.getVote(bid)
                .enqueue(object : ResponseResultCallback<MonthVoteCount>(){
                    override fun onSuccess(call: Call<MonthVoteCount>?, response: MonthVoteCount?) {
                        // The response can arrive after the dialog is gone, when view would be
                        // null, so both callbacks stop early in that case.
                        if (isDetached || !isAdded) {
                            return
                        }
                        if (response == null) return
                        ToastUtils.showShort("投票成功")
                        view!!.findViewById<RoundTextView>(R.id.btn_reward).setEnabled(true)
                        // Stores the user's remaining votes from the server. The book's own count
                        // is raised locally, for example 41 becomes 42, and the same ticket object
                        // is posted again so the observers re-run.
                        mViewModel?.getMonthVote()?.value = response.monthvote

                        var bookTicket = mViewModel?.getTicket()?.value
                        if (bookTicket != null) {
                            bookTicket.bookMonthvote = bookTicket!!.bookMonthvote + 1
                            mViewModel?.getTicket()?.postValue(bookTicket)
                        }

                        // Sent after each successful vote or reward.
                        dispatchRewardMonthTicketEvent()

                    }



                    override fun onFail(call: Call<MonthVoteCount>?, e: APIError?) {
                        super.onFail(call, e)
                        if (isDetached || !isAdded) {
                            return
                        }
                        view!!.findViewById<RoundTextView>(R.id.btn_reward).setEnabled(true)
                        ToastUtils.showShort("投票失败")
                    }
                })
    }

    /**
     * Needs a selected prop and sends its pid with the book id. On success the response replaces
     * the ticket and its balance is also stored on its own.
     */
    private fun doRewardBook() {
        if (mCurSelectedItem != null) {
           view!!.findViewById<RoundTextView>(R.id.btn_reward).setEnabled(false)
            APIManager.get().api.getReward(bid, mCurSelectedItem!!.pid)
                    .enqueue(object : ResponseResultCallback<RewardMonthTicket>(){
                        override fun onSuccess(call: Call<RewardMonthTicket>?, response: RewardMonthTicket?) {
                            if (isDetached || !isAdded) {
                                return
                            }
                            if (response == null) return
                            view!!.findViewById<RoundTextView>(R.id.btn_reward).setEnabled(true)
                            ToastUtils.showShort("打赏成功")

                            mViewModel?.getBalance()?.value = response.balance

                            mViewModel?.getTicket()?.postValue(response)

                            dispatchRewardMonthTicketEvent()

                        }

                        override fun onFail(call: Call<RewardMonthTicket>?, e: APIError?) {
                            if (isDetached || !isAdded) {
                                return
                            }

                            ToastUtils.showShort("出错了")
                            view!!.findViewById<RoundTextView>(R.id.btn_reward).setEnabled(true)
                        }


                    })
        }else {
            ToastUtils.showShort("没有选中")

        }
    }

    /**
     * Returns a listener bound to one tab index, so both labels share the same code.
     */
    private fun tabClick(tabIndex: Int): View.OnClickListener? {
        return object : View.OnClickListener{
            override fun onClick(v: View?) {
                switchTab(tabIndex)
                viewPager?.currentItem = tabIndex
            }

        }
    }

    /**
     * Index 0 picks reward when the current prop can be tipped, otherwise recharge, and observes
     * getTipProp. Index 1 picks vote unless the user's monthly vote count is exactly 0; a null
     * count also gives vote. Any other index changes nothing.
     */
    private fun switchTab(tabIndex: Int) {
        when (tabIndex) {
            0 -> {
                tvReward?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                // Called after setBackgroundColor, this replaces the colour background with the
                // gradient drawable.
                tvReward?.setBackgroundResource(R.drawable.half_radius_bg_gradient)
                tvReward?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                tvMonthTicket?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
                tvMonthTicket?.setTextColor(ContextCompat.getColor(context!!, R.color.primary_light2))

                // The vote tab gets radius 15 when it is selected and goes back to square here.
                tvMonthTicket?.setCornerRadius(0)
                if (mCurSelectedItem != null && mCurSelectedItem!!.isCanTip) {
                    mViewModel?.selectReward()
                } else {
                    mViewModel?.selectRecharge()
                }
                // Each change of prop on the reward page sets mCurSelectedItem and re-picks reward
                // or recharge. A null prop leaves the action as it was.
                mViewModel?.getTipProp()?.observe(this, object : Observer<RewardMonthTicket.TipPropBean>{
                    override fun onChanged(item: RewardMonthTicket.TipPropBean?) {
                        selectTipProp(item)
                    }

                    private fun selectTipProp(item: RewardMonthTicket.TipPropBean?) {
                        mCurSelectedItem = item
                        if (mCurSelectedItem != null) {
                            if (mCurSelectedItem!!.isCanTip) {
                                mViewModel?.selectReward()
                            } else {
                                mViewModel?.selectRecharge()
                            }
                        }
                    }

                })

            }
            1 -> {
                tvMonthTicket?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                tvMonthTicket?.setCornerRadius(15)
                tvMonthTicket?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                tvReward?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
                tvReward?.setTextColor(ContextCompat.getColor(context!!, R.color.primary_light2))
                if (mViewModel?.getMonthVote()?.value == 0) {

                    if (mCurSelectedItem != null && mCurSelectedItem!!.isCanTip) {
                        mViewModel?.selectReward()
                    } else {
                        mViewModel?.selectRecharge()
                    }

                }else {
                    mViewModel?.selectVote()
                }

                // On the vote page a prop change counts only when the user has no votes left, so
                // the action falls back to reward or recharge.
                mViewModel?.getSuperTipProp()?.observe(this, object : Observer<RewardMonthTicket.TipPropBean>{
                    override fun onChanged(item: RewardMonthTicket.TipPropBean?) {
                        selectTipPropForVote(item)
                    }

                    private fun selectTipPropForVote(item: RewardMonthTicket.TipPropBean?) {
                        mCurSelectedItem = item
                        // The prop is still recorded before this early return, so a later reward
                        // request can use it.
                        if (mViewModel?.getMonthVote()?.value != 0) {
                            return
                        }
                        if (mCurSelectedItem != null) {
                            if (mCurSelectedItem!!.isCanTip) {
                                mViewModel?.selectReward()
                            } else {
                                mViewModel?.selectRecharge()
                            }
                        }
                    }


                })
            }

        }
    }


    /**
     * The message carries only code 12 and no payload.
     */
    fun dispatchRewardMonthTicketEvent() {
        var eventMessage = EventMessage<Any>()
        eventMessage.code = 12
        EventDispatcher.getInstance().post(eventMessage)
    }
}
