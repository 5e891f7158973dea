/*
 * Maps one review of an object as stored locally: author name, language, text, owner and admin
 * answers, rating and times. The id is supplied by the source of the data and not generated. Each
 * review points to the ObjectReviewsOut entry that holds it through an indexed foreign key.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ReviewObjectDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Rows are kept in the "reviews" table and accessed through ReviewObjectDao.
 */
@DatabaseTable(tableName = ReviewObject.TABLE_NAME, daoClass = ReviewObjectDao.class)
public class ReviewObject implements Serializable {

    public final static String TABLE_NAME = "reviews";
    public final static String COLUMN_PARENT = "parent_id";
    public final static String COLUMN_POSTED = "posted";
    public final static String COLUMN_CHANGED = "changed";
    public final static String COLUMN_DELETED = "deleted";
    public final static String COLUMN_LANGUAGE = "language";
    public final static String COLUMN_NAME = "name";
    public final static String COLUMN_CONTENT = "content";
    public final static String COLUMN_ANSWER_OWNER = "answer_owner";
    public final static String COLUMN_ANSWER_ADMIN = "answer_admin";
    public final static String COLUMN_GOOD = "good";
    public final static String COLUMN_ID = "id";


    /**
     * Both timestamps are stored as epoch milliseconds.
     */
    @DatabaseField(columnName = COLUMN_POSTED, dataType = DataType.DATE_LONG)
    public Date posted;
    @DatabaseField(columnName = COLUMN_CHANGED, dataType = DataType.DATE_LONG)
    public Date changed;
    /**
     * The row is kept when deleted, with this flag set.
     */
    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted;
    @DatabaseField(columnName = COLUMN_LANGUAGE)
    public String language;
    @DatabaseField(columnName = COLUMN_NAME)
    public String name;
    @DatabaseField(columnName = COLUMN_CONTENT)
    public String content;
    /**
     * Reply text from the object's owner; answeradmin below holds the admin reply.
     */
    @DatabaseField(columnName = COLUMN_ANSWER_OWNER)
    public String answerowner;
    @DatabaseField(columnName = COLUMN_ANSWER_ADMIN)
    public String answeradmin;
    /**
     * Boxed, so the column can also hold NULL besides true and false.
     */
    @DatabaseField(columnName = COLUMN_GOOD)
    public Boolean good;
    /**
     * Primary key given by the caller rather than generated.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;


    /**
     * Indexed foreign key, so reviews of one parent entry can be found without a full scan.
     */
    @DatabaseField(foreign = true, index = true, columnName = COLUMN_PARENT)
    public ObjectReviewsOut parent;
}
