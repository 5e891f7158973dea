/*
 * Downloader for Universal Image Loader that adds the app's User-Agent header to each HTTP
 * connection it creates. Connection setup itself is left to BaseImageDownloader.
 */
package com.ralberel.mobile.image;

import android.content.Context;

import com.ralberel.mobile.common.util.UserAgent;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAgentImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    private static final Logger LOG = LoggerFactory.getLogger(UserAgentImageDownloader.class);

    public UserAgentImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // Logs every requested image URL at trace level.
        LOG.trace("Image url: {}", url);
        HttpURLConnection conn = super.createConnection(url, extra);
        // setRequestProperty only takes effect before the connection connects, so the header is
        // set here, as the connection is created.
        conn.setRequestProperty("User-Agent", UserAgent.getUserAgent());
        return conn;
    }
}
