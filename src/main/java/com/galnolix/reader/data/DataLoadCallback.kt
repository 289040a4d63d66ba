/*
 * Result callback: a loaded value of any type, or none available.
 */
package com.galnolix.reader.data

interface DataLoadCallback {
    fun onRecordLoaded(data: Any)

    fun onDataNotAvailable()
}
