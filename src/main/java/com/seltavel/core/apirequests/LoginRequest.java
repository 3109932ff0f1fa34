/*
 * Holds four independent strings, socialaccount, phonenumber, socialaccountid and password; each
 * is null until set, and the class does not enforce which combination must be present.
 */
package com.seltavel.core.apirequests;

public class LoginRequest extends BaseRequest {
    private String socialaccount;
    private String phonenumber;
    private String socialaccountid;
    /**
     * password is kept as an ordinary String and returned unchanged by getPassword.
     */
    private String password;

    public String getSocialaccount() {
        return socialaccount;
    }

    public void setSocialaccount(String socialaccount) {
        this.socialaccount = socialaccount;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getSocialaccountid() {
        return socialaccountid;
    }

    public void setSocialaccountid(String socialaccountid) {
        this.socialaccountid = socialaccountid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
