/*
 * Keeps the current user as one in-memory User mirrored as JSON under a single SharedPreferences
 * key, and sends account requests through RequestHelper. Login, social login, register and
 * completeInfo wrap the caller's success listener with adopt, which merges the response into mUser
 * and saves it before calling the caller. The other requests pass their listeners straight through
 * and leave mUser unchanged. Preferences come from RequestHelper's context, so that context must
 * exist before any load or save. mUser is swapped for a new object on logout, on restore and on
 * each adopted response, so a User obtained earlier from getUser stops being the current one.
 */
package com.telmetia.seltavel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltavel.core.apirequests.LoginRequest;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 当前用户：内存中的 User 与它在 SharedPreferences 中的副本，以及账号相关的请求。
 * 未登录时 getUser() 返回一个空的 User（注册流程会往里填手机号、密码等），不会是 null。
 */
public class UserManager {

    /**
     * Base of the REST paths built below; the LOGIN and SAVEUSER names go to a different
     * RequestHelper overload that takes a name and a body instead of a URL.
     */
    private static final String API = "http://www.api-host.example/api/v2";
    private static final String LOGIN_API = "LOGIN";
    private static final String SAVEUSER_API = "SAVEUSER";
    private static final String PREFERENCE_NAME = "User";
    private static final String KEY_USER = "user";

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static UserManager sUserManager = new UserManager();

