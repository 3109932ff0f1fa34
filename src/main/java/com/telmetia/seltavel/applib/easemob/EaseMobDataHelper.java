/*
 * Fetches chat group members from the chat SDK and matches them to the app's own user records
 * through HTTP GET calls on the app's v2 API. getGroupMembersInfo chains the steps: it takes
 * member ids from the SDK's local cache or its server, looks up the app group id when none is
 * given, then asks the app API for those users' details. Each request uses a new client, carries
 * the current user's id as a header, and shuts its client down in finally. Failures are printed
 * and come back as null or empty results instead of being thrown.
 */
package com.telmetia.seltavel.applib.easemob;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.manager.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EaseMobDataHelper {

    /**
     * Path segment placed after the API base in every request URL.
     */
    private static final String V2 = "/v2";

    /**
     * Pages through the app API 100 users at a time, appending each page's content until a page
     * reports no next page. It returns null for a null or empty id, or if any request throws
     * IOException. A non-200 status ends the loop and returns the members gathered so far.
     */
    public static List<ChatUserInfo> getRMGroupMembers(String rmGroupId) {
        List<ChatUserInfo> members = null;
        if (rmGroupId != null && !"".equals(rmGroupId)) {
            boolean hasNext = false;
            int pageIndex = 0;
            int pageSize = 100;
            members = new ArrayList<ChatUserInfo>();

            do {
                // stop unless this page reports a further one
                hasNext = false;
                String request = "http://www.sportapp.example/api"
                        + V2 + "/easemob/groups/" + rmGroupId + "?page=" + pageIndex + "&pageSize=" + pageSize;
                HttpGet httpRequest = getRMHttpGet(request);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        ObjectMapper mapper = new ObjectMapper();
                        JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, ChatUserInfo.class);
                        Page<ChatUserInfo> page = mapper.readValue(result, javaType);
                        if (page != null && page.getContent() != null && page.getContent().size() > 0) {
                            for (ChatUserInfo user : page.getContent()) {
                                members.add(user);
                            }
                        }
                        // For example, page=0 answering hasNext true makes the next pass request
                        // page=1.
                        if (page.isHasNext()) {
                            hasNext = true;
                            pageIndex++;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // This includes JSON mapping errors, since Jackson's exceptions extend
                    // IOException; hasNext is still false here, so the loop ends and null is
                    // returned.
                    members = null;
                } finally {
                    // Runs on every pass, so each page uses its own client.
                    httpClient.getConnectionManager().shutdown();
                }

            } while (hasNext);

        }
        return members;
    }

    /**
     * Uses the locally cached group when it has members and only otherwise asks the server. It
     * returns null when neither source yields any members; a server error is printed and treated
     * as no group.
     */
    public static List<String> getGroupMembers(String emGroupId) {
        List<String> members = null;
        EMGroup group = EMGroupManager.getInstance().getGroup(emGroupId);
        if (group != null && group.getMembers() != null && group.getMembers().size() > 0) {
            members = group.getMembers();
        } else {
            try {
                // If this throws, group keeps the cached value, which is null or has no members,
                // so the check below leaves members null.
                group = EMGroupManager.getInstance().getGroupFromServer(emGroupId);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            if (group != null && group.getMembers() != null && group.getMembers().size() > 0) {
                members = group.getMembers();
            }
        }
        return members;
    }

    /**
     * Returns null when the chat group has no members, or when no app group id is given and none
     * can be looked up.
     */
    public static List<ChatUserInfo> getGroupMembersInfo(String emGroupId, String rmGroupId) {
        List<ChatUserInfo> membersInfo = null;
        List<String> members = getGroupMembers(emGroupId);
        if (members != null && members.size() > 0) {
            if (rmGroupId != null&&!"".equals(rmGroupId)) {
                membersInfo = getRMUserInfoByEMUserIds(rmGroupId, members);
            } else {
                // Costs an extra request to map the chat group id to the app's group id.
                rmGroupId = getRMGroupIdByEMGroupId(emGroupId);
                if (rmGroupId != null&&!"".equals(rmGroupId)) {
                    membersInfo = getRMUserInfoByEMUserIds(rmGroupId, members);
                }
            }

        }

        return membersInfo;
    }

    /**
     * Joins the ids with commas into a single query value, for example ["a","b"] becomes "a,b". It
     * returns an empty list on a non-200 status or an IO failure; on success it returns the page's
     * content.
     */
    public static List<ChatUserInfo> getRMUserInfoByEMUserIds(String groupId, List<String> ids) {
        List<ChatUserInfo> resultList = new ArrayList<ChatUserInfo>();
        String query = "";
        for (String s : ids) {
            query = query + s + ",";
        }

        // Drops the trailing comma: "a," becomes "a". An empty id list leaves query as "" and
        // skips this step.
        if (query.length() > 1) {
            query = query.substring(0, query.length() - 1);
        }
        String request = "http://www.sportapp.example/api"
                + V2 + "/easemob/groups/" + groupId +
                "/users/search?easemobUserIds=" + query;
        HttpGet httpRequest = getRMHttpGet(request);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                ObjectMapper mapper = new ObjectMapper();
                JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, ChatUserInfo.class);
                Page<ChatUserInfo> page = mapper.readValue(result, javaType);
                if (page != null) {
                    resultList = page.getContent();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return resultList;
    }

    /**
     * Returns the id of the group object in the JSON reply, or null on a non-200 status, an IO
     * error or a JSON parse error.
     */
    public static String getRMGroupIdByEMGroupId(String emGroupId) {
        String rmGroupId = null;
        String request = "http://www.sportapp.example/api" + V2 + "/easemob/easemobGroups?easemobGroupId=" + emGroupId;
        HttpGet httpRequest = getRMHttpGet(request);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                Gson gson = new Gson();
                SimpleEasemobGroup simpleEasemobGroup = gson.fromJson(result.toString(), SimpleEasemobGroup.class);
                if (simpleEasemobGroup != null) {
                    rmGroupId = simpleEasemobGroup.getId();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return rmGroupId;
    }

    /**
     * Every app API request carries the current user's UUID; if getUser returns null, this throws
     * a NullPointerException.
     */
    private static HttpGet getRMHttpGet(String request) {
        HttpGet httpRequest = new HttpGet(request);
        httpRequest.addHeader("X-CurrentUserId", UserManager.getInstance().getUser().getUserUUID());
        httpRequest.addHeader("Content-type", "application/json;charset=UTF-8");
        return httpRequest;
    }
}
