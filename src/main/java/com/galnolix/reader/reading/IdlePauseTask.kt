package com.galnolix.reader.reading

import android.util.Log
import com.galnolix.reader.ReadTimer

class IdlePauseTask : Runnable {
    override fun run() {
        Log.d("timer", "timer pause casue idle")
        // Called when the reader goes idle; pauses the shared read timer.
        ReadTimer.obtain().pause()
    }
}
