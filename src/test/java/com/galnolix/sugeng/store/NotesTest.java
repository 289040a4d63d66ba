/*
 * Drives the note list for a selected passage of a chapter, started by an intent that carries the
 * book, the chapter, the selected text and its position. Rows are read through note, which skips
 * the list's header row, and each change is followed by a settle before its row or toast is
 * checked. A guest's like opens login first, and back returns to the list. The like, a new note
 * written in the editor and its deletion are then checked in turn.
 */
package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.BookNoteListActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity;
import com.galnolix.sugeng.view.widget.CompoundEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The notes of a paragraph (opened by the reader's selection), like, write and delete own. */
public class NotesTest extends AppCase {

    /**
     * Note 0 is adapter position 1; a row that is not laid out has no holder and gives null.
     */
    private View note(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        return rv.findViewHolderForAdapterPosition(i + 1).itemView; // after the header placeholder
    }

    @Test
    public void likeWriteAndDeleteNotes() {
        // The extras name book 1001, chapter 100101, the selected text, paragraph index 2 and an
        // element range from 0 to 10.
        Intent intent = new Intent(host.app, BookNoteListActivity.class)
                .putExtra("BOOK_ID", "1001").putExtra("CHAPTER_ID", "100101").putExtra("SELECT_TXT", "他摆渡已经三年")
                .putExtra("PHASE_INDEX", 2).putExtra("START_ELEMENT", 0).putExtra("END_ELEMENT", 10);
        Activity list = host.start(intent);
        host.settle(1000);
        assertTrue(((TextView) note(list, 0).findViewById(R.id.note_content)).getText().toString().endsWith("三年这个数字后面会有呼应吧"));
        // A note by another user shows no delete button.
        assertEquals(View.GONE, note(list, 0).findViewById(R.id.bt_delete).getVisibility());
        // As a guest the like opens login; after smsLogin, back removes the login screen so the
        // list is on top again.
        note(list, 0).findViewById(R.id.tv_lick_num).performClick();
        host.smsLogin(Ui.next(host, LoginActivity.class), "13800000004");
        host.back();
        note(list, 0).findViewById(R.id.tv_lick_num).performClick();
        host.settle(1000);
        // The like made after login must show a count of 1.
        assertEquals("1", ((TextView) note(list, 0).findViewById(R.id.tv_lick_num)).getText().toString());
        list.findViewById(R.id.bt_input).performClick();
        WriteNoteActivity write = Ui.next(host, WriteNoteActivity.class);
        ((CompoundEditText) write.findViewById(R.id.custom_edit_text)).getRealEdittext().setText("原来是祖父的约定");
        write.findViewById(R.id.btn_send).performClick();
        host.settle(1000);
        assertEquals("想法发布成功", ShadowToast.getTextOfLatestToast());
        host.back();
        host.settle(1000);
        View own = note(list, 1); // the liked note stays first
        // Own notes start with 我：; deleting one must answer with the 删除成功 toast.
        assertTrue(((TextView) own.findViewById(R.id.note_content)).getText().toString().startsWith("我：原来是祖父的约定"));
        own.findViewById(R.id.bt_delete).performClick();
        host.settle(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
