/*
 * Declares an AndroidViewModel bound to the Application, with no state or behaviour of its own.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

class CommentViewModel(private val context: Application) : AndroidViewModel(context) {

}
