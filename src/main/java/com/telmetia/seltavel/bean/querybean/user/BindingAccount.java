/*
 * One bound social account, held as a type string and an account ID with plain accessors.
 */
package com.telmetia.seltavel.bean.querybean.user;

/**
 * 已经绑定的账户信息
 */
public class BindingAccount {
    /**
     * Stored as a free string rather than a SocialAccountTypes value, so any text is accepted.
     */
    private String socialAccountType;
    private String socialAccountId;

    public String getSocialAccountType() {
        return socialAccountType;
    }

    public void setSocialAccountType(String socialAccountType) {
        this.socialAccountType = socialAccountType;
    }

    public String getSocialAccountId() {
        return socialAccountId;
    }

    public void setSocialAccountId(String socialAccountId) {
        this.socialAccountId = socialAccountId;
    }


}
