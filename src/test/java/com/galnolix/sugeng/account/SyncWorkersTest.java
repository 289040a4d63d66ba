/*
 * Checks the shelf sync after login and after a later launch. Book 1001 is first made to look out
 * of date by storing its first chapter as the newest. After login, await polls until the guest's
 * three books belong to the user and 1001 carries the update flag and the newest chapter, and the
 * shelf cell must then show the update dot. A book is added to the cloud shelf through the API,
 * and a new launch must pull it in while the periodic read-time upload stays queued.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.adapter.BookshelfAdapter;
import com.galnolix.sugeng.view.fragment.BookShelfFragment;

import org.junit.Test;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The shelf's sync chain after login, and again on a later start. */
public class SyncWorkersTest extends AppCase {

    /**
     * Guest shelf books are stored under this user id until login moves them to the account.
     */
    private static final String GUEST = String.valueOf(Integer.MAX_VALUE);

    /**
     * Polls up to 60 times with a 250 ms settle between checks, about 15 seconds of simulated
     * time. It then asserts once more, so a timeout fails with the given message.
     */
    private void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) host.settle(250);
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Linear search by book id that returns null when the book is absent; the await conditions
     * rely on that null.
     */
    private static BookInfo find(List<BookInfo> books, String bid) {
        for (BookInfo b : books) if (bid.equals(b.getBid())) return b;
        return null;
    }

    /**
     * True when any work under the unique name is enqueued or running, while finished, failed or
     * cancelled work does not count. get() blocks on the future that WorkManager returns.
     */
    private static boolean enqueued(String uniqueName) throws Exception {
        for (WorkInfo w : WorkManager.getInstance().getWorkInfosForUniqueWork(uniqueName).get()) {
            if (w.getState() == WorkInfo.State.ENQUEUED || w.getState() == WorkInfo.State.RUNNING) return true;
        }
        return false;
    }

    @Test
    public void loginMergesGuestBooksMarksUpdatesAndALaterStartPullsTheCloudShelf() throws Exception {
        MainActivity main = Steps.toMain(host);
        assertEquals(3, BookInfo.loadAllUserBookSync(GUEST).size());
        // Book 1001 was saved when its first chapter was the newest; it has five now.
        BookInfo old = find(BookInfo.loadAllUserBookSync(GUEST), "1001");
        // Rewinding the stored last chapter to 100101 makes the server's newer chapter a change
        // that the sync must detect.
        old.setLastChapterJson("{\"cid\":\"100101\",\"title\":\"第一章 夜渡\"}");
        old.update();

        Steps.login(host, main, "13800003001");
        // Read only after login, because the account's id is known only once logged in.
        String uid = String.valueOf(AccountManager.getInstance().getUserId());
        await("guest books moved to the user and 1001 marked updated", () -> {
            BookInfo b = find(BookInfo.loadAllUserBookSync(uid), "1001");
            return b != null && b.getIsUpdate() == 1;
        });
        // All three books have moved, so none remain under the guest id.
        assertEquals(0, BookInfo.loadAllUserBookSync(GUEST).size());
        assertEquals(3, BookInfo.loadAllUserBookSync(uid).size());
        assertTrue(find(BookInfo.loadAllUserBookSync(uid), "1001").getLastChapterJson().contains("100105"));
        // The read-time works keep their own names: the periodic upload is still there.
        assertTrue(enqueued("upload_read_time_periodic"));

        host.back();
        Steps.tab(main, 0);
        host.settle(500);
        View shelf = MainScreenTest.shown(main, BookShelfFragment.class).getView();
        RecyclerView list = shelf.findViewById(R.id.recycler_view);
        BookshelfAdapter adapter = (BookshelfAdapter) list.getAdapter();
        // The book's position in the adapter is looked up rather than assumed, since the adapter
        // order need not match the database list.
        int at = adapter.getData().indexOf(find(adapter.getData(), "1001"));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(at).itemView
                .findViewById(R.id.tv_notify_update_dot).getVisibility());

        // Another device adds a book to the cloud shelf; the next start pulls it in.
        assertTrue(APIManager.get().getApi().addFavBook("1003").execute().isSuccessful());
        // A fresh launch may pass through other screens first, so up to four follow steps are
        // taken to reach the main screen.
        Activity screen = host.launch();
        for (int n = 0; n < 4 && !(screen instanceof MainActivity); n++) screen = host.follow(8000);
        Steps.tab((MainActivity) screen, 0);
        await("cloud book pulled", () -> find(BookInfo.loadAllUserBookSync(uid), "1003") != null);
        // The periodic upload also survives the restart.
        assertTrue(enqueued("upload_read_time_periodic"));
    }
}
