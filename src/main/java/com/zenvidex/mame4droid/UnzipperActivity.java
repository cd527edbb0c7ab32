/*
 * Extracts a zip stream into a folder. Entries are read one after another from a single
 * ZipInputStream: folder entries become folders, and each file entry's bytes are copied through
 * one 8 KB buffer into a file at the entry's name under dir. Any IOException stops the extraction
 * and is only printed, so the caller gets no signal and may be left with a partial tree.
 */
package com.zenvidex.mame4droid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipperActivity {

    /* extracts every folder and file of the zip under dir */
    public static void unzip(InputStream zip, String dir) {
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(zip)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come without a folder entry before it, so its parent folders
                // are made here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    // On a ZipInputStream, read stops at the end of the current entry, so this
                    // loop copies exactly one file.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
