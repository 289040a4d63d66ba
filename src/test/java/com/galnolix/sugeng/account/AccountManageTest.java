/*
 * The test logs in, opens account management and checks the phone, name and both third-party
 * binding rows. WeChat and QQ binding cannot succeed in the test environment, so each failure
 * message is read from the HeaderImgDialog and the dialog is dismissed. The name change runs
 * through ChangeUserNameActivity, and its result is handed back to the account screen by hand. The
 * new name is then checked both on screen and in AccountManager.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.AppHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.actvitity.AccountManageActivity;
import com.galnolix.sugeng.view.actvitity.ChangeUserNameActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account management (bindings) and changing the user name. */
public class AccountManageTest extends AppCase {

    /**
     * The cast means an id that is not a TextView fails with a ClassCastException instead of
     * returning text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds the shown HeaderImgDialog, reads its description and taps confirm. Dismissing the
     * dialog keeps a later lookup from finding this same dialog again.
     */
    private String dialogText(FragmentActivity a) {
        HeaderImgDialog d = MainScreenTest.shown(a, HeaderImgDialog.class);
        assertNotNull("dialog shown", d);
        String t = ((TextView) d.getView().findViewById(R.id.tv_desc)).getText().toString();
        d.getView().findViewById(R.id.btn_confirm).performClick();
        host.settle(300);
        return t;
    }

    @Test
    public void bindingsShowAndThirdPartyBindFailsNameIsChanged() {
        // The expected name is the fixed prefix followed by the phone's last four digits, 5001.
        MainActivity main = Steps.toMainLoggedIn(host, "13800005001");
        main.findViewById(R.id.root_account_manage).performClick();
        FragmentActivity account = (FragmentActivity) host.follow(2000);
        assertTrue(account instanceof AccountManageActivity);
        assertEquals("13800005001", text(account, R.id.user_phone));
        assertEquals("书友5001", text(account, R.id.user_name));
        assertEquals("去绑定", text(account, R.id.user_WeChatName));
        assertEquals("去绑定", text(account, R.id.user_QQName));

        // Binding WeChat or QQ: no app here, so the binding fails with its message; the session stays.
        account.findViewById(R.id.rl_user_WeChat).performClick();
        host.settle(1000);
        // The message is read before the dialog is confirmed away, and then the QQ row is tried
        // with a clean screen.
        assertEquals("您没有安装微信", dialogText(account));
        account.findViewById(R.id.rl_user_QQ).performClick();
        host.settle(1000);
        assertEquals("QQ client is not available", dialogText(account));
        // A failed binding must leave the login session in place and the QQ row unchanged.
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("去绑定", text(account, R.id.user_QQName));

        // Change the name: an empty one is refused, a new one comes back as result 201 and is saved.
        account.findViewById(R.id.rl_user_name).performClick();
        Activity change = host.follow(2000);
        assertTrue(change instanceof ChangeUserNameActivity);
        EditText name = change.findViewById(R.id.ed_userName);
        assertEquals("书友5001", name.getText().toString());
        // A name of only spaces is treated as empty: a toast appears and the screen stays open.
        name.setText("  ");
        // The save button is found by its label within the screen's view tree.
        AppHost.findText(change.getWindow().getDecorView(), "保存").performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        name.setText("夜读人");
        AppHost.findText(change.getWindow().getDecorView(), "保存").performClick();
        assertTrue(change.isFinishing());
        // Robolectric does not pass results between activities by itself, so the change screen's
        // code 201 and its data are given to the account screen with receiveResult.
        ShadowActivity result = shadowOf(change);
        assertEquals(201, result.getResultCode());
        shadowOf(account).receiveResult(change.getIntent(), result.getResultCode(), result.getResultIntent());
        // Going back and settling lets the account screen show its toast and refresh the name
        // before the checks.
        host.back();
        host.settle(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("夜读人", text(account, R.id.user_name));
        assertEquals("夜读人", AccountManager.getInstance().getUser().name);
    }
}
