/*
 * ORMLite data type that stores JsonString fields in STRING columns as their raw text and wraps
 * the text read back into a new JsonString. getInstance returns one shared instance.
 */
package com.ralberel.mobile.db.json.types;

import com.ralberel.mobile.db.json.JsonString;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

public class JsonStringType extends BaseDataType {

    private static final JsonStringType instance = new JsonStringType();

    public static JsonStringType getInstance() {
        return instance;
    }

    public JsonStringType() {
        super(SqlType.STRING, new Class[]{JsonString.class});
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) {
        // No result column is read for a default, so -1 is passed as the column position.
        return sqlArgToJava(fieldType, defaultStr, -1);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        return results.getString(columnPos);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // Anything that is not a String, null included, throws. For example, the text {"a":1}
        // becomes a JsonString holding that same text.
        if (!(sqlArg instanceof String)) {
            throw new IllegalArgumentException("sqlArg must be instance of String");
        }

        String sqlString = (String) sqlArg;
        return new JsonString(sqlString);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        // A JsonString whose value is null is passed on as a null column value.
        if (!(javaObject instanceof JsonString)) {
            throw new IllegalArgumentException("javaObject must be instance of JsonString");
        }

        JsonString jsonString = (JsonString) javaObject;
        return jsonString.getValue();
    }

}
