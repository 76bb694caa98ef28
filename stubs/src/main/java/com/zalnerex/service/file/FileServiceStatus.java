// Stand-in for the tablet platform's (zalnerex) file-service request types.
package com.zalnerex.service.file;

public class FileServiceStatus {

    public static class DownRequest {
        private final String url;
        private final String savePath;

        public DownRequest(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }

        public String getUrl() {
            return url;
        }

        public String getSavePath() {
            return savePath;
        }
    }
}
