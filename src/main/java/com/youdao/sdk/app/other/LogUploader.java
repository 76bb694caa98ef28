/*
 * Buffers log strings in a SQLite table and uploads them in batches from one background thread
 * that runs a Looper. enqueue and requestFlush only post messages to that thread's handler.
 * Inserts, threshold checks and flushLogs all run on it, and flushLogs joins the stored rows into
 * a JSON-style array, posts it with signed and encrypted parameters, and deletes the rows only
 * after HTTP 200. A delayed FORCE_FLUSH makes sure a small batch is still sent about 15 seconds
 * after the first log arrives in an empty table.
 */
package com.youdao.sdk.app.other;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.youdao.sdk.app.EncryptHelper;
import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.common.network.DownloadResponse;
import com.youdao.sdk.common.network.HttpHelper;
import com.youdao.sdk.ydtranslate.TranslateSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogUploader {
    private Context context;
    private LogDatabase database;

    private LogThread logThread = null;
    private volatile ConcurrentLinkedQueue<String> pendingLogs = null;
    private DeviceInfoProvider deviceInfo;

    /**
     * With a null context nothing is set up: database and logThread stay null, so enqueue returns
     * false and requestFlush does nothing.
     */
    public LogUploader(Context context, String databaseName) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        deviceInfo = new DeviceInfoProvider(context);
        SQLiteDatabase db = null;
        try {
            // If the database cannot be opened, database stays null and the handler drops every
            // enqueued log.
            db = this.context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        } catch (SQLiteException e) {
        }
        if (db != null) {
            database = new LogDatabase(db);
        }
        this.logThread = new LogThread();
        // The handler is created on the new thread, so until that thread reaches run(), enqueue
        // returns false and requestFlush is ignored.
        new Thread(this.logThread).start();
    }

    /**
     * synchronized so overlapping flushes cannot upload and delete the same rows twice.
     */
    private synchronized void flushLogs() {
        if (this.database == null) {
            return;
        }
        if (this.database.getCount() == 0) {
            return;
        }
        long lastId = this.database.getFirstId();
        StringBuffer buffer = new StringBuffer();
        Cursor cursor = this.database.queryLogs(lastId);
        try {
            buffer.append('[');
            // An empty cursor returns early; the finally block still closes it.
            if (!cursor.moveToFirst()) {
                return;
            }
            buffer.append(cursor.getString(0));
            while (cursor.moveToNext()) {
                buffer.append(',');
                buffer.append(cursor.getString(0));
            }
            buffer.append(']');
        } catch (Exception e) {
            return;
        } finally {
            cursor.close();
        }
        // The upload starts only after the cursor is closed. Rows are deleted only on success, so
        // a failed batch stays stored and is retried by the next flush.
        boolean result = uploadLogs(buffer.toString());
        if (result) {
            this.database.deleteLogs(lastId);
        }
    }

    /**
     * Builds the parameter map, signs it with a random salt, encrypts the query string into the
     * "s" and "et" headers and posts it synchronously. Returns true only for status 200.
     */
    private boolean uploadLogs(String body) {
        if (body == null || body.length() <= 0) {
            return false;
        }
        if (this.context == null) {
            return false;
        }
        String url;
        if (YouDaoApplication.isForeignVersion()) {
            url = "https://inter.youdao.com/log";
        } else {
            url = "https://openapi.youdao.com/log";
        }
        Map<String, String> params = deviceInfo.getUrlParams();
        TranslateSdk sdk = new TranslateSdk();
        // The salt is in 0..999 and goes into both the signature and the parameters, so the server
        // can check the sign.
        int salt = new Random().nextInt(1000);
        String sign = sdk.sign(context, YouDaoApplication.mAppKey, "", String.valueOf(salt), "", "v1");
        params.put("q","");
        params.put("salt", String.valueOf(salt));
        params.put("signType", "v1");
        params.put("sign", sign);
        params.put("batchLog", body);
        params.put("method", "batchLog");
        params.put("appKey", YouDaoApplication.mAppKey);
        String[] encryptQueryString = EncryptHelper.generateEncryptV1(this.buildQueryString(params));
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("s", encryptQueryString[0]);
        headerParams.put("et", encryptQueryString[1]);

        DownloadResponse response = HttpHelper.postRequestSync(url, headerParams, 10000);

        if (response != null && response.getStatusCode() == 200) {
            return true;
        }
        return false;
    }

    /**
     * Skips null or empty values, so the empty "q" is never sent, and leaves a trailing '&'. For
     * example {salt=42, q=""} gives "salt=42&". Key order follows the map's iteration order.
     */
    String buildQueryString(Map<String, String> params) {
        StringBuilder result = new StringBuilder("");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                result.append(key).append("=").append(Uri.encode(value)).append("&");
            }
        }
        return result.toString();
    }

    public boolean enqueue(String log) {
        int count = database != null ? database.getCount() : 0;
        // The 512-row cap is checked here on the caller's thread and again on the handler thread,
        // because rows may be added between the two checks.
        if (count >= 512) {
            return false;
        }
        if (this.logThread == null || this.logThread.handler == null) {
            return false;
        }
        Message msg = this.logThread.handler.obtainMessage(LogThread.ENQUEUE, log);
        return this.logThread.handler.sendMessage(msg);
    }

    public void clearLogs() {
        if (database != null) database.clearAll();
    }

    public void requestFlush() {
        if (this.logThread == null || this.logThread.handler == null) {
            return;
        }
        this.logThread.handler.sendEmptyMessage(LogThread.REQUEST_FLUSH);
    }

    class LogThread implements Runnable {
        public static final int REQUEST_FLUSH = 1;
        public static final int FORCE_FLUSH = 2;
        public static final int ENQUEUE = 3;
        Handler handler = null;

        class LogHandler extends Handler {
            public void handleMessage(Message msg) {
                if (msg.what == REQUEST_FLUSH) {
                    // A requested flush is honoured only once at least 16 logs are stored; smaller
                    // batches wait for FORCE_FLUSH.
                    if (database != null && database.getCount() >= 16) {
                        flushLogs();
                    }
                } else if (msg.what == FORCE_FLUSH) {
                    flushLogs();
                } else if (msg.what == ENQUEUE) {
                    String log = (String) msg.obj;
                    if (database != null) {
                        int count = database.getCount();
                        if (count >= 512) {
                            return;
                        }
                        // An id of zero or less means the insert failed, and the log is dropped
                        // silently.
                        long id = database.insertLog(log);
                        if (id <= 0) {
                            return;
                        }
                        // count was read before the insert. With count 16 the table now holds 17
                        // rows and is flushed at once. With count 0 this is the first log, so one
                        // FORCE_FLUSH is scheduled 15 seconds later, and any pending one is
                        // removed first so only one timer is pending.
                        if (count >= 16) {
                            flushLogs();
                        } else if (count == 0) {
                            removeMessages(FORCE_FLUSH);
                            sendEmptyMessageDelayed(FORCE_FLUSH, 15 * 1000);
                        }
                    }
                }
            }
        }

        private LogThread() {
        }

        @Override
        public void run() {
            // prepare must come before the Handler is built, because a no-argument Handler binds
            // to the current thread's Looper.
            Looper.prepare();
            this.handler = new LogHandler();
            Looper.loop();
        }
    }
}
