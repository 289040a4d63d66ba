/*
 * Walks a guest through the shelf tab of `MainActivity`, reusing one shelf view and one list so
 * each step depends on the one before. It seeds a read time of 7, then checks the guest's three
 * stored books, the header text and its view-model data, and the ad. Next it checks that a tap
 * starts the reader and that lucky money sends a guest to login. Long press enters select mode,
 * and Back must leave it before the second long press selects all three books. Deleting them must
 * empty the table and show the empty layout.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.reader.data.ReadTimeRepo;
import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookShelfHeaderMeta;
import com.galnolix.sugeng.viewmodel.BookShelfViewModel;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.fragment.BookShelfFragment;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shelf tab of a new user, and its header entries for a guest. */
public class ShelfTest extends AppCase {

    /**
     * Guest books are stored under `Integer.MAX_VALUE` written as text, "2147483647".
     */
    private static final String GUEST = String.valueOf(Integer.MAX_VALUE);

    /**
     * Fails with the position in the message when the holder is not laid out yet, instead of a
     * null pointer later.
     */
    private static View cell(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position + " laid out", holder);
        return holder.itemView;
    }

    @Test
    public void guestShelfShowsBooksAdOpensReaderAndDeletesInSelectMode() {
        // Saved before the main screen opens, so the header reads 7.
        ReadTimeRepo.INSTANCE.saveTotalReadTime(7);
        MainActivity main = Steps.toMain(host);
        host.settle(1000);
        BookShelfFragment shelfTab = MainScreenTest.shown(main, BookShelfFragment.class);
        View shelf = shelfTab.getView();
        RecyclerView list = shelf.findViewById(R.id.recycler_view);
        assertEquals(3, BookInfo.loadAllUserBookSync(GUEST).size());
        // The adapter holds one more item than the three stored books.
        assertEquals(4, list.getAdapter().getItemCount());
        // Header read time, the guest's own, and the shelf ad.
        assertEquals("7", ((TextView) shelf.findViewById(R.id.tv_read_time_amount)).getText().toString());
        // Reads the header data from the fragment-scoped view model, checking the guest flag and
        // read time behind the text.
        BookShelfHeaderMeta header = ViewModelProviders.of(shelfTab).get(BookShelfViewModel.class).getHeaderMetaLiveData().getValue();
        assertTrue(header.isGuest() && header.getReadTime() == 7);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.ad_root).getVisibility());
        assertEquals("新人礼包", ((TextView) shelf.findViewById(R.id.tv_ad_text)).getText().toString());

        // A book opens the reader.
        shadowOf(host.app).clearNextStartedActivities();
        cell(list, 0).performClick();
        // Started intents were cleared just above, so the next one is the tap's reader intent.
        Intent read = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(read);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());

        // Lucky money needs a login.
        shelf.findViewById(R.id.iv_luckymoney).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The reader intent was already taken off the queue, so this is the one started by lucky
        // money.
        assertEquals(LoginActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // Long press: select mode; a tap selects; Back leaves select mode and does not ask to exit.
        cell(list, 0).performLongClick();
        host.settle(200);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.group_multi_select).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_nav).getVisibility());
        shelf.findViewById(R.id.btn_delete).performClick();
        assertEquals("请选中一本书", ShadowToast.getTextOfLatestToast());
        // In select mode a tap selects rather than opens, so the delete label counts 1.
        cell(list, 1).performClick();
        assertEquals("删除 (1)", ((TextView) shelf.findViewById(R.id.btn_delete)).getText().toString());
        // Back must close select mode and bring back the bottom bar. No `HeaderImgDialog` fragment
        // may appear.
        main.onBackPressed();
        host.settle(300);
        assertEquals(View.GONE, shelf.findViewById(R.id.group_multi_select).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_nav).getVisibility());
        assertNull(MainScreenTest.shown(main, HeaderImgDialog.class));

        // Select all and delete: the rows leave the table and the shelf shows its empty layout.
        cell(list, 0).performLongClick();
        host.settle(200);
        shelf.findViewById(R.id.btn_select_all).performClick();
        // Select all marks all three stored books.
        assertEquals("删除 (3)", ((TextView) shelf.findViewById(R.id.btn_delete)).getText().toString());
        shelf.findViewById(R.id.btn_delete).performClick();
        // Gives the delete time to finish before the table is read with a synchronous load.
        host.settle(1000);
        assertTrue(BookInfo.loadAllUserBookSync(GUEST).isEmpty());
        // With no books left, even the extra item is gone.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.error_layout).getVisibility());
    }
}
