/*
 * Converts text to and from gzip-compressed data held in a String. compress gzips the text's UTF-8
 * bytes and maps each output byte to one char through ISO-8859-1, and unCompress turns the chars
 * back into those bytes before inflating. ISO-8859-1 maps all 256 byte values one to one, so the
 * compressed bytes survive the round trip. Null or empty input is returned unchanged.
 */
package com.telmetia.seltavel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {


    /**
     * 压缩Gzip，失败时返回"500"
     */
    public static String compress(String str) {
        if (str == null || str.length() <= 0) {
            return str;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip;
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            // Closing finishes the stream and writes the gzip trailer into out, so it must happen
            // before out is read.
            gzip.close();
            return out.toString("ISO-8859-1");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "500";
    }

    /**
     * 解压，失败时返回"500"
     */
    public static String unCompress(String str){
        if (str == null || str.length() <= 0) {
            return str;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
            GZIPInputStream gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset;
            // read returns -1 at the end of the stream, so this copies the inflated bytes in
            // chunks of at most 256 until the data ends.
            while((offset = gzip.read(buffer)) >= 0){
                out.write(buffer, 0, offset);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "500";
    }

}
