/*
 * Gives the rest of the app one shared place to ask who is signed in and which dictionary is
 * current. The user is fetched from the platform lazily and cached. The user-derived getters all
 * go through getUser() and give 0 or null when nobody is signed in. checkUserValidity refreshes
 * that cache. The dictionary type is cached in memory and written to MMKVManager as its int value
 * whenever it changes.
 */
package com.xh.component.base.manager;

import androidx.annotation.NonNull;

import com.xh.component.base.BaseApplication;
import com.xh.component.base.consts.DictTypeEnum;
import com.zalnerex.provider.core.db.CPVDUserData;

/**
 * The signed-in user, as the platform (CPVDUserData) reports it, and the current dictionary type,
 * which is kept in MMKVManager across starts.
 * Declared in Java so Kotlin callers can use both the property forms (user, userId, dictType)
 * and the getter forms (getDictType()), and reach it as UserManager.getInstance() or
 * UserManager.instance.
 */
public class UserManager {

    /**
     * MMKV key of the current dictionary type (DictTypeEnum value).
     */
    private static final String KEY_CURRENT_DICT_TYPE = "current_dict_type";

    public static final UserManager instance = new UserManager();

    /**
     * The user read from the platform, cached on first use.
     */
    private CPVDUserData user;

    /**
     * The current dictionary type, read from MMKV on first use.
     */
    private DictTypeEnum dictType;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * The platform's signed-in user, or null when nobody is signed in.
     */
    public CPVDUserData getUser() {
        // A null result is not cached, so until someone signs in, every call asks the platform
        // again. Once a user is cached, it is returned without re-reading.
        if (user == null) {
            user = CPVDUserData.getUser(BaseApplication.getApplication());
        }
        return user;
    }

    /**
     * 是否从平台登录
     */
    public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * 0 when nobody is signed in.
     */
    public long getUserId() {
        CPVDUserData data = getUser();
        return data == null ? 0L : data.getUserId();
    }

    /**
     * The user id as text; null when nobody is signed in.
     */
    public String getStrUserId() {
        CPVDUserData data = getUser();
        return data == null ? null : String.valueOf(data.getUserId());
    }

    /**
     * 0 when nobody is signed in.
     */
    public int getSchoolId() {
        CPVDUserData data = getUser();
        return data == null ? 0 : data.getSchoolId();
    }

    /**
     * Null when nobody is signed in.
     */
    public String getUserName() {
        CPVDUserData data = getUser();
        return data == null ? null : data.getUserName();
    }

    /**
     * The current dictionary type; ENGLISH_CHINESE_DICTIONARY until one is chosen.
     */
    @NonNull
    public DictTypeEnum getDictType() {
        if (dictType == null) {
            // The stored int goes through DictTypeEnum.valuesOf, so a stored 3 gives
            // MANDARIN_DICTIONARY and an unknown number gives the English–Chinese default.
            dictType = DictTypeEnum.valuesOf(MMKVManager.getInt(KEY_CURRENT_DICT_TYPE,
                    DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.getValue()));
        }
        return dictType;
    }

    /**
     * Makes the type current and stores it, so the next start opens with it.
     */
    public void changeDictType(DictTypeEnum dictType) {
        this.dictType = dictType;
        // Stored as an Int, so MMKVManager uses putInt, which is what getInt above reads back.
        MMKVManager.put(KEY_CURRENT_DICT_TYPE, dictType.getValue());
    }

    /**
     * Reads the platform user again. The app exits when nobody is signed in any more, or when a
     * different user has signed in, since files, database and log are kept per user.
     */
    public void checkUserValidity() {
        CPVDUserData current = CPVDUserData.getUser(BaseApplication.getApplication());
        // With a cached user id of 5 and the platform now reporting 7, the app exits. With nothing
        // cached yet, any signed-in user is simply cached.
        if (current == null || (user != null && current.getUserId() != user.getUserId())) {
            BaseApplication.getApplication().exitApp();
            return;
        }
        user = current;
    }
}
