/*
 * Checks the chapter list opened from a book's detail screen: which row is marked as the reading
 * position, and where a click on a free or a paid chapter leads. The reading record is saved to
 * the repository before the catalog opens, so the list can read it when it loads. Started screens
 * are read from Robolectric's queue of started intents through nextStarted, and rows through
 * chapter, which needs the row laid out.
 */
package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.PurchaseActivity;

import org.junit.Test;

/** The catalog and its chapter gating (PayNavigator). */
public class CatalogTest extends AppCase {

    /**
     * Gives the next intent the app started, or null if none; each call removes it from the queue.
     */
    private Intent nextStarted() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    /**
     * Maps an adapter position to its row view, 0 being the first chapter; a position the list has
     * not laid out has no holder and gives null.
     */
    private View chapter(Activity catalog, int position) {
        RecyclerView rv = catalog.findViewById(R.id.recycler_view);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Catalog (the detail opens it without locks): the reading position marked; a free chapter opens the reader there; a paid one asks a guest to log in, then to buy. */
    @Test
    public void catalogGatesChapters() {
        Activity detail = Ui.openDetail(host, "星河渡口");
        // Saving chapter 100102 at position 1 means the catalog should colour row 1, not row 0, in
        // the accent colour.
        com.galnolix.reader.data.bean.ReadingRecord record = new com.galnolix.reader.data.bean.ReadingRecord();
        record.setBookId("1001"); // where the reader left the book: its second chapter
        record.setChapterId("100102");
        record.setChapterPos(1);
        com.galnolix.reader.data.ReadingRecordRepo.Companion.getInstance().saveRecord(record);
        detail.findViewById(R.id.root_catalog).performClick();
        BookCatalogActivity catalog = Ui.next(host, BookCatalogActivity.class);
        // Reads the accent colour once to compare with each row's current text colour.
        int accent = host.app.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) chapter(catalog, 1).findViewById(R.id.tv_catalog_name)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) chapter(catalog, 0).findViewById(R.id.tv_catalog_name)).getCurrentTextColor());
        assertEquals("第二章 灰斗篷", ((TextView) chapter(catalog, 1).findViewById(R.id.tv_catalog_name)).getText().toString());
        // Row 1 is free, so the click opens the reader directly with the chapter id as the cid
        // extra.
        chapter(catalog, 1).performClick();
        Intent read = nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("100102", read.getStringExtra("cid"));
        // Row 2 is paid: as a guest the click opens login; once logged in, the same click leads
        // after the settle to the purchase screen instead of the reader.
        chapter(catalog, 2).performClick();
        host.smsLogin(Ui.next(host, LoginActivity.class), "13800000002");
        chapter(catalog, 2).performClick();
        host.settle(1500);
        Intent buy = nextStarted();
        assertNotNull("the purchase screen opens", buy);
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
    }
}
