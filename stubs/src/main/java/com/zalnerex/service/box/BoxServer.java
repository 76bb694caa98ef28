// Stand-in for the tablet platform's (zalnerex) box server; its file service downloads the URL itself with OkHttp (no box host).
package com.zalnerex.service.box;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BoxServer {

    /** Download type: hand the open response to successInner only; nothing is saved, success is not called. */
    public static final int DOWNLOAD_TYPE_STREAM = 1;

    private static final BoxServer INSTANCE = new BoxServer();

    private final FileService fileService = new FileService();

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    public FileService getFileService() {
        return fileService;
    }

    public static class FileService {

        private final OkHttpClient client = new OkHttpClient();

        /**
         * beforeStart(false, proxy) first: there is no box host, the URL is fetched directly. Then on this
         * thread if the proxy was set to sync, else on a new thread: a non-2xx answer or an I/O error gives
         * failed(HTTP code or -1, message); otherwise successInner(response), and unless the type is
         * DOWNLOAD_TYPE_STREAM the body is saved to the request's save path and success(savePath) follows.
         */
        public void download(final FileServiceStatus.DownRequest request, final FileServiceCallback.Download callback) {
            final XHDownloadOkHttpProxy proxy = new XHDownloadOkHttpProxy();
            callback.beforeStart(false, proxy);
            if (proxy.isAsync()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetch(request, callback, proxy.getDownloadType());
                    }
                }, "box-download").start();
            } else {
                fetch(request, callback, proxy.getDownloadType());
            }
        }

        private void fetch(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback, int type) {
            Response response;
            try {
                response = client.newCall(new Request.Builder().url(request.getUrl()).build()).execute();
            } catch (IOException | IllegalArgumentException e) {
                callback.failed(-1, String.valueOf(e.getMessage()));
                return;
            }
            if (!response.isSuccessful()) {
                response.close();
                callback.failed(response.code(), response.message());
                return;
            }
            callback.successInner(response);
            if (type == DOWNLOAD_TYPE_STREAM) {
                return;
            }
            File file = new File(request.getSavePath());
            try (ResponseBody body = response.body()) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                callback.failed(-1, String.valueOf(e.getMessage()));
                return;
            }
            callback.success(file.getAbsolutePath());
        }
    }
}
