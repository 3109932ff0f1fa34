/*
 * Uploads every file in the current log folder to Qiniu under the androidlog root and reports the
 * outcome with toasts. upload shows a progress dialog and lists the folder on a background task,
 * and uploadToQiNiu then starts one upload per file. Each callback goes through handleResult,
 * which counts callbacks and successes and, once every file has answered, closes the dialog,
 * clears isUploading and picks a toast. Uploaded files are deleted locally, except any whose URL
 * contains today's date.
 */
package com.telmetia.seltavel.log;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.net.QiniuHelper;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.util.ToastUtils;

import java.io.File;

public class LogUploadUtil {
    private static final String QINIU_ROOT = "androidlog";
    /**
     * Number of files in the current batch; handleResult compares both counters against it.
     */
    private int length;
    private int successCount;
    private int callbackCount;
    /**
     * Blocks a second batch; cleared when the listing is empty or the last callback arrives.
     */
    private boolean isUploading;
    private static LogUploadUtil instance;

    public static LogUploadUtil getInstance() {
        if (instance == null) {
            instance = new LogUploadUtil();
        }
        return instance;
    }

    public void upload(final FragmentActivity activity) {
        // A call made while a batch is in progress does nothing.
        if (!isUploading) {
            isUploading = true;
            showProgressDialog(activity);
            new SeltavelBackgroundTask<File[]>(this) {
                @Override
                protected File[] onRun() {
                    return getFileList();
                }

                @Override
                protected void onResult(File[] files) {
                    uploadToQiNiu(files, activity);
                }
            }.start();
        }
    }

    /**
     * Returns null when the folder path is null, missing or not a directory.
     */
    private File[] getFileList() {
        File[] files = null;
        String folderPath = LogUtil.getLogFolderName();
        if (folderPath != null) {
            File file = new File(folderPath);
            if (file.exists() && file.isDirectory()) {
                files = file.listFiles();
            }
        }
        return files;
    }

    private void uploadToQiNiu(File[] files, final FragmentActivity activity) {
        dismissProgress(activity);
        // Null and empty listings both end the batch at once; the dialog was already dismissed
        // above.
        if (files == null || files.length == 0) {
            isUploading = false;
            ToastUtils.showToast("无可上传的文件", Toast.LENGTH_SHORT);
            return;
        }
        ToastUtils.showToast("正在后台上传日志文件", Toast.LENGTH_SHORT);
        // Counters are reset before any upload starts so this batch's callbacks count from zero.
        length = files.length;
        successCount = 0;
        callbackCount = 0;
        for (final File file : files) {
            String fileName = getFileName(file);
            String filePath = file.getAbsolutePath();
            QiniuHelper.getInstance().update(filePath, fileName, new QiniuHelper.QiniuCallBack() {
                @Override
                public void onSuccess(String fileurl) {
                    handleResult(true, activity, fileurl);
                }

                @Override
                public void onError() {
                    handleResult(false, activity, null);
                }

                @Override
                public void onProgress(int progress) {

                }
            }, QINIU_ROOT);
        }
    }

    private String getFileName(File file) {
        String fullName = file.getAbsolutePath();
        // Keeps the text after the last slash; with no slash the index is -1 and the whole path is
        // returned.
        int index = fullName.lastIndexOf("/");
        return fullName.substring(index + 1);
    }

    private void handleResult(boolean isSuccess, FragmentActivity activity, String fileurl) {
        callbackCount++;
        if (isSuccess) {
            successCount++;
            delete(fileurl);
        }
        // Finishes only on the last callback. Example: 3 files with 2 successes gives the
        // partial-success toast, and 0 successes gives the failure toast.
        if (callbackCount == length) {
            dismissProgress(activity);
            isUploading = false;
            if (successCount == length) {
                ToastUtils.showToast("日志上传成功", Toast.LENGTH_SHORT);
            } else if (successCount > 0 && successCount < length) {
                ToastUtils.showToast("部分日志上传成功,请稍后再试!", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast("日志上传失败,请稍后再试!", Toast.LENGTH_SHORT);
            }
        }
    }

    private void delete(String fileurl) {
        if (fileurl == null || fileurl.equals("")) {
            return;
        }
        // keep today's log file, it is still being written
        if (fileurl.contains(LogUtil.getCurrentDate())) {
            return;
        }
        // The substring keeps the leading slash, so "/a.log" joins directly onto the folder path.
        String fileName = fileurl.substring(fileurl.lastIndexOf("/"));
        String folderPath = LogUtil.getLogFolderName();
        if (folderPath != null) {
            File file = new File(folderPath + fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void showProgressDialog(FragmentActivity activity) {
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment_.builder().isCancelable(true).build();
        progressDialogFragment.show(activity.getSupportFragmentManager(), "uploadLog");
    }

    private void dismissProgress(FragmentActivity activity) {
        // Finds the dialog by the "uploadLog" tag set in showProgressDialog;
        // dismissAllowingStateLoss still dismisses after the activity state is saved.
        ProgressDialogFragment fragment = (ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("uploadLog");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
