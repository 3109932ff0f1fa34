/*
 * Client-side wrapper for the running-group web API. Each public method builds a URL from the
 * fixed base, a version segment and its arguments, then hands it to the shared RequestHelper with
 * the caller's listeners. The read methods wrap the success listener: they first parse the JSON
 * into one of the public response fields, then call the caller's listener with the same raw
 * JSONObject, so the field is already updated when that listener runs. The write methods pass the
 * caller's listeners straight through. All callers share one static singleton and one static
 * Jackson mapper, so each public field holds only the latest result for its endpoint.
 */
package com.telmetia.seltavel.querymanager;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.PKGroupEntry;
import com.telmetia.seltavel.bean.querybean.group.Group;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupMemberListEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;
import com.telmetia.seltavel.bean.querybean.group.NotificationEntry;
import com.telmetia.seltavel.bean.querybean.group.QRcode;
import com.telmetia.seltavel.bean.querybean.group.UnreadCountEntry;
import com.telmetia.seltavel.bean.querybean.user.UploadBgInfo;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.model.LivelyRunnerList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the most recent parsed response of each endpoint in public fields; a later call to the
 * same endpoint overwrites the earlier result.
 */
public class RunGroupQManager {

	/**
	 * Eagerly created shared instance returned by getInstance; the public constructor still allows
	 * separate instances, but those share the static mapper.
	 */
	private static RunGroupQManager sRequestManager = new RunGroupQManager();
	/**
	 * Version path segments inserted between the base URL and the resource path, for example base
	 * + V2 + "/groups/" + id.
	 */
	private String V2 = "/v2";
	private String V3 = "/v3";
	private String V4 = "/v4";
	/**
	 * Instance Gson used only by getSearchGroupMembers for logging; the other callbacks create a
	 * local Gson instead.
	 */
	Gson gson = new Gson();

	public RunGroupQManager() {
	}

	/**
	 * Logs each access and turns off Jackson's failure on unknown JSON properties before returning
	 * the singleton, so server fields missing from the bean classes are skipped rather than
	 * failing the parse. Code that uses mapper without ever calling getInstance keeps Jackson's
	 * default of failing on such fields.
	 */
	public static RunGroupQManager getInstance() {
		Log.v("this", "----- RunGroup");
		// Runs on every call; disabling an already disabled feature leaves the mapper unchanged.
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		return sRequestManager;
	}

	/**
	 * Response fields below are written from the network callbacks and read by UI code, usually
	 * inside the success listener passed to the matching method.
	 */
	public LivelyRunnerList livelyRunnerList;
	public Group mGroup;
	public QRcode qRcode;
	public GroupDetailsEntry mGroupDetailsResponse;
	/**
	 * Static and shared across instances; configured only in getInstance.
	 */
	public static final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Filled by getUserGroups.
	 */
	public Page<GroupListEntry> mGroupListResponse;
	public Page<GroupRecommendedListEntry> mRecommendListResponse;//推荐
	public Page<GroupMemberListEntry> mGroupMemberListResponse;// 圈子成员
	public Page<GroupMemberListEntry> mSearchMemberListResponse;// 圈子成员搜索
	public Page<NotificationEntry> mNotificationListResponse;// 通知列表
	public UnreadCountEntry mUnreadCountResponse;// 未读消息
	public Page<GroupListEntry> mCreateGroupListResponse;// 我的创建
	public Page<PKGroupEntry> pkCreateGroupEntryResponse;// pk我的创建
	public Page<GroupListEntry> mJoinGroupListResponse;// 我的加入
	public Page<PKGroupEntry> pkJoinGroupListResponse;// pk我的加入

