/*
 * Holds no state or behaviour beyond AndroidViewModel and its Application.
 */
package com.galnolix.xingyue.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

class CommentViewModel(private val context: Application) : AndroidViewModel(context) {

}
