package com.ralberel.mobile.image;

import android.content.Context;

import com.ralberel.mobile.common.util.UserAgent;
import com.f.a.b.d.a_2;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAgentImageDownloader extends a_2 {

    private static final Logger LOG = LoggerFactory.getLogger(UserAgentImageDownloader.class);

    public UserAgentImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection a(String url, Object extra) throws IOException {
        LOG.trace("Image url: {}", url);
        HttpURLConnection conn = super.a(url, extra);
        conn.setRequestProperty("User-Agent", UserAgent.getUserAgent());
        return conn;
    }
}
