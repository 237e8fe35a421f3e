package com.rendaro.mall.android.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载
 */
public class ImageDownload {

    private ImageDownload() {
    }

    /**
     * Opens the image at url. Blocking: call it off the main thread, and close the stream.
     * A reply other than 200 throws IOException.
     */
    public static InputStream getImageStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        connection.setDoInput(true);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("image download failed: " + connection.getResponseCode() + " " + url);
        }
        return connection.getInputStream();
    }
}
