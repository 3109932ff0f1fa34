/*
 * Downloads one zip on a background thread into the download directory, unpacks it into the voice
 * directory and then deletes the zip. The outcome and the caller's tag reach the callback on the
 * main thread. ZipDownloadUtil is handed this task so it can report progress through
 * updateProgress and poll getState to stop after a cancel. Both ways of finishing remove the URL
 * from ZipDownLoadManager.
 */
package com.telmetia.seltavel.net.task;

import android.os.AsyncTask;

import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.util.ZipDecode;
import com.telmetia.seltavel.util.ZipDownloadUtil;

import java.io.File;

/**
 * 下载一个 zip 包并解压。目前只有语音包（type 1），解压到语音目录。
 * 进度在下载线程回调，结果在主线程回调。
 */
public class ZipDownloadTask extends AsyncTask<String, Void, Boolean> {

    public interface ZipDownLaodBack {
        void handZipDownLaodBack(boolean isSuccess, ZipDownloadTask task, Object object);

        void updateProgress(int progress, Object object);
    }

    private Object tag;
    private ZipDownLaodBack callBack;
    private int progress;
    private String url;

    /**
     * @param type 包的种类，1 为语音包
     * @param tag  原样交回给回调
     */
    public ZipDownloadTask(int type, Object tag) {
        this.tag = tag;
    }

    public void setCallBack(ZipDownLaodBack callBack) {
        this.callBack = callBack;
    }

    public int getProgress() {
        return progress;
    }

    /** 下载是否应继续；任务被取消后为 false */
    public boolean getState() {
        return !isCancelled();
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        if (callBack != null) {
            callBack.updateProgress(progress, tag);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Stored so the completion callbacks can remove this URL from the manager.
        url = params[0];
        File dir = new File(PathConstants.getDowloadpath());
        dir.mkdirs();
        File zip = new File(dir, url.substring(url.lastIndexOf('/') + 1).trim());
        try {
            ZipDownloadUtil.download(url, zip, dir, this);
            new ZipDecode(zip.getPath(), PathConstants.getVoicePath() + File.separator).unzip();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            zip.delete();
        }
    }

    @Override
    protected void onCancelled(Boolean isSuccess) {
        // A cancelled task gets no completion callback; it is only removed from the manager.
        ZipDownLoadManager.getInstance().remove(url);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        ZipDownLoadManager.getInstance().remove(url);
        if (callBack != null) {
            callBack.handZipDownLaodBack(isSuccess, this, tag);
        }
    }
}
