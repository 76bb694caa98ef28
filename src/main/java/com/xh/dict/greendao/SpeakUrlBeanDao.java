/*
 * Maps SpeakUrlBean objects to rows of the SpeakUrl SQLite table for greenDAO, keyed by the text
 * dictionary id. createTable and dropTable manage the schema. The bindValues overloads write an
 * entity's six strings into a statement, and readKey and the readEntity methods read them back
 * from a cursor. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes
 * and the 0-based cursor offsets all describe the same columns, so they must change together. Most
 * methods bracket their work with AppMethodBeat.i/o calls that use one id, with the o call
 * repeated on every return path.
 */
package com.xh.dict.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.dict.bean.SpeakUrlBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SpeakUrlBeanDao extends AbstractDao<SpeakUrlBean, String> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SpeakUrl";

    /**
     * Properties of entity SpeakUrlBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor column relative to offset and one less than the bind index:
         * Words is ordinal 1, bind index 2, column offset+1.
         */
        public final static Property DictionaryId;
        public final static Property Words;
        public final static Property UkSpeech;
        public final static Property UkSpeechFilePath;
        public final static Property UsSpeech;
        public final static Property UsSpeechFilePath;

        static {
            AppMethodBeat.i(88);
            // Only this property is flagged as primary key, matching the TEXT PRIMARY KEY NOT NULL
            // column.
            DictionaryId = new Property(0, String.class, "dictionaryId", true, "DICTIONARY_ID");
            Words = new Property(1, String.class, "words", false, "WORDS");
            UkSpeech = new Property(2, String.class, "ukSpeech", false, "UK_SPEECH");
            UkSpeechFilePath = new Property(3, String.class, "ukSpeechFilePath", false, "UK_SPEECH_FILE_PATH");
            UsSpeech = new Property(4, String.class, "usSpeech", false, "US_SPEECH");
            UsSpeechFilePath = new Property(5, String.class, "usSpeechFilePath", false, "US_SPEECH_FILE_PATH");
            AppMethodBeat.o(88);
        }
    }


    public SpeakUrlBeanDao(DaoConfig config) {
        super(config);
    }

    public SpeakUrlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        AppMethodBeat.i(236);
        // With ifNotExists true, both statements gain IF NOT EXISTS, as in CREATE TABLE IF NOT
        // EXISTS "SpeakUrl" (...), so running this on an existing schema does not fail. With
        // false, either statement fails if its object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SpeakUrl\" (" +
                "\"DICTIONARY_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: dictionaryId
                "\"WORDS\" TEXT," + // 1: words
                "\"UK_SPEECH\" TEXT," + // 2: ukSpeech
                "\"UK_SPEECH_FILE_PATH\" TEXT," + // 3: ukSpeechFilePath
                "\"US_SPEECH\" TEXT," + // 4: usSpeech
                "\"US_SPEECH_FILE_PATH\" TEXT);"); // 5: usSpeechFilePath
        // The index covers the id and the word together in ascending order. It reuses the same
        // constraint string, so it follows the table's existence check.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SpeakUrl_DICTIONARY_ID_WORDS" +
                " ON \"SpeakUrl\"" +
                " (\"DICTIONARY_ID\" ASC,\"WORDS\" ASC);");
        AppMethodBeat.o(236);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        AppMethodBeat.i(237);
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SpeakUrl\"";
        db.execSQL(sql);
        AppMethodBeat.o(237);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpeakUrlBean entity) {
        AppMethodBeat.i(238);
        // The statement is reused, and a null field is simply left unbound. It is stored as SQL
        // NULL only because earlier bindings are wiped here; otherwise the previous entity's value
        // would stay bound.
        stmt.clearBindings();
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(1, dictionaryId);
        }
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(2, words);
        }
 
        String ukSpeech = entity.getUkSpeech();
        if (ukSpeech != null) {
            stmt.bindString(3, ukSpeech);
        }
 
        String ukSpeechFilePath = entity.getUkSpeechFilePath();
        if (ukSpeechFilePath != null) {
            stmt.bindString(4, ukSpeechFilePath);
        }
 
        String usSpeech = entity.getUsSpeech();
        if (usSpeech != null) {
            stmt.bindString(5, usSpeech);
        }
 
        String usSpeechFilePath = entity.getUsSpeechFilePath();
        if (usSpeechFilePath != null) {
            stmt.bindString(6, usSpeechFilePath);
        }
        AppMethodBeat.o(238);
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; keep the two in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpeakUrlBean entity) {
        AppMethodBeat.i(241);
        stmt.clearBindings();
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(1, dictionaryId);
        }
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(2, words);
        }
 
        String ukSpeech = entity.getUkSpeech();
        if (ukSpeech != null) {
            stmt.bindString(3, ukSpeech);
        }
 
        String ukSpeechFilePath = entity.getUkSpeechFilePath();
        if (ukSpeechFilePath != null) {
            stmt.bindString(4, ukSpeechFilePath);
        }
 
        String usSpeech = entity.getUsSpeech();
        if (usSpeech != null) {
            stmt.bindString(5, usSpeech);
        }
 
        String usSpeechFilePath = entity.getUsSpeechFilePath();
        if (usSpeechFilePath != null) {
            stmt.bindString(6, usSpeechFilePath);
        }
        AppMethodBeat.o(241);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        AppMethodBeat.i(242);
        // The key is property 0, so it sits in the first column of this entity's block.
        String r = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        AppMethodBeat.o(242);
        return r;
    }

    @Override
    public SpeakUrlBean readEntity(Cursor cursor, int offset) {
        AppMethodBeat.i(243);
        SpeakUrlBean entity = new SpeakUrlBean();
        readEntity(cursor, entity, offset);
        AppMethodBeat.o(243);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpeakUrlBean entity, int offset) {
        AppMethodBeat.i(245);
        // offset is where this entity's columns start in the row. For example, offset 3 reads
        // dictionaryId from column 3 and usSpeechFilePath from column 8. A NULL column becomes a
        // null field.
        entity.setDictionaryId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWords(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUkSpeech(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUkSpeechFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsSpeech(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsSpeechFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        AppMethodBeat.o(245);
    }
    
    @Override
    protected final String updateKeyAfterInsert(SpeakUrlBean entity, long rowId) {
        AppMethodBeat.i(246);
        // The key is the text id already set on the entity, not the SQLite rowId, so rowId is
        // ignored.
        String r = entity.getDictionaryId();
        AppMethodBeat.o(246);
        return r;
    }
    
    @Override
    public String getKey(SpeakUrlBean entity) {
        AppMethodBeat.i(247);
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            String r = entity.getDictionaryId();
            AppMethodBeat.o(247);
            return r;
        } else {
            AppMethodBeat.o(247);
            return null;
        }
    }

    @Override
    public boolean hasKey(SpeakUrlBean entity) {
        AppMethodBeat.i(248);
        // An entity with a null dictionary id counts as having no key.
        boolean r = entity.getDictionaryId() != null;
        AppMethodBeat.o(248);
        return r;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO refill an existing instance through the three-argument
        // readEntity.
        return true;
    }
    
}
