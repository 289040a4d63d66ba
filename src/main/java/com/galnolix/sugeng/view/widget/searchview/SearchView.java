/*
 * A horizontal search bar built in code: a back icon, a single-line text box that takes the spare
 * width, and a text button. The button, the keyboard's search action and a hardware Enter key all
 * run performSearch. performSearch stores trimmed, non-empty text in a SQLite history table and
 * then passes the text to the search listener. History lives in a private SQLiteOpenHelper. Saving
 * a keyword deletes any equal row before inserting, so the autoincrement id orders rows from
 * oldest to newest, and searchHistory and getHistory read them in that order.
 */
package com.galnolix.sugeng.view.widget.searchview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnolix.sugeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar: back button, input box and search button. Every search is kept in a local
 * history table, newest last, one row per keyword.
 */
public class SearchView extends LinearLayout {

    public interface OnClickBackListener {
        void onClickBack();
    }

    private final EditText etSearch;
    /**
     * Built on the application context, so the helper does not keep this view's context.
     */
    private final HistoryDatabase historyDatabase;
    private OnClickBackListener onClickBack;
    private OnClickSearchListener onClickSearch;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts dp to pixels. At density 2.0 the back icon's 44 dp width becomes 88 px, and the
        // button's 12 dp side padding becomes 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        historyDatabase = new HistoryDatabase(context.getApplicationContext());

        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.ic_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        // A back tap does nothing until setOnClickBack has set a listener.
        back.setOnClickListener(v -> {
            if (onClickBack != null) {
                onClickBack.onClickBack();
            }
        });
        addView(back, new LayoutParams((int) (44 * density), LayoutParams.MATCH_PARENT));

        etSearch = new EditText(context);
        etSearch.setSingleLine(true);
        etSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions usually come with a null event, so the null check comes before the key
            // code is read. Returning true consumes the action, and any other action falls through
            // to the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                performSearch();
                return true;
            }
            return false;
        });
        // A width of 0 with weight 1 gives the box all the width left after the icon and the
        // button.
        addView(etSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView searchButton = new TextView(context);
        searchButton.setText("搜索");
        searchButton.setTextColor(Color.BLACK);
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        searchButton.setOnClickListener(v -> performSearch());
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The history is saved before the listener runs, and the box is read again afterwards. For
     * example, with an empty box, text is "", so nothing is saved and the listener still receives
     * "". If the listener then puts "abc" in the box, after is "abc" and it is saved. When text
     * was already non-empty, a change made by the listener is not saved.
     */
    private void performSearch() {
        String text = getText().trim();
        if (!TextUtils.isEmpty(text)) {
            saveHistory(text);
        }
        if (onClickSearch != null) {
            onClickSearch.onSearch(text);
        }
        // A search chosen from the hint is kept once the listener has copied it into the box.
        String after = getText().trim();
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(after)) {
            saveHistory(after);
        }
    }

    public void setOnClickBack(OnClickBackListener onClickBack) {
        this.onClickBack = onClickBack;
    }

    public void setOnClickSearch(OnClickSearchListener onClickSearch) {
        this.onClickSearch = onClickSearch;
    }

    public EditText getEt_search() {
        return etSearch;
    }

    public String getText() {
        return etSearch.getText().toString();
    }

    /**
     * Moves the cursor after the last character. A null text still clears the box but skips the
     * selection call.
     */
    public void setText(String text) {
        etSearch.setText(text);
        if (text != null) {
            etSearch.setSelection(etSearch.getText().length());
        }
    }

    public String getTextHint() {
        CharSequence hint = etSearch.getHint();
        // Returns "" instead of null when no hint is set.
        return hint == null ? "" : hint.toString();
    }

    public void setTextHint(String hint) {
        etSearch.setHint(hint);
    }

    /** Closes the keyboard and takes the focus off the box. */
    public void hideSuggestions() {
        // getSystemService can return null, so the keyboard is hidden only when the manager
        // exists. Focus is cleared either way.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
        etSearch.clearFocus();
    }

    /** Keywords that contain the given text, oldest first; the caller closes the cursor. */
    public Cursor searchHistory(String text) {
        // The text is wrapped in % on both sides, so it matches anywhere in a keyword, and an
        // empty text matches every row. Rows come back in ascending id order, which is insertion
        // order.
        return historyDatabase.getReadableDatabase().query(HistoryDatabase.TABLE,
                new String[]{HistoryDatabase.COLUMN_ID, HistoryDatabase.COLUMN_KEYWORD},
                HistoryDatabase.COLUMN_KEYWORD + " LIKE ?", new String[]{"%" + text + "%"},
                null, null, HistoryDatabase.COLUMN_ID + " ASC");
    }

    /** All kept keywords, oldest first. */
    public List<String> getHistory() {
        List<String> history = new ArrayList<>();
        // An empty text gives the pattern "%%", which reads every keyword.
        Cursor cursor = searchHistory("");
        try {
            while (cursor.moveToNext()) {
                // Index 1 is the keyword, because the projection is {_id, keyword}.
                history.add(cursor.getString(1));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading throws.
            cursor.close();
        }
        return history;
    }

    public void clearHistory() {
        // Removes every row. Because the id column uses AUTOINCREMENT, later ids keep growing and
        // are not reused.
        historyDatabase.getWritableDatabase().delete(HistoryDatabase.TABLE, null, null);
    }

    private void saveHistory(String keyword) {
        // Keeps one row per keyword. With rows a(1), b(2), saving "a" deletes row 1 and inserts
        // a(3), so the order becomes b, a.
        SQLiteDatabase db = historyDatabase.getWritableDatabase();
        // A keyword searched again moves to the newest place.
        db.delete(HistoryDatabase.TABLE, HistoryDatabase.COLUMN_KEYWORD + " = ?", new String[]{keyword});
        ContentValues values = new ContentValues();
        values.put(HistoryDatabase.COLUMN_KEYWORD, keyword);
        db.insert(HistoryDatabase.TABLE, null, values);
    }

    private static class HistoryDatabase extends SQLiteOpenHelper {
        static final String TABLE = "search_history";
        /**
         * Named _id, the column CursorAdapter looks for, and returned by searchHistory next to
         * each keyword.
         */
        static final String COLUMN_ID = "_id";
        static final String COLUMN_KEYWORD = "keyword";

        HistoryDatabase(Context context) {
            super(context, "search_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT gives each new row a larger id, and that id is the only ordering the
            // history has.
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_KEYWORD + " TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
