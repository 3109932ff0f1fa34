package com.telmetia.seltavel.util;

/**
 * 唤醒锁工具。TrackRecordService 只声明了一个此类型的字段，没有调用任何成员；
 * 它自己的唤醒锁由 getLock 管理。
 */
public class WakeLockUtil {
}
