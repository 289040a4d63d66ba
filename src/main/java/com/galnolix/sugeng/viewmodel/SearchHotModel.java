package com.galnolix.sugeng.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

/**
 * The hot keywords of the search screen, shared by the search and result fragments of one
 * activity so that the result page shows them without asking the server again.
 */
public class SearchHotModel extends ViewModel {
    /**
     * This stays null until the first setHotKeywords. A new observer gets the latest value.
     */
    private final MutableLiveData<List<String>> hotKeywords = new MutableLiveData<>();

    public void setHotKeywords(List<String> keywords) {
        // setValue must be called on the main thread.
        hotKeywords.setValue(keywords);
    }

    public LiveData<List<String>> getHotKeywords() {
        return hotKeywords;
    }
}
