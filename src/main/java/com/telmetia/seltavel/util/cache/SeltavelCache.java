/*
 * Stores each key in its own file under files/SeltavelCache, named by the URL-encoded key, through
 * one instance shared by the whole process. Every write goes through write, which overwrites the
 * file with the expiry, a newline and the value. Every read goes through getAsString, which parses
 * that header and deletes files that are expired or malformed. Both are synchronized on the
 * instance, so reads and writes from different threads in this process do not interleave.
 */
package com.telmetia.seltavel.util.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 应用的本地缓存：按 key 存字符串和 JSON 对象，每个 key 一个文件，放在应用的 files 目录下，
 * 重启后仍在。put 时可给保存秒数，过期后读到 null 并删除该文件。
 * 文件内容第一行是过期时间（毫秒时间戳，0 为永不过期），其后是值。
 */
public class SeltavelCache {

	private static final String DIR_NAME = "SeltavelCache";
	private static final long NO_EXPIRY = 0;
	/**
	 * Created lazily in get from the application context, so no Activity is kept alive.
	 */
	private static SeltavelCache instance;

	private final File cacheDir;

	private SeltavelCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized SeltavelCache get(Context context) {
		if (instance == null) {
			// Only the first Context passed in matters; later calls return the same instance.
			instance = new SeltavelCache(new File(context.getApplicationContext().getFilesDir(), DIR_NAME));
		}
		return instance;
	}

	// ---------------- 写 ----------------

	public void put(String key, String value) {
		// An expiry of 0 means the entry never expires.
		write(key, value, NO_EXPIRY);
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	/**
	 * @param saveTime 保存的秒数
	 */
	public void put(String key, JSONObject value, int saveTime) {
		// saveTime * 1000L is computed as a long, so a large second count does not overflow int.
		// For example, 60 stores now + 60000 ms.
		write(key, value.toString(), System.currentTimeMillis() + saveTime * 1000L);
	}

	// ---------------- 读 ----------------

	/**
	 * 没有缓存或已过期时为 null
	 */
	public synchronized String getAsString(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		String content;
		try {
			content = new String(readFully(file), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// If the file has no newline, indexOf returns -1 and substring throws; the catch below
		// then treats the file as a corrupt entry and deletes it.
		int newline = content.indexOf('\n');
		long expiry;
		try {
			expiry = Long.parseLong(content.substring(0, newline));
		} catch (RuntimeException e) {
			file.delete();
			return null;
		}
		// Example: content "0\nhello" never expires and returns "hello".
		if (expiry != NO_EXPIRY && System.currentTimeMillis() > expiry) {
			file.delete();
			return null;
		}
		// Everything after the first newline is the value, so a value may itself contain newlines.
		return content.substring(newline + 1);
	}

	/**
	 * 没有缓存、已过期或不是 JSON 对象时为 null
	 */
	public JSONObject getAsJSONObject(String key) {
		String value = getAsString(key);
		if (value == null) {
			return null;
		}
		try {
			// Parsing happens outside the lock, on the string that has already been read.
			return new JSONObject(value);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------- 删 ----------------

	public synchronized boolean remove(String key) {
		return fileFor(key).delete();
	}

	public synchronized void clear() {
		// listFiles returns null when the directory does not exist yet.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	// ---------------- 文件 ----------------

	private synchronized void write(String key, String value, long expiry) {
		// The directory is created on the first write.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so a put replaces any earlier value and expiry.
			out = new FileOutputStream(fileFor(key));
			out.write((expiry + "\n" + value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private File fileFor(String key) {
		try {
			// Encoding turns any key into a single valid file name, so "a/b" becomes "a%2Fb".
			return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readFully(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from file.length(). If the stream ends early, the loop stops and
			// the unread tail stays zero.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close failures are ignored, because by this point the data has already been read
				// or written.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
