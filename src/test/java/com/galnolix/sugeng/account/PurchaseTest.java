package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.PurchaseActivity;
import com.galnolix.sugeng.view.actvitity.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Buying a chapter from the catalog with enough balance, then too little; the auto-buy switch. */
public class PurchaseTest extends AppCase {

    @Test
    public void enoughBalanceBuysTheChapterTooLittleOpensRecharge() throws Exception {
        MainActivity main = Steps.toMainLoggedIn(host, "13800006001");
        BookInfo book = Steps.shelfBook1001();

        // Chapter 3 costs 25; the new user has 60 gift coins. Auto-buy is switched off first.
        Steps.openChapter(host, book, 2);
        Activity purchase = host.follow(2000);
        assertTrue(purchase instanceof PurchaseActivity);
        host.settle(1500);
        assertEquals("立即购买", ((TextView) purchase.findViewById(R.id.btn_buy)).getText().toString());
        // The box starts ticked, as auto-buy starts on.
        ImageView box = purchase.findViewById(R.id.iv_check_box);
        // The check compares the drawable's source resource id, so the box's state is read from
        // which image it shows.
        assertEquals(R.drawable.ic_check_pressed, shadowOf(box.getDrawable()).getCreatedFromResId());
        // Auto-buy is switched off here. That is why chapter 4 below is not bought when the reader
        // fetches ahead.
        purchase.findViewById(R.id.btn_auto_buy).performClick();
        assertEquals(R.drawable.ic_check, shadowOf(box.getDrawable()).getCreatedFromResId());
        purchase.findViewById(R.id.btn_buy).performClick();
        host.settle(1500);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(purchase.isFinishing());
        // The catalog, still open below, opens the bought chapter in the reader.
        Steps.readerShows(host, book, 2);
        // 60 gift coins minus the 25 the chapter cost leaves 35. The price is taken from gift
        // coins, as no coins were bought.
        assertEquals(35, APIManager.get().getApi().getUserBalance(
                String.valueOf(com.galnolix.sugeng.app.account.AccountManager.getInstance().getUserId()))
                .execute().body().coinByGift);

        // Chapter 4 with auto-buy off is not bought by itself; all the rest (50) is more than 35.
        Steps.backTo(host, MainActivity.class);
        Steps.openChapter(host, book, 3);
        purchase = host.follow(2000);
        assertTrue(purchase instanceof PurchaseActivity);
        host.settle(1500);
        // The last cell of the list is the "all the rest" choice, so its position is the item
        // count minus 1.
        int allRest = ((RecyclerView) purchase.findViewById(R.id.recycler_view)).getAdapter().getItemCount() - 1;
        Steps.cell(purchase, R.id.recycler_view, allRest).performClick();
        host.settle(1500);
        // With a total above the balance, the buy button turns into a recharge button.
        assertEquals("立即充值", ((TextView) purchase.findViewById(R.id.btn_buy)).getText().toString());
        purchase.findViewById(R.id.btn_buy).performClick();
        // Recharge is started for a result, so it is read from the purchase screen's shadow and
        // not the app's. Its request code is checked as given.
        ShadowActivity.IntentForResult next = shadowOf(purchase).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2038, next.requestCode);
    }
}
