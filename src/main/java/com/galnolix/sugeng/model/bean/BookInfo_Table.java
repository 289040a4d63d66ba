package com.galnolix.sugeng.model.bean;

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
 * Table adapter for BookInfo: maps each field to a column of the BookInfo table, keyed by bid.
 */
public final class BookInfo_Table extends e<BookInfo> {
   public static final b<String> bid;
   public static final b<String> copyright;
   public static final b<String> created;
   public static final b<String> description;
   public static final b<String> recDesc;
   public static final b<String> poster;
   public static final b<Integer> status;
   public static final b<String> title;
   public static final b<String> updated;
   public static final b<String> uid;
   public static final b<String> wordCount;
   public static final b<String> latestChapterTip;
   public static final b<String> lastChapter;
   public static final b<Integer> isUpdate;
   public static final a_2[] ALL_COLUMN_PROPERTIES;

   public BookInfo_Table(c config) {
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

   /**
    * The name is normalised by c_2.c before matching, and the cases are backtick-quoted, so
    * callers may pass a bare or quoted column name. An unknown name throws instead of returning
    * null.
    */
   public final b getProperty(String columnName) {
      switch(c_2.c(columnName)) {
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

   public final a_2[] getAllColumnProperties() {
      return ALL_COLUMN_PROPERTIES;
   }

   /**
    * Keys are backtick-quoted column names. The lastChapter column holds the JSON form of the last
    * chapter, not the object itself.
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
    * Slots follow the column order of getCompiledStatementQuery, offset by start. With start 0,
    * bid binds to 1 and isUpdate to 14. Adding a column means changing this method, that query and
    * the creation query together.
    */
   public final void bindToInsertStatement(g statement, BookInfo info, int start) {
      statement.b(1 + start, info.getBid());
      statement.b(start + 2, info.getCopyright());
      statement.b(start + 3, info.getCreated());
      statement.b(start + 4, info.getDescription());
      statement.b(start + 5, info.getRecDesc());
      statement.b(start + 6, info.getPoster());
      // Integer columns go through a, text columns through b; status and isUpdate are the only
      // integers.
      statement.a(start + 7, info.getStatus());
      statement.b(start + 8, info.getTitle());
      statement.b(start + 9, info.getUpdated());
      statement.b(start + 10, info.getUid());
      statement.b(start + 11, info.getWordCount());
      statement.b(start + 12, info.getLatestChapterTip());
      statement.b(start + 13, info.getLastChapterJson());
      statement.a(start + 14, info.getIsUpdate());
   }

   /**
    * Slots 1 to 14 set every column, bid included. Slot 15 fills the WHERE clause, so the row is
    * matched by the bid the object holds now.
    */
   public final void bindToUpdateStatement(g statement, BookInfo info) {
      statement.b(1, info.getBid());
      statement.b(2, info.getCopyright());
      statement.b(3, info.getCreated());
      statement.b(4, info.getDescription());
      statement.b(5, info.getRecDesc());
      statement.b(6, info.getPoster());
      statement.a(7, info.getStatus());
      statement.b(8, info.getTitle());
      statement.b(9, info.getUpdated());
      statement.b(10, info.getUid());
      statement.b(11, info.getWordCount());
      statement.b(12, info.getLatestChapterTip());
      statement.b(13, info.getLastChapterJson());
      statement.a(14, info.getIsUpdate());
      statement.b(15, info.getBid());
   }

   /**
    * The single placeholder is the bid in getDeleteStatementQuery.
    */
   public final void bindToDeleteStatement(g statement, BookInfo info) {
      statement.b(1, info.getBid());
   }

   /**
    * Reads by unquoted column name, so column order in the cursor does not matter here.
    */
   public final void loadFromCursor(j cursor, BookInfo info) {
      info.setBid(cursor.a("bid"));
      info.setCopyright(cursor.a("copyright"));
      info.setCreated(cursor.a("created"));
      info.setDescription(cursor.a("description"));
      info.setRecDesc(cursor.a("recDesc"));
      info.setPoster(cursor.a("poster"));
      info.setStatus(cursor.b("status"));
      info.setTitle(cursor.a("title"));
      info.setUpdated(cursor.a("updated"));
      info.setUid(cursor.a("uid"));
      info.setWordCount(cursor.a("wordCount"));
      info.setLatestChapterTip(cursor.a("latestChapterTip"));
      info.setLastChapterJson(cursor.a("lastChapter"));
      info.setIsUpdate(cursor.b("isUpdate"));
   }

   /**
    * A row exists when one matches the primary key clause; only bid takes part.
    */
   public final boolean exists(BookInfo info, i wrapper) {
      return p.b().a(BookInfo.class).a(new o[]{this.getPrimaryConditionClause(info)}).c(wrapper);
   }

   /**
    * bid is the sole primary key, so two infos with equal bid address the same row.
    */
   public final n getPrimaryConditionClause(BookInfo info) {
      n clause = n.h();
      clause.a(bid.a(info.getBid()));
      return clause;
   }

   public final String getCompiledStatementQuery() {
      return "INSERT INTO `BookInfo`(`bid`,`copyright`,`created`,`description`,`recDesc`,`poster`,`status`,`title`,`updated`,`uid`,`wordCount`,`latestChapterTip`,`lastChapter`,`isUpdate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   /**
    * The primary key is bid alone; every other column may be null.
    */
   public final String getCreationQuery() {
      return "CREATE TABLE IF NOT EXISTS `BookInfo`(`bid` TEXT, `copyright` TEXT, `created` TEXT, `description` TEXT, `recDesc` TEXT, `poster` TEXT, `status` INTEGER, `title` TEXT, `updated` TEXT, `uid` TEXT, `wordCount` TEXT, `latestChapterTip` TEXT, `lastChapter` TEXT, `isUpdate` INTEGER, PRIMARY KEY(`bid`))";
   }

   public final String getUpdateStatementQuery() {
      return "UPDATE `BookInfo` SET `bid`=?,`copyright`=?,`created`=?,`description`=?,`recDesc`=?,`poster`=?,`status`=?,`title`=?,`updated`=?,`uid`=?,`wordCount`=?,`latestChapterTip`=?,`lastChapter`=?,`isUpdate`=? WHERE `bid`=?";
   }

   public final String getDeleteStatementQuery() {
      return "DELETE FROM `BookInfo` WHERE `bid`=?";
   }

   static {
      bid = new b(BookInfo.class, "bid");
      copyright = new b(BookInfo.class, "copyright");
      created = new b(BookInfo.class, "created");
      description = new b(BookInfo.class, "description");
      recDesc = new b(BookInfo.class, "recDesc");
      poster = new b(BookInfo.class, "poster");
      status = new b(BookInfo.class, "status");
      title = new b(BookInfo.class, "title");
      updated = new b(BookInfo.class, "updated");
      uid = new b(BookInfo.class, "uid");
      wordCount = new b(BookInfo.class, "wordCount");
      latestChapterTip = new b(BookInfo.class, "latestChapterTip");
      lastChapter = new b(BookInfo.class, "lastChapter");
      isUpdate = new b(BookInfo.class, "isUpdate");
      // Order here matches the column order of the insert query.
      ALL_COLUMN_PROPERTIES = new a_2[]{bid, copyright, created, description, recDesc, poster, status, title, updated, uid, wordCount, latestChapterTip, lastChapter, isUpdate};
   }
}
