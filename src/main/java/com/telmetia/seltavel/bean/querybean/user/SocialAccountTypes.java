/*
 * Kinds of social account: WEIBO, WECHAT, QQ and MOBILEPHONENUMBER.
 */
package com.telmetia.seltavel.bean.querybean.user;

public enum SocialAccountTypes {
    WEIBO,
    WECHAT,
    QQ,
    MOBILEPHONENUMBER
}
