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
 * Maps ReadTimeRecord to the `ReadTimeRecord` table, whose `_id` is an autoincrement key assigned
 * by SQLite on insert.
 */
public final class ReadTimeRecord_Table extends e<ReadTimeRecord> {
  public static final b<Long> _id = new b<>(ReadTimeRecord.class, "_id");

  public static final b<Integer> uid = new b<>(ReadTimeRecord.class, "uid");

  public static final b<String> bid = new b<>(ReadTimeRecord.class, "bid");

  public static final b<String> startTime = new b<>(ReadTimeRecord.class, "startTime");

  public static final b<Integer> duration = new b<>(ReadTimeRecord.class, "duration");

  public static final b<String> content = new b<>(ReadTimeRecord.class, "content");

  /**
   * Order matches the column order of the creation and compiled insert queries.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{_id,uid,bid,startTime,duration,content};

  public ReadTimeRecord_Table(c databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ReadTimeRecord> getModelClass() {
    return ReadTimeRecord.class;
  }

  @Override
  public final ReadTimeRecord newInstance() {
    return new ReadTimeRecord();
  }

  @Override
  public final b getProperty(String columnName) {
    // Names are normalised to the backtick-quoted form before matching, so callers may pass a name
    // with or without quotes.
    columnName = c_2.c(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`uid`": {
        return uid;
      }
      case "`bid`": {
        return bid;
      }
      case "`startTime`": {
        return startTime;
      }
      case "`duration`": {
        return duration;
      }
      case "`content`": {
        return content;
      }
      default: {
        // Only this table's six columns are accepted; any other name fails fast here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(ReadTimeRecord model, Number id) {
    // Writes the row id that SQLite assigned back into the model after an insert.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(ReadTimeRecord model) {
    Number oid = model.getId();
    return oid;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.c.c<ReadTimeRecord> createSingleModelSaver() {
    return new com.raizlabs.android.dbflow.sql.c.a_2<>();
  }

  @Override
  public final String getTableName() {
    return "`ReadTimeRecord`";
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ReadTimeRecord model) {
    values.put("`uid`", model.getUid());
    values.put("`bid`", model.getBid());
    values.put("`startTime`", model.getStartTime());
    values.put("`duration`", model.getDuration());
    // A null content is stored as an empty string, so reads never see null for this column.
    values.put("`content`", (model.getContent() != null) ? model.getContent() : "");
  }

  @Override
  public final void bindToContentValues(ContentValues values, ReadTimeRecord model) {
    values.put("`_id`", model.getId());
    // Same values as an insert plus `_id`, so an existing row keeps its key.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(g statement, ReadTimeRecord model,
      int start) {
    // Placeholders are offset by start: 0 for the five-column insert query, 1 when `_id` already
    // took slot 1.
    statement.a(1 + start, model.getUid());
    statement.b(2 + start, model.getBid());
    statement.b(3 + start, model.getStartTime());
    statement.a(4 + start, model.getDuration());
    if (model.getContent() != null) {
      statement.a(5 + start, model.getContent());
    } else {
      statement.a(5 + start, "");
    }
  }

  @Override
  public final void bindToStatement(g statement, ReadTimeRecord model) {
    statement.a(1, model.getId());
    // Start of 1 shifts uid through content to slots 2 to 6 of the compiled query.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(g statement, ReadTimeRecord model) {
    // Slots 1 to 6 fill the SET list and slot 7 the WHERE `_id`, so the id is bound twice.
    statement.a(1, model.getId());
    statement.a(2, model.getUid());
    statement.b(3, model.getBid());
    statement.b(4, model.getStartTime());
    statement.a(5, model.getDuration());
    if (model.getContent() != null) {
      statement.a(6, model.getContent());
    } else {
      statement.a(6, "");
    }
    statement.a(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(g statement, ReadTimeRecord model) {
    statement.a(1, model.getId());
  }

  @Override
  public final void loadFromCursor(j cursor, ReadTimeRecord model) {
    model.setId( cursor.c("_id"));
    model.setUid( cursor.b("uid"));
    model.setBid( cursor.a("bid"));
    model.setStartTime( cursor.a("startTime"));
    model.setDuration( cursor.b("duration"));
    // A null content in the row loads as an empty string, matching what the binders store.
    model.setContent( cursor.a("content", ""));
  }

  @Override
  public final boolean exists(ReadTimeRecord model, i wrapper) {
    // An id of 0 or less means the model has never been inserted, so the database query is
    // skipped.
    return model.getId() > 0
    && p.b().a(ReadTimeRecord.class).a(new o[]{getPrimaryConditionClause(model)}).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(ReadTimeRecord model) {
    n clause = n.h();
    clause.a(_id.a(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ReadTimeRecord`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `bid` TEXT, `startTime` TEXT, `duration` INTEGER, `content` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `_id` so SQLite assigns the next autoincrement value.
    return "INSERT INTO `ReadTimeRecord`(`uid`,`bid`,`startTime`,`duration`,`content`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ReadTimeRecord`(`_id`,`uid`,`bid`,`startTime`,`duration`,`content`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ReadTimeRecord` SET `_id`=?,`uid`=?,`bid`=?,`startTime`=?,`duration`=?,`content`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ReadTimeRecord` WHERE `_id`=?";
  }
}
