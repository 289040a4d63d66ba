package com.galnolix.sugeng.model.bean;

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

public final class BookInfo_Table extends ModelAdapter<BookInfo> {
   public static final Property<String> bid;
   public static final Property<String> copyright;
   public static final Property<String> created;
   public static final Property<String> description;
   public static final Property<String> recDesc;
   public static final Property<String> poster;
   public static final Property<Integer> status;
   public static final Property<String> title;
   public static final Property<String> updated;
   public static final Property<String> uid;
   public static final Property<String> wordCount;
   public static final Property<String> latestChapterTip;
   public static final Property<String> lastChapter;
   public static final Property<Integer> isUpdate;
   /**
    * Filled at the end of the static block, after every Property exists, so it never holds null
    * entries.
    */
   public static final IProperty[] ALL_COLUMN_PROPERTIES;

   public BookInfo_Table(DatabaseDefinition config) {
      super(config);
   }

   public final Class<BookInfo> getModelClass() {
      return BookInfo.class;
   }

   public final String getTableName() {
      return "`BookInfo`";
   }

   public final BookInfo newInstance() {
      return new BookInfo();
   }

   public final Property getProperty(String columnName) {
      // quoteIfNeeded adds backticks to a bare name, so "bid" and "`bid`" both match the bid case.
      // A name that matches no column throws IllegalArgumentException.
      switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`bid`":
         return bid;
      case "`copyright`":
         return copyright;
      case "`created`":
         return created;
      case "`description`":
         return description;
      case "`recDesc`":
         return recDesc;
      case "`poster`":
         return poster;
      case "`status`":
         return status;
      case "`title`":
         return title;
      case "`updated`":
         return updated;
      case "`uid`":
         return uid;
      case "`wordCount`":
         return wordCount;
      case "`latestChapterTip`":
         return latestChapterTip;
      case "`lastChapter`":
         return lastChapter;
      case "`isUpdate`":
         return isUpdate;
      default:
         throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
      }
   }

   public final IProperty[] getAllColumnProperties() {
      return ALL_COLUMN_PROPERTIES;
   }

   /**
    * Keys are backticked column names. status and isUpdate are boxed to Integer so ContentValues
    * stores them as numbers, and the lastChapter column takes the JSON string from
    * getLastChapterJson.
    */
   public final void bindToInsertValues(ContentValues values, BookInfo info) {
      values.put("`bid`", info.getBid());
      values.put("`copyright`", info.getCopyright());
      values.put("`created`", info.getCreated());
      values.put("`description`", info.getDescription());
      values.put("`recDesc`", info.getRecDesc());
      values.put("`poster`", info.getPoster());
      values.put("`status`", Integer.valueOf(info.getStatus()));
      values.put("`title`", info.getTitle());
      values.put("`updated`", info.getUpdated());
      values.put("`uid`", info.getUid());
      values.put("`wordCount`", info.getWordCount());
      values.put("`latestChapterTip`", info.getLatestChapterTip());
      values.put("`lastChapter`", info.getLastChapterJson());
      values.put("`isUpdate`", Integer.valueOf(info.getIsUpdate()));
   }

   /**
    * Positions run from start+1 to start+14 in the column order of getCompiledStatementQuery. With
    * start 0 bid goes to placeholder 1 and isUpdate to placeholder 14. A caller that puts other
    * placeholders first passes their count as start.
    */
   public final void bindToInsertStatement(DatabaseStatement statement, BookInfo info, int start) {
      statement.bindStringOrNull(1 + start, info.getBid());
      statement.bindStringOrNull(start + 2, info.getCopyright());
      statement.bindStringOrNull(start + 3, info.getCreated());
      statement.bindStringOrNull(start + 4, info.getDescription());
      statement.bindStringOrNull(start + 5, info.getRecDesc());
      statement.bindStringOrNull(start + 6, info.getPoster());
      // The int status is bound as a long because the statement only binds whole numbers as long,
      // and the INTEGER column holds either.
      statement.bindLong(start + 7, info.getStatus());
      statement.bindStringOrNull(start + 8, info.getTitle());
      statement.bindStringOrNull(start + 9, info.getUpdated());
      statement.bindStringOrNull(start + 10, info.getUid());
      statement.bindStringOrNull(start + 11, info.getWordCount());
      statement.bindStringOrNull(start + 12, info.getLatestChapterTip());
      statement.bindStringOrNull(start + 13, info.getLastChapterJson());
      statement.bindLong(start + 14, info.getIsUpdate());
   }

   /**
    * Binds 15 placeholders. Positions 1 to 14 fill the SET list of getUpdateStatementQuery in
    * column order, and 15 fills the WHERE bid=? condition, so a row is found by its current bid.
    */
   public final void bindToUpdateStatement(DatabaseStatement statement, BookInfo info) {
      statement.bindStringOrNull(1, info.getBid());
      statement.bindStringOrNull(2, info.getCopyright());
      statement.bindStringOrNull(3, info.getCreated());
      statement.bindStringOrNull(4, info.getDescription());
      statement.bindStringOrNull(5, info.getRecDesc());
      statement.bindStringOrNull(6, info.getPoster());
      statement.bindLong(7, info.getStatus());
      statement.bindStringOrNull(8, info.getTitle());
      statement.bindStringOrNull(9, info.getUpdated());
      statement.bindStringOrNull(10, info.getUid());
      statement.bindStringOrNull(11, info.getWordCount());
      statement.bindStringOrNull(12, info.getLatestChapterTip());
      statement.bindStringOrNull(13, info.getLastChapterJson());
      statement.bindLong(14, info.getIsUpdate());
      statement.bindStringOrNull(15, info.getBid());
   }

   /**
    * Only the bid placeholder of getDeleteStatementQuery needs a value.
    */
   public final void bindToDeleteStatement(DatabaseStatement statement, BookInfo info) {
      statement.bindStringOrNull(1, info.getBid());
   }

   /**
    * Reads each column by name, not position, so column order in the cursor does not matter. The
    * OrDefault getters fall back to a default instead of throwing when a column is absent or null.
    */
   public final void loadFromCursor(FlowCursor cursor, BookInfo info) {
      info.setBid(cursor.getStringOrDefault("bid"));
      info.setCopyright(cursor.getStringOrDefault("copyright"));
      info.setCreated(cursor.getStringOrDefault("created"));
      info.setDescription(cursor.getStringOrDefault("description"));
      info.setRecDesc(cursor.getStringOrDefault("recDesc"));
      info.setPoster(cursor.getStringOrDefault("poster"));
      info.setStatus(cursor.getIntOrDefault("status"));
      info.setTitle(cursor.getStringOrDefault("title"));
      info.setUpdated(cursor.getStringOrDefault("updated"));
      info.setUid(cursor.getStringOrDefault("uid"));
      info.setWordCount(cursor.getStringOrDefault("wordCount"));
      info.setLatestChapterTip(cursor.getStringOrDefault("latestChapterTip"));
      // The column is named lastChapter, but its text is handed to setLastChapterJson, the same
      // accessor pair the bind methods use.
      info.setLastChapterJson(cursor.getStringOrDefault("lastChapter"));
      info.setIsUpdate(cursor.getIntOrDefault("isUpdate"));
   }

   public final boolean exists(BookInfo info, DatabaseWrapper wrapper) {
      // Runs a count query limited by the primary-key clause and reports whether a row with this
      // model's bid is found.
      return SQLite.selectCountOf().from(BookInfo.class).where(new SQLOperator[]{this.getPrimaryConditionClause(info)}).hasData(wrapper);
   }

   /**
    * The clause matches on bid alone because bid is the table's only primary-key column.
    */
   public final OperatorGroup getPrimaryConditionClause(BookInfo info) {
      OperatorGroup clause = OperatorGroup.clause();
      clause.and(bid.eq(info.getBid()));
      return clause;
   }

   public final String getCompiledStatementQuery() {
      // Column order and the 14 placeholders must match the positions bound in
      // bindToInsertStatement.
      return "INSERT INTO `BookInfo`(`bid`,`copyright`,`created`,`description`,`recDesc`,`poster`,`status`,`title`,`updated`,`uid`,`wordCount`,`latestChapterTip`,`lastChapter`,`isUpdate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   public final String getCreationQuery() {
      // IF NOT EXISTS leaves an existing table unchanged, so editing this column list does not
      // alter a table that is already there.
      return "CREATE TABLE IF NOT EXISTS `BookInfo`(`bid` TEXT, `copyright` TEXT, `created` TEXT, `description` TEXT, `recDesc` TEXT, `poster` TEXT, `status` INTEGER, `title` TEXT, `updated` TEXT, `uid` TEXT, `wordCount` TEXT, `latestChapterTip` TEXT, `lastChapter` TEXT, `isUpdate` INTEGER, PRIMARY KEY(`bid`))";
   }

   public final String getUpdateStatementQuery() {
      // The trailing WHERE placeholder is position 15, filled with bid in bindToUpdateStatement.
      return "UPDATE `BookInfo` SET `bid`=?,`copyright`=?,`created`=?,`description`=?,`recDesc`=?,`poster`=?,`status`=?,`title`=?,`updated`=?,`uid`=?,`wordCount`=?,`latestChapterTip`=?,`lastChapter`=?,`isUpdate`=? WHERE `bid`=?";
   }

   public final String getDeleteStatementQuery() {
      return "DELETE FROM `BookInfo` WHERE `bid`=?";
   }

   static {
      // Each Property ties a column name to BookInfo for building queries. These assignments must
      // come before the array on the last line, which copies the references.
      bid = new Property(BookInfo.class, "bid");
      copyright = new Property(BookInfo.class, "copyright");
      created = new Property(BookInfo.class, "created");
      description = new Property(BookInfo.class, "description");
      recDesc = new Property(BookInfo.class, "recDesc");
      poster = new Property(BookInfo.class, "poster");
      status = new Property(BookInfo.class, "status");
      title = new Property(BookInfo.class, "title");
      updated = new Property(BookInfo.class, "updated");
      uid = new Property(BookInfo.class, "uid");
      wordCount = new Property(BookInfo.class, "wordCount");
      latestChapterTip = new Property(BookInfo.class, "latestChapterTip");
      lastChapter = new Property(BookInfo.class, "lastChapter");
      isUpdate = new Property(BookInfo.class, "isUpdate");
      ALL_COLUMN_PROPERTIES = new IProperty[]{bid, copyright, created, description, recDesc, poster, status, title, updated, uid, wordCount, latestChapterTip, lastChapter, isUpdate};
   }
}
