/*
 * Maps SearchHistoryBean objects to rows of the Search_History table, keyed by the text column
 * DICTIONARY_ID. Column order must match across Properties, the CREATE statement, the bind indexes
 * and the cursor reads: property n binds at index n+1 and reads at offset+n. greenDAO calls
 * bindValues for inserts and updates, readKey and readEntity when loading rows, and getKey and
 * hasKey to locate an entity's row.
 */
package com.xh.dict.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.dict.bean.SearchHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * <p>DAO for table "Search_History".</p>
 *
 * @see org.greenrobot.greendao.AbstractDao
 */
public class SearchHistoryBeanDao extends AbstractDao<SearchHistoryBean, String> {

    public static final String TABLENAME = "Search_History";

    /**
     * Properties of entity SearchHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; ordinals 0 to 6 fix the column positions used
         * by the bind and read methods below.
         */
        public final static Property DictionaryId = new Property(0, String.class, "dictionaryId", true, "DICTIONARY_ID");
        public final static Property Words = new Property(1, String.class, "words", false, "WORDS");
        public final static Property Explain = new Property(2, String.class, "explain", false, "EXPLAIN");
        public final static Property WordsBookId = new Property(3, String.class, "wordsBookId", false, "WORDS_BOOK_ID");
        public final static Property DictType = new Property(4, int.class, "dictType", false, "DICT_TYPE");
        public final static Property ModifiedTime = new Property(5, long.class, "modifiedTime", false, "MODIFIED_TIME");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
    }


    public SearchHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is a NOT NULL text primary key, so every saved entity needs a dictionaryId; the
        // three numeric columns are NOT NULL too, matching their primitive getters.
        db.execSQL("CREATE TABLE " + constraint + "\"Search_History\" (" + //
                "\"DICTIONARY_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: dictionaryId
                "\"WORDS\" TEXT," + // 1: words
                "\"EXPLAIN\" TEXT," + // 2: explain
                "\"WORDS_BOOK_ID\" TEXT," + // 3: wordsBookId
                "\"DICT_TYPE\" INTEGER NOT NULL ," + // 4: dictType
                "\"MODIFIED_TIME\" INTEGER NOT NULL ," + // 5: modifiedTime
                "\"STATE\" INTEGER NOT NULL );"); // 6: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Search_History\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryBean entity) {
        // Null strings are skipped rather than bound, so clearing first makes them SQL NULL;
        // without it a reused statement would keep the previous entity's value.
        stmt.clearBindings();
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(1, dictionaryId);
        }
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(2, words);
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(3, explain);
        }
 
        String wordsBookId = entity.getWordsBookId();
        if (wordsBookId != null) {
            stmt.bindString(4, wordsBookId);
        }
        // Bind indexes are 1-based, one above the Property ordinal: dictType is ordinal 4, index
        // 5.
        stmt.bindLong(5, entity.getDictType());
        stmt.bindLong(6, entity.getModifiedTime());
        stmt.bindLong(7, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryBean entity) {
        // Same binding as the DatabaseStatement overload, for the raw SQLite statement; both must
        // change together.
        stmt.clearBindings();
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(1, dictionaryId);
        }
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(2, words);
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(3, explain);
        }
 
        String wordsBookId = entity.getWordsBookId();
        if (wordsBookId != null) {
            stmt.bindString(4, wordsBookId);
        }
        stmt.bindLong(5, entity.getDictType());
        stmt.bindLong(6, entity.getModifiedTime());
        stmt.bindLong(7, entity.getState());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the slice that starts at offset, so the same code works
        // when this entity's columns are not at the cursor's start.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchHistoryBean readEntity(Cursor cursor, int offset) {
        SearchHistoryBean entity = new SearchHistoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistoryBean entity, int offset) {
        entity.setDictionaryId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWords(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExplain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWordsBookId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read without a null check because the schema declares these columns NOT NULL.
        entity.setDictType(cursor.getInt(offset + 4));
        entity.setModifiedTime(cursor.getLong(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SearchHistoryBean entity, long rowId) {
        return entity.getDictionaryId();
    }
    
    @Override
    public String getKey(SearchHistoryBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDictionaryId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistoryBean entity) {
        // Unlike getKey this throws for a null entity; a null dictionaryId means the entity has no
        // key yet.
        return entity.getDictionaryId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
