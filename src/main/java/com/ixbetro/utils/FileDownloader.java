package com.ixbetro.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file over HTTP(S) with a plain GET and writes it to a local file. download returns
 * "OK" when the whole body was written; a reply with a non-2xx status returns a short failure
 * status instead, and network or file errors are thrown to the caller.
 */
public class FileDownloader {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;

    public FileDownloader() {
    }

    /**
     * Downloads url into dest, creating dest's parent folders and replacing any earlier content.
     * Spaces in the URL are sent as %20.
     */
    public String download(String url, File dest) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoInput(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return "HTTP " + code;
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Cannot create folder " + parent);
            }
            InputStream in = new BufferedInputStream(connection.getInputStream());
            try {
                OutputStream out = new FileOutputStream(dest, false);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return "OK";
        } finally {
            connection.disconnect();
        }
    }
}
