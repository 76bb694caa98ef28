/*
 * Builds directory and file paths on external storage, scoped first by school and then by package
 * name and user, and creates each folder as its path is requested. getBasePath gives the school
 * root. getBaseFilePath and getBaseDatabasePath extend it, and the mmkv, dictVoice and recordVoice
 * folders extend the file path in turn. Every folder path ends with a separator through
 * appendFileSeparator, so callers can append a file name directly. School and user ids are read
 * from UserManager on every call, so a change of user shows up in the next path requested.
 */
package com.xh.component.base.manager

import android.os.Environment
import com.xh.dict.common.FileUtils
import com.xh.xhcore.common.base.XhBaseApplication
import java.io.File

/**
 *  @intro 文件目前结构
 *  /mnt/sdcard/zalnerex/schoolId/filebases/dictsdk（包名）/userId/
 *  /mnt/sdcard/zalnerex/schoolId/databases/dictsdk（包名）/userId/
 *  /mnt/sdcard/zalnerex/schoolId/filebases/dictsdk（包名）/userId/mmkv/DictConfig.ini
 *
 *  区分 dictVoice 播放词句的，recordVoice 语音识别录制语音。
 *  /mnt/sdcard/zalnerex/schoolId/filebases/dictsdk（包名）/userId/dictVoice
 *  /mnt/sdcard/zalnerex/schoolId/filebases/dictsdk（包名）/userId/recordVoice
 */
class FileManager {
    companion object {
        /**
         * Path segments that the getters below join together; only DIR_LOCAL_LOG is public, and
         * LogManager uses it for its log root.
         */
        private const val DIR_ZALNEREX = "zalnerex"
        private const val DIR_DATABASE = "databases"
        private const val DIR_FILE = "filebases"

        private const val DIR_MMKV = "mmkv"
        private const val FILE_MMKV_CONFIG_NAME = "DictConfig.ini"

        //日志目录 /mnt/sdcard/XHDictLocalLog
        const val DIR_LOCAL_LOG: String = "XHDictLocalLog"
        private const val DIR_DICT_VOICE: String = "dictVoice"     //播放朗读语音文件
        private const val DIR_RECORD_VOICE: String = "recordVoice" //录制语音文件

        /**
         * 基本目录 /mnt/sdcard/zalnerex/schoolId/
         */
        @JvmStatic
        fun getBasePath(): String {
            // Example: with storage root /storage/emulated/0 and schoolId 12, this gives
            // /storage/emulated/0/zalnerex/12/.
            val xhPath =
                appendFileSeparator(
                    Environment.getExternalStorageDirectory().path + File.separator + DIR_ZALNEREX + File.separator + UserManager.getInstance().schoolId)

            // makeFolders runs on every call, and every nested getter calls this one, so each
            // deeper path request re-creates its parents as well.
            FileUtils.makeFolders(xhPath)
            return xhPath
        }

        /**
         * 基本文件目录 /mnt/sdcard/zalnerex/schoolId/filebases/包名/userId
         */
        @JvmStatic
        fun getBaseFilePath(): String {
            // getBasePath already ends with a separator, so the folder name can be appended
            // directly; with userId 345 the path ends in filebases/<package>/345/.
            val basePath = appendFileSeparator(
                getBasePath() + DIR_FILE + File.separator + XhBaseApplication.sPackageName + File.separator + UserManager.getInstance()
                    .userId)

            FileUtils.makeFolders(basePath)
            return basePath
        }

        /**
         * 基本数据库目录 /mnt/sdcard/zalnerex/schoolId/databases/包名/userId
         */
        @JvmStatic
        fun getBaseDatabasePath(): String {
            val baseDatabasePath = appendFileSeparator(
                getBasePath() + DIR_DATABASE + File.separator + XhBaseApplication.sPackageName + File.separator + UserManager.getInstance()
                    .userId)
            FileUtils.makeFolders(baseDatabasePath)
            return baseDatabasePath
        }

        /**
         * 基本mmkv目录 /mnt/sdcard/zalnerex/schoolId/filebases/包名/userId/mmkv
         */
        @JvmStatic
        fun getMMKVPath(): String {
            // The mmkv folder sits under the user's file folder, so it changes whenever the user
            // or school changes.
            val mmkvPath = appendFileSeparator(getBaseFilePath() + DIR_MMKV)
            FileUtils.makeFolders(mmkvPath)
            return mmkvPath
        }

        /**
         * 基本mmkv文件目录 /mnt/sdcard/zalnerex/schoolId/filebases/包名/userId/mmkv/DictConfig.ini
         */
        @JvmStatic
        fun getMMKVFilePath(): String {
            // No separator is appended because this is a file; only its folder is created, not the
            // ini file itself.
            return getMMKVPath() + FILE_MMKV_CONFIG_NAME
        }

        /**
         * 文件目录添加文件分隔符
         */
        @JvmStatic
        fun appendFileSeparator(path: String): String {
            // Adds "/" only when it is missing: "a/b" becomes "a/b/", and "a/b/" is returned
            // unchanged.
            return if (path.endsWith(File.separator)) path else "$path/"
        }

        /**
         * 播放词典（句）语音文件夹路径 /mnt/sdcard/zalnerex/schoolId/filebases/包名/userId/dictVoice
         */
        @JvmStatic
        fun getDictVoicePath(): String {
            val dictVoicePath = appendFileSeparator(getBaseFilePath() + DIR_DICT_VOICE)
            FileUtils.makeFolders(dictVoicePath)
            // Runs after makeFolders, so the folder already exists when createNomediaFile is
            // called; the recording folder gets the same treatment.
            FileUtils.createNomediaFile(dictVoicePath)
            return dictVoicePath
        }

        /**
         * 录制语音文件夹路径 /mnt/sdcard/zalnerex/schoolId/filebases/包名/userId/recordVoice
         */
        @JvmStatic
        fun getRecordVoicePath(): String {
            val recordVoicePath = appendFileSeparator(getBaseFilePath() + DIR_RECORD_VOICE)
            FileUtils.makeFolders(recordVoicePath)
            FileUtils.createNomediaFile(recordVoicePath)
            return recordVoicePath
        }

        /**
         * 词典语音的文件名,目录统一，文件名不同
         */
        @JvmStatic
        fun getDictVoiceFileName(fileName: String) = getDictVoicePath() + fileName

        /**
         * 录制语音的文件名,目录统一，文件名不同
         */
        @JvmStatic
        fun getRecordVoiceFileName(fileName: String) = getRecordVoicePath() + fileName
    }



}