    private final Gson gson = new Gson();
    private User mUser = new User();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return sUserManager;
    }

    public User getUser() {
        return mUser;
    }

    /** 是否有已登录的用户 */
    public boolean hasUser() {
        // Only the UUID counts: during registration a User with phone and password filled in but
        // no UUID is still not signed in, and a null or "" UUID gives false.
        return !TextUtils.isEmpty(mUser.getUserUUID());
    }

    /** 从 SharedPreferences 恢复用户，没有保存过时为空的 User */
    public void initFromPreference() {
        String json = preferences().getString(KEY_USER, null);
        // With nothing saved, this gives a fresh User; otherwise Gson restores every saved field.
        mUser = json == null ? new User() : gson.fromJson(json, User.class);
    }

    public void saveToPreference() {
        // commit writes synchronously and returns only after the write completes.
        preferences().edit().putString(KEY_USER, gson.toJson(mUser)).commit();
    }

    /** 退出登录：清除内存中与保存的用户 */
    public void loginOut() {
        mUser = new User();
        // clear removes every key in the "User" preferences file, not only KEY_USER.
        preferences().edit().clear().commit();
    }

    public void setGroupsCount(int count) {
        // Saved at once, so a restart restores the count.
        mUser.setGroupCount(count);
        saveToPreference();
    }

    /**
     * 手机号 + 密码登录；password 为明文，按注册时的方式（PasswordFragment）取 MD5 后发送。
     * 成功后服务器返回的用户成为当前用户并保存。
     */
    public void login(FragmentManager fm, String phonenumber, String password,
                      SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        LoginRequest request = new LoginRequest();
        request.setPhonenumber(phonenumber);
        // A fixed prefix is joined to the plain password before hashing and the hex is lowercased;
        // changing either step gives a different string for the same password.
        request.setPassword(MD5.getMD5("PASSWORD_SALT_PLACEHOLDER" + password).toLowerCase());
        RequestHelper.getInstance().addRequest(fm, LOGIN_API, request, adopt(success), fail);
    }

    /**
     * 第三方账号登录：socialaccount 为账号类型，socialaccountid 为该平台的用户 id。
     */
    public void socialLogin(FragmentManager fm, String socialaccount, String socialaccountid,
                            SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        LoginRequest request = new LoginRequest();
        request.setSocialaccount(socialaccount);
        // No phone or password is set; the account is identified by the type and id pair alone.
        request.setSocialaccountid(socialaccountid);
        RequestHelper.getInstance().addRequest(fm, LOGIN_API, request, adopt(success), fail);
    }

    /**
     * 查询手机号是否已注册：已注册时 success 收到该用户（含 userUUID），未注册时 fail。
     */
    public void userPhoneCheck(FragmentManager fm, String phonenumber,
                               SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        // The listeners are passed through unwrapped, so the response is not merged and mUser
        // stays as it was.
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, API + "/users/phonenumber/" + phonenumber, success, fail);
    }

    /** 以当前用户（已填好手机号与密码）注册，成功后保存服务器返回的用户 */
    public void register(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success,
                         SeltaVelJsonRequest.FailListener fail) {
        // Sends the whole current User, including the phone and password the caller filled in
        // earlier.
        RequestHelper.getInstance().addRequest(fm, SAVEUSER_API, mUser, adopt(success), fail);
    }

    /**
     * 保存当前用户的资料（注册流程中 userUUID 还是空的，由服务器分配），成功后保存服务器返回的用户。
     */
    public void completeInfo(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success,
                             SeltaVelJsonRequest.FailListener fail, String userUUID) {
        // The UUID is set before sending, so it stays on mUser even if the request fails.
        mUser.setUserUUID(userUUID);
        RequestHelper.getInstance().addRequest(fm, SAVEUSER_API, mUser, adopt(success), fail);
    }

    /** 以当前用户的手机号重设密码（密码已由 PasswordFragment 取过 MD5） */
    public void resetPassword(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success,
                              SeltaVelJsonRequest.FailListener fail) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("phonenumber", mUser.getPhonenumber());
        body.put("password", mUser.getPassword());
        // Unlike login, the password goes out exactly as stored in mUser, with no hashing here.
        RequestHelper.getInstance().addRequest(Request.Method.POST, body, fm,
                API + "/users/" + mUser.getUserUUID() + "/password", success, fail);
    }

    /** 当前用户参加的任务 */
    public void getTask(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success,
                        SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, API + "/users/" + mUser.getUserUUID() + "/tasks", success, fail);
    }

    /** 是否需要用户同意注册协议：应答的 data 为 true 时需要 */
    public void showWQDialog(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success,
                             SeltaVelJsonRequest.FailListener fail, String userUUID) {
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, API + "/users/" + userUUID + "/legal", success, fail);
    }

    /** 用户同意了注册协议 */
    public void getLoginLegal(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success,
                              SeltaVelJsonRequest.FailListener fail, String userUUID) {
        // Same path as showWQDialog: a GET there reads the agreement state, and this POST, sent
        // with no body, records the consent.
        RequestHelper.getInstance().addRequest(Request.Method.POST, fm, API + "/users/" + userUUID + "/legal", success, fail);
    }

    /**
     * 应答中的用户字段合并进当前用户（应答里没有的字段保留），保存后再通知调用方。
     */
    private SeltaVelJsonRequest.SuccessListener adopt(final SeltaVelJsonRequest.SuccessListener success) {
        return new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Serialising the current user first keeps fields the response leaves out: if
                // mUser has groupCount 3 and the response has no such key, the merged user keeps
                // 3, while a returned userUUID replaces the old one.
                JsonObject user = gson.toJsonTree(mUser).getAsJsonObject();
                // The string round trip turns the org.json object into a Gson tree; only top-level
                // keys are merged, and keys that match no User field are ignored by fromJson.
                for (Map.Entry<String, JsonElement> field : JsonParser.parseString(jsonObject.toString()).getAsJsonObject().entrySet()) {
                    user.add(field.getKey(), field.getValue());
                }
                mUser = gson.fromJson(user, User.class);
                // Saved before the caller is notified, so its listener sees the new user both in
                // memory and in preferences.
                saveToPreference();
                success.onSuccess(jsonObject);
            }
        };
    }

    private SharedPreferences preferences() {
        // Private preferences file named "User", opened through RequestHelper's context.
        return RequestHelper.getInstance().getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
