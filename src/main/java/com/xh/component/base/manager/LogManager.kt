/*
 * Appends timestamped text lines to log files under XHDictLocalLog/schoolId/userId on external
 * storage. The public write call formats a line with the app version and time, queues it, and
 * starts a background thread if none is running. That thread drains the queue through the
 * synchronized private write, which picks the file name and appends the text as UTF-8. Exception
 * entries go to one file per day. Other log names keep the date of their first write for the life
 * of the singleton. The companion also holds console timing helpers that share two static
 * timestamps.
 */
package com.xh.component.base.manager

import android.os.Environment
import android.text.TextUtils
import com.xh.xhcore.common.util.XHAppUtil
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

/**
 * These keys name the two entries of each queued map; KEY_EXCEPTION also serves as the log name
 * for exception entries.
 */
private const val KEY_LOG_NAME = "KEY_LOG_NAME"
private const val KEY_EXCEPTION = "异常日志"
/**
 * Used as a prefix for the date part of the file name when the log name is blank.
 */
private const val KEY_LOG_FILE = "词典日志"
private const val KEY_CONTENT = "KEY_CONTENT"

/* *
 * 本地日志记录模块，做问题跟踪调试使用
 */
class LogManager private constructor() {
    /**
     * Caller threads offer entries here and the writer thread polls them; LinkedBlockingQueue
     * allows both without extra locking.
     */
    private var queue: Queue<MutableMap<String, String>> = LinkedBlockingQueue()
    /**
     * Maps each non-exception log name to the date text fixed at its first write, so that name
     * keeps writing to the same file across days.
     */
    private var hashMap: MutableMap<String, String> = HashMap()

    //默认目录 /XHDictLocalLog/schoolId/userId/
    private var dirPath: String? = null
    /**
     * Set before a writer thread starts and cleared when it finds the queue empty, so new entries
     * join an existing thread instead of starting another.
     */
    private var isWriting = false
    private val versionName: String

    init {
        // The version is read once, when the singleton is constructed, and is stamped on every
        // line.
        versionName = XHAppUtil.getVersionName()
    }

    /**
     * 初始化外部存储目录 /XHDictLocalLog/schoolId/userId/
     */
    fun init(userId: Long, schoolId: Int) {
        val sdcardState = Environment.getExternalStorageState()
        val sdcardExist = sdcardState == Environment.MEDIA_MOUNTED
        //外部存储未挂载或者可移除的情况，放弃记录日志
        if (!sdcardExist || Environment.isExternalStorageRemovable()) return
        val parentFile = Environment.getExternalStorageDirectory()
        //外部存储根目录存在时创建日志目录
        if (parentFile != null && parentFile.exists()) {
            // Example: with root /storage/emulated/0, schoolId 12 and userId 345, this gives
            // /storage/emulated/0/XHDictLocalLog/12/345/.
            val logDirPath = parentFile.absolutePath + File.separator + FileManager.DIR_LOCAL_LOG + File.separator + schoolId + File.separator + userId + File.separator
            val logDir = File(logDirPath)
            if (!logDir.exists()) logDir.mkdirs()

            // absolutePath drops the trailing separator, so the private write joins names with
            // File(dirPath, name).
            dirPath = logDir.absolutePath
            deleteExpiredFile(dirPath!!)
        }
    }

    /**
     * 初始化默认用户日志目录
     */
    private fun defaultInitDirPath() {
        // Runs init only while no directory is set, so a user switch after the first init keeps
        // logging into the earlier user's folder.
        if (TextUtils.isEmpty(dirPath)) {
            init(UserManager.getInstance().userId, UserManager.getInstance().schoolId)
        }
    }

    private fun deleteExpiredFile(dir: String) {
    }

    /**
     * 方便检查其他人的异常日志解析处理，统一按照工作日志存储
     */
    fun writeException(content: String?) {
        // Null or empty content is ignored, so no empty exception lines are queued.
        if (TextUtils.isEmpty(content)) return
        write(KEY_EXCEPTION, content)
    }

