/*
 * The test puts text on the system clipboard and then drives the app to the main screen. Plain
 * text leaves the clipboard untouched and adds nothing to the guest shelf. A book's JSON on the
 * clipboard, picked up when returning to main from another screen, opens the reader at its chapter
 * and shelves the book. It also stores the book id in preferences and empties the clipboard.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.actvitity.MainActivity;

import org.junit.Test;

/** A free book shared through the clipboard is put on the shelf and opened. */
public class ClipboardBookTest extends AppCase {

    /**
     * Shelf rows are read under this uid, the string form of Integer.MAX_VALUE.
     */
    private static final String GUEST = String.valueOf(Integer.MAX_VALUE);

    private ClipboardManager clipboard() {
        return (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * A linear scan of that uid's shelf, returning null when the bid is absent.
     */
    private static BookInfo find(String bid) {
        for (BookInfo b : BookInfo.loadAllUserBookSync(GUEST)) if (bid.equals(b.getBid())) return b;
        return null;
    }

    @Test
    public void clipboardBookIsShelvedAndOpenedAtItsChapterPlainTextIsLeft() {
        // Plain text on the clipboard is not a free book: nothing opens, the clipboard stays.
        clipboard().setPrimaryClip(ClipData.newPlainText("", "hello"));
        MainActivity main = Steps.toMain(host);
        assertEquals("hello", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(find("1003"));

        // Back from another screen with a shared book on the clipboard.
        clipboard().setPrimaryClip(ClipData.newPlainText("", "{\"bid\":\"1003\",\"cid\":\"100302\",\"poster\":\"p\"}"));
        Steps.tab(main, 2);
        host.settle(300);
        main.findViewById(R.id.root_about_us).performClick();
        host.follow(2000);
        // Clearing the queued intents from the about screen leaves only what starts on the way
        // back.
        shadowOf(host.app).clearNextStartedActivities();
        // The clipboard is read when main comes back to the front, so the reader's intent follows
        // this back press.
        host.back();
        Intent read = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("reader opened", read);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("100302", read.getStringExtra("cid"));
        assertNotNull("book on the guest shelf", find("1003"));
        assertEquals("1003", PreferencesUtil.get("clip_free_book", ""));
        // The clipboard is cleared to an empty string, so the same book is not opened again.
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }
}
