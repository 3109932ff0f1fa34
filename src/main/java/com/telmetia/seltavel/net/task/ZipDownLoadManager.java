/*
 * Keeps one shared registry of running zip downloads keyed by URL. addTask records a task before
 * starting it, and the task removes its own entry when it finishes or is cancelled, so isLoading
 * and getTask let a reopened screen find a download still in progress.
 */
package com.telmetia.seltavel.net.task;

import java.util.HashMap;
import java.util.Map;

/**
 * 正在进行的 zip 下载，以下载地址为键；界面重新打开时可以找回仍在下载的任务。
 */
public class ZipDownLoadManager {

    private static ZipDownLoadManager sManager = new ZipDownLoadManager();
    private Map<String, ZipDownloadTask> tasks = new HashMap<String, ZipDownloadTask>();

    public static ZipDownLoadManager getInstance() {
        return sManager;
    }

    public boolean isLoading(String url) {
        return tasks.containsKey(url);
    }

    public ZipDownloadTask getTask(String url) {
        return tasks.get(url);
    }

    /** 登记并开始下载 */
    public void addTask(ZipDownloadTask task, String url) {
        // The task is registered before execute, so isLoading is already true when it starts. A
        // second task for the same URL replaces the map entry without stopping the first task.
        tasks.put(url, task);
        task.execute(url);
    }

    /** 任务结束时由任务调用 */
    void remove(String url) {
        tasks.remove(url);
    }
}