    /**
     * 方便检查其他人的异常日志解析处理，统一按照工作日志存储
     */
    fun writeException(content: String?, exception: Exception?) {
        if (TextUtils.isEmpty(content)) return
        // A null exception still gives a line, because the null message is concatenated as "null",
        // for example "load failed：null".
        write(KEY_EXCEPTION, content + "：" + exception?.message)
    }

    /**
     * 方便检查其他人的异常日志解析处理，统一按照工作日志存储
     */
    fun writeException(clazz: Class<*>, methodName: String, content: String?, exception: Exception?) {
        if (TextUtils.isEmpty(content)) return
        // Produces lines such as "com.a.B__load__failed__timeout": class name, method, content and
        // message joined by double underscores.
        write(KEY_EXCEPTION, clazz.name + "__" + methodName + "__" + content + "__" + exception?.message)
    }

    /**
     * 将内容连同map中的键值写入指定名字的日志
     */
    fun write(workId: String?, content: String?, map: Map<String?, String?>?) {
        if (TextUtils.isEmpty(workId) || TextUtils.isEmpty(content)) return
        // The map entries are appended after the content; a null or empty map adds "空" instead.
        write(workId, content + getStringByMap(map))
    }

    /**
     * 将内容写入指定名字的txt文件中
     * @param logName 存储名称
     * @param content 存储内容
     */
    fun write(logName: String?, content: String?) {
        // Lazy init comes first so that the dirPath check below can see a directory set by this
        // call.
        defaultInitDirPath()
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(logName) || TextUtils.isEmpty(content)) {
            return
        }
        val map: MutableMap<String, String> = HashMap()
        // Each line is the bracketed version, the full Chinese date-time, an arrow and the
        // content, followed by two CRLFs as a gap between entries.
        val contentS = "【" + versionName + "】 " + getTime("") + " -->>> " + content + "\r\n\r\n"
        map[KEY_CONTENT] = contentS
        map[KEY_LOG_NAME] = logName!!
        // Offering before checking isWriting means a running writer thread will still poll this
        // entry before it exits.
        queue.offer(map)
        if (isWriting) return
        isWriting = true
        //启动异步线程
        Thread {
            while (true) {
                // poll returns null once the queue is empty, which ends the loop.
                val curMap = queue.poll() ?: break
                write(curMap)
            }
            isWriting = false
        }.start()
    }

    /**
     * 将map转化为String
     */
    private fun <K, V> getStringByMap(map: Map<K, V>?): String {
        if (map == null || map.isEmpty()) {
            return "空"
        }
        var string = ""
        for ((key, value) in map) {
            val k = key.toString()
            val v = value.toString()
            // Each pair goes on its own CRLF line as 【k】 --> 【v】, and a null key or value prints
            // as "null".
            string += "\r\n" + "【" + k + "】 --> " + "【" + v + "】"
        }
        return string
    }

    /**
     * 将list转化为String
     */
    private fun <T> getStringByList(list: List<T>?): String {
        if (list == null || list.isEmpty()) {
            return "空"
        }
        var string = ""
        for (t in list) {
            val s = t.toString()
            string += "\r\n" + s
        }
        return string
    }

    /**
     * 获取系统时间字符串
     *
     * @param format 输出时间的格式
     */
    private fun getTime(format: String): String {
        // An empty format falls back to the full date-time pattern with Chinese unit characters.
        val timeResult = if (TextUtils.isEmpty(format)) "yyyy年MM月dd日HH时mm分ss秒" else format
        // A new SimpleDateFormat is built for each call because instances of that class must not
        // be shared across threads.
        val sdf = SimpleDateFormat(timeResult, Locale.SIMPLIFIED_CHINESE)
        return sdf.format(Date(System.currentTimeMillis()))
    }

    /**
     * 写入指定名字的txt文件中
     *
     * @param map 主要包含文件名称和文件内容
     */
    @Synchronized
    private fun write(map: Map<String, String>) {
        // This check runs again here because the entry may have been queued before dirPath became
        // usable.
        if (dirPath.isNullOrBlank()) return

        //输出文件名
        var outFileName = ""
        val logName = map[KEY_LOG_NAME]
        //输出文件内容
        val logContent = map[KEY_CONTENT]
        if (logName.isNullOrEmpty() || logContent.isNullOrEmpty()) return

        if (logName == KEY_EXCEPTION) {
            // The date is computed on every write, so exception entries roll over to a new file
            // each day, such as 异常日志_<date>.txt.
            outFileName = "${logName}_${getTime("yyyy年MM月dd日")}.txt"
        } else {
            // A cached name reuses its first date; otherwise today's date is cached, with the
            // 词典日志_ prefix added only when the name is blank.
            var time = if (hashMap.containsKey(logName)) {
                hashMap[logName] ?: ""
            } else {
                getTime("yyyy年MM月dd日").let {
                    if (logName.isBlank()) {
                        "${KEY_LOG_FILE}_$it"
                    } else {
                        it
                    }
                }.also {
                    hashMap[logName] = it
                }
            }
            //输出文件名称
            outFileName = String.format("%s(%s).txt", logName, time)
        }
        try {
            var logDir = File(dirPath!!)
            // The folder is created again here in case it was deleted after init.
            if (!logDir.exists()) { //如果文件夹不存在
                logDir.mkdirs() //创建文件夹
            }

            logDir = File(dirPath, outFileName)
            if (!logDir.exists()) { //如果要写的文件不存在
                logDir.createNewFile() //创建文件
            }
            // Opening the stream with true appends to the file, and use closes the stream even
            // when the write throws.
            val puts = FileOutputStream(logDir, true)//true代表追加写，false代表覆盖写
            puts.use { it.write(map[KEY_CONTENT]?.toByteArray(Charset.forName("UTF-8"))) }
        } catch (e: Exception) {
            // A failed write is only printed, and that entry is lost.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Both timestamps are static and shared by every caller and thread, so overlapping
         * measurements overwrite each other.
         */
        private var time1: Long = 0
        private var time2: Long = 0
        /**
         * The eager singleton is created when the companion is first used, and that is when the
         * version name gets read.
         */
        private val instance = LogManager()
        fun getInstance(): LogManager = instance

        ////////////////////////////////////////////////////////////////控制台时间统计输出log////////////////////////////////////////////////////////////////
        /**
         * 初始化time1
         */
        fun initTime() {
            time1 = System.currentTimeMillis()
        }

        /**
         * 输出当前相对于time1的时间差
         */
        fun outDiff(message: String) {
            // The elapsed milliseconds are divided by 1000.0, so 1500 ms prints as 1.5秒; time1 is
            // then reset, so consecutive calls give lap times.
            println(message + " ==>>> " + (System.currentTimeMillis() - time1) / 1000.0 + "秒")
            time1 = System.currentTimeMillis()
        }

        /**
         * 输出当前相对于time1的时间差
         */
        fun outDiff(tag: String, message: String) {
            println("【" + tag + "】" + message + " ==>>> " + (System.currentTimeMillis() - time1) / 1000.0 + "秒")
            time1 = System.currentTimeMillis()
        }

        /**
         * 初始化time2
         */
        fun startTime() {
            // startTime only sets time2; endTime never resets it, so repeated endTime calls report
            // totals measured from the same start.
            time2 = System.currentTimeMillis()
        }

        /**
         * 输出当前相对于time2的总时间差
         */
        fun endTime(message: String) {
            println(message + " ==>>> 总计耗时 " + (System.currentTimeMillis() - time2) / 1000.0 + "秒")
        }

        /**
         * 输出当前相对于time2的总时间差
         */
        fun endTime(tag: String, message: String) {
            // Same total as the other endTime, with the tag printed in brackets before the
            // message.
            println("【" + tag + "】" + message + " ==>>> 总计耗时 " + (System.currentTimeMillis() - time2) / 1000.0 + "秒")
        }
    }
}
