package com.telmetia.seltavel.ui.event;

/**
 *     描述：隐藏动态界面发送评论回复弹出层
 */
public class EventHideSendTv {


}
