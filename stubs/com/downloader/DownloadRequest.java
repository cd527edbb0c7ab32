// Small working replacement for the PRDownloader library: fetches a URL over HTTP into a file.
// start() fetches on a background thread and reports on the main thread; a failed download leaves no file.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url, dirPath, fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /* This replacement neither pauses nor cancels, so these listeners are never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        onStartOrResumeListener.onStartOrResume();
        new Thread() {
            @Override
            public void run() {
                File file = new File(dirPath, fileName);
                try {
                    fetch(file);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The Error passed here carries no detail, whereas PRDownloader's
                            // Error tells a server error from a connection error.
                            listener.onError(new Error());
                        }
                    });
                }
            }
        }.start();
        // The id here is only the URL's hash, whereas PRDownloader derives it from the URL, folder
        // and file name together.
        return url.hashCode();
    }

    private void fetch(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) throw new IOException("HTTP " + connection.getResponseCode());
            final long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    final Progress progress = new Progress(done, total);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgressListener.onProgress(progress);
                        }
                    });
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
