package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.RechargeActivity;
import com.galnolix.sugeng.view.common.RewardMonthTicketDialog;
import com.galnolix.sugeng.view.fragment.RewardFragment;

import org.junit.Test;

/** The reward / month ticket dialog. */
public class RewardTest extends AppCase {

    private Intent nextStarted() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    private RewardMonthTicketDialog dialog(Activity detail) {
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof RewardMonthTicketDialog) return (RewardMonthTicketDialog) f;
        }
        return null;
    }

    /** Month ticket: a guest is sent to log in; then a vote is sent and the detail's count rises; the dialog outlives a rotation; a gift above the balance leads to recharge. */
    @Test
    public void voteAndRewardNeedsRecharge() {
        Activity detail = Ui.openDetail(host, "星河渡口");
        TextView votes = detail.findViewById(R.id.bt_monthTicket);
        assertEquals("当前月票：41", votes.getText().toString());
        votes.performClick();
        host.settle(1000);
        dialog(detail).getView().findViewById(R.id.btn_reward).performClick();
        host.smsLogin(Ui.next(host, LoginActivity.class), "13800000003");
        votes.performClick();
        host.settle(1500);
        TextView button = dialog(detail).getView().findViewById(R.id.btn_reward);
        assertEquals("投一张", button.getText().toString());
        button.performClick();
        host.settle(1500);
        assertEquals("当前月票：42", votes.getText().toString());
        // Turned: the dialog comes back over the new detail screen, for its book.
        host.back(); // the finished login screen leaves the stack
        detail = host.recreate();
        host.settle(1500);
        button = dialog(detail).getView().findViewById(R.id.btn_reward);
        assertEquals("投一张", button.getText().toString());
        dialog(detail).getView().findViewById(R.id.tv_reward).performClick();
        host.settle(500);
        View gifts = null;
        for (Fragment f : dialog(detail).getChildFragmentManager().getFragments()) {
            if (f instanceof RewardFragment) gifts = f.getView();
        }
        Ui.tap(gifts, "奶茶");
        host.settle(500);
        assertEquals("充值", button.getText().toString());
        button.performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
