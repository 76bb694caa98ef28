/*
 * Maps WordBookBean objects to rows of the word_book_bean SQLite table for greenDAO, keyed by the
 * text wordsBookId. createTable and dropTable manage the schema. The bindValues overloads copy
 * five nullable strings and three numbers into a statement, and readKey and the readEntity methods
 * copy them back from a cursor. The Properties ordinals, the CREATE TABLE column order, the
 * 1-based bind indexes and the 0-based cursor offsets all describe the same eight columns in the
 * same order. Most methods bracket their work with AppMethodBeat.i/o calls that use one id, with
 * the o call repeated on every return path.
 */
package com.xh.dict.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.dict.module.wordbook.bean.WordBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WordBookBeanDao extends AbstractDao<WordBookBean, String> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "word_book_bean";

    /**
     * Properties of entity WordBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor column relative to offset and one less than the bind index:
         * State is ordinal 7, bind index 8, column offset+7.
         */
        public final static Property WordsBookId;
        public final static Property DictionaryId;
        public final static Property Words;
        public final static Property Explain;
        public final static Property LowerWord;
        public final static Property ModifiedTime;
        public final static Property DictType;
        public final static Property State;

        static {
            AppMethodBeat.i(235);
            // Only this property is flagged as primary key, matching the TEXT PRIMARY KEY NOT NULL
            // column.
            WordsBookId = new Property(0, String.class, "wordsBookId", true, "WORDS_BOOK_ID");
            DictionaryId = new Property(1, String.class, "dictionaryId", false, "DICTIONARY_ID");
            Words = new Property(2, String.class, "words", false, "WORDS");
            Explain = new Property(3, String.class, "explain", false, "EXPLAIN");
            LowerWord = new Property(4, String.class, "lowerWord", false, "LOWER_WORD");
            // modifiedTime, dictType and state are primitives. Their columns are therefore INTEGER
            // NOT NULL, and they are bound and read without null checks.
            ModifiedTime = new Property(5, long.class, "modifiedTime", false, "MODIFIED_TIME");
            DictType = new Property(6, int.class, "dictType", false, "DICT_TYPE");
            State = new Property(7, int.class, "state", false, "STATE");
            AppMethodBeat.o(235);
        }
    }


    public WordBookBeanDao(DaoConfig config) {
        super(config);
    }

    public WordBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        AppMethodBeat.i(17);
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "word_book_bean"
        // (...), so it does not fail on an existing table. With false, it fails if the table
        // exists. Unlike SpeakUrl, no extra index is created; only the primary key is unique.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"word_book_bean\" (" +
                "\"WORDS_BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: wordsBookId
                "\"DICTIONARY_ID\" TEXT," + // 1: dictionaryId
                "\"WORDS\" TEXT," + // 2: words
                "\"EXPLAIN\" TEXT," + // 3: explain
                "\"LOWER_WORD\" TEXT," + // 4: lowerWord
                "\"MODIFIED_TIME\" INTEGER NOT NULL ," + // 5: modifiedTime
                "\"DICT_TYPE\" INTEGER NOT NULL ," + // 6: dictType
                "\"STATE\" INTEGER NOT NULL );"); // 7: state
        AppMethodBeat.o(17);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        AppMethodBeat.i(20);
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"word_book_bean\"";
        db.execSQL(sql);
        AppMethodBeat.o(20);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WordBookBean entity) {
        AppMethodBeat.i(24);
        // The statement is reused, and a null string field is simply left unbound. It is stored as
        // SQL NULL only because earlier bindings are wiped here.
        stmt.clearBindings();
 
        String wordsBookId = entity.getWordsBookId();
        if (wordsBookId != null) {
            stmt.bindString(1, wordsBookId);
        }
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(2, dictionaryId);
        }
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(3, words);
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(4, explain);
        }
 
        String lowerWord = entity.getLowerWord();
        if (lowerWord != null) {
            stmt.bindString(5, lowerWord);
        }
        // The three primitive fields are always bound. dictType and state are int values widened
        // to long for bindLong.
        stmt.bindLong(6, entity.getModifiedTime());
        stmt.bindLong(7, entity.getDictType());
        stmt.bindLong(8, entity.getState());
        AppMethodBeat.o(24);
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; keep the two in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WordBookBean entity) {
        AppMethodBeat.i(27);
        stmt.clearBindings();
 
        String wordsBookId = entity.getWordsBookId();
        if (wordsBookId != null) {
            stmt.bindString(1, wordsBookId);
        }
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(2, dictionaryId);
        }
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(3, words);
        }
 
        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(4, explain);
        }
 
        String lowerWord = entity.getLowerWord();
        if (lowerWord != null) {
            stmt.bindString(5, lowerWord);
        }
        stmt.bindLong(6, entity.getModifiedTime());
        stmt.bindLong(7, entity.getDictType());
        stmt.bindLong(8, entity.getState());
        AppMethodBeat.o(27);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        AppMethodBeat.i(29);
        // The key is property 0, so it sits in the first column of this entity's block.
        String r = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        AppMethodBeat.o(29);
        return r;
    }

    @Override
    public WordBookBean readEntity(Cursor cursor, int offset) {
        AppMethodBeat.i(32);
        WordBookBean entity = new WordBookBean();
        readEntity(cursor, entity, offset);
        AppMethodBeat.o(32);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WordBookBean entity, int offset) {
        AppMethodBeat.i(38);
        // offset is where this entity's columns start in the row. For example, offset 2 reads
        // wordsBookId from column 2 and state from column 9. A NULL text column becomes a null
        // field.
        entity.setWordsBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDictionaryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWords(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExplain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLowerWord(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The numeric columns are read directly with no null check, relying on the NOT NULL
        // schema.
        entity.setModifiedTime(cursor.getLong(offset + 5));
        entity.setDictType(cursor.getInt(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        AppMethodBeat.o(38);
    }
    
    @Override
    protected final String updateKeyAfterInsert(WordBookBean entity, long rowId) {
        AppMethodBeat.i(39);
        // The key is the text id already set on the entity, not the SQLite rowId, so rowId is
        // ignored.
        String r = entity.getWordsBookId();
        AppMethodBeat.o(39);
        return r;
    }
    
    @Override
    public String getKey(WordBookBean entity) {
        AppMethodBeat.i(42);
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            String r = entity.getWordsBookId();
            AppMethodBeat.o(42);
            return r;
        } else {
            AppMethodBeat.o(42);
            return null;
        }
    }

    @Override
    public boolean hasKey(WordBookBean entity) {
        AppMethodBeat.i(44);
        // An entity with a null wordsBookId counts as having no key.
        boolean r = entity.getWordsBookId() != null;
        AppMethodBeat.o(44);
        return r;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO refill an existing instance through the three-argument
        // readEntity.
        return true;
    }
    
}
