package com.galnolix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.reader.data.BookCatalogRepo;
import com.galnolix.reader.data.ReadTimeRepo;
import com.galnolix.reader.data.bean.BookMark;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.ReadTimeRecord;
import com.galnolix.reader.data.bean.ReadTimeRecord_Table;
import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.reader.data.bean.ReadingRecord_Table;
import com.galnolix.reader.reading.BookLongImageActivity;
import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.reader.reading.ReaderSettingMoreActivity;
import com.galnolix.reader.reading.widget.PageLoader;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.reader.setting.ReadSettings;
import com.galnolix.reader.settings.guide.GuideDialog;
import com.galnolix.reader.theme.ChapterPurchaseChecker;
import com.galnolix.stubserver.ApiServer;
import com.galnolix.sugeng.AppHost;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.login.sms.AuthCodeInfo;
import com.galnolix.sugeng.app.account.login.sms.AuthCodeManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookInfo_Table;
import com.galnolix.sugeng.utils.AppConstants;
import com.galnolix.sugeng.utils.RequestBodies;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.actvitity.BookNoteListActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.PurchaseActivity;
import com.galnolix.sugeng.view.actvitity.ReadLastUiActivity;
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity;
import com.google.gson.JsonArray;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The reading screen: a book opened from its detail page's read button against the
 * server stand-in, then read, turned, gated, set up, bookmarked, selected and left as a reader does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {

    private AppHost host;
    private PrintStream out;
    private final StringBuilder serverLog = new StringBuilder();
    private ActivityController<ReadActivity> reader;
    private PageView pageView;
    private PageLoader loader;

    @Before
    public void setUp() throws Exception {
        out = System.out;
        // the server stand-in logs every request it answers: a copy is kept
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                synchronized (serverLog) {
                    serverLog.append(line).append('\n');
                }
            }
        });
        host = new AppHost();
        // a new process: no catalog in memory (its content addresses name an earlier test's server)
        BookCatalogRepo.getInstance().getCache().evictAll();
        // a new user: no chapter on the device yet (the cache folder is kept by a static across tests)
        deleteAll(new File(AppConstants.bookCacheDir));
    }

    @After
    public void tearDown() {
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
        }
        host.stop();
        System.setOut(out);
    }

    // ---------- the reader, as used ----------

    /** Open (with the first-run guide), download, preload; the place is kept on leaving. */
    @Test
    public void opensFromDetailAndReopensWhereLeft() throws Exception {
        open("1002", true);
        assertEquals(2, loader.getViewStatus());
        assertEquals(0, loader.getChapterIndex());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        host.settle(1500);
        assertTrue(chapterFile("1002", 0).length() > 0);
        assertTrue("neighbours preloaded", chapterFile("1002", 1).length() > 0 && chapterFile("1002", 2).length() > 0);
        assertEquals("free chapter's download reported", 1, host.server.chapterDownloads("1002", "100201"));

        tapCentre();
        click(R.id.read_tv_next_chapter);
        waitLoaded();
        assertEquals(1, loader.getChapterIndex());
        BookInfo book = loader.getBookInfo();
        // the shelf's update worker marks the book as updated; reading it clears the mark
        SQLite.update(BookInfo.class).set(BookInfo_Table.isUpdate.eq(1))
                .where(BookInfo_Table.bid.eq("1002")).execute();
        leave();
        ReadingRecord record = SQLite.select().from(ReadingRecord.class)
                .where(ReadingRecord_Table.bookId.eq("1002")).querySingle();
        assertEquals("100202", record.getChapterId());
        BookInfo shelved = SQLite.select().from(BookInfo.class)
                .where(BookInfo_Table.bid.eq("1002")).querySingle();
        assertEquals("shelf's update mark cleared", 0, shelved.getIsUpdate());

        int dialogs = ShadowDialog.getShownDialogs().size();
        ReadActivity.start(host.app, book);
        attach(shadowOf(host.app).getNextStartedActivity());
        assertEquals(1, loader.getChapterIndex());
        assertEquals("guide only on the first run", dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** A finger drag turns forward and back across a chapter; the page is drawn. */
    @Test
    public void dragTurnsPagesBothWays() throws Exception {
        open("1002");
        int empty = batteryPixel();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 100);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        host.app.sendBroadcast(battery);
        host.settle(300);
        assertTrue("footer battery filled", batteryPixel() != empty);
        int chapter = loader.getChapterIndex();
        int page = loader.getCurrentPageIndex();
        drag(0.9f, 0.1f);
        waitLoaded();
        assertTrue(loader.getChapterIndex() > chapter || loader.getCurrentPageIndex() > page);
        drag(0.1f, 0.9f);
        waitLoaded();
        assertEquals(chapter, loader.getChapterIndex());
        assertEquals(page, loader.getCurrentPageIndex());
    }

    /** A paid chapter not bought goes to the pay flow (login first) and the turn is refused. */
    @Test
    public void paidNextChapterGoesToPayFlowAndTurnIsRefused() throws Exception {
        open("1001");
        jumpInCatalog(1);
        shadowOf(host.app).clearNextStartedActivities();
        for (int i = 0; i < 4 && loader.getChapterIndex() == 1; i++) {
            pageView.nextPage();
            host.settle(800);
        }
        assertEquals(1, loader.getChapterIndex());
        started(LoginActivity.class);

        login();
        reader.pause().resume();
        waitLoaded();
        shadowOf(host.app).clearNextStartedActivities();
        pageView.nextPage();
        host.settle(1500);
        assertEquals(1, loader.getChapterIndex());
        Intent buy = started(PurchaseActivity.class);
        assertFalse(chapterFile("1001", 2).length() > 0);

        // bought on the purchase page: the reader below opens the chapter at once
        host.start(buy).findViewById(R.id.btn_buy).performClick();
        host.settle(1500);
        waitLoaded();
        assertEquals(2, loader.getChapterIndex());
        assertTrue(chapterFile("1001", 2).length() > 0);
    }

    /** Past the last chapter the end-of-book screen opens. */
    @Test
    public void lastChapterOpensEndScreen() throws Exception {
        open("1002");
        jumpInCatalog(3);
        shadowOf(host.app).clearNextStartedActivities();
        for (int i = 0; i < 4; i++) {
            pageView.nextPage();
            host.settle(800);
        }
        assertEquals(3, loader.getChapterIndex());
        View end = host.start(started(ReadLastUiActivity.class)).findViewById(R.id.sub_col_1);
        host.settle(1500);
        assertFalse("hot books shown", ((TextView) end.findViewById(R.id.tv_book_title)).getText().toString().isEmpty());
    }

    /** The end-of-book screen with two other books to recommend keeps its columns as laid out. */
    @Test
    public void endScreenWithTwoHotBooks() throws Exception {
        host.stop();
        host = AppHost.withSeed(seed -> {
            JsonArray books = seed.getAsJsonArray("books");
            while (books.size() > 3) books.remove(3);
        });
        BookInfo book = new BookInfo();
        book.setBid("1002");
        View end = host.start(new Intent(host.app, ReadLastUiActivity.class).putExtra("book_info", book))
                .findViewById(R.id.sub_col_1);
        host.settle(1500);
        assertEquals("", ((TextView) end.findViewById(R.id.tv_book_title)).getText().toString());
    }

    /** The settings dialog's font, background, page mode and "more"; night mode from the menu. */
    @Test
    public void settingsDialogAndNightMode() throws Exception {
        open("1002");
        ReadSettings settings = ReadSettings.getInstance();
        tapCentre();
        click(R.id.read_tv_night_mode);
        assertTrue(settings.isNightMode());
        TextView nightMode = reader.get().findViewById(R.id.read_tv_night_mode);
        assertEquals("日间", nightMode.getText().toString());
        assertTrue("menu text light on the night menu", android.graphics.Color.luminance(nightMode.getCurrentTextColor()) > 0.5f);
        // The book opened again is still shown at night; switched off there, the page is a day page.
        Intent again = reader.get().getIntent();
        leave();
        attach(again);
        assertTrue("night page", pageLuminance() < 0.2f);
        tapCentre();
        click(R.id.read_tv_night_mode);
        assertTrue("day page", pageLuminance() > 0.5f);
        tapCentre();
        click(R.id.read_tv_night_mode);
        tapCentre();
        click(R.id.read_tv_setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the saved choices are checked: cover turning and the default line spacing
        assertEquals(R.id.read_setting_rb_cover, ((RadioGroup) dialog.findViewById(R.id.read_setting_rg_page_mode)).getCheckedRadioButtonId());
        assertEquals(R.id.row_spacing1, ((RadioGroup) dialog.findViewById(R.id.reader_linespace)).getCheckedRadioButtonId());
        int size = settings.getTextSize();
        dialog.findViewById(R.id.read_setting_tv_font_plus).performClick();
        host.settle(300);
        assertTrue(settings.getTextSize() > size);
        for (int i = 0; i < 60; i++) {
            dialog.findViewById(R.id.read_setting_tv_font_plus).performClick();
        }
        assertEquals("the dialog's largest font", 28, settings.getTextSize());
        tapView(dialog.findViewById(R.id.reader_bg_2));
        host.settle(300);
        assertFalse("a background leaves night mode", settings.isNightMode());
        dialog.findViewById(R.id.read_setting_rb_slide).performClick();
        assertEquals(PageAnimMode.SLIDE, settings.getPageAnimMode());
        dialog.findViewById(R.id.read_setting_tv_more).performClick();
        started(ReaderSettingMoreActivity.class);
        waitLoaded();
    }

    /** A bookmark added, listed and jumped to; chapter jumps from the catalog and the menu. */
    @Test
    public void bookmarkAndChapterJumps() throws Exception {
        open("1002");
        tapCentre();
        click(R.id.read_iv_bookmark);
        assertEquals(1, SQLite.select().from(BookMark.class).queryList().size());
        jumpInCatalog(2);
        tapCentre();
        click(R.id.read_tv_pre_chapter);
        waitLoaded();
        assertEquals(1, loader.getChapterIndex());
        tapCentre();
        click(R.id.read_tv_bookmarks);
        Dialog marks = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) marks).getListView();
        shadowOf(list).performItemClick(0);
        waitLoaded();
        assertEquals(0, loader.getChapterIndex());
    }

    /** A long press selects a paragraph; copy fills the clipboard; share asks for login first. */
    @Test
    public void longPressSelectionCopyAndShare() throws Exception {
        open("1002", true);
        leave();
        // opened again from the shelf: the shelf's row of the book keeps no author
        ReadActivity.start(host.app, SQLite.select().from(BookInfo.class)
                .where(BookInfo_Table.bid.eq("1002")).querySingle());
        attach(shadowOf(host.app).getNextStartedActivity());
        pressLong();
        assertTrue(pageView.hasSelection());
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("馒头"));
        shadowOf(host.app).clearNextStartedActivities();
        popup.getContentView().findViewById(R.id.btn_share).performClick();
        started(LoginActivity.class);

        login();
        popup.getContentView().findViewById(R.id.btn_share).performClick();
        host.settle(1000);
        android.app.Activity image = host.start(started(BookLongImageActivity.class));
        assertEquals("作者:苏小满", ((TextView) image.findViewById(R.id.tv_author)).getText().toString());
        View cancel = image.findViewById(R.id.btn_cancel);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        assertTrue("share buttons on screen", cancel.getHeight() > 0
                && at[1] + cancel.getHeight() <= image.getWindow().getDecorView().getHeight());
        host.back();
        pressLong();
        popup().getContentView().findViewById(R.id.btn_write_note).performClick();
        assertEquals("100201", started(WriteNoteActivity.class).getStringExtra(WriteNoteActivity.Companion.getChapterIdKey()));
    }

    /** The paragraph's note count is drawn from the server's counts; its icon opens the notes. */
    @Test
    public void noteCountIconOpensTheNotes() throws Exception {
        open("1001");
        host.settle(500);
        Bitmap page = drawn();
        // the icon is the one flat block of colour on the page other than the background
        int background = page.getPixel(1, page.getHeight() / 2);
        long sx = 0, sy = 0, n = 0;
        for (int y = 0; y + 12 < page.getHeight(); y++) {
            for (int x = 0; x + 12 < page.getWidth(); x++) {
                int p = page.getPixel(x, y);
                if (far(p, background) && solid(page, x, y, p)) {
                    sx += x + 6;
                    sy += y + 6;
                    n++;
                }
            }
        }
        assertTrue("count icon drawn", n > 100);
        shadowOf(host.app).clearNextStartedActivities();
        touch(MotionEvent.ACTION_DOWN, (float) sx / n / page.getWidth(), (float) sy / n / page.getHeight(), 0);
        touch(MotionEvent.ACTION_UP, (float) sx / n / page.getWidth(), (float) sy / n / page.getHeight(), 50);
        host.settle(300);
        started(BookNoteListActivity.class);
    }

    /** Time spent reading is kept as a ReadTimeRecord whose content the uploaders decode. */
    @Test
    public void readTimeSavedOnLeave() throws Exception {
        SQLite.delete(ReadTimeRecord.class).execute();
        open("1002");
        host.settle(5000);
        leave();
        List<ReadTimeRecord> records = SQLite.select().from(ReadTimeRecord.class).queryList();
        assertEquals(1, records.size());
        ReadTimeRecord r = records.get(0);
        assertEquals("1002", r.getBid());
        assertTrue(r.getDuration() > 0);
        assertEquals(r.getStartTime() + "," + r.getDuration(), RequestBodies.decode(r.getContent()));

        // a reader who is logged in: the time is uploaded and the records go
        login();
        open("1002");
        host.settle(5000);
        leave();
        for (int i = 0; i < 20 && !log().contains("POST /read_time"); i++) {
            host.settle(300);
        }
        assertTrue(log().contains("POST /read_time -> 200"));
        host.settle(1000);
        assertEquals(0, SQLite.select().from(ReadTimeRecord.class)
                .where(ReadTimeRecord_Table.uid.eq(
                        AccountManager.getInstance().getUserId())).queryList().size());
    }

    /** The book a new user was given (from the clipboard) is claimed for the account on reading it. */
    @Test
    public void privilegeBookUploadedWhenLoggedIn() throws Exception {
        PreferencesUtil.put("clip_free_book", "1002");
        login();
        open("1002");
        host.settle(1000);
        assertTrue(log().contains("POST /user/set_privilege_book -> 200"));
        assertEquals("", PreferencesUtil.get("clip_free_book", "x"));
    }

    /** Every fifth chapter read forward offers the in-reader ad; with none to show it closes, reading goes on. */
    @Test
    public void adOfferedAtTheFifthChapterForward() throws Exception {
        open("1002");
        for (int i = 1; i <= 5; i++) {
            if (i == 4) jumpInCatalog(0); // back: not a chapter forward
            tapCentre();
            click(R.id.read_tv_next_chapter);
            waitLoaded();
            assertEquals(i == 5 ? "出错啦" : null, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, loader.getChapterIndex());
        assertNull(reader.get().getSupportFragmentManager().findFragmentByTag("read_ad"));
    }

    // ---------- rules ----------

    /** The reading record keeps the page within the chapter; the book reopens at that page. */
    @Test
    @Config(qualifiers = "w320dp-h360dp-mdpi")
    public void reopensAtThePageLeft() throws Exception {
        ReadSettings.getInstance().setTextSize(28); // the largest the settings dialog gives
        open("1001");
        assertTrue(loader.getPages().size() > 1);
        pageView.nextPage();
        host.settle(1000);
        assertEquals(1, loader.getCurrentPageIndex());
        BookInfo book = loader.getBookInfo();
        leave();
        ReadActivity.start(host.app, book);
        attach(shadowOf(host.app).getNextStartedActivity());
        assertEquals(0, loader.getChapterIndex());
        assertEquals(1, loader.getCurrentPageIndex());
    }

    /** Volume keys turn pages only when the setting says so; the "more" screen sets it. */
    @Test
    public void volumeKeysTurnOnlyWhenSet() throws Exception {
        open("1002");
        ReadActivity activity = reader.get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        host.settle(800);
        assertEquals(0, loader.getChapterIndex());

        ActivityController<ReaderSettingMoreActivity> more = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup();
        more.get().findViewById(R.id.more_cb_volume).performClick();
        more.pause().stop().destroy();
        assertTrue(ReadSettings.getInstance().isVolumeTurnPage());
        for (int i = 0; i < 4 && loader.getChapterIndex() == 0; i++) {
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
            host.settle(800);
        }
        assertEquals(1, loader.getChapterIndex());
    }

    /** A failed catalog load says so, and a tap on the page tries again. */
    @Test
    public void catalogErrorThenRetry() throws Exception {
        int port = host.server.port();
        host.server.stop();
        BookInfo book = new BookInfo();
        book.setBid("1003");
        book.setTitle("雾港疑案");
        ReadActivity.start(host.app, book);
        reader = Robolectric.buildActivity(ReadActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        pageView = reader.get().findViewById(R.id.read_page_view);
        loader = pageView.getOrCreatePageLoader(book);
        host.settle(2000);
        assertEquals(3, loader.getViewStatus());
        assertEquals("章节加载出错", ShadowToast.getTextOfLatestToast());
        ApiServer again = ApiServer.start(port);
        try {
            tap();
            waitLoaded();
        } finally {
            again.stop();
        }
    }

    /** The periodic read-time upload keeps its own unique work when a one-off upload replaces its own. */
    @Test
    public void periodicUploadKeepsItsOwnWork() throws Exception {
        ReadTimeRepo.INSTANCE.startUploadReadTimePeriodic();
        ReadTimeRepo.INSTANCE.uploadReadTimeData();
        host.settle(500);
        List<WorkInfo> periodic = WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("upload_read_time_periodic").get();
        assertEquals(1, periodic.size());
        assertEquals(WorkInfo.State.ENQUEUED, periodic.get(0).getState());
    }

    // ---------- helpers ----------

    /** The book's detail page, then its read button, as a reader opens a book. */
    private void open(String bid) {
        open(bid, false);
    }

    private void open(String bid, boolean toShelf) {
        BookDetailActivity.Companion.launch(host.app, bid);
        View detail = host.follow(2000).getWindow().getDecorView();
        host.settle(1500);
        if (toShelf) {
            detail.findViewById(R.id.btn_add_shelf).performClick();
            host.settle(500);
        }
        detail.findViewById(R.id.btn_start_reading).performClick();
        attach(shadowOf(host.app).getNextStartedActivity());
    }

    private void attach(Intent intent) {
        assertNotNull(intent);
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        pageView = reader.get().findViewById(R.id.read_page_view);
        loader = pageView.getOrCreatePageLoader(intent.getParcelableExtra("book_info"));
        waitLoaded();
    }

    private void waitLoaded() {
        for (int i = 0; i < 30; i++) {
            host.settle(200);
            if (loader.getViewStatus() == 2) return;
        }
        assertEquals("page shown", 2, loader.getViewStatus());
    }

    private void leave() {
        reader.get().onBackPressed();
        reader.pause().stop().destroy();
        host.settle(500);
    }

    private void click(int id) {
        reader.get().findViewById(id).performClick();
        host.settle(500);
        toReader();
    }

    /** The reader started again for a chapter: Android hands the intent to the reader on top (single top). */
    private void toReader() {
        Intent next = shadowOf(host.app).peekNextStartedActivity();
        if (next != null && ReadActivity.class.getName().equals(next.getComponent().getClassName())) {
            reader.newIntent(shadowOf(host.app).getNextStartedActivity());
        }
    }

    private void jumpInCatalog(int position) {
        tapCentre();
        click(R.id.read_tv_category);
        RecyclerView rv = reader.get().findViewById(R.id.read_rv_catalog);
        rv.scrollToPosition(position);
        host.settle(300);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle(300);
        toReader();
        waitLoaded();
        assertEquals(position, loader.getChapterIndex());
    }

    /** A finger's tap: the view is pressed while it is clicked. */
    private void tapView(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        host.settle(300);
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f, 0);
        touch(MotionEvent.ACTION_UP, 0.5f, 0.5f, 50);
        host.settle(300);
    }

    /** Shows the menus with a tap in the middle of the page, unless they are up already. */
    private void tapCentre() {
        if (reader.get().findViewById(R.id.read_bottom_menu).getVisibility() != View.VISIBLE) {
            tap();
        }
        assertEquals(View.VISIBLE, reader.get().findViewById(R.id.read_bottom_menu).getVisibility());
    }

    private void pressLong() {
        touch(MotionEvent.ACTION_DOWN, 0.5f, 0.2f, 0);
        host.settle(1000);
        touch(MotionEvent.ACTION_UP, 0.5f, 0.2f, 1000);
        host.settle(300);
    }

    private void drag(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX, 0.5f, 0);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 0.5f, 20 * i);
        }
        touch(MotionEvent.ACTION_UP, toX, 0.5f, 120);
        host.settle(1500);
    }

    private long downTime;

    private void touch(int action, float fx, float fy, long dt) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(downTime, downTime + dt, action,
                pageView.getWidth() * fx, pageView.getHeight() * fy, 0);
        pageView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The page as drawn. */
    private Bitmap drawn() {
        Bitmap b = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        pageView.draw(new Canvas(b));
        return b;
    }

    /** The page's left margin, halfway down, as drawn. */
    private float pageLuminance() {
        Bitmap b = drawn();
        return android.graphics.Color.luminance(b.getPixel(2, b.getHeight() / 2));
    }

    /** The middle of the footer's battery, as drawn. */
    private int batteryPixel() {
        Bitmap b = drawn();
        return b.getPixel((int) (b.getWidth() * 0.93f), (int) (b.getHeight() * 0.977f));
    }

    /** A square of 13 px of one colour from (x, y): no glyph stroke is that wide. */
    private static boolean solid(Bitmap b, int x, int y, int p) {
        for (int dy = 0; dy <= 12; dy += 2) {
            for (int dx = 0; dx <= 12; dx += 2) {
                if (b.getPixel(x + dx, y + dy) != p) return false;
            }
        }
        return true;
    }

    private static boolean far(int a, int b) {
        return Math.abs((a & 0xff) - (b & 0xff)) + Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff)) > 40;
    }

    private void login() {
        String phone = "13900007001";
        AuthCodeManager.getInstance().sendAuthCode(phone, new Button(host.app));
        host.settle(500);
        AuthCodeInfo info = new AuthCodeInfo();
        info.phone = phone;
        info.code = host.server.lastSmsCode(phone);
        AccountManager.getInstance().login(1, info);
        host.settle(1000);
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    /** The activity the reader (or a screen it opened) started last is of this class. */
    private Intent started(Class<?> cls) {
        Intent next = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private PopupWindow popup() throws Exception {
        Field f = PageView.class.getDeclaredField("menuPopup");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(pageView);
        assertNotNull(popup);
        return popup;
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) deleteAll(children[i]);
        f.delete();
    }

    private File chapterFile(String bid, int index) {
        return ChapterPurchaseChecker.getChapterFile(bid, loader.getChapters().get(index).getTitle());
    }

    private String log() {
        synchronized (serverLog) {
            return serverLog.toString();
        }
    }
}
