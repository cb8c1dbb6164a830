/*
 * Sends the app's POST form requests through Volley and passes the results to a MyListener. init
 * must run first, because queue() lazily builds the single shared RequestQueue from that context
 * on the first request. Each method builds a StringRequest whose getParams starts from AppData's
 * shared HTTP parameters and adds the method's own fields. Each request also overrides
 * getRetryPolicy to return a 25000 ms policy with zero retries. getTitleList, getHospitalList and
 * getNoticeList parse the body with the shared Gson into a typed response; the other methods pass
 * the raw string through, and Volley delivers both callbacks on the main thread.
 */
package com.belnevia.util.webapi;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppData;
import com.belnevia.util.webapi.Response.HospitalListEN;
import com.belnevia.util.webapi.Response.NoticeEN;
import com.belnevia.util.webapi.Response.ZhiChengListEN;
import com.belnevia.util.webapi.interfaces.MyListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求的帮助类。
 */
public class WebApiHelper {
    private final static String TAG = "WebApiHelper";

    private static Gson gson = new GsonBuilder().setVersion(1.0).create();
    private static Context mContext;
    /**
     * queue() creates this once, and every request method then reuses it for the life of the
     * process.
     */
    private static RequestQueue sQueue;

    /**
     * 初始化。
     */
    public static void init(Context mContext) {
        // Must run before any request method, because the one Volley queue they share is built
        // from this context.
        WebApiHelper.mContext = mContext;
    }

