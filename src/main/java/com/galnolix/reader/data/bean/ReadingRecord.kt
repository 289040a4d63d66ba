/*
 * Stores one book's chapter id, chapter position and start and end element values, persisted
 * through DBFlow's BaseModel.
 */
package com.galnolix.reader.data.bean

import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * 阅读记录，用于记录每本书的阅读记录
 */
open class ReadingRecord : BaseModel() {
  var bookId: String = ""

  var chapterId: String = ""

  var chapterPos: Int = 0

  var startElement: Int = 0

  var endElement: Int = 0

}
