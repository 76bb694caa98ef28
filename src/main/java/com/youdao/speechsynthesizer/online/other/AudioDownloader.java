/*
 * Downloads one synthesized audio clip over HTTP on a background thread and reports the outcome
 * through a DownloadListener. start stores the listener and launches a DownloadThread. The
 * thread's run fills in a default directory and file name, builds a temp path keyed on an MD5 of
 * the URL plus a final path, then calls download. download checks the reply's Content-Type and
 * turns JSON or non-audio replies into error callbacks; otherwise it streams the body into the
 * temp file, resuming near its end when the server honours a byte range, and renames it to the
 * final path. The inner thread reads and writes the outer object's fields, including
 * contentLength.
 */
package com.youdao.speechsynthesizer.online.other;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.youdao.sdk.common.YouDaoLog;
import com.youdao.sdk.common.util.Streams;
import com.youdao.sdk.ydtranslate.EncryptionUtil;
import com.youdao.speechsynthesizer.online.TTSErrorCode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioDownloader {
    Context context;
    private String url;
    private String text;
    private int timeout;
    private String format;
    String filePath;
    String fileName;
    /**
     * Expected total size of the clip in bytes: the reply's Content-Length, plus the resume offset
     * when a range was honoured; written by the download thread.
     */
    private long contentLength;
    /**
     * Assigned by start before the thread is created, which is how the thread finds it.
     */
    public DownloadListener listener;
    private DownloadThread downloadThread = null;

    public AudioDownloader(Context context, String url, String text, int timeout, String format, String filePath, String fileName) {
        this.context = context;
        this.url = url;
        this.text = text;
        this.timeout = timeout;
        this.format = format;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * 启动下载
     *
     * @param listener 下载监听器,用来监听下载结果
     */
    public void start(AudioDownloader.DownloadListener listener) {
        // AppMethodBeat.i and o bracket each method for tracing; every return path below calls o
        // with the same id its i used.
        AppMethodBeat.i(34225);
        this.listener = listener;
        this.downloadThread = new DownloadThread(this.context, this.timeout);
        // The download runs asynchronously, so start returns at once and results arrive later on
        // the new thread.
        this.downloadThread.start();
        AppMethodBeat.o(34225);
    }

    /**
     * Worker for a single download; its two paths stay null until run computes them, so download
     * is only usable after run has set them.
     */
    class DownloadThread extends Thread {
        private Context context;
        private String tempFilePath = null;
        private String finalFilePath = null;
        private InputStream inputStream = null;
        /**
         * Milliseconds, applied as both the connect and the read timeout.
         */
        public final int timeout;

        public DownloadThread(Context context, int timeout) {
            this.context = context;
            this.timeout = timeout;
        }

        private void download(AudioDownloader.DownloadListener listener) throws Exception {
            AppMethodBeat.i(34118);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(AudioDownloader.this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(this.timeout);
                conn.setReadTimeout(this.timeout);
                long downloadedSize = 0L;
                File fileTmp = new File(this.tempFilePath);
                // A leftover temp file from an earlier attempt lets the request resume instead of
                // starting over.
                if (fileTmp.exists()) {
                    // resume a little before the end of the partial temp file
                    downloadedSize = Math.max(0, (int) fileTmp.length() - 256 * 1024);
                }

                // Worked example: a 1,000,000-byte temp file gives 1,000,000 - 262,144 = 737,856,
                // so the header asks for bytes=737856-; a temp file under 256 KiB gives 0, meaning
                // the whole clip, and re-fetching the last 256 KiB rewrites a tail that may be
                // incomplete.
                conn.setRequestProperty("RANGE", "bytes=" + downloadedSize + "-");
                // Reading a header sends the request, so the range header has to be set before
                // this line.
                String contentType = conn.getHeaderField("Content-Type");
                // A JSON reply is treated as an error; its errorCode field is forwarded unchanged
                // to onError for the caller to map.
                if ("application/json".equals(contentType)) {
                    BufferedInputStream in = null;
                    ByteArrayOutputStream byteOut = null;
                    int errorCode;
                    try {
                        in = new BufferedInputStream(conn.getInputStream());
                        byteOut = new ByteArrayOutputStream();
                        Streams.copyContent(in, byteOut);
                        byte[] byteArray = byteOut.toByteArray();
                        String content = new String(byteArray, "UTF-8");
                        JSONObject resObj = new JSONObject(content);
                        errorCode = resObj.getInt("errorCode");
                        if (listener != null) {
                            listener.onError(AudioDownloader.this.url, errorCode, AudioDownloader.this.text);
                        }

                        return;
                    } catch (JSONException ex) {
                        if (listener != null) {
                            listener.onError(AudioDownloader.this.url, 2, AudioDownloader.this.text);
                        }
                        return;
                    } finally {
                        Streams.closeStream(in);
                        Streams.closeStream(byteOut);
                    }
                } else if (contentType == null) {
                    listener.onError(AudioDownloader.this.url, 1, AudioDownloader.this.text);
                    return;
                } else if (!contentType.contains("audio")) {
                    listener.onError(AudioDownloader.this.url, 2, AudioDownloader.this.text);
                    return;
                }

                // Example: resuming at 737,856 with a 206 reply whose Content-Length is 300,000
                // gives a total of 1,037,856. Without range support the offset drops to 0, so the
                // whole body is written from the file's start.
                AudioDownloader.this.contentLength = conn.getContentLength();
                if (this.supportsRanges(conn)) {
                    AudioDownloader.this.contentLength = AudioDownloader.this.contentLength + downloadedSize;
                } else {
                    downloadedSize = 0L;
                }

                int responseCode = conn.getResponseCode();
                // Only 200 (full body) and 206 (partial body) are accepted; any other status is
                // reported as code 1.
                if (responseCode != 200 && responseCode != 206) {
                    listener.onError(AudioDownloader.this.url, 1, AudioDownloader.this.text);
                    return;
                }

                fileTmp = new File(this.finalFilePath);
                // If the final file already has the expected total length, the body is never read
                // and success is reported at once.
                if (fileTmp.exists() && fileTmp.length() == AudioDownloader.this.contentLength) {
                    this.renameTempFile();
                    if (listener != null) {
                        listener.onSuccess(AudioDownloader.this.url, this.finalFilePath, AudioDownloader.this.text);
                    }

                    return;
                }

                RandomAccessFile threadFile = new RandomAccessFile(this.tempFilePath, "rw");
                try {
                    // Writing starts at the resume offset, so the re-fetched bytes overwrite the
                    // old tail.
                    threadFile.seek(downloadedSize);
                    this.inputStream = new BufferedInputStream(conn.getInputStream());
                    byte[] readBuf = new byte[1024 * 4];
                    int len = this.inputStream.read(readBuf);

                    while (len > 0 && this.isAlive()) {
                        // Thread.interrupted clears the flag. An interrupt stops the copy with
                        // InterruptedException, which run reports as an unspecific error.
                        if (this.interrupted()) {
                            throw new InterruptedException();
                        }

                        threadFile.write(readBuf, 0, len);
                        len = this.inputStream.read(readBuf);
                    }

                    // The loop ends when read returns -1 at end of stream, and only then does the
                    // temp file become the final file.
                    this.renameTempFile();
                    if (listener != null) {
                        listener.onSuccess(AudioDownloader.this.url, this.finalFilePath, AudioDownloader.this.text);
                    }
                } finally {
                    threadFile.close();
                    conn.disconnect();
                }
            } finally {
                // Released on every path, including the early error returns above.
                if (conn != null) {
                    conn.disconnect();
                }
                AppMethodBeat.o(34118);
            }

        }

        /**
         * The download counts as resumable when Accept-Ranges is "bytes", when Content-Range
         * equals "bytes" ignoring case, or when the status is 206. Otherwise the body is taken as
         * the whole file.
         */
        public boolean supportsRanges(HttpURLConnection conn) throws IOException {
            AppMethodBeat.i(34120);
            String acceptRanges = conn.getHeaderField("Accept-Ranges");
            String contentRange = conn.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(acceptRanges) && acceptRanges.equalsIgnoreCase("bytes")) {
                AppMethodBeat.o(34120);
                return true;
            } else if (!TextUtils.isEmpty(contentRange) && contentRange.equalsIgnoreCase("bytes")) {
                AppMethodBeat.o(34120);
                return true;
            } else if (conn.getResponseCode() == 206) {
                AppMethodBeat.o(34120);
                return true;
            } else {
                AppMethodBeat.o(34120);
                return false;
            }
        }

        @Override
        public void run() {
            AppMethodBeat.i(34109);
            try {
                // Defaults are written back to the outer fields, so they stay set on this
                // downloader.
                if (TextUtils.isEmpty(AudioDownloader.this.filePath)) {
                    AudioDownloader.this.filePath = "/sdcard/update/";
                }

                if (TextUtils.isEmpty(AudioDownloader.this.fileName)) {
                    // With no name given, the final file is named by the MD5 of the URL, the same
                    // key the temp file uses.
                    AudioDownloader.this.fileName = EncryptionUtil.MD5(AudioDownloader.this.url);
                }

                File fileDir = new File(AudioDownloader.this.filePath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                // The parts are joined without a separator, so filePath has to end in one, as the
                // default does; for example "/sdcard/update/" + name + "." + format.
                this.finalFilePath = AudioDownloader.this.filePath + AudioDownloader.this.fileName + "." + AudioDownloader.this.format;
                this.tempFilePath = AudioDownloader.this.filePath + EncryptionUtil.MD5(AudioDownloader.this.url) + ".tmp";
                this.download(AudioDownloader.this.listener);
            } catch (TimeoutException | java.net.SocketTimeoutException e) {
                YouDaoLog.e("TimeoutException occured", e);
                if (AudioDownloader.this.listener != null) {
                    AudioDownloader.this.listener.onError(AudioDownloader.this.url, TTSErrorCode.HTTP_REQUEST_ERROR.getCode(), AudioDownloader.this.text);
                }
            } catch (Exception e) {
                YouDaoLog.e("error occured", e);
                if (AudioDownloader.this.listener != null) {
                    AudioDownloader.this.listener.onError(AudioDownloader.this.url, TTSErrorCode.UN_SPECIFIC_ERROR.getCode(), AudioDownloader.this.text);
                }
            }
            AppMethodBeat.o(34109);
        }

        /**
         * Moves the temp file onto the final path when the temp file exists; with no temp file
         * nothing changes.
         */
        private void renameTempFile() {
            AppMethodBeat.i(34111);
            File tempFile = new File(this.tempFilePath);
            if (tempFile.exists()) {
                tempFile.renameTo(new File(this.finalFilePath));
            }
            AppMethodBeat.o(34111);
        }
    }

    /**
     * Callbacks run on the download thread, not the caller's. onError receives either the
     * service's errorCode, a local 1 or 2, or the code of a TTSErrorCode.
     */
    public interface DownloadListener {
        void onSuccess(String url, String filePath, String text);

        void onError(String url, int errorCode, String text);
    }
}
