/*
 * Queues log entries and, when enabled, appends them as UTF-8 text to a per-day file under
 * external storage, optionally echoing each one to logcat. putLog is the entry point: it queues
 * the entry and starts a LogThread when none is draining. That thread empties the shared queue
 * under a lock, writing each entry through saveLog2File, startSaveLog and writeToFile before
 * removing it. The file name is rebuilt from the folder path, device model and current date on
 * each write, so a new day goes to a new file.
 */
package com.telmetia.seltavel.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogAction {

    public final static int ADDLOG = 1;

    /**
     * Shared between callers of putLog and the writer thread; an entry leaves the queue only after
     * it has been written.
     */
    private ConcurrentLinkedQueue<LogData> messageList = new ConcurrentLinkedQueue<LogData>();
    private LogThread thread;
    /**
     * Zero-length array used only as the monitor for the writer loop.
     */
    private byte[] lock = new byte[0];
    /**
     * True while a writer thread is draining the queue; volatile so putLog on another thread sees
     * the change.
     */
    private volatile boolean isRunning = false;
    public static LogAction instance;
    // 保存到sd卡的日志文件名
    private String logPath;
    /**
     * Folder path, device model and an underscore; the date and suffix are appended to this to
     * form the file name.
     */
    private String logPrefix;
    private String folderPath;
    private boolean saveSdcard = false;
    private boolean displayCommand = false;
    private final static String deviceTag = Util.getDeviceModel();
    private static final String defaultFolderName = "default";
    /**
     * Cleared by setFolderName and only read through canChangeFolderName.
     */
    private boolean canChangeFolderName = true;

    private static final String suffixName = ".log";

    public LogAction() {
        // Example: the storage root plus /seltavel/logs/default, prefix .../default/<model>_, file
        // .../default/<model>_yyyyMMdd.log.
        folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "seltavel" + File.separator + "logs" + File.separator + defaultFolderName;
        logPrefix = folderPath + File.separator + deviceTag + "_";
        logPath = logPrefix + getCurrentDate() + suffixName;
    }

    /**
     * Lazily created and not synchronized; after destroy the next call builds a fresh instance
     * with the default folder and both flags off.
     */
    public static LogAction getInstance() {
        if (instance == null) {
            instance = new LogAction();
        }
        return instance;
    }

    /***
     * Handle a log entry
     * 1.whether need display
     * 2.whether need write to the phone/sdcard (add to list and start the writer thread)
     * @param logData
     */
    public void putLog(LogData logData) {
        try {
            if (displayCommand) {
                Log.i("keruyun", logData.getTime() + ":" + logData.getTag() + ":" + logData.getMsg());
            }
            // When saving is off the entry is not queued at all.
            if (saveSdcard) {
                messageList.add(logData);
                // For the first entry a thread is created and started unless a drain is already
                // marked running.
                if (thread == null) {
                    thread = new LogThread();
                    if (!isRunning)
                        thread.start();
                } else {
                    // A Java thread cannot be started twice, so an idle old thread is replaced by
                    // a new one; if a drain is running, its loop repeats while the queue is
                    // non-empty and picks up this entry.
                    if (!isRunning) {
                        thread.interrupt();
                        System.gc();
                        thread = null;
                        thread = new LogThread();
                        thread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据列表里移除数据
     *
     * @param logData 数据日志内容
     */
    private void removeMsg(LogData logData) {
        messageList.remove(logData);
    }

    private void saveLog2File(LogData logData) {
        // Rebuilt here so the date in the file name follows the clock at write time.
        logPath = logPrefix + getCurrentDate() + suffixName;
        File file = new File(logPath);
        File parentFile = new File(folderPath);
        if (parentFile.exists()) {
            startSaveLog(file, logData);
        } else {
            parentFile.mkdirs();
            startSaveLog(file, logData);
        }
    }

    private void startSaveLog(File file, LogData data) {
        // Both branches append; a failed createNewFile is only printed and the write is still
        // attempted.
        if (file.exists()) {
            writeToFile(file, data, true);
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeToFile(file, data, true);
        }
    }

    private void writeToFile(File file, LogData data, boolean isAppend) {
        OutputStreamWriter osw = null;
        try {
            // Append mode; only data.toString() is written, so any line break has to come from
            // LogData.toString.
            osw = new OutputStreamWriter(new FileOutputStream(file, isAppend), "UTF-8");
            osw.write(data.toString());
        } catch (Exception e) {
        } finally {
            if(osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public String getCurrentDate() {
        // yyyyMMdd gives an eight-digit day stamp.
        DateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String dateSring = mDateFormat.format(date); // 实现日志文件名的动态生成
        return dateSring;
    }

    /**
     * 返回保存的文件名
     *
     * @return
     */
    public String getLogFileName() {
        // Also refreshes logPath as a side effect.
        logPath = logPrefix + getCurrentDate() + suffixName;
        return logPath;
    }

    public String getLogFolderName() {
        return folderPath;
    }

    public boolean isSaveSdcard() {
        return saveSdcard;
    }

    /**
     * 设置是否保存到文件
     *
     * @param saveSdcard
     */
    public void setSaveSdcard(boolean saveSdcard) {
        this.saveSdcard = saveSdcard;
    }

    public void setDisplayCommand(boolean displayCommand) {
        this.displayCommand = displayCommand;
    }

    /**
     * 设置存档目录文件名
     *
     * @param name
     */
    public void setFolderName(String name) {
        // Null or empty names fall back to the default folder.
        if (TextUtils.isEmpty(name)) {
            name = defaultFolderName;
        }
        this.canChangeFolderName = false;
        this.folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "seltavel" + File.separator + "logs" + File.separator + name;
        // With no user both uid parts are empty, giving a prefix of <folder>/<model>___.
        this.logPrefix = folderPath + File.separator + deviceTag + "_" + getUid() + "_" + getUid() + "_";
        this.logPath = logPrefix + getCurrentDate() + suffixName;
    }

    private String getUid() {
        // Empty string when UserManager has no user.
        String uid = "";
        if (UserManager.getInstance().getUser() != null) {
            uid = UserManager.getInstance().getUser().getUserNumber();
        }
        return uid;
    }

    public boolean canChangeFolderName() {
        return canChangeFolderName;
    }

    private class LogThread extends Thread {

        /**
         * Each pass sets isRunning, writes and removes the entries under the lock, then clears
         * isRunning; the loop repeats if entries arrived in the meantime.
         */
        public void run() {
            do {
                synchronized (lock) {
                    isRunning = true;
                    Iterator<LogData> it = messageList.iterator();
                    while (it.hasNext()) {
                        LogData data = it.next();
                        saveLog2File(data);
                        removeMsg(data);
                    }
                }
                isRunning = false;
            } while (!messageList.isEmpty());
        }
    }

    public void destroy() {
        // Only drops the singleton reference; this object's queue and writer thread are left as
        // they are.
        instance = null;
        System.gc();
    }
}
