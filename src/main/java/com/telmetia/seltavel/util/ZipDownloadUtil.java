/*
 * Downloads a URL into a file through a temp file, reporting progress and honouring cancellation,
 * and provides stream copy helpers that ZipDecode also uses. download writes into a temp file in
 * tmpDir through the progress copyStream, which checks the task state before each read and reports
 * a percent. On success the temp file is renamed to output. Any failure, including cancellation,
 * deletes output and is rethrown as RuntimeException.
 */
package com.telmetia.seltavel.util;

import com.telmetia.seltavel.net.task.ZipDownloadTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ZipDownloadUtil {

    private static final int BUFFER_SIZE = 8192;

    public static void download(String url, File output, File tmpDir, ZipDownloadTask task) {

        InputStream in = null;
        OutputStream out = null;
        File tempFile = null;
        try {
            // 启动文件下载
            tempFile = File.createTempFile("download", ".tmp", tmpDir);
            URL url2 = new URL(url);
            URLConnection conn = url2.openConnection();
            // Requests an uncompressed body, so the reported content length matches the bytes
            // counted for progress.
            conn.setRequestProperty("Accept-Encoding", "identity");
            in = conn.getInputStream();
            out = new BufferedOutputStream(new FileOutputStream(tempFile));
            copyStream(in, out, conn.getContentLength(), task); // 保存文件
            out.close();
            if (!tempFile.renameTo(output)) // 重命名
                throw new IOException("Cannot rename " + tempFile + " to " + output);
            // Cleared so that the finally block does not delete the file that was just renamed.
            tempFile = null;
        } catch (Exception e) {
            // Runs for cancellation as well, because the cancel signal is a plain Exception.
            output.delete();
            throw new RuntimeException(e);
        } finally {
            if (tempFile != null)
                try {
                    tempFile.delete();
                } catch (Exception e) {
                } // 删除临时文件
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                }
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                }
        }
    }

    // file downloader
    public static void copyStream(InputStream input, OutputStream output, int contentLen, ZipDownloadTask task) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        copyStream(input, output, buffer, BUFFER_SIZE, contentLen, task);
    }

    /**
     * Convenience form that allocates its own buffer and copies without progress or cancellation.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        copyStream(input, output, buffer, BUFFER_SIZE);
    }

    /**
     * Returns normally at end of stream. If task.getState() turns false first, it throws a plain
     * Exception as the cancel signal. The state is checked before each read, so at most one more
     * buffer is written after a cancel. For example, 4096 of 16384 bytes reports 25.
     */
    public static void copyStream(InputStream input, OutputStream output, byte[] buffer,
            int bufferSize, int contentLen, ZipDownloadTask task) throws Exception {
        int downloadLen = 0;
        int bufferLength;
        try {
            // 下载被取消时抛出异常
            while (task.getState()) {
                bufferLength = input.read(buffer, 0, bufferSize);
                if (bufferLength == -1) {
                    return;
                }
                output.write(buffer, 0, bufferLength);
                downloadLen += bufferLength;
                // Percent is clamped to 0–100. With an unknown length of -1 the result is negative
                // and becomes 0. A length of 0 throws ArithmeticException. The product is computed
                // as a long so large downloads do not overflow.
                int percent = (int) (downloadLen * 100L / contentLen);
                if (percent < 0)
                    percent = 0;
                else if (percent > 100)
                    percent = 100;
                task.updateProgress(percent);
            }
            throw new Exception();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Copies until end of stream, with no progress or cancellation. ZipDecode calls it with its
     * own shared buffer.
     */
    public static void copyStream(InputStream input, OutputStream output, byte[] buffer,
            int bufferSize) throws IOException {
        try {
            int bufferLength;
            while ((bufferLength = input.read(buffer, 0, bufferSize)) != -1) {
                output.write(buffer, 0, bufferLength);
            }
        } catch (IOException e) {
            throw e;
        }
    }

}
