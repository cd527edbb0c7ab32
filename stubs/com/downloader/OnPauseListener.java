// Small working replacement for the PRDownloader library: fetches a URL over HTTP into a file.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
