/*
 * Maps the ReadingRecord model to a SQLite table keyed by bookId for DBFlow, holding one row per
 * book with a chapter position, a chapter id and a start and end element. Static properties name
 * the five columns for queries, and the adapter methods move fields between the model and
 * ContentValues, prepared statements and cursors. Because bookId is the key and is not
 * auto-assigned, inserts bind every column, and both update and delete find the row by bookId.
 * Null bookId and chapterId are written as empty strings and read back with "" defaults.
 */
package com.galnolix.reader.data.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class ReadingRecord_Table extends ModelAdapter<ReadingRecord> {
  /**
   * Primary key column; a null bookId on the model is bound as the empty string in every insert,
   * update and delete.
   */
  public static final Property<String> bookId = new Property<>(ReadingRecord.class, "bookId");

  public static final Property<Integer> chapterPos = new Property<>(ReadingRecord.class, "chapterPos");

  public static final Property<String> chapterId = new Property<>(ReadingRecord.class, "chapterId");

  public static final Property<Integer> startElement = new Property<>(ReadingRecord.class, "startElement");

  public static final Property<Integer> endElement = new Property<>(ReadingRecord.class, "endElement");

  /**
   * Same order as the CREATE TABLE column list and the INSERT placeholders.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bookId,chapterPos,chapterId,startElement,endElement};

  public ReadingRecord_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ReadingRecord> getModelClass() {
    return ReadingRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`ReadingRecord`";
  }

  @Override
  public final ReadingRecord newInstance() {
    return new ReadingRecord();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare names are backtick-quoted first, so "bookId" and "`bookId`" both match; unknown names
    // throw IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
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
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ReadingRecord model) {
    // The key column is included here because there is no auto-increment id for SQLite to fill in.
    values.put("`bookId`", (model.getBookId() != null) ? model.getBookId() : "");
    values.put("`chapterPos`", model.getChapterPos());
    values.put("`chapterId`", (model.getChapterId() != null) ? model.getChapterId() : "");
    values.put("`startElement`", model.getStartElement());
    values.put("`endElement`", model.getEndElement());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ReadingRecord model,
      int start) {
    // With start 0 these five slots match the placeholders of getCompiledStatementQuery; the null
    // check keeps a missing bookId from being bound as SQL NULL.
    if (model.getBookId() != null) {
      statement.bindString(1 + start, model.getBookId());
    } else {
      statement.bindString(1 + start, "");
    }
    statement.bindLong(2 + start, model.getChapterPos());
    if (model.getChapterId() != null) {
      statement.bindString(3 + start, model.getChapterId());
    } else {
      statement.bindString(3 + start, "");
    }
    statement.bindLong(4 + start, model.getStartElement());
    statement.bindLong(5 + start, model.getEndElement());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ReadingRecord model) {
    // Slots 1 to 5 fill the SET list and slot 6 the WHERE bookId, so the model's current bookId
    // both selects the row and is written back into it; a model whose bookId has changed will not
    // match its old row.
    if (model.getBookId() != null) {
      statement.bindString(1, model.getBookId());
    } else {
      statement.bindString(1, "");
    }
    statement.bindLong(2, model.getChapterPos());
    if (model.getChapterId() != null) {
      statement.bindString(3, model.getChapterId());
    } else {
      statement.bindString(3, "");
    }
    statement.bindLong(4, model.getStartElement());
    statement.bindLong(5, model.getEndElement());
    if (model.getBookId() != null) {
      statement.bindString(6, model.getBookId());
    } else {
      statement.bindString(6, "");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ReadingRecord model) {
    // Binds the single placeholder of getDeleteStatementQuery, using "" for a null bookId just as
    // inserts do, so such a row is still matched.
    if (model.getBookId() != null) {
      statement.bindString(1, model.getBookId());
    } else {
      statement.bindString(1, "");
    }
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ReadingRecord model) {
    // The "" defaults match the write side for the two text columns; integer columns take the
    // cursor's default when NULL.
    model.setBookId( cursor.getStringOrDefault("bookId", ""));
    model.setChapterPos( cursor.getIntOrDefault("chapterPos"));
    model.setChapterId( cursor.getStringOrDefault("chapterId", ""));
    model.setStartElement( cursor.getIntOrDefault("startElement"));
    model.setEndElement( cursor.getIntOrDefault("endElement"));
  }

  @Override
  public final boolean exists(ReadingRecord model, DatabaseWrapper wrapper) {
    // There is no id pre-check here as in an auto-increment table: the count query runs for every
    // model and matches on bookId.
    return SQLite.selectCountOf().from(ReadingRecord.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ReadingRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(bookId.eq(model.getBookId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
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
