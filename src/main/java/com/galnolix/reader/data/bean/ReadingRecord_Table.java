package com.galnolix.reader.data.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.sql.c_2;
import com.raizlabs.android.dbflow.sql.language.a.a_2;
import com.raizlabs.android.dbflow.sql.language.a.b;
import com.raizlabs.android.dbflow.sql.language.n;
import com.raizlabs.android.dbflow.sql.language.o;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;
import com.raizlabs.android.dbflow.structure.e;

/**
 * Maps ReadingRecord to the `ReadingRecord` table, which holds one row per book keyed by bookId.
 */
public final class ReadingRecord_Table extends e<ReadingRecord> {
  public static final b<String> bookId = new b<>(ReadingRecord.class, "bookId");

  public static final b<Integer> chapterPos = new b<>(ReadingRecord.class, "chapterPos");

  public static final b<String> chapterId = new b<>(ReadingRecord.class, "chapterId");

  public static final b<Integer> startElement = new b<>(ReadingRecord.class, "startElement");

  public static final b<Integer> endElement = new b<>(ReadingRecord.class, "endElement");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{bookId,chapterPos,chapterId,startElement,endElement};

  public ReadingRecord_Table(c databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ReadingRecord> getModelClass() {
    return ReadingRecord.class;
  }

  @Override
  public final ReadingRecord newInstance() {
    return new ReadingRecord();
  }

  @Override
  public final b getProperty(String columnName) {
    // Normalises the name to the backtick-quoted form so quoted and unquoted names both match.
    columnName = c_2.c(columnName);
    switch (columnName) {
      case "`bookId`": {
        return bookId;
      }
      case "`chapterPos`": {
        return chapterPos;
      }
      case "`chapterId`": {
        return chapterId;
      }
      case "`startElement`": {
        return startElement;
      }
      case "`endElement`": {
        return endElement;
      }
      default: {
        // Only this table's five columns are accepted; any other name fails here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ReadingRecord model) {
    // A null bookId or chapterId is stored as an empty string, so all records without a bookId
    // share the single key "".
    values.put("`bookId`", (model.getBookId() != null) ? model.getBookId() : "");
    values.put("`chapterPos`", model.getChapterPos());
    values.put("`chapterId`", (model.getChapterId() != null) ? model.getChapterId() : "");
    values.put("`startElement`", model.getStartElement());
    values.put("`endElement`", model.getEndElement());
  }

  @Override
  public final void bindToInsertStatement(g statement, ReadingRecord model,
      int start) {
    // There is no autoincrement column, so this one binder serves both the insert query and, with
    // start 0, the compiled query.
    if (model.getBookId() != null) {
      statement.a(1 + start, model.getBookId());
    } else {
      statement.a(1 + start, "");
    }
    statement.a(2 + start, model.getChapterPos());
    if (model.getChapterId() != null) {
      statement.a(3 + start, model.getChapterId());
    } else {
      statement.a(3 + start, "");
    }
    statement.a(4 + start, model.getStartElement());
    statement.a(5 + start, model.getEndElement());
  }

  /**
   * Slots 1 to 5 fill the SET list and slot 6 the WHERE; both use the same bookId, so an update
   * cannot move a row to a new key.
   */
  @Override
  public final void bindToUpdateStatement(g statement, ReadingRecord model) {
    if (model.getBookId() != null) {
      statement.a(1, model.getBookId());
    } else {
      statement.a(1, "");
    }
    statement.a(2, model.getChapterPos());
    if (model.getChapterId() != null) {
      statement.a(3, model.getChapterId());
    } else {
      statement.a(3, "");
    }
    statement.a(4, model.getStartElement());
    statement.a(5, model.getEndElement());
    if (model.getBookId() != null) {
      statement.a(6, model.getBookId());
    } else {
      statement.a(6, "");
    }
  }

  @Override
  public final void bindToDeleteStatement(g statement, ReadingRecord model) {
    // Null maps to "" just as it does on insert, so a record saved with a null bookId can still be
    // deleted.
    if (model.getBookId() != null) {
      statement.a(1, model.getBookId());
    } else {
      statement.a(1, "");
    }
  }

  @Override
  public final void loadFromCursor(j cursor, ReadingRecord model) {
    // Null text in the row loads as an empty string, matching what the binders store.
    model.setBookId( cursor.a("bookId", ""));
    model.setChapterPos( cursor.b("chapterPos"));
    model.setChapterId( cursor.a("chapterId", ""));
    model.setStartElement( cursor.b("startElement"));
    model.setEndElement( cursor.b("endElement"));
  }

  @Override
  public final boolean exists(ReadingRecord model, i wrapper) {
    // There is no id shortcut as in ReadTimeRecord_Table; every check queries the database by
    // bookId.
    return p.b().a(ReadingRecord.class).a(new o[]{getPrimaryConditionClause(model)}).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(ReadingRecord model) {
    n clause = n.h();
    clause.a(bookId.a(model.getBookId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Because bookId is the primary key, a second insert for the same book conflicts instead of
    // adding a row.
    return "CREATE TABLE IF NOT EXISTS `ReadingRecord`(`bookId` TEXT, `chapterPos` INTEGER, `chapterId` TEXT, `startElement` INTEGER, `endElement` INTEGER, PRIMARY KEY(`bookId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ReadingRecord`(`bookId`,`chapterPos`,`chapterId`,`startElement`,`endElement`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ReadingRecord` SET `bookId`=?,`chapterPos`=?,`chapterId`=?,`startElement`=?,`endElement`=? WHERE `bookId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ReadingRecord` WHERE `bookId`=?";
  }
}
