package com.galnolix.sugeng.view.widget.searchview;

/**
 * Called when the user asks to search, by the search button or the keyboard's search key.
 */
public interface OnClickSearchListener {
    /**
     * The text is trimmed and may be empty.
     */
    void onSearch(String text);
}
