/*
 * Talks to the server's Easemob chat-group endpoints: looking up a chat group by its Easemob id,
 * listing, attaching and detaching chat groups under a server group, and fetching member chat
 * info. It keeps no state; each wrapper parses the response and hands the typed result straight to
 * a RequestSuccessListener, so callers get beans rather than raw JSON. Paged reads build a Page
 * type for Jackson with a fresh mapper per response. Two of them report a parse failure through
 * the fail listener with code 200 and the raw body.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.chat.ChatSelectUser;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupChatServerAPI {
    private static final String V2 = "/v2";

    private GroupChatServerAPI(){}
    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches the holder class, and
     * class initialization runs only once.
     */
    public static GroupChatServerAPI getInstance(){
        return GroupChatServerAPIHodler.INSTANCE;
    }

    private static class GroupChatServerAPIHodler{
        public final static GroupChatServerAPI INSTANCE = new GroupChatServerAPI();
    }

    public void getGroupInfoByEMGroupId(FragmentManager fm, String emGroupOId,
                                        final RequestSuccessListener<SimpleEasemobGroup> success, SeltaVelJsonRequest.FailListener fail){
        String url = "http://www.stride-api.example/api" + V2 + "/easemob/easemobGroups?easemobGroupId="+emGroupOId;
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url,

                new SeltaVelJsonRequest.SuccessListener(){
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response still reaches success, as a null group.
                        SimpleEasemobGroup group = null;
                        if (response != null){
                            Gson gson = new Gson();
                            group = gson.fromJson(response.toString(), SimpleEasemobGroup.class);
                        }
                        success.onSuccess(group);
                    }
                }, fail);

    }

    /**
     * 获取群下的所有群
     */
    public void getGroupEasemobGroups(FragmentManager fm, String groupId, int page,
                                      final RequestSuccessListener<Page<SimpleEasemobGroup>> success, SeltaVelJsonRequest.FailListener fail){
        // Twenty per page here, against ten in the feed endpoints.
        String url = "http://www.stride-api.example/api"+ V2 + "/easemob/groups/" + groupId + "?page="+ page + "&pageSize=20";

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener(){
            @Override
            public void onSuccess(JSONObject response) {
                // A new mapper per response, set to skip unknown fields, so no mapper state is
                // shared between calls.
                ObjectMapper mapper = new ObjectMapper();
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

                com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory()
                        .constructParametricType(Page.class, SimpleEasemobGroup.class);
                Page<SimpleEasemobGroup> mRunPaceResponse = null;
                try {
                    mRunPaceResponse = mapper.readValue(response.toString(), javaType);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A body that does not fit Page<SimpleEasemobGroup> is reported as a failure
                    // with status 200 and the raw body; the return keeps success from also firing.
                    fail.onFail(200, response);
                    return;
                }
                success.onSuccess(mRunPaceResponse);

            }
        }, fail);

    }

    /**
     * 把一个环信群挂到一个群下面
     */
    public void createEasemobGroupUnderGroup(FragmentManager fm, String groupId, String emGroupId,
                                             final RequestSuccessListener success, SeltaVelJsonRequest.FailListener fail){
        String url = "http://www.stride-api.example/api"+ V2 + "/easemob/groups/" + groupId + "/easemobGroups";
        // The chat group id travels in the body under easemobGroupId, while the server group id
        // sits in the path.
        Map<String, String> body =  new HashMap<>();
        body.put("easemobGroupId", emGroupId);
        RequestHelper.getInstance().addRequest(Request.Method.POST, body,  fm, url, new SeltaVelJsonRequest.SuccessListener(){
            @Override
            public void onSuccess(JSONObject response) {


                // The raw JSONObject is passed through unparsed; the raw listener type lets it
                // accept any object.
                success.onSuccess(response);

            }
        }, fail);

    }

    /**
     * 把一个群从服务器的一个群下删除
     */
    public void deleteEasemobGroupUnderGroup(FragmentManager fm, String groupId, String emGroupId,
                                             final RequestSuccessListener success, SeltaVelJsonRequest.FailListener fail){
        // Both ids are path segments and no body map is given.
        String url = "http://www.stride-api.example/api"+ V2 + "/easemob/groups/" + groupId + "/easemobGroups/" + emGroupId;
        RequestHelper.getInstance().addRequest(Request.Method.DELETE, fm, url, new SeltaVelJsonRequest.SuccessListener(){
            @Override
            public void onSuccess(JSONObject response) {


                success.onSuccess(response);

            }
        }, fail);

    }

    /**
     * 获取环信群群人员信息
     */
    public void getGroupUsersEasemobInfo(FragmentManager fm, String groupId, int page,
                                         final RequestSuccessListener<Page<ChatSelectUser>> success,
                                         SeltaVelJsonRequest.FailListener fail){
        // Twenty members per page.
        String url = "http://www.stride-api.example/api"+ V2 + "/easemob/groups/" + groupId + "/users?page="+ page + "&pageSize=20";

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener(){
            @Override
            public void onSuccess(JSONObject response) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory()
                        .constructParametricType(Page.class, ChatSelectUser.class);
                Page<ChatSelectUser> mRunPaceResponse = null;
                try {
                    mRunPaceResponse = mapper.readValue(response.toString(), javaType);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Same failure routing as getGroupEasemobGroups: status 200, the raw body, and
                    // no success call.
                    fail.onFail(200, response);
                    return;
                }
                success.onSuccess(mRunPaceResponse);
            }
        }, fail);

    }



    public void getGroupUsersEasemobInfoByIds(FragmentManager fm, String groupId, List<String> easmobGroupIds,
                                              final RequestSuccessListener<Page<ChatUserInfo>> success, SeltaVelJsonRequest.FailListener fail){

        // With no ids nothing is sent and neither listener is called, so a caller waiting on a
        // callback receives none.
        if ( easmobGroupIds== null || easmobGroupIds.size() == 0){
            return;
        }
        // comma-separated id list
        String query = "";
        for (String id: easmobGroupIds){
            query = query + id + ",";
        }
        // Drops the trailing comma left by the loop: ids a and b give "a,b," and then "a,b".
        query = query.substring(0,query.length() - 1);
        String url = "http://www.stride-api.example/api"+ V2 + "/easemob/groups/" + groupId + "/users/" +
                "search?easemobUserIds=" + query;
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener(){
            @Override
            public void onSuccess(JSONObject response) {
                // This mapper keeps Jackson's default of failing on unknown properties; any
                // readValue failure is only printed and success then receives null.
                com.fasterxml.jackson.databind.ObjectMapper mapper =
                        new com.fasterxml.jackson.databind.ObjectMapper();
                com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory()
                        .constructParametricType(Page.class, ChatUserInfo.class);
                Page<ChatUserInfo> mRunPaceResponse = null;
                try {
                    mRunPaceResponse = mapper.readValue(response.toString(), javaType);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(mRunPaceResponse);
            }
        }, fail);
    }

    public void getCurrentUserEmasemobInfo(FragmentManager fm, RequestSuccessListener success, SeltaVelJsonRequest.FailListener fail){
        String url = "http://www.stride-api.example/api" + V2 + "/easemob/my";

    RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener() {
        @Override
        public void onSuccess(JSONObject response) {
            if (response != null) {
                // The raw body is passed through; a null response calls neither listener.
                success.onSuccess(response);
            }
        }
    }, fail);
    }

}
