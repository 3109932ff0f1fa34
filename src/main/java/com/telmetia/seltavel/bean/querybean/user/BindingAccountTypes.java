/*
 * Wraps a list of SocialAccountTypes values; the getter returns the stored list itself, or null
 * before the setter runs.
 */
package com.telmetia.seltavel.bean.querybean.user;

import java.util.List;

public class BindingAccountTypes {
    private List<SocialAccountTypes> socialAccountTypes;

    public List<SocialAccountTypes> getSocialAccountTypes() {
        return socialAccountTypes;
    }

    public void setSocialAccountTypes(List<SocialAccountTypes> socialAccountTypes) {
        this.socialAccountTypes = socialAccountTypes;
    }
}