	/**
	 * Requests one page of joined groups with 10 entries per page, e.g. page 2 gives
	 * ".../api/v2/groups/joined?page=2&pageSize=10", and parses it into mGroupListResponse.
	 */
	public void getUserGroups(FragmentManager fragmentManager,
							  SeltaVelJsonRequest.SuccessListener success,
							  SeltaVelJsonRequest.FailListener fail, int page,
							  String userID) {

		// The first argument selects the request kind in RequestHelper; read endpoints in this
		// class pass 0.
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/joined"
						+ "?page=" + page + "&pageSize=" + 10,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					// Page is generic, so Page.class alone would lose the entry type; the
					// parametric JavaType tells Jackson to build Page<GroupListEntry> with typed
					// elements.
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, GroupListEntry.class);
					mGroupListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Called even when parsing threw; in that case mGroupListResponse keeps its
				// previous value, or null if never set, while the listener still gets the raw
				// JSON.
				success.onSuccess(response);
				Log.v("this",
						"----- mGroupListResponse :"
								+ gson.toJson(mGroupListResponse));
			}
		}, fail);
	}

	/**
	 * Fetches one group's details and stores them in mGroupDetailsResponse using Gson, since
	 * GroupDetailsEntry is not generic.
	 */
	public void getGroupDetail(FragmentManager fragmentManager,
							   SeltaVelJsonRequest.SuccessListener success,
							   SeltaVelJsonRequest.FailListener fail, String groupID,
							   String userID) {
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/" + groupID,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				// An exception thrown by Gson here is not caught, so the caller's success listener
				// would not be reached.
				mGroupDetailsResponse = gson.fromJson(
						response.toString(), GroupDetailsEntry.class);
				success.onSuccess(response);
				Log.v("this",
						"----- mGroupDetailsResponse :"
								+ gson.toJson(mGroupDetailsResponse));
			}
		}, fail);
	}

	/**
	 * Fetches the active-runner ranking for a user from the v3 API into livelyRunnerList; unlike
	 * the other readers it does not log the result.
	 */
	public void getLivelyRunner(FragmentManager fragmentManager,
								SeltaVelJsonRequest.SuccessListener success,
								SeltaVelJsonRequest.FailListener fail, String userID) {
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V3 + "/user/active/top/" + userID,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				livelyRunnerList = gson.fromJson(
						response.toString(), LivelyRunnerList.class);
				success.onSuccess(response);

			}
		}, fail);
	}

	/**
	 * Requests members of a group with pageSize 10000, so in practice one page returns the whole
	 * list; the result goes to mGroupMemberListResponse.
	 */
	public void getGroupMembers(FragmentManager fragmentManager,
								SeltaVelJsonRequest.SuccessListener success,
								SeltaVelJsonRequest.FailListener fail, int page, String groupID,
								String userID) {
		// groupID is concatenated unencoded, so it must already be URL-safe.
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/" + groupID + "/members"
						+ "?page=" + page + "&pageSize=" + 10000,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, GroupMemberListEntry.class);
					mGroupMemberListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				success.onSuccess(response);
				Gson gson = new Gson();
				Log.v("this",
						"----- mGroupMemberListResponse :"
								+ gson.toJson(mGroupMemberListResponse));

			}
		}, fail);
	}

	/**
	 * Searches a group's members and stores the page in mSearchMemberListResponse, kept separate
	 * from the full member list so a search does not replace it.
	 */
	public void getSearchGroupMembers(FragmentManager fragmentManager,
									  SeltaVelJsonRequest.SuccessListener success,
									  SeltaVelJsonRequest.FailListener fail, String groupID, int page,
									  String searchWord) {
		String SW = null;
		try {
			// Percent-encodes the search word as UTF-8 for the query string; for example "run
			// club" becomes "run+club". A null searchWord throws here, before any request is made.
			SW = URLEncoder.encode(searchWord, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/" + groupID + "/members/search"
						+ "?page=" + page + "&pageSize=" + 10000
						+ "&searchWord=" + SW,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, GroupMemberListEntry.class);
					// Same parametric parse as getGroupMembers, but written to the search field.
					mSearchMemberListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				success.onSuccess(response);
				Log.v("this",
						"----- mSearchMemberListResponse :"
								+ gson.toJson(mSearchMemberListResponse));

			}
		}, fail);
	}

	/**
	 * Removes the manager role of userId in groupId; no body, listeners passed through unchanged.
	 */
	public void cancelGroupManager(FragmentManager fragmentManager,
								   SeltaVelJsonRequest.SuccessListener success,
								   SeltaVelJsonRequest.FailListener fail, String groupId, String userId) {
		RequestHelper.getInstance().addRequest(3, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/" + groupId + "/managers/" + userId,
				success, fail);
	}

	/**
	 * Sends the new group nickname of one member as a single form parameter to the member's
	 * resource URL.
	 */
	public void changeMembersNickname(FragmentManager fragmentManager,
									  SeltaVelJsonRequest.SuccessListener success,
									  SeltaVelJsonRequest.FailListener fail, String groupId, String userId,
									  String groupNickname) {
		// Capacity 1 because exactly one parameter is sent.
		Map<String, String> params = new HashMap<String, String>(1);
		params.put("groupNickname", groupNickname);
		RequestHelper.getInstance().addRequest(2, params, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/" + groupId + "/members/" + userId,
				success, fail);
	}

	/**
	 * Requests recommended groups, 10 per page, into mRecommendListResponse.
	 */
	public void getRecommendation(FragmentManager fragmentManager,
								  SeltaVelJsonRequest.SuccessListener success,
								  SeltaVelJsonRequest.FailListener fail, int page) {
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/recommendation" + "?page=" + page + "&pageSize="
						+ 10,
				new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, GroupRecommendedListEntry.class);
					mRecommendListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				success.onSuccess(response);
				Log.v("this",
						"----- mRecommendListResponse :"
								+ gson.toJson(mRecommendListResponse));
			}

		}, fail);
	}

	/**
	 * Group search with pageSize 1000; results are parsed as GroupRecommendedListEntry pages.
	 */
	public void getSearchGroup(FragmentManager fragmentManager,
							   SeltaVelJsonRequest.SuccessListener success,
							   SeltaVelJsonRequest.FailListener fail, int page, String searchWord) {
		String SW = null;
		try {
			SW = URLEncoder.encode(searchWord, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/search" + "?page=" + page + "&pageSize="
						+ 1000 + "&searchWord=" + SW,
				new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, GroupRecommendedListEntry.class);
					// Writes the same field as getRecommendation, so a search result replaces the
					// recommendation list and the reverse; whichever callback finishes last is
					// what the field holds.
					mRecommendListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				success.onSuccess(response);
				Log.v("this",
						"----- mRecommendListResponse :"
								+ gson.toJson(mRecommendListResponse));
			}

		}, fail);
	}

	/**
	 * Loads one page of notifications from the v4 API, 10 per page, into
	 * mNotificationListResponse; note that page comes before the listeners in this signature.
	 */
	public void getNotificationsList(FragmentManager fragmentManager, int page,
									 SeltaVelJsonRequest.SuccessListener success,
									 SeltaVelJsonRequest.FailListener fail) {

		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V4 + "/notifications" + "?page=" + page + "&pageSize="
						+ 10,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, NotificationEntry.class);
					mNotificationListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				success.onSuccess(response);
				Log.v("this",
						"----- mNotificationListResponse :"
								+ gson.toJson(mNotificationListResponse));
			}
		}, fail);
	}

	/**
	 * Fetches the unread notification count; takes no FragmentManager and passes null to
	 * RequestHelper.
	 */
	public void getNotificationNum(
			SeltaVelJsonRequest.SuccessListener success,
			SeltaVelJsonRequest.FailListener fail) {

		RequestHelper.getInstance().addRequest(0, null,
				"http://www.paceclub.example/api" + V2 + "/notifications/unread",
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				// With a null response neither the field nor the caller's success listener is
				// touched, so the caller gets no callback at all in that case.
				if (response != null) {
					mUnreadCountResponse = gson.fromJson(
							response.toString(), UnreadCountEntry.class);
					success.onSuccess(response);
					Log.v("this", "----- mUnreadCountResponse :" + gson.toJson(mUnreadCountResponse));
				}
			}

		}, fail);
	}

	/**
	 * Requests the group-join QR code data for groupId and parses it into qRcode with Gson.
	 */
	public void getQRcode(FragmentManager fragmentManager,
						  SeltaVelJsonRequest.SuccessListener success,
						  SeltaVelJsonRequest.FailListener fail, String groupId,
						  String logo) {

		// Passes null instead of the fragmentManager argument; groupId and logo go into the query
		// string without encoding, so they must already be URL-safe.
		RequestHelper.getInstance().addRequest(0, null,
				"http://www.paceclub.example/api" + V2 + "/qrcodes/groupjoin" + "?groupId=" + groupId + "&logo=" + logo,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				qRcode = gson.fromJson(
						response.toString(), QRcode.class);
				success.onSuccess(response);
				Log.v("this",
						"----- qRcode :"
								+ gson.toJson(qRcode));

			}
		}, fail);
	}

	/**
	 * Marks one notification as read; listeners are passed through, so the caller parses any
	 * response itself.
	 */
	public void postNotificationRead(FragmentManager fragmentManager,
									 SeltaVelJsonRequest.SuccessListener success,
									 SeltaVelJsonRequest.FailListener fail, String notificationId) {
		RequestHelper.getInstance().addRequest(1, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/notifications/" + notificationId + "/reads",
				success, fail);
	}

	/**
	 * Marks all notifications as read with a single request to the collection-level reads path.
	 */
	public void readsNotifications(FragmentManager fragmentManager,
								   SeltaVelJsonRequest.SuccessListener success,
								   SeltaVelJsonRequest.FailListener fail) {
		RequestHelper.getInstance().addRequest(1, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/notifications/reads", success, fail);
	}

	/**
	 * Sends a join request to groupId with the user's message as the only parameter.
	 */
	public void requestJoinGroup(FragmentManager fragmentManager,
								 SeltaVelJsonRequest.SuccessListener success,
								 SeltaVelJsonRequest.FailListener fail, String groupId, String message) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", message);
		RequestHelper.getInstance().addRequest(1, params, fragmentManager,
				"http://www.paceclub.example/api" + V2 + "/groups/" + groupId + "/joinrequsts", success, fail);
	}

	/**
	 * Fetches group counts from the v3 API into mGroup.
	 */
	public void getGroupsCount(FragmentManager fragmentManager,
							   SeltaVelJsonRequest.SuccessListener success,
							   SeltaVelJsonRequest.FailListener fail) {

		RequestHelper.getInstance().addRequest(0, null,
				"http://www.paceclub.example/api" + V3 + "/groups/count",
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				// Gson sets only fields present in both the JSON and Group; missing ones keep
				// their Java defaults.
				mGroup = gson.fromJson(response.toString(), Group.class);
				success.onSuccess(response);
				Log.v("this",
						"----- mGroup :"
								+ gson.toJson(mGroup));

			}
		}, fail);
	}

	/**
	 * Loads groups the user created, pageSize 1000, parsed as GroupListEntry into
	 * mCreateGroupListResponse.
	 */
	public void getCreateGroup(FragmentManager fragmentManager,
							   SeltaVelJsonRequest.SuccessListener success,
							   SeltaVelJsonRequest.FailListener fail, int page) {
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V3 + "/groups/created"
						+ "?page=" + page + "&pageSize=" + 1000,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, GroupListEntry.class);
					mCreateGroupListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				success.onSuccess(response);
				Log.v("this",
						"----- mCreateGroupListResponse :"
								+ gson.toJson(mCreateGroupListResponse));
			}

		}, fail);
	}

	/**
	 * Hits the same created-groups URL as getCreateGroup but parses each entry as PKGroupEntry,
	 * giving the PK screens their own field.
	 */
	public void getPKCreateGroup(FragmentManager fragmentManager,
								 SeltaVelJsonRequest.SuccessListener success,
								 SeltaVelJsonRequest.FailListener fail, int page) {
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V3 + "/groups/created"
						+ "?page=" + page + "&pageSize=" + 1000,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, PKGroupEntry.class);
					// Unknown properties are skipped only if getInstance has configured the
					// mapper, which matters here because the same JSON is read as two different
					// bean types.
					pkCreateGroupEntryResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				success.onSuccess(response);
				Log.v("this",
						"----- pkCreateGroupEntryResponse :"
								+ gson.toJson(pkCreateGroupEntryResponse));
			}

		}, fail);
	}

	/**
	 * Loads joined groups from the v3 API with pageSize 1000 into mJoinGroupListResponse;
	 * getUserGroups reads the v2 path with pageSize 10 into a different field.
	 */
	public void getJoinGroup(FragmentManager fragmentManager,
							 SeltaVelJsonRequest.SuccessListener success,
							 SeltaVelJsonRequest.FailListener fail, int page) {
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V3 + "/groups/joined"
						+ "?page=" + page + "&pageSize=" + 1000,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, GroupListEntry.class);
					mJoinGroupListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				success.onSuccess(response);
				Log.v("this",
						"----- mJoinGroupListResponse :"
								+ gson.toJson(mJoinGroupListResponse));
			}

		}, fail);
	}

	/**
	 * Same URL as getJoinGroup, parsed as PKGroupEntry into pkJoinGroupListResponse.
	 */
	public void getPKJoinGroup(FragmentManager fragmentManager,
							   SeltaVelJsonRequest.SuccessListener success,
							   SeltaVelJsonRequest.FailListener fail, int page) {
		RequestHelper.getInstance().addRequest(0, fragmentManager,
				"http://www.paceclub.example/api" + V3 + "/groups/joined"
						+ "?page=" + page + "&pageSize=" + 1000,
				new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject response) {

				Gson gson = new Gson();
				try {
					JavaType type = mapper.getTypeFactory().constructParametricType(
							Page.class, PKGroupEntry.class);
					pkJoinGroupListResponse = mapper.readValue(
							response.toString(), type);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				success.onSuccess(response);
				Log.v("this",
						"----- pkJoinGroupListResponse :"
								+ gson.toJson(pkJoinGroupListResponse));
			}

		}, fail);
	}

	/**
	 * Accepts a PK challenge; the version segment is written inline as "/v3" rather than through
	 * V3. accept, reject and cancel differ only in the last path segment.
	 */
	public void acceptPKRequest(FragmentManager fragmentManager, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String pkID) {
		String url = "http://www.paceclub.example/api" + "/v3/runGroupPks/" + pkID + "/accept";
		RequestHelper.getInstance().addRequest(1, fragmentManager, url, success, fail);
	}

	public void refusePKRequest(FragmentManager fragmentManager, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String pkID) {
		String url = "http://www.paceclub.example/api" + "/v3/runGroupPks/" + pkID + "/reject";
		RequestHelper.getInstance().addRequest(1, fragmentManager, url, success, fail);

	}

	public void cancelPKRequest(FragmentManager fragmentManager, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String pkID) {
		String url = "http://www.paceclub.example/api" + "/v3/runGroupPks/" + pkID + "/cancel";
		RequestHelper.getInstance().addRequest(1, fragmentManager, url, success, fail);

	}

	/**
	 * Sends the UploadBgInfo object as the request body to update a group's background image; the
	 * wrapping listener only forwards the response.
	 */
	public void changeBg(FragmentManager fragmentManager,
						 SeltaVelJsonRequest.SuccessListener success,
						 SeltaVelJsonRequest.FailListener fail, String groupId,
						 UploadBgInfo uploadBgInfo) {

		RequestHelper.getInstance().addRequest(1,
				uploadBgInfo, fragmentManager, "http://www.paceclub.example/api" + "/v2/groups/" + groupId + "/update/backimg",
				new SeltaVelJsonRequest.SuccessListener() {
					// TargetApi affects lint checks only and does not change what the callback
					// does at runtime.
					@TargetApi(Build.VERSION_CODES.KITKAT)
					@Override
					public void onSuccess(JSONObject response) {
						success.onSuccess(response);
					}
				}, fail);
	}

}
