/*
 * Lists the voice packs used for spoken prompts, lets the user pick one that is available, and
 * downloads the others as zip archives. Entries are built from parallel arrays indexed by list
 * position. Entry 0 is built in and always ready; each other entry is ready when its unpacked
 * folder holds enough files, downloading when ZipDownLoadManager already has a task for its URL,
 * and idle otherwise. Download callbacks carry the list position: progress goes through a Handler
 * created on the main thread, completion sets the entry's state, and onDestroy detaches this
 * activity from running tasks. The choice is stored as the entry id under "voiceIdTag".
 */
package com.telmetia.seltavel.ui.activity.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.set.VoiceTypeInfo;
import com.telmetia.seltavel.constant.VoiceConstant;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.net.task.ZipDownLoadManager;
import com.telmetia.seltavel.net.task.ZipDownloadTask;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.set.VoiceTypeAdapter;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.voice_set_activity)
public class VoiceSetActivity extends BaseActionBarActivity implements ZipDownloadTask.ZipDownLaodBack,AdapterView.OnItemClickListener
{
    /**
     * Message code for progress updates handled by handler.
     */
    private final int HANDLER_UPDATE_PROGRESS = 1;
    
    @ViewById(R.id.listView)
    ListView listView;
    
    private VoiceTypeAdapter adapter;
    
    /**
     * A folder with 40 entries or fewer is treated as not downloaded.
     */
    private final int MINI_SIZE = 41;
    
    /**
     *.mp3文件的大小（M）
     */
    private String[] fileSize =
        {"0","0.78"};
    
    private int[] type =
        {R.string.voice_type_woman,R.string.area_type_man_sichuan};
    
    /**
     * Also the key ZipDownLoadManager tracks tasks by, so the same string must reach initData,
     * downloadVoice and onDestroy.
     */
    private String[] voiceUrls =
        {"","http://static.voicepack.example/sichuan_man_android.zip "};
    
    /**
     * Folder names under the voice path, checked by isExist.
     */
    private String[] localDirNames =
        {VoiceConstant.DIR_NAMES[0],VoiceConstant.DIR_NAMES[1]};
    
    @AfterViews
    void init()
    {
        setActionBarTitle(R.string.choose_voice_type_title);
        initData();
    }
    
    /**
     * 初始化数据
     */
    private void initData()
    {
        // The stored id is used directly as the list position; the two match because ids are
        // assigned from the loop index.
        int selectID = PreferencesUtils.getInt("voiceIdTag");
        adapter = new VoiceTypeAdapter(this);
        adapter.setSelectPosition(selectID);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        List<VoiceTypeInfo> list = new ArrayList<VoiceTypeInfo>();
        int size = fileSize.length;
        for (int i = 0; i < size; i++ )
        {
            VoiceTypeInfo voiceTypeInfo = new VoiceTypeInfo();
            voiceTypeInfo.id = i;
            voiceTypeInfo.voiceType = getString(type[i]);
            voiceTypeInfo.fileSize = fileSize[i];
            // States: 2 ready and selectable, 1 downloading, 0 not downloaded, as set by the
            // callbacks and checked in onItemClick.
            if (i == 0)
            {
                voiceTypeInfo.state = 2;
            } else
            {
                voiceTypeInfo.url = voiceUrls[i];
                if (isExist(localDirNames[i]))
                {
                    voiceTypeInfo.state = 2;
                } else
                {
                    // Reattaches to a task that is still running when the screen reopens, so its
                    // progress reaches this instance.
                    if (ZipDownLoadManager.getInstance().isLoading(voiceTypeInfo.url))
                    {
                        voiceTypeInfo.state = 1;
                        ZipDownloadTask task =
                            ZipDownLoadManager.getInstance().getTask(voiceTypeInfo.url);
                        task.setCallBack(this);
                        voiceTypeInfo.progress = task.getProgress();
                    } else
                    {
                        voiceTypeInfo.state = 0;
                    }
                }
            }
            list.add(voiceTypeInfo);
        }
        adapter.addList(list);
    }
    
    /**
     * 判断zip包是否已经被解压
     */
    private boolean isExist(String dirName)
    {
        File file = new File(PathConstants.getVoicePath() + File.separator + dirName);
        if (file.exists() && file.list().length >= MINI_SIZE)
        {
            return true;
        }
        return false;
    }
    
    /**
     * 下载
     */
    public void downloadVoice(int position, String url)
    {
        // Returns early while the URL is already loading, so repeated requests do not start a
        // second task.
        if (ZipDownLoadManager.getInstance().isLoading(url))
        {
            return;
        }
        ZipDownloadTask task = new ZipDownloadTask(1, position);
        ZipDownLoadManager.getInstance().addTask(task, url);
        // The callback is set after the task is registered with the manager.
        task.setCallBack(this);
    }
    
    @Override
    protected void onDestroy()
    {
        // Clears callbacks on running tasks and drops queued progress messages, so nothing updates
        // this adapter after destruction.
        for (String url : voiceUrls)
        {
            if (ZipDownLoadManager.getInstance().isLoading(url))
            {
                ZipDownLoadManager.getInstance().getTask(url).setCallBack(null);
            }
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * 语音zip下载回调
     */
    @Override
    public void handZipDownLaodBack(boolean isSuccess, ZipDownloadTask task, Object object)
    {
        // The callback object is cast to Integer and used as the adapter position of the entry.
        int position = (Integer)object;
        if (isSuccess)
        {
            VoiceTypeInfo voiceTypeInfo = adapter.getItem(position);
            voiceTypeInfo.state = 2;
            // Writes the changed entry back at the same position; failure resets it to 0 so it can
            // be downloaded again.
            adapter.addItem(voiceTypeInfo, position, true, true);
            ToastUtils.showToast(R.string.voice_download_success,Toast.LENGTH_SHORT);
        } else
        {
            VoiceTypeInfo voiceTypeInfo = adapter.getItem(position);
            voiceTypeInfo.state = 0;
            adapter.addItem(voiceTypeInfo, position, true, true);
            ToastUtils.showToast(R.string.voice_download_error,Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * 进度更新
     */
    @Override
    public void updateProgress(int progress, Object object)
    {
        // Packs progress into arg1 and the position into arg2 so the adapter is updated from the
        // handler's thread.
        int position = (Integer)object;
        Message message = new Message();
        message.what = HANDLER_UPDATE_PROGRESS;
        message.arg1 = progress;
        message.arg2 = position;
        
        handler.sendMessage(message);
    }
    
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HANDLER_UPDATE_PROGRESS:
                    VoiceTypeInfo voiceTypeInfo = adapter.getItem(msg.arg2);
                    voiceTypeInfo.progress = msg.arg1;
                    // Each progress message also forces the entry into the downloading state.
                    voiceTypeInfo.state = 1;
                    adapter.addItem(voiceTypeInfo, msg.arg2, true, true);
                    break;
                
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        VoiceTypeInfo voiceTypeInfo = (VoiceTypeInfo)parent.getAdapter().getItem(position);
        // Only ready entries can be selected; clicks on downloading or idle entries change nothing
        // here.
        if (voiceTypeInfo.state == 2)
        {
            adapter.setSelectPosition(position);
            adapter.notifyDataSetChanged();
            PreferencesUtils.saveInt(voiceTypeInfo.id, "voiceIdTag");
        }
    }
}
