/*
 * Maps BookMark objects to rows and back for DBFlow. Each SQL string here has a bind method that
 * fills its placeholders in the same column order, loadFromCursor reads a row back by column name,
 * and the typed Property constants let queries name columns. Inserts leave _id out so SQLite
 * assigns it, and the new key is written into the model through updateAutoIncrement. Updates,
 * deletes and exists all find the row by that key.
 */
package com.galnolix.reader.data.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps BookMark to the `BookMark` table, whose `_id` is an autoincrement key assigned by SQLite
 * on insert.
 */
public final class BookMark_Table extends ModelAdapter<BookMark> {
  /**
   * These are typed column handles for building queries, as getPrimaryConditionClause does with
   * _id.eq; their names match the column names in the SQL below.
   */
  public static final Property<Long> _id = new Property<>(BookMark.class, "_id");

  public static final Property<String> bookId = new Property<>(BookMark.class, "bookId");

  public static final Property<String> chapterId = new Property<>(BookMark.class, "chapterId");

  public static final Property<String> chapterName = new Property<>(BookMark.class, "chapterName");

  public static final Property<Integer> parapghId = new Property<>(BookMark.class, "parapghId");

  public static final Property<Integer> startElement = new Property<>(BookMark.class, "startElement");

  public static final Property<Integer> endElement = new Property<>(BookMark.class, "endElement");

  /**
   * The order is the same as the columns in the creation query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,bookId,chapterId,chapterName,parapghId,startElement,endElement};

  public BookMark_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BookMark> getModelClass() {
    return BookMark.class;
  }

  @Override
  public final BookMark newInstance() {
    return new BookMark();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Names are quoted with backticks first, so "bookId" and "`bookId`" both resolve; any other
    // name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`bookId`": {
        return bookId;
      }
      case "`chapterId`": {
        return chapterId;
      }
      case "`chapterName`": {
        return chapterName;
      }
      case "`parapghId`": {
        return parapghId;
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
  public final void updateAutoIncrement(BookMark model, Number id) {
    // This receives the key SQLite assigned on insert, so the model can later be updated or
    // deleted by it.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(BookMark model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<BookMark> createSingleModelSaver() {
    return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
  }

  @Override
  public final String getTableName() {
    return "`BookMark`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BookMark model) {
    // _id is left out so that an insert through these values lets SQLite assign the key.
    values.put("`bookId`", model.bookId);
    values.put("`chapterId`", model.chapterId);
    values.put("`chapterName`", model.chapterName);
    values.put("`parapghId`", model.parapghId);
    values.put("`startElement`", model.startElement);
    values.put("`endElement`", model.endElement);
  }

  @Override
  public final void bindToContentValues(ContentValues values, BookMark model) {
    // Unlike the insert values, these carry the key, for writes that target an existing row.
    values.put("`_id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BookMark model,
      int start) {
    // Placeholders are numbered from 1 plus start: with start 0 these fill 1..6 of
    // getInsertStatementQuery, which has six and no _id.
    statement.bindStringOrNull(1 + start, model.bookId);
    statement.bindStringOrNull(2 + start, model.chapterId);
    statement.bindStringOrNull(3 + start, model.chapterName);
    // The int columns are bound as longs; an SQLite INTEGER holds either.
    statement.bindLong(4 + start, model.parapghId);
    statement.bindLong(5 + start, model.startElement);
    statement.bindLong(6 + start, model.endElement);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, BookMark model) {
    // The key goes first, and start 1 shifts the other six to 2..7, matching the seven
    // placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BookMark model) {
    // There are eight placeholders: position 1 is SET `_id` and position 8 is the WHERE key, both
    // bound to the same id, so the key itself stays the same.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.bookId);
    statement.bindStringOrNull(3, model.chapterId);
    statement.bindStringOrNull(4, model.chapterName);
    statement.bindLong(5, model.parapghId);
    statement.bindLong(6, model.startElement);
    statement.bindLong(7, model.endElement);
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BookMark model) {
    // This fills the one placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BookMark model) {
    // Columns are read by name, so their order in the cursor does not matter, and the OrDefault
    // reads give null or 0 when a column is absent or NULL.
    model.id = cursor.getLongOrDefault("_id");
    model.bookId = cursor.getStringOrDefault("bookId");
    model.chapterId = cursor.getStringOrDefault("chapterId");
    model.chapterName = cursor.getStringOrDefault("chapterName");
    model.parapghId = cursor.getIntOrDefault("parapghId");
    model.startElement = cursor.getIntOrDefault("startElement");
    model.endElement = cursor.getIntOrDefault("endElement");
  }

  @Override
  public final boolean exists(BookMark model, DatabaseWrapper wrapper) {
    // An id of 0 or less, the value of a bookmark not yet inserted, answers false without running
    // the count query.
    return model.id > 0
    && SQLite.selectCountOf().from(BookMark.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BookMark model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // With AUTOINCREMENT, SQLite never reuses a key, even after its row is deleted.
    return "CREATE TABLE IF NOT EXISTS `BookMark`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookId` TEXT, `chapterId` TEXT, `chapterName` TEXT, `parapghId` INTEGER, `startElement` INTEGER, `endElement` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BookMark`(`bookId`,`chapterId`,`chapterName`,`parapghId`,`startElement`,`endElement`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BookMark`(`_id`,`bookId`,`chapterId`,`chapterName`,`parapghId`,`startElement`,`endElement`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BookMark` SET `_id`=?,`bookId`=?,`chapterId`=?,`chapterName`=?,`parapghId`=?,`startElement`=?,`endElement`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BookMark` WHERE `_id`=?";
  }
}
