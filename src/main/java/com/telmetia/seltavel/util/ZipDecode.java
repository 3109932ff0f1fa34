/*
 * Extracts a zip archive into a target folder and returns the name of the first top-level folder
 * it meets. The constructor creates the target folder. unzip streams the entries, skipping any
 * whose resolved path leaves that folder, and creates a folder for each directory entry. Each file
 * entry is written to a temp file inside the folder and then renamed into place. One buffer is
 * reused across all entries and calls. IO errors are rethrown wrapped in RuntimeException.
 */
package com.telmetia.seltavel.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecode {
    private static final int BUFFER_SIZE = 8192;
    private String _zipFile;
    private String _location;
    private byte[] _buffer;

    /**
     * Target paths are built by appending entry names to location with no separator in between, so
     * location is expected to end with a separator.
     */
    public ZipDecode(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;
        _buffer = new byte[BUFFER_SIZE];
        dirChecker("");
    }

    /**
     * 解压缩文件
     */
    public String unzip() {
        String apkName = null;
        FileInputStream fin = null;
        ZipInputStream zin = null;
        File tfile = null;
        OutputStream fout = null;
        // These flags record which resources the finally block still has to clean up; each one is
        // cleared once its resource has been closed or placed normally.
        boolean isFileCreate = false;
        boolean isOutCreate = false;
        boolean isZinCreate = false;
        File file = new File(_location);

        try {
            fin = new FileInputStream(_zipFile);
            zin = new ZipInputStream(fin);
            isZinCreate = true;

            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {

                Log.d("Decompress", "Unzipping " + entry.getName());

                if (!isInsideLocation(entry.getName())) {
                    Log.w("Decompress", "Skipping entry outside target folder: " + entry.getName());
                    continue;
                }

                if (entry.isDirectory()) {
                    dirChecker(entry.getName());
                    // 存储解压目录名字
                    if (apkName == null || apkName.equals("")) {
                        // ZipEntry.isDirectory means the name ends with "/", so a slash is always
                        // found here; for example, "app/res/" gives "app". Only the first
                        // directory entry sets the name, and null is returned if the archive has
                        // none.
                        apkName = entry.getName().substring(0, entry.getName().indexOf("/"));
                    }
                } else {
                    // The temp file is created in the target folder, so the rename below stays
                    // within one folder tree.
                    tfile = File.createTempFile("decomp", ".tmp", file);
                    isFileCreate = true;
                    fout = new BufferedOutputStream(new FileOutputStream(tfile));
                    isOutCreate = true;
                    ZipDownloadUtil.copyStream(zin, fout, _buffer, BUFFER_SIZE);
                    // The entry and the output stream are closed before the rename, so the renamed
                    // file holds the complete data.
                    zin.closeEntry();
                    fout.close();
                    isOutCreate = false;
                    // The parent folder of the entry is created if missing. A failed rename is
                    // treated as an IO failure, and the finally block removes the temp file.
                    File target = new File(_location + entry.getName());
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    if (!tfile.renameTo(target)) {
                        throw new IOException("Cannot rename " + tfile + " to " + target);
                    }
                    isFileCreate = false;
                }
            }
            zin.close();
            isZinCreate = false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (isFileCreate)
                try {
                    tfile.delete();
                } catch (Exception e) {
                }
            if (isOutCreate)
                try {
                    fout.close();
                } catch (Exception e) {
                }
            if (isZinCreate)
                try {
                    zin.closeEntry();
                } catch (Exception e) {
                }
            if (fin != null)
                try {
                    fin.close();
                } catch (Exception e) {
                }
        }

        return apkName;
    }

    /**
     * Compares canonical paths. An entry such as "../x" resolves outside the base and is rejected.
     * The trailing separator on the prefix stops a sibling like "/data/out2" from matching the
     * base "/data/out".
     */
    private boolean isInsideLocation(String name) throws IOException {
        String base = new File(_location).getCanonicalPath();
        String target = new File(_location + name).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Creates the folder and any missing parents; it does nothing if the folder already exists.
     */
    private void dirChecker(String dir) {
        File f = new File(_location + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
