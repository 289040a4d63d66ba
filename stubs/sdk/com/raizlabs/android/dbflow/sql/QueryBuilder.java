// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds SQL text. Values never go into the text: {@link #appendArgument(Object)} writes a "?"
 * and keeps the value, to be bound when the statement runs.
 */
public class QueryBuilder implements Query {

    private static final char QUOTE = '`';
    private static final Pattern QUOTE_PATTERN = Pattern.compile(QUOTE + ".*" + QUOTE);

    private final StringBuilder query = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();

    public QueryBuilder() {
    }

    public QueryBuilder(Object object) {
        append(object);
    }

    public QueryBuilder append(Object object) {
        query.append(object);
        return this;
    }

    public QueryBuilder appendSpace() {
        return append(" ");
    }

    public QueryBuilder appendQuotedIfNeeded(String string) {
        return append(quoteIfNeeded(string));
    }

    /** Writes a placeholder and keeps the value for binding. */
    public QueryBuilder appendArgument(Object value) {
        query.append('?');
        arguments.add(value);
        return this;
    }

    /** The values bound to the placeholders, in order. */
    public List<Object> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    /** The values as text, for queries that return a cursor. */
    public String[] getArgumentsAsStrings() {
        String[] strings = new String[arguments.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = argumentAsString(arguments.get(i));
        }
        return strings;
    }

    public static String argumentAsString(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }

    @Override
    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    public static String quote(String columnName) {
        return QUOTE + columnName.replace(".", QUOTE + "." + QUOTE) + QUOTE;
    }

    public static boolean isQuoted(String columnName) {
        return QUOTE_PATTERN.matcher(columnName).find();
    }

    /** Quotes the name with backticks unless it is quoted already. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !isQuoted(name)) {
            return quote(name);
        }
        return name;
    }

    public static String stripQuotes(String name) {
        String ret = name;
        if (ret != null && isQuoted(ret)) {
            ret = ret.replace(String.valueOf(QUOTE), "");
        }
        return ret;
    }
}
