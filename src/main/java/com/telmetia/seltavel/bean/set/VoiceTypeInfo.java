/*
 * Voice announcement type with ID, name, URL, file size, download state and progress.
 */
package com.telmetia.seltavel.bean.set;

/**
 * 语音播报类型  Bean
 */
 
public class VoiceTypeInfo {
    
    public int id;
    
    public String voiceType;
    
    public String url;
    
    public String fileSize;
    
    public int state;  //下载状态
    
    public int progress;  // 下载进度
}
