/*
 * Counts reading time in whole seconds for one shared instance from the companion and reports each
 * count to an optional TickListener. start, pause, resume, reset and restart only set running,
 * baseTime and pausedOffset. updateRunState then compares running with ticking to start or stop a
 * one-second repeating Runnable on the Handler, and each tick derives the seconds from baseTime.
 */
package com.galnolix.reader

import android.os.Handler
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.Log

class ReadTimer
{

    private var listener: TickListener? = null

    private val tag = "StopTimer"

    private var secondsPassed: Long = 0
    // The no-argument Handler binds to the Looper of the thread that builds the timer, so obtain
    // must first run on a Looper thread, and ticks run there.
    private val handler = Handler()
    private val timeBuilder = StringBuilder(8)
    private var timeText = ""
    private var running = false
    private var ticking = false
    private var baseTime = SystemClock.elapsedRealtime()

    // Milliseconds already counted when pause ran; resume subtracts it from the current clock to
    // rebuild baseTime.
    private var pausedOffset: Long = 0

    private val tickRunnable = object : Runnable
    {
        override fun run()
        {
            // A run already queued when the timer stops sees ticking false and ends the chain
            // without posting again.
            if (ticking)
            {
                tick(SystemClock.elapsedRealtime())
                // Removing before posting keeps only one pending copy of this Runnable in the
                // queue.
                handler.removeCallbacks(this)
                handler.postDelayed(this, 1000)
            }

        }
    }


    fun setListener(listener: TickListener?)
    {
        this.listener = listener
    }


    companion object InstanceHolder
    {
        private var instance: ReadTimer? = null
        fun obtain(): ReadTimer
        {
            if (instance == null)
            {
                instance = ReadTimer()
            }
            return instance!!
        }

        // Clears pending ticks and the listener before dropping the instance, so the next obtain
        // builds a fresh timer with a new base time.
        fun release()
        {
            instance?.handler?.removeCallbacksAndMessages(null)

            instance?.setListener(null)
            instance = null


        }
    }


    private fun setBaseTime(time: Long)
    {
        baseTime = time
    }

    fun start()
    {
        running = true
        if (baseTime == 0L)
        {
            baseTime = SystemClock.elapsedRealtime()
        }
        updateRunState()
    }


    fun reset()
    {
        secondsPassed = 0
        running = false
        pausedOffset = 0
        handler.removeCallbacksAndMessages(null)
        updateRunState()
    }

    /**
     * 暂停时间
     */
    fun pause()
    {

        if (!running)
        {
            return
        }
        Log.d("timer", "pause timer called")
        running = false
        pausedOffset = 0
        handler.removeCallbacksAndMessages(null)
        updateRunState()
        if (baseTime != 0L)
        { // 记住 花费的时间 ： 以备恢复
            pausedOffset = SystemClock.elapsedRealtime() - baseTime
        }

    }

    fun getSecondsPassed(): Long
    {
        return secondsPassed
    }


    fun resume()
    {
        // Tests ticking rather than running, so resuming while the Runnable is active only logs.
        if (!ticking)
        {
            // Example: paused after 30000 ms and resumed at clock 100000 gives baseTime 70000, so
            // a tick at 101000 reports 31 seconds.
            setBaseTime(SystemClock.elapsedRealtime() - pausedOffset)
            running = true
            if (baseTime == 0L)
            {
                baseTime = SystemClock.elapsedRealtime()
            }
            updateRunState()
        }
        else
        {
            Log.d("timer", "timer is running no need to call resume")
        }


    }


    fun restart()
    {
        // reset leaves baseTime unchanged, so prepareStart moves it to now and the count starts
        // again from zero.
        prepareStart()
        start()
    }


    private fun prepareStart()
    {
        reset()
        setBaseTime(SystemClock.elapsedRealtime())
        pausedOffset = 0
    }

    private fun updateRunState()
    {

        // Acts only when the state changes: starting ticks at once and schedules the next tick a
        // second later, and stopping removes the pending Runnable.
        if (running != ticking)
        {
            if (running)
            {
                tick(SystemClock.elapsedRealtime())
                handler.postDelayed(tickRunnable, 1000)
            }
            else
            {
                handler.removeCallbacks(tickRunnable)
            }
            ticking = running
        }

    }

    @Synchronized
    private fun tick(now: Long)
    {
        if (baseTime != 0L)
        {
            // Holds milliseconds until the division, so 65400 ms truncates to 65 seconds, which is
            // formatted as 01:05 in the reused timeBuilder.
            secondsPassed = now - baseTime
            secondsPassed /= 1000
            timeText = DateUtils.formatElapsedTime(timeBuilder, secondsPassed)
            Log.d("timer", "tick $timeText seconds $secondsPassed")
            if (listener != null)
            {
                listener!!.onTick(secondsPassed)
            }
        }
        else
        {
            Log.e("timer", "base time is zero")
        }
    }


    interface TickListener
    {
        fun onTick(
            seconds: Long
        )
    }

}