    /** The one queue every request goes through, made at the first request. */
    private static RequestQueue queue() {
        if (sQueue == null) {
            // Using the application context lets the queue outlive the context passed to init. If
            // init was never called, mContext is null and this line throws NullPointerException.
            sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Posts bank account details. The province and city arguments are sent under the keys
     * provinceId and cityId.
     */
    public static void setBankInfo(String REQUEST_URI,
                                   final String userId,
                                   final String realName,
                                   final String bankCode,
                                   final String bankCard,
                                   final String bankOpenAcc,
                                   final String idCard,
                                   final String province,
                                   final String city,
                                   final MyListener<String> myRequestCallBack
    ) {
        RequestQueue requestQueue = queue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI, new Response.
                Listener<String>() {
            @Override
            public void onResponse(String response) {
                myRequestCallBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and non-2xx replies all arrive here as a
                // VolleyError and go straight to the listener.
                myRequestCallBack.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, after setBankInfo has
                // returned, so AppData's base parameters are read at send time. The puts below
                // overwrite any base key with the same name.
                Map<String, String> map = AppData.getInstance().getHttpParams();
                map.put("userId", userId);
                map.put("realName", realName);
                map.put("bankCode", bankCode);
                map.put("bankCard", bankCard);
                map.put("bankOpenAcc", bankOpenAcc);
                map.put("idCard", idCard);
                map.put("provinceId", province);
                map.put("cityId", city);
                Log.e("银行保存信息", "userId=" + userId
                        + "realName=" + realName
                        + "bankCode=" + bankCode
                        + "bankOpenAcc=" + bankOpenAcc
                        + "province=" + province + "city=" + city);
                return map;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Built fresh on every call, with 25 * 1000 = 25000 ms, 0 retries and a backoff
                // multiplier of 1.0.
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }

    /*医生职称*/
    public static void getTitleList(String REQUEST_URI, final MyListener<ZhiChengListEN> myRequestCallBack) {
        RequestQueue requestQueue = queue();
        // There is no getParams override, so this POST carries no form fields, not even AppData's
        // shared parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is parsed before the callback runs. A body that is not valid JSON for
                // ZhiChengListEN goes to onErrorResponse as a ParseError; an empty body yields null.
                Type type = new TypeToken<ZhiChengListEN>() {
                }.getType();
                final ZhiChengListEN resultResponse;
                try {
                    resultResponse = gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    myRequestCallBack.onErrorResponse(new ParseError(e));
                    return;
                }
                myRequestCallBack.onResponse(resultResponse);
                // Logging happens only after the callback returns; if onResponse throws, the body
                // is not logged.
                Log.e("医生职称列表", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myRequestCallBack.onErrorResponse(error);
            }
        }) {


            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }

    /*获取医院列表*/
    public static void getHospitalList(String REQUEST_URI, final String cityId, final MyListener<HospitalListEN>
            myRequestCallBack) {
        RequestQueue requestQueue = queue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<HospitalListEN>() {
                }.getType();
                final HospitalListEN resultResponse;
                try {
                    resultResponse = gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    myRequestCallBack.onErrorResponse(new ParseError(e));
                    // The return stops a failed parse from also reaching onResponse, so the
                    // listener gets exactly one of the two callbacks.
                    return;
                }
                myRequestCallBack.onResponse(resultResponse);
                // Runs only on a successful parse, because the ParseError path has already
                // returned.
                Log.e("医院列表", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myRequestCallBack.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // As in each method here, the map comes from AppData when the body is built, and
                // the request's own fields go on top of it.
                Map<String, String> map = AppData.getInstance().getHttpParams();
                map.put("cityId", cityId);
                return map;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }

    /* 获取配置信息*/
    public static void getConfig(String REQUEST_URI,
                                 final String bundleVersion,
                                 final String channelId,
                                 final String client,
                                 final String clientVersion,
                                 final String isDoctor,
                                 final String model,
                                 final String os,
                                 final String osVersion,
                                 final String phoneToken,
                                 final String version,
                                 final MyListener<String> myRequestCallBack) {
        RequestQueue requestQueue = queue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI, new Response.
                Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The configuration body is passed on unparsed; decoding it is left to the
                // listener.
                myRequestCallBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myRequestCallBack.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Ten device and client fields are added to the shared parameters, and each
                // argument is sent under a key with the same spelling.
                Map<String, String> map = AppData.getInstance().getHttpParams();
                map.put("bundleVersion", bundleVersion);
                map.put("channelId", channelId);
                map.put("client", client);
                map.put("clientVersion", clientVersion);
                map.put("isDoctor", isDoctor);
                map.put("model", model);
                map.put("os", os);
                map.put("osVersion", osVersion);
                map.put("phoneToken", phoneToken);
                map.put("version", version);
                return map;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }

    /*消息列表*/
    public static void getNoticeList(String REQUEST_URI, final String phoneToken, final MyListener<NoticeEN>
            myRequestCallBack) {
        RequestQueue requestQueue = queue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<NoticeEN>() {
                }.getType();
                final NoticeEN resultResponse;
                try {
                    resultResponse = gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    myRequestCallBack.onErrorResponse(new ParseError(e));
                    return;
                }
                myRequestCallBack.onResponse(resultResponse);
                Log.e("系统消息", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myRequestCallBack.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = AppData.getInstance().getHttpParams();
                // userId is not a parameter of this method. It is read from AppData when the body
                // is built, so it is whatever value AppData holds when Volley sends the request.
                map.put("userId", AppData.getInstance().getUserId());
                map.put("phoneToken", phoneToken);
                map.put("type", "2");
                return map;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }

    /*直播状态*/
    public static void sendLiveStatus(String REQUEST_URI,
                                      final String status,
                                      final String liveId,
                                      final MyListener<String> myRequestCallBack) {
        RequestQueue requestQueue = queue();
        // Posts a status and a live id, and hands the reply body to the listener unparsed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI, new Response.
                Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is logged only after the listener has run.
                myRequestCallBack.onResponse(response);
                Log.e("直播状态", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myRequestCallBack.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = AppData.getInstance().getHttpParams();
                map.put("status", status);
                map.put("liveId", liveId);
                return map;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }

    /*通知结束咨询*/
    public static void sendClose(String REQUEST_URI,
                                 final String recordId,
                                 final String msgId,
                                 final MyListener<String> myRequestCallBack) {
        RequestQueue requestQueue = queue();
        // Posts the two ids and passes the raw reply through, logging it after the listener has
        // run.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI, new Response.
                Listener<String>() {
            @Override
            public void onResponse(String response) {
                myRequestCallBack.onResponse(response);
                Log.e("通知结束咨询", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myRequestCallBack.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = AppData.getInstance().getHttpParams();
                map.put("recordId", recordId);
                map.put("msgId", msgId);
                return map;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }

    /*
        * 回复一级评论
        * */
    public static void replyComment(String REQUEST_URI,
                                    final String userId,
                                    final String relevanceId,
                                    final String commentId,
                                    final String contentReview,
                                    final MyListener listener) {
        RequestQueue requestQueue = queue();
        // listener is a raw MyListener, so onResponse receives the unparsed String body whatever
        // type argument the caller used.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "response -> " + response);
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is logged before the listener runs, and passing the VolleyError also
                // prints its stack trace.
                Log.e("TAG", volleyError.getMessage(), volleyError);
                listener.onErrorResponse(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Four comment fields are added to the shared parameters; this override declares
                // no AuthFailureError, which an override may leave out.
                Map<String, String> map = AppData.getInstance().getHttpParams();
                map.put("userId", userId);
                map.put("relevanceId", relevanceId);
                map.put("commentId", commentId);
                map.put("contentReview", contentReview);
                return map;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(25 * 1000,
                        0, 1.0f);
            }
        };

        requestQueue.add(stringRequest);
    }
}
