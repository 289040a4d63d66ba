/*
 * Adapts CatalogList objects to a DBFlow SQLite table with two TEXT columns, using bid as the
 * primary key. DBFlow calls the bind methods to fill the '?' slots of the insert, update and
 * delete SQL returned below, so each bind order must match the column order in those strings. Rows
 * are rebuilt by newInstance followed by loadFromCursor, and exists keys on bid alone.
 */
package com.galnolix.sugeng.model.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CatalogList_Table extends ModelAdapter<CatalogList> {
    public static final Property<String> bid = new Property<String>(CatalogList.class, "bid");

    public static final Property<String> chapters = new Property<String>(CatalogList.class, "chapters");

    /**
     * Order matches the column order in the create and insert SQL: bid first, chapters second.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bid, chapters};

    public CatalogList_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CatalogList> getModelClass() {
        return CatalogList.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Column names are matched in backtick-quoted form; a bare name is quoted first, so both
        // forms match and any other name falls to the default and throws.
        String columnTokenized = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnTokenized) {
            case "`chapters`":
                return chapters;
            case "`bid`":
                return bid;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, CatalogList model) {
        // Keys are the backtick-quoted column names, the same form the SQL strings use.
        contentValues.put("`bid`", model.getBid());
        contentValues.put("`chapters`", model.getChapters());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CatalogList model, int start) {
        // start shifts both slots so these values can follow earlier bindings; with start 0, bid
        // lands in slot 1 and chapters in slot 2.
        statement.bindStringOrNull(1 + start, model.getBid());
        statement.bindStringOrNull(2 + start, model.getChapters());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CatalogList model) {
        statement.bindStringOrNull(1, model.getBid());
        statement.bindStringOrNull(2, model.getChapters());
        // Slot 3 fills the WHERE bid=? of the update query with the model's current bid, so the
        // matched row is the one keyed by that value.
        statement.bindStringOrNull(3, model.getBid());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CatalogList model) {
        // Only bid is bound because the delete query filters on the key alone.
        statement.bindStringOrNull(1, model.getBid());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CatalogList model) {
        // Columns are looked up by name, so cursor column order does not matter; a missing or null
        // column yields the default value instead of throwing.
        model.setBid(cursor.getStringOrDefault("bid"));
        model.setChapters(cursor.getStringOrDefault("chapters"));
    }

    @Override
    public final boolean exists(CatalogList model, DatabaseWrapper wrapper) {
        // Runs a COUNT query limited to the model's bid, so the answer depends on the key only,
        // never on chapters.
        return SQLite.selectCountOf().from(CatalogList.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CatalogList model) {
        OperatorGroup clause = OperatorGroup.clause();
        // bid alone identifies a row, so this single equality is the condition exists relies on.
        clause.and(bid.eq(model.getBid()));
        return clause;
    }

    @Override
    public final String getTableName() {
        return "`CatalogList`";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `CatalogList`(`bid` TEXT, `chapters` TEXT, PRIMARY KEY(`bid`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CatalogList` WHERE `bid`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `CatalogList`(`bid`,`chapters`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // bid is both set and matched, so in effect this rewrites chapters for the row keyed by
        // the model's bid.
        return "UPDATE `CatalogList` SET `bid`=?,`chapters`=? WHERE `bid`=?";
    }

    @Override
    public final CatalogList newInstance() {
        return new CatalogList();
    }
}
