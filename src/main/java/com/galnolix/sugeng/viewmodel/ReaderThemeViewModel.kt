/*
 * Wraps the Application in an AndroidViewModel that holds one private LiveData for a ReadTheme.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.galnolix.reader.data.bean.ReadTheme

class ReaderThemeViewModel(application: Application) : AndroidViewModel(application) {

    private val theme = MutableLiveData<ReadTheme>()


}
