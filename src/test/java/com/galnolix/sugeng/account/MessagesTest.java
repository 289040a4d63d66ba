/*
 * Checks that a reply from a second account to the first account's comment reaches the first
 * account's message center and leads back to the thread. Comments are posted directly through the
 * API client under whichever account is logged in at that moment. The order of the logout and
 * login calls therefore decides who writes each comment. The test then checks the unread badge,
 * the message list, and the intent that a reply opens.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.CommentItem;
import com.galnolix.sugeng.view.actvitity.CommentInfoActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.MessageCenterActivity;
import com.galnolix.sugeng.view.fragment.MessageCenterFragment;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A reply to the user's comment shows in the message center and opens the comment. */
public class MessagesTest extends AppCase {

    /** What the comment screen sends for the logged-in user. */
    private static CommentItem comment(String content, String parentId) throws Exception {
        // Posts a comment on book 1001 synchronously with execute, and fails the test on a null
        // body. The test passes "0" for the first account's own comment and that comment's id for
        // the reply.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("parent_id", parentId);
        CommentItem c = APIManager.get().getApi().saveComments("1001", params).execute().body();
        assertNotNull(c);
        return c;
    }

    @Test
    public void replyToMyCommentOpensTheComment() throws Exception {
        // The first account writes the comment that will be replied to.
        MainActivity main = Steps.toMainLoggedIn(host, "13800010001");
        CommentItem mine = comment("写得真好", "0");
        Steps.logout(host, main);
        Steps.login(host, main, "13800010002");
        host.back();
        // Written while the second account is logged in, so this is the reply the first account
        // should be told about.
        comment("同意", String.valueOf(mine.getId()));
        Steps.logout(host, main);
        Steps.login(host, main, "13800010001");
        host.back();
        host.settle(800);
        // After the first account logs in again, the single unread reply shows as the badge text
        // "1".
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_messageCount)).getText().toString());

        main.findViewById(R.id.profile_message_layout).performClick();
        FragmentActivity center = (FragmentActivity) host.follow(2000);
        assertTrue(center instanceof MessageCenterActivity);
        host.settle(1500);
        // The SpendRecordsTest helpers find the fragment's list and its first laid-out cell. cell
        // fails the test if position 0 is not laid out yet, which is why the settle comes first.
        RecyclerView list = SpendRecordsTest.listOf(center, MessageCenterFragment.class);
        View cell = SpendRecordsTest.cell(list, 0);
        shadowOf(host.app).clearNextStartedActivities();
        // The reply_info area opens the comment thread. The intent must carry the parent comment's
        // id and book 1001 under the extra keys checked below.
        cell.findViewById(R.id.reply_info).performClick();
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(CommentInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(mine.getId()), open.getStringExtra("PARENT_ID"));
        assertEquals("1001", open.getStringExtra("book_id"));
    }
}
