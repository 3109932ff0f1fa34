/*
 * Builds the user-related requests for the app's API and hands them to the shared RequestHelper,
 * one method per endpoint. Each method composes a URL from a base address, a version segment from
 * V2, V3 or V5 and its own arguments. It then either passes the caller's listeners straight
 * through or wraps the success listener. A wrapping listener first parses the JSON reply with
 * Jackson, Gson or fastjson into one of the public fields, then calls the caller's listener, so
 * code run from that callback can read the field. The fields are shared by every caller of the
 * single instance, and each holds data from the last reply parsed by the endpoints that set it.
 */
package com.telmetia.seltavel.querymanager;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.AdEntry;
import com.telmetia.seltavel.bean.querybean.feed.FeedEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.bean.querybean.group.NotificationEntry;
import com.telmetia.seltavel.bean.querybean.user.BestResultEntry;
import com.telmetia.seltavel.bean.querybean.user.BindingAccountTypes;
import com.telmetia.seltavel.bean.querybean.user.CountEntryInfo;
import com.telmetia.seltavel.bean.querybean.user.CountInfo;
import com.telmetia.seltavel.bean.querybean.user.FeedBack;
import com.telmetia.seltavel.bean.querybean.user.MileageData;
import com.telmetia.seltavel.bean.querybean.user.PhoneCheck;
import com.telmetia.seltavel.bean.querybean.user.RunnerGradeEntry;
import com.telmetia.seltavel.bean.querybean.user.SocialAccountTypes;
import com.telmetia.seltavel.bean.querybean.user.UploadBgInfo;
import com.telmetia.seltavel.bean.querybean.user.UserGrownEntry;
import com.telmetia.seltavel.bean.querybean.user.UserInfoEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
     * check.
     */
    private static UserQManager sRequestManager = new UserQManager();

    /**
     * Each field is null until its endpoint's first reply is parsed. The Jackson-parsed fields
     * keep their previous value when a parse fails, because the assignment never runs.
     */
    public Page<NotificationEntry> mInvitationsResponse;
    public Page<UserGrownEntry> mUserFeedListResponse;
    public UserInfoEntry mUserInfoResponse;
    public List<SocialAccountTypes> mBindingAccountTypes;
    public PhoneCheck mPhoneCheckResponse;
    public Page<MileageData> mMileageReasonse;
    public Page<FeedEntry> mUserDynamicFeedsListResponse;
    public Page<GroupListEntry> mUserGroupListResponse;
    public AdEntry adEntry;
    /**
     * Only the content list of the best-results reply is kept, not its wrapper.
     */
    public List<BestResultEntry.Content> mBestResultResponse;
    /**
     * Filled from the array inside the data object of the chart reply.
     */
    public List<CountEntryInfo> countList;
    /**
     * Written by both getRunnerGrade and setModifyRunMileage, so it holds whichever of the two
     * replied last.
     */
    public RunnerGradeEntry runnerGradeEntry;

    /**
     * Version path segments spliced between the base address and each endpoint path.
     */
    private String V2 = "/v2";
    private String V3 = "/v3";
    private String V5 = "/v5";

    /**
     * Shared by all Jackson parses in this class. getInstance disables the unknown-properties
     * failure on it, so extra JSON fields are ignored instead of raising JsonMappingException.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * 实例化单例对象
     */
    public static UserQManager getInstance() {
        Log.v("this", "----- User");
        // Runs on every call; repeating it changes nothing. It takes effect before any reply is
        // parsed, because requests are only issued through the instance returned here.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return sRequestManager;
    }

    /**
     * 获取跑步历史的帖子列表
     */
    public void getFeeds(FragmentManager fm, String userId, int page,
                                               final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        // Method code 0 is the one used by every read in this class. Example: userId "42" and page
        // 3 give …/v2/users/grown/42?page=3&pageSize=20.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/users/grown/" + userId + "?page=" + page + "&pageSize=20", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Page is generic, so the element type must be given as a parametric JavaType.
                    // Reading with Page.class alone would leave the entries as plain maps.
                    JavaType javaType = mapper.getTypeFactory()
                            .constructParametricType(Page.class, UserGrownEntry.class);
                    mUserFeedListResponse = mapper.readValue(response.toString(), javaType);

                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called even when parsing failed, with the raw reply. It comes after the
                // assignment so the listener can already read mUserFeedListResponse.
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mUserFeedListResponse :" + gson.toJson(mUserFeedListResponse));

            }
        }, fail);
    }

    /**
     * 获取某个user的信息
     */
    public void getUserInfo(FragmentManager fm, String userID, final SeltaVelJsonRequest.SuccessListener success,
                                                             SeltaVelJsonRequest.FailListener fail, final boolean isSave) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/users/userinfo/" + userID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // Parsed with Gson, which has no surrounding catch here, unlike the Jackson
                // parses.
                mUserInfoResponse = gson.fromJson(response.toString(), UserInfoEntry.class);
                // When isSave is set, the current user's profile fields are overwritten with the
                // fetched ones, persisted, then reloaded.
                if(isSave){
                    User user = UserManager.getInstance().getUser();
                    // The reply's icon becomes the user's image URL and telNumber becomes the
                    // phone number; the other fields map by matching names.
                    user.setName(mUserInfoResponse.getName());
                    user.setImageUrl(mUserInfoResponse.getIcon());
                    user.setGender(mUserInfoResponse.getGender());
                    user.setHeight(mUserInfoResponse.getHeight());
                    user.setWeight(mUserInfoResponse.getWeight());
                    user.setLocation(mUserInfoResponse.getLocation());
                    user.setPhonenumber(mUserInfoResponse.getTelNumber());
                    user.setTotalTime(mUserInfoResponse.getTotalTime());
                    user.setTotalCalories(mUserInfoResponse.getTotalCalories());
                    user.setRunMiles(mUserInfoResponse.getRunMiles());
                    user.setJoinedGroupCount(mUserInfoResponse.getJoinedGroupCount());
                    user.setUserNumber(mUserInfoResponse.getUserNumber());
                    user.setTotalRunCount(mUserInfoResponse.getTotalRunCount());
                    user.setAge(mUserInfoResponse.getAge());
                    user.setRunStyle(mUserInfoResponse.getRunStyle());
                    // Saving comes before the reload so that initFromPreference reads the values
                    // just copied in.
                    UserManager.getInstance().saveToPreference();
                    UserManager.getInstance().initFromPreference();
                }
                // Runs after the save, so the listener already sees the updated user.
                success.onSuccess(response);
                Log.v("this", "----- mUserInfoResponse :" + gson.toJson(mUserInfoResponse));
            }
        }, fail);
    }

    /**
     * 检验手机是否存在
     */
    public void checkoutPhone(FragmentManager fm, String phoneNumber, final SeltaVelJsonRequest.SuccessListener success,
                                                               SeltaVelJsonRequest.FailListener fail) {
        // The phone number goes into the key query parameter exactly as given, without URL
        // encoding.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/users/unique_mobile_phonenumber?key=" + phoneNumber, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                mPhoneCheckResponse = gson.fromJson(response.toString(), PhoneCheck.class);
                success.onSuccess(response);
                Log.v("this", "----- mPhoneCheckResponse :" + gson.toJson(mPhoneCheckResponse));
            }
        }, fail);
    }

    /**获取用户勋章列表**/
    public void getMedalList(FragmentManager fm, String userID, final SeltaVelJsonRequest.SuccessListener success,
                                  SeltaVelJsonRequest.FailListener fail) {
        // No parsing here: the reply is only logged and passed on.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V5 +
                "/runner/medal/v2/" + userID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d("MedalList",response.toString());
                success.onSuccess(response);
            }
        }, fail);
    }

    /**获取当前用户的好友邀请通知**/
    public void getInvitationsNotifications(FragmentManager fm, int page, final SeltaVelJsonRequest.SuccessListener success,
                                SeltaVelJsonRequest.FailListener fail) {
        // The path carries no user id, only the page number, with pages of 20.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/notifications/friendInvitations?page=" + page
                + "&pageSize=20", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JavaType javaType = mapper.getTypeFactory()
                            .constructParametricType(Page.class, NotificationEntry.class);
                    mInvitationsResponse = mapper.readValue(response.toString(), javaType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // As in getFeeds, the listener runs even when parsing failed.
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mInvitationsResponse :" + gson.toJson(mInvitationsResponse));
            }
        }, fail);
    }

    /**
     * 获取用户绑定的第三方账号
     */
    public void getBindingAccount(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                                                               SeltaVelJsonRequest.FailListener fail, String userId) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/users/" + userId + "/account", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // The reply is parsed into the wrapper type, and only its social account list is
                // kept in the field.
                BindingAccountTypes accountTypes =
                        gson.fromJson(response.toString(), new TypeToken<BindingAccountTypes>(){}.getType());
                mBindingAccountTypes = accountTypes.getSocialAccountTypes();
                success.onSuccess(response);
                Log.v("this", "----- mBindingAccountTypes :" + gson.toJson(mBindingAccountTypes));
            }
        }, fail);
    }


    /**
     * 绑定或是更换第三方账号
     */
    public void bindingThirdPartyAccount(FragmentManager fm, int method, final SeltaVelJsonRequest.SuccessListener success,
                                                              SeltaVelJsonRequest.FailListener fail, Object account, String userId) {
        // The caller chooses the method code and the account body, and both listeners are passed
        // through, so nothing is parsed or stored here.
        RequestHelper.getInstance().addRequest(method, account, fm, "https://www.api-host.example/api" + V2 +
                "/users/" + userId + "/account", success, fail);
    }

    /**
     * 获取用户跑步的历史记录
     */
    public void getMileage(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                                                            SeltaVelJsonRequest.FailListener fail, String userId, String scope, String date, Object tag) {
        // This overload also takes a body, null here, and a tag, which lets cancel(tag) drop the
        // request. scope and date are appended to the query without encoding.
        RequestHelper.getInstance().addRequest(0, null, fm, "http://www.api-host.example/api" + V2 +
                "/users/" + userId + "/runcounts?scope=" + scope + "&from=" + date, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JavaType javaType = mapper.getTypeFactory()
                            .constructParametricType(Page.class, MileageData.class);
                    // Stored as a Page of MileageData, parsed the same way as the other paged
                    // replies.
                    mMileageReasonse = mapper.readValue(response.toString(), javaType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mMileageReasonse :" + gson.toJson(mMileageReasonse));
            }
        }, fail, tag);
    }



    /**
     * 通过手机号重置密码
     */
    public void resetPhone(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                           SeltaVelJsonRequest.FailListener fail, String phonenumber, String password) {
        // The body is a two-entry map with the keys phonenumber and password. Method code 1 is
        // also used by postFeedBack and changeBg.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phonenumber);
        map.put("password", password);
        RequestHelper.getInstance().addRequest(1, map, fm, "https://www.api-host.example/api" + V2 +
                "/users/password/reset", success, fail);
    }

    /**
     * 添加反馈意见和建议
     */
    public void postFeedBack(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                           SeltaVelJsonRequest.FailListener fail, FeedBack feedBack) {
        // The FeedBack object is the request body, and the caller's listeners are passed through
        // unchanged.
        RequestHelper.getInstance().addRequest(1, feedBack, fm, "http://www.api-host.example/api" + V2 +
                "/feedbacks", success, fail);
    }

    /**
     * 获取个人主页中动态的帖子列表
     */
    public void getDynamicFeeds(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                                               SeltaVelJsonRequest.FailListener fail, String userId, int page) {
        // Pages of 10 here, against 20 in getFeeds.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/feeds/users/" + userId + "?page=" + page + "&pageSize=10",
                new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JavaType javaType = mapper.getTypeFactory()
                            .constructParametricType(Page.class, FeedEntry.class);
                    mUserDynamicFeedsListResponse = mapper.readValue(response.toString(), javaType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mUserDynamicFeedsListResponse :"
                        + gson.toJson(mUserDynamicFeedsListResponse));
            }
        }, fail);
    }

    /**
     *获取User加入的所有组列表
      */
    public void getGroups(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                                               SeltaVelJsonRequest.FailListener fail, String userId, int page) {
        // A page size of 10000 lets a single page carry up to 10000 joined groups.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/users/" + userId + "/groups/joined?page=" + page
                + "&pageSize=10000", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JavaType javaType = mapper.getTypeFactory()
                            .constructParametricType(Page.class, GroupListEntry.class);
                    mUserGroupListResponse = mapper.readValue(response.toString(), javaType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mUserGroupListResponse :" + gson.toJson(mUserGroupListResponse));
            }
        }, fail);
    }

    /**
     *获取启动页信息接口
     */
    public void getAdInfo(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                                     SeltaVelJsonRequest.FailListener fail, final SeltavelCache mCache) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V2 +
                "/ads/start", new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // A null reply skips parsing and caching but still reaches the success listener,
                // if one was given.
                if(response != null){
                    adEntry = gson.fromJson(response.toString(), AdEntry.class);
                    // Any stored adInfo entry is removed before the new raw reply is put under the
                    // same key, so only the latest reply is kept there.
                    if (mCache.getAsJSONObject("adInfo") != null && mCache != null) {
                        mCache.remove("adInfo");
                    }
                    mCache.put("adInfo", response);
                    Log.v("this", "----- mUserInfoResponse :" + gson.toJson(adEntry));
                }
                // success may be null here; in the other methods it is called without a check.
                if (success != null) {
                    success.onSuccess(response);
                }
            }
        }, fail);
    }

    /**获取用户最佳成绩 */
    public void getBestResults(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                                      SeltaVelJsonRequest.FailListener fail, String userId) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V3 +
                "/users/" + userId + "/runs/results", new SeltaVelJsonRequest.SuccessListener() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // For a null reply, neither the field nor the success listener is touched, so the
                // caller gets no callback.
                if(response != null){
                    // A TypeToken of a non-generic type yields the same Type as
                    // BestResultEntry.class.
                    BestResultEntry bestResultEntry = gson.fromJson(response.toString(), new TypeToken<BestResultEntry>(){}.getType());
                    mBestResultResponse = bestResultEntry.getContent();
                    success.onSuccess(response);
                    Log.v("this", "----- mBestResultResponse :" + gson.toJson(mBestResultResponse));
                }
            }
        }, fail);
    }

    /**获取用户跑步图表数据 */
    public void getChartInfo(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                               SeltaVelJsonRequest.FailListener fail, String userId) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V3 +
                "/runs/flow/" + userId, new SeltaVelJsonRequest.SuccessListener() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(JSONObject response) {
                if(response != null) {
                    // isNull is true both when data is absent and when it is JSON null; either way
                    // countList keeps its previous value.
                    if(!response.isNull("data")) {
                        CountInfo countInfo = null;
                        try {
                            // getJSONObject throws JSONException if data is not an object. That
                            // exception is caught, countInfo stays null and countList is left as
                            // it was.
                            countInfo = JSON.parseObject(response.getJSONObject("data").toString(), CountInfo.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(countInfo != null) {
                            // Only the array inside CountInfo is kept.
                            countList = countInfo.array;
                        }
                    }
                }

                // Reached for every reply, whatever happened above.
                success.onSuccess(response);
            }
        }, fail);
    }

    /**修改背景图片**/
    public void changeBg(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success,
                                        SeltaVelJsonRequest.FailListener fail, String userId, UploadBgInfo uploadBgInfo) {
        // Method code 1 with no body: the image reference travels unencoded in the backImg query
        // parameter.
        RequestHelper.getInstance().addRequest(1, fm, "http://www.api-host.example/api" + V5 +
                "/users/profile/background/" + userId
                + "?backImg=" + uploadBgInfo.backImg, new SeltaVelJsonRequest.SuccessListener() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(JSONObject response) {
                success.onSuccess(response);
            }
        }, fail);
    }

    /**取消查询中的查询**/
    public void cancel(Object tag) {
        // Tags are chosen by callers; getMileage is the only method here that attaches one to its
        // request.
        RequestHelper.getInstance().cancelAll(tag);
    }

    /**
     *获取跑友等级
     */
    public void getRunnerGrade(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String uerId) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V5 +
                "/runner/grade/" + uerId, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // Overwrites the same field that setModifyRunMileage writes.
                runnerGradeEntry = gson.fromJson(response.toString(), RunnerGradeEntry.class);
                success.onSuccess(response);
            }
        }, fail);
    }
    /**
     *设置修改后的总跑步成绩成绩
     */
    public void setModifyRunMileage(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String uerId, int mileage) {
        // The new mileage is a path segment, sent with method code 0. For example, userId "42" and
        // mileage 15 give …/v3/runs/updatekm/user/42/15. The reply is read as a runner grade.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.api-host.example/api" + V3 +
                "/runs/updatekm/user/" + uerId + "/" + mileage, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                runnerGradeEntry = gson.fromJson(response.toString(), RunnerGradeEntry.class);
                success.onSuccess(response);
            }
        }, fail);
    }
}
