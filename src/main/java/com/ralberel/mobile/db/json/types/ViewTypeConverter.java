/*
 * ORMLite data type that stores ViewType fields in INTEGER columns as the value's id and turns ids
 * read back into ViewType through ViewType.getViewTypeById. getInstance returns one shared
 * instance.
 */
package com.ralberel.mobile.db.json.types;

import com.ralberel.mobile.data.ViewType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

public class ViewTypeConverter extends BaseDataType {

    private static final ViewTypeConverter instance = new ViewTypeConverter();

    public static ViewTypeConverter getInstance() {
        return instance;
    }

    public ViewTypeConverter() {
        super(SqlType.INTEGER, new Class[]{ViewType.class});
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) {
        // Returns the Integer column value, not a ViewType; non-numeric text throws
        // NumberFormatException.
        return Integer.valueOf(defaultStr);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        // getInt is boxed to Integer, which is the type sqlArgToJava checks for.
        return results.getInt(columnPos);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // Input that is not an Integer, null included, throws; an id of 3 is looked up as
        // ViewType.getViewTypeById(3).
        if (!(sqlArg instanceof Integer)) {
            throw new IllegalArgumentException("sqlArg must be instance of Integer");
        }

        Integer viewTypeId = (Integer) sqlArg;
        return ViewType.getViewTypeById(viewTypeId);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        // A ViewType whose getId returns 3 is written as 3.
        if (!(javaObject instanceof ViewType)) {
            throw new IllegalArgumentException("javaObject must be instance of ViewType");
        }

        ViewType viewType = (ViewType) javaObject;
        return viewType.getId();
    }

}
