/*
 * These tests run in the host that AppCase provides and check the app's database and its event
 * dispatch. The first lists the table names from sqlite_master, then saves one book for user "42"
 * through the local data source and reads it back through the repository for "42" and for "43".
 * The second writes a version-1 database file by hand before the app opens it, so the app's first
 * read runs the upgrade on that file. The third builds two screens with Robolectric and posts
 * EventMessages through EventDispatcher. It then checks that EventBus drops their subscriptions
 * once both screens are destroyed.
 */
package com.galnolix.sugeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.event.EventMessage;
import com.galnolix.sugeng.model.AppDatabase;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.data.BookShelfDataRepo;
import com.galnolix.sugeng.model.data.BookShelfDataSource;
import com.galnolix.sugeng.model.data.local.LocalBookShelfDataSource;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local database that FoApplication sets up at the app's start, and events posted
 * through EventDispatcher to the screens that subscribe (BaseActivity / BaseFragment).
 */
public class CoreTest extends AppCase {

    /** The tables exist; a book saved for a user is read back for that user only. */
    @Test
    public void theDatabaseKeepsEachUsersShelfBooks() {
        List<String> tables = new ArrayList<>();
        // Try-with-resources closes the cursor even when reading fails, before the asserts run.
        try (FlowCursor c = FlowManager.getWritableDatabase(AppDatabase.class)
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        // Each expected table is checked on its own, and the failure message includes the full
        // list so a missing name is easy to spot.
        for (String t : new String[]{"BookInfo", "CatalogList", "ReadTimeRecord", "ReadingRecord", "BookMark"}) {
            assertTrue(t + " in " + tables, tables.contains(t));
        }

        BookInfo book = new BookInfo();
        book.setBid("1001");
        book.setTitle("星河渡口");
        // The uid comes from this second argument, not from the bean, and the test waits with
        // host.settle before reading back.
        LocalBookShelfDataSource.getInstance().saveBookShelfRecord(book, "42");
        host.settle(500);

        List<List<? extends BookInfo>> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // One callback serves both queries, and each branch records into its own list, so the
        // counts show which query took which path.
        BookShelfDataSource.LoadDataCallback callback = new BookShelfDataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(List<? extends BookInfo> datas) {
                found.add(datas);
            }

            @Override
            public void onDataNotAvailable(String errorMsg) {
                // String.valueOf turns a null message into "null", so a null message still counts
                // as a miss.
                missing.add(String.valueOf(errorMsg));
            }
        };
        BookShelfDataRepo.getInstance().getAllRecord("42", callback);
        // User "43" has no rows, so this query is expected to end in onDataNotAvailable rather
        // than deliver an empty list.
        BookShelfDataRepo.getInstance().getAllRecord("43", callback);
        host.settle(500);

        // A size of exactly 1 shows that only the "42" query delivered data; a list delivered for
        // "43", even an empty one, would make it 2.
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).size());
        assertEquals("1001", found.get(0).get(0).getBid());
        assertEquals("星河渡口", found.get(0).get(0).getTitle());
        // This checks that saveBookShelfRecord wrote the user id onto the row it stored.
        assertEquals("42", found.get(0).get(0).getUid());
        assertEquals("the other user has no books", 1, missing.size());
    }

    /** An older install's database (version 1: shelf rows without isUpdate) is upgraded on first use, keeping its books. */
    @Test
    public void anOlderDatabaseIsUpgradedKeepingItsBooks() {
        // This is the file name the app opens, so creating it first makes the app find an existing
        // database instead of a new one.
        File file = host.app.getDatabasePath(AppDatabase.NAME + ".db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The shelf table is created without an isUpdate column, which is the old layout the
        // upgrade has to extend.
        old.execSQL("CREATE TABLE `BookInfo`(`bid` TEXT, `copyright` TEXT, `created` TEXT, `description` TEXT,"
                + " `recDesc` TEXT, `poster` TEXT, `status` INTEGER, `title` TEXT, `updated` TEXT, `uid` TEXT,"
                + " `wordCount` TEXT, `latestChapterTip` TEXT, `lastChapter` TEXT, PRIMARY KEY(`bid`))");
        old.execSQL("INSERT INTO `BookInfo`(`bid`, `title`, `uid`) VALUES ('1002', '旧书', '42')");
        // The version stored in the file tells the app the layout is version 1. Closing the
        // database lets the app open the file itself.
        old.setVersion(1);
        old.close();

        // This first read opens the database through the app, which triggers the upgrade, and the
        // row inserted above must survive it.
        List<BookInfo> books = BookInfo.loadAllUserBookSync("42");
        assertEquals(1, books.size());
        assertEquals("旧书", books.get(0).getTitle());
        // Saving and reloading a value of 1 shows that the upgraded table now stores isUpdate.
        books.get(0).setIsUpdate(1);
        books.get(0).save();
        assertEquals(1, BookInfo.loadAllUserBookSync("42").get(0).getIsUpdate());
    }

    /** A live screen gets the events it subscribes to; destroyed screens are let go. */
    @Test
    public void eventsReachScreensOnlyWhileTheyLive() {
        // LoginActivity (a BaseActivity) closes itself on a successful login: code 1, true.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // MainActivity's profile tab (ProfileFragment, a BaseFragment) subscribes too.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the mine tab creates ProfileFragment, so a second subscriber is registered
        // before the events are posted.
        main.get().findViewById(R.id.nav_mine).performClick();
        host.settle(300);

        // With false as the result, the login screen must not close.
        EventDispatcher.getInstance().post(new EventMessage<>(1, false));
        assertFalse(login.get().isFinishing());
        EventDispatcher.getInstance().post(new EventMessage<>(1, true));
        assertTrue(login.get().isFinishing());
        // A finishing screen is still subscribed, so a subscriber exists until the lifecycle
        // reaches destroy.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(EventMessage.class));

        // Both screens are driven through pause, stop and destroy, and only after both are
        // destroyed is no EventMessage subscriber left.
        login.pause().stop().destroy();
        main.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventMessage.class));
    }
}
