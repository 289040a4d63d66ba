/*
 * Maps the ReadTimeRecord model to a SQLite table of the same name for the DBFlow library. The
 * static properties name its six columns for building queries, and the adapter methods copy model
 * fields into ContentValues or statement slots and back from cursors. Rows are keyed by an
 * auto-increment _id. Null content is stored and read back as an empty string, while a null bid or
 * startTime stays SQL NULL.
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

public final class ReadTimeRecord_Table extends ModelAdapter<ReadTimeRecord> {
  /**
   * Typed column handle used in queries; this is the row key, assigned by SQLite on a plain
   * insert.
   */
  public static final Property<Long> _id = new Property<>(ReadTimeRecord.class, "_id");

  public static final Property<Integer> uid = new Property<>(ReadTimeRecord.class, "uid");

  public static final Property<String> bid = new Property<>(ReadTimeRecord.class, "bid");

  public static final Property<String> startTime = new Property<>(ReadTimeRecord.class, "startTime");

  public static final Property<Integer> duration = new Property<>(ReadTimeRecord.class, "duration");

  public static final Property<String> content = new Property<>(ReadTimeRecord.class, "content");

  /**
   * Column order here matches the CREATE TABLE and the full-row INSERT, with _id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,uid,bid,startTime,duration,content};

  public ReadTimeRecord_Table(DatabaseDefinition databaseDefinition) {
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
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "uid" and "`uid`" reach the same case
    // below; any other name, including a column of another table, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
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
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(ReadTimeRecord model, Number id) {
    // Receives the row id produced by an insert and stores it on the model as a long, so later
    // updates, deletes and exists checks target that row.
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
  public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<ReadTimeRecord> createSingleModelSaver() {
    // The auto-increment saver works through getAutoIncrementingId and updateAutoIncrement to read
    // the model's id and write the generated one back.
    return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
  }

  @Override
  public final String getTableName() {
    return "`ReadTimeRecord`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ReadTimeRecord model) {
    // _id is left out so SQLite can assign it; bindToContentValues puts it in first for paths that
    // need the full row.
    values.put("`uid`", model.getUid());
    values.put("`bid`", model.getBid());
    values.put("`startTime`", model.getStartTime());
    values.put("`duration`", model.getDuration());
    // An empty string instead of null keeps stored content non-null, matching the empty default
    // used in loadFromCursor.
    values.put("`content`", (model.getContent() != null) ? model.getContent() : "");
  }

  @Override
  public final void bindToContentValues(ContentValues values, ReadTimeRecord model) {
    values.put("`_id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ReadTimeRecord model,
      int start) {
    // Positions are offset by start: with start 0 they fill the five placeholders of
    // getInsertStatementQuery, and with start 1, from bindToStatement, they fill slots 2 to 6 of
    // getCompiledStatementQuery.
    statement.bindLong(1 + start, model.getUid());
    // bindStringOrNull stores SQL NULL for a null bid or startTime, unlike content, which falls
    // back to "".
    statement.bindStringOrNull(2 + start, model.getBid());
    statement.bindStringOrNull(3 + start, model.getStartTime());
    statement.bindLong(4 + start, model.getDuration());
    if (model.getContent() != null) {
      statement.bindString(5 + start, model.getContent());
    } else {
      statement.bindString(5 + start, "");
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ReadTimeRecord model) {
    // Slot 1 carries the model's own _id, so this full-row insert writes the existing id rather
    // than letting SQLite choose one.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ReadTimeRecord model) {
    // Seven slots: 1 to 6 follow the SET list of getUpdateStatementQuery and slot 7 repeats _id
    // for the WHERE clause, so the row is found and rewritten with the same key.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getUid());
    statement.bindStringOrNull(3, model.getBid());
    statement.bindStringOrNull(4, model.getStartTime());
    statement.bindLong(5, model.getDuration());
    if (model.getContent() != null) {
      statement.bindString(6, model.getContent());
    } else {
      statement.bindString(6, "");
    }
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ReadTimeRecord model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ReadTimeRecord model) {
    model.setId( cursor.getLongOrDefault("_id"));
    model.setUid( cursor.getIntOrDefault("uid"));
    model.setBid( cursor.getStringOrDefault("bid"));
    model.setStartTime( cursor.getStringOrDefault("startTime"));
    model.setDuration( cursor.getIntOrDefault("duration"));
    // The "" default mirrors the write side, so a NULL content column comes back as an empty
    // string; the other columns use the cursor's plain defaults.
    model.setContent( cursor.getStringOrDefault("content", ""));
  }

  @Override
  public final boolean exists(ReadTimeRecord model, DatabaseWrapper wrapper) {
    // A non-positive id means the model has no stored row yet, so the count query is skipped and
    // false is returned; otherwise one row with a matching _id is enough.
    return model.getId() > 0
    && SQLite.selectCountOf().from(ReadTimeRecord.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ReadTimeRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ReadTimeRecord`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `bid` TEXT, `startTime` TEXT, `duration` INTEGER, `content` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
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
