/*
 * Builds request URLs on one fixed base path and hands each one to the shared RequestHelper, with
 * one public method per endpoint. Every method wraps the caller's success listener in an anonymous
 * listener that forwards the same JSONObject, sometimes after a log line, while the fail listener
 * is passed through unchanged. Methods that pass 0 to addRequest put all their inputs into the
 * query string, and those that pass 1 also hand over a caller-supplied body object. No state is
 * kept between calls apart from the eagerly created singleton, so calls may come in any order and
 * results arrive only through the listeners.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RunClassManager {

    /**
     * Prefix for every endpoint below; each method appends a relative path such as user/score, so
     * this value must end with a slash.
     */
    private static final String SAVEUSER_API = "https://club-api.example/seltavel-paoban/v1/";
    /**
     * Created when the class is initialised; getInstance returns this same object each time, and
     * it holds no fields of its own.
     */
    private static RunClassManager sRequestManager = new RunClassManager();

    public static RunClassManager getInstance() {
        return sRequestManager;
    }

    /**
     * Builds the URL by plain string concatenation, so UUID lands in the query exactly as given: a
     * UUID of abc gives user/score?guid=abc, and a null UUID becomes the text null. The wrapper
     * logs a marker at error level and then passes the response straight to success.
     */
    public void getUerRunClassMoney(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String UUID) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "user/score?guid=" + UUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Same flow as getUerRunClassMoney, but against the detail path under user/score.
     */
    public void getUerRunClassMoneyDetails(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String UUID) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "user/score/detail?guid=" + UUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Takes no user id, so the list path is requested with no query string at all.
     */
    public void getUerRunClassLists(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "paoban/list", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Same guid-only query as the score calls, on the join list path.
     */
    public void getMyRunClassLists(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String UUID) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "paoban/join/list?guid=" + UUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Two query parameters joined with &: id 7 and UUID abc give paoban/rank?paobanId=7&guid=abc.
     * Neither value is encoded here, so each must already be valid inside a URL.
     */
    public void getRunClassRank(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,String id,String UUID) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "paoban/rank?paobanId="+id+"&guid=" + UUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Same shape as getRunClassRank, except that the first query parameter is named id instead of
     * paobanId.
     */
    public void getRunClassDetails(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,String id,String UUID) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "paoban/detail?id="+id+"&guid=" + UUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * The signature takes count before money, but the query puts money first: id 7, UUID abc,
     * count 4 and money 10 give paoban/join?paobanId=7&guid=abc&money=10&count=4, so callers must
     * keep the argument order straight.
     */
    public void JoinRunClassRank(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,String id,String UUID,String count,String money) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "paoban/join?paobanId="+id+"&guid=" + UUID+"&money="+money+"&count="+count, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Needs no user id; the two time strings go into startTime and endTime in that order,
     * unchanged.
     */
    public void UerRunClassNo(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,String startTime ,String endtime) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "paoban/count?startTime="+startTime+"&endTime=" + endtime, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("TGA","+++++++");
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Unlike the query-string calls, this passes mode 1 and the body through to addRequest and
     * logs nothing; the response is forwarded untouched.
     */
    public void AddRunClass(FragmentManager fm, Object body, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(1, body, fm, SAVEUSER_API + "paoban/add", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Same body-carrying form as AddRunClass, against the order generation path.
     */
    public void getOrder(FragmentManager fm, Object body, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(1, body, fm, SAVEUSER_API + "pay/genOrder", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }
    /**
     * Body-carrying form on the list post path; compare getUerRunClassLists, which uses the plain
     * list path with no body.
     */
    public void getRunClassList(FragmentManager fm, Object body, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(1, body, fm, SAVEUSER_API + "paoban/list/post", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * The two account fields are URL-encoded as UTF-8 so that spaces and non-ASCII names survive
     * the query string, but UUID is appended as is. If encoding throws, the stack trace is printed
     * and no request is queued, so neither listener is ever called.
     */
    public void BindCount(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String UUID,String Alicount,String Realname)  {
        try {
            RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "user/updateUserAliInfo?guid=" + UUID+"&aliAccount="+URLEncoder.encode(Alicount,"utf-8")+"&aliRealName="+URLEncoder.encode(Realname,"utf-8"), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    success.onSuccess(jsonObject);
                }
            }, fail);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * guid and money go into the query without encoding; money is sent as the caller's string,
     * with no formatting or checks here.
     */
    public void ALiWithdraw(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String UUID,String money) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "pay/cash/alipay?guid=" + UUID+"&money="+money, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Takes nothing beyond the listeners and requests the rate path as is.
     */
    public void ALiWithdrawRate(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "pay/cash/rate", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * guid-only query on the now-future count path.
     */
    public void getNewRunclassCount(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String UUID) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "paoban/count/now-future?guid=" + UUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * guid-only query on the address detail path.
     */
    public void getUserAddr(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String UUID) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "user/addr/detail?guid=" + UUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Body-carrying form on the address save path.
     */
    public void upDateAddr(FragmentManager fm, Object body, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(1, body, fm, SAVEUSER_API + "user/addr/save", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * groupId is fixed in the path and only page and pagesize vary, appended as decimal ints: page
     * 2 with pagesize 20 ends the URL with &page=2&pageSize=20.
     */
    public void getAllUserinfo(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page,int pagesize) {
        RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "group/addr/detail?groupId=a76089c0cb8911e8b91000163e0221a7&page=" +page+"&pageSize="+pagesize, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Encodes phone as UTF-8 so that a character such as + becomes %2B instead of being read as a
     * space. As in BindCount, an encoding failure leaves both listeners uncalled.
     */
    public void getUserInfoWithPhone(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String phone) {
        try {
            RequestHelper.getInstance().addRequest(0, fm, SAVEUSER_API + "user/addr/info?phone=" + URLEncoder.encode(phone,"utf-8"), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    success.onSuccess(jsonObject);
                }
            }, fail);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
