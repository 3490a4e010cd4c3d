/*
 * Sends a form-encoded POST through Volley and turns the server's JSON envelope, whose "code"
 * field selects the outcome, into a T or a List<T> for the success listener. On code 200 the
 * "result" member is parsed with Gson, and when the response carried an ETag both the tag and the
 * raw result text are saved in preferences under keys built from the URL. Later calls send that
 * tag back, and on code 304 the saved result is replayed, either as a normal success or through a
 * RunCacheProxy that the constructor fed before returning. Codes 408 and 409 start a token
 * re-login whose success resends this request's own params.
 */
package com.jalveno.mallgocustomer.volley;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalveno.common.util.MGMConstants;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.tmp.TmpEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MGMHttpRequest<T> extends Request<T> {

    private static final String TAG = "MGM >>>";
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Every body goes out as URL-encoded form data in UTF-8, matching the charset used in getBody.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String
            .format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final String requestBody;
    private final Response.Listener<T> successListener;
    private final Context context;
    /**
     * Mutable: reloadToken writes the refreshed login token into this map before resending it.
     */
    private final HashMap<String, Object> params;//扩展

    /**
     * Stays null unless the extra-headers constructor assigns it; entries then override Volley's
     * default headers with the same name.
     */
    private Map<String, String> extraHeaders;

    /**
     * 缓存代理
     */
    private RunCacheProxy runCacheProxy;

    /**
     * 内部接口，cache的代理类，主要实现 MGMHttpRequest中getUrl方法的 缓存 功能
     */
    public static interface RunCacheProxy {
        /**
         * Receives the deserialized cached result (a T or a List<T>), or null when nothing was
         * stored for this URL.
         */
        void runCacheProxy(Object object);
    }

    /**
     * 构造函数.
     *
     * @param method
     *            请求的方法
     * @param url
     *            请求的URL
     * @param clazz
     *            泛型类型
     * @param requestBody
     *            请求body
     * @param successListener
     *            成功监听.
     * @param errorListener
     *            错误监听.
     */
    public MGMHttpRequest(int method, String url, Class<T> clazz, String requestBody,
                          Response.Listener successListener, Response.ErrorListener errorListener, Context context,HashMap<String, Object> params) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.requestBody = requestBody;
        this.successListener = successListener;
        this.context = context;
        this.params = params;
        this.extraHeaders = null;
        // Volley reads the connection's timeout from the policy set here, not from getRetryPolicy.
        setRetryPolicy(getRetryPolicy());
    }

    public MGMHttpRequest(String url, Class<T> clazz, String requestBody,
                          Response.Listener successListener, Response.ErrorListener errorListener, Context context,HashMap<String, Object> params) {
        // Defaults the method to POST.
        this(Request.Method.POST, url, clazz, requestBody, successListener,
                errorListener,context,params);
    }

    public MGMHttpRequest(String url, Class<T> clazz, String requestBody,
                          Response.Listener successListener, Response.ErrorListener errorListener, Context context,HashMap<String, Object> params,
                          Map<String, String> extraHeaders) {
        this(Request.Method.POST, url, clazz, requestBody, successListener,
                errorListener,context,params);
        // Assigned after delegation because this(...) must come first; the main constructor has
        // already set it to null.
        this.extraHeaders = extraHeaders;

    }

    public MGMHttpRequest(String url, Class<T> clazz, String requestBody,
                          Response.Listener successListener, Response.ErrorListener errorListener, Context context,HashMap<String, Object> params, RunCacheProxy runCacheProxy){
        this(Request.Method.POST, url, clazz, requestBody, successListener,
                errorListener,context,params);

        // Assigned before the cache lookup below, which checks this field.
        this.runCacheProxy = runCacheProxy;

        // Reads the stored result synchronously, so the proxy callback runs on the constructing
        // thread before the constructor returns.
        String objectJsonCache = PreferenceUtils.getString(context, "VollyETagSupport_ETagVal_" + this.getUrl(), null);
        if(this.runCacheProxy != null){

            // The cached text goes through fromCache, so the proxy gets the same shape the 200
            // branch would deliver.
            this.runCacheProxy.runCacheProxy(objectJsonCache == null ? null : fromCache(objectJsonCache));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headers = new HashMap<String, String>();
        // Defaults are copied first so extraHeaders and the ETag entry below win on equal keys.
        headers.putAll(super.getHeaders());
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }

        /*
         * 特别添加Etag的支持
         * 如果存在etag，则设置到该请求头中
         */
        // 从cache中取出数据
        String preETag = PreferenceUtils.getString(context, "VollyETagSupport_ETag_" + this.getUrl(), null);
        if (preETag != null && !preETag.trim().isEmpty()) {
            // A blank or whitespace-only stored tag is skipped, so no empty header is sent.
            headers.put("ETag", preETag);
        }

        headers.put("Accept-Encoding", "gzip");
        headers.put("Accept-Language", "utf-8");
        // Logs only the default headers, not the merged map returned below.
        Log.i(TAG, super.getHeaders().toString());//输出头信息
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }
    @Override
    public byte[] getBody() {
        byte[] requestByte = null;
        try {
            // Returns null when no body was given, or when the UTF-8 encoding is reported as
            // unsupported.
            requestByte = requestBody == null ? null : requestBody
                    .getBytes(PROTOCOL_CHARSET);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestByte;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Zero retries: a timeout after MGM_TIMEOUT_MS fails the request at once, with no second
        // attempt.
        return new DefaultRetryPolicy(MGMConstants.MGM_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response responseResult=null;
        try {

            /**
             * 特别添加etag的支持
             * 如果存在etag，则将其保存
             *
             */
            // 从返回数据中的header得到ETag，返回，缓存
            String ETag = response.headers.get("ETag");
            // The tag is saved before the body is parsed, so it is kept even if parsing then
            // fails.
            if (ETag != null && !ETag.trim().isEmpty()) {
                PreferenceUtils.setString(context, "VollyETagSupport_ETag_" + this.getUrl(), ETag);
            }

            // The charset comes from the Content-Type header; HttpHeaderParser supplies its
            // default when none is named.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Log.i("[MGM] >>> ", json);//输出返回json
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //获取响应码
            int responseCode = jsonObj.getInt("code");
            // Only 200, 304, 408 and 409 get special handling; every other code becomes an error
            // carrying "msg".
            if(responseCode==200){

                // get throws JSONException when "result" is absent, and that exception ends as a
                // ParseError.
                Object object=jsonObj.get("result");

                /*
                 * 支持缓存，返回状态值为200
                 *   添加到缓存中
                 */
                if (ETag != null && !ETag.trim().isEmpty()) {
                    // Saved only when an ETag came back, so a 304 for this URL can be answered
                    // from this text.
                    PreferenceUtils.setString(context, "VollyETagSupport_ETagVal_" + this.getUrl(), object.toString());
                }

                // For example, a result of [{...},{...}] is a JSONArray and yields a two-element
                // List<T>, while {...} yields one T; the raw Response type lets the list pass
                // where T is declared.
                if(object instanceof JSONArray){
                    List<T> result=new Factory<T>().deserialize(object.toString(), this.clazz);
                    responseResult = Response.success(result,
                            HttpHeaderParser.parseCacheHeaders(response));
                }else {
                    responseResult = Response.success(
                            gson.fromJson(object.toString(), clazz),
                            HttpHeaderParser.parseCacheHeaders(response));
                }

            }else if(responseCode==409||responseCode==408){//登录过期，重新加载token
                // Starts an asynchronous re-login with five retries on failure, six attempts in
                // all; this request still fails right away with the error below.
                reloadToken(5);
                if(responseCode==409){//user在线错误
                    // The fixed messages "userinvain" and "neglect" let the error listener tell
                    // these cases apart from server messages.
                    responseResult=Response.error(new VolleyError("userinvain"));
                }else {
                    responseResult = Response.error(new VolleyError("neglect"));
                }
            }else if(responseCode == 304){
                Log.i("[RunCacheProxy]", ">>>>>>>>>>>>>>>>>>>>>reponseCode=" + responseCode);
                /**
                 * 判断缓存代理类是否存在，如果是‘null’则返回cache，否则直接通知处理缓存就行了
                 */
                if(this.runCacheProxy == null){

                    // Without a proxy, the 304 becomes a success built from the stored result
                    // text.
                    String objectJsonCache = PreferenceUtils.getString(context, "VollyETagSupport_ETagVal_" + this.getUrl());
                    responseResult = Response.success(
                            fromCache(objectJsonCache),
                            HttpHeaderParser.parseCacheHeaders(response));

                }else{

                    // 异常忽略(不予处理)
                    responseResult = Response.error(new VolleyError("neglect"));
                }

            }else{//返回错误信息
                responseResult = Response.error(new VolleyError(jsonObj.getString("msg")));
            }

        } catch (UnsupportedEncodingException e) {
            // Encoding, Gson and org.json failures all reach the error listener as ParseError.
            responseResult=Response.error(new ParseError(e));
        }catch (JsonSyntaxException e) {
            responseResult=Response.error(new ParseError(e));
        }catch (JSONException e) {
            responseResult=Response.error(new ParseError(e));
        }
        return responseResult;
    }

    /**
     * A stored result as the 200 branch delivered it: a JSON array as List<T>, anything else as T.
     */
    private Object fromCache(String json) {
        // Arrays are recognised by their first character, which holds for the text
        // JSONArray.toString stored in the 200 branch.
        if (json != null && json.startsWith("[")) {
            return new Factory<T>().deserialize(json, clazz);
        }
        return gson.fromJson(json, clazz);
    }

    /**
     * Builds a List<T> with the runtime element class, which Class<T> alone cannot express to
     * Gson.
     */
    static class Factory<T> {
        public List<T> deserialize(String json, Class<T> klass) {
            Gson gson = new Gson();
            return gson.fromJson(json, new ListOfResult<T>(klass));
        }
    }

    /**
     * A hand-made ParameterizedType standing for List<wrapped>, so Gson creates elements of the
     * wrapped class instead of generic maps.
     */
    static class ListOfResult<T> implements ParameterizedType {
        private Class<?> wrapped;

        public ListOfResult(Class<T> wrapper) {
            this.wrapped = wrapper;
        }

        public Type[] getActualTypeArguments() {
            return new Type[] { wrapped };
        }

        public Type getRawType() {
            return List.class;
        }

        public Type getOwnerType() {
            // A null owner marks List as a top-level type.
            return null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, a parsed success is dropped silently.
        if(successListener!=null) {
            successListener.onResponse(response);
        }
    }

    /***重载token*/
    public  void reloadToken(final int reload){
        // The device id and gender flag go into the re-login request together with the stored
        // token.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        LoginUserInfo userInfo= UserSerivce.getLoginUser(context);
        final HashMap<String, Object>params=new HashMap<String,Object>();
        // The token is sent only when one is stored and non-empty.
        if(userInfo.logintoken != null && !userInfo.logintoken.isEmpty()) {
            params.put("login_token", userInfo.logintoken);
        }
        params.put("device_id", tm.getDeviceId());
        params.put("view_gender", UserSerivce.getUserGenderModeIsMale(context) ? 1 : 0);
        // On success the new user is saved, the global token is updated, a broadcast goes out, and
        // the original request is resent.
        MGMHttpEngine.getInstance(context).request("user/login/loginWithToken",LoginUserInfo.class,params,new Response.Listener<LoginUserInfo>() {
            @Override
            public void onResponse(LoginUserInfo loginUserInfo) {
                //更新userInfo，并重新提交请求
                UserSerivce.setLoginUser(context,loginUserInfo);
                TmpEntity.LOGIN_TOKEN_VALUE = loginUserInfo.logintoken;
                // Other components can register for this action to learn that the login was
                // renewed.
                Intent intent = new Intent("com.jalveno.mallgocustomer.usererror");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.sendBroadcast(intent);

                // The resend takes this request's own params with the new token.
                MGMHttpRequest.this.params.put(TmpEntity.LOGIN_TOKEN, loginUserInfo.logintoken);
                //重新获取数据
                MGMHttpEngine.getInstance(context).request(getUrl(), clazz, MGMHttpRequest.this.params, successListener, getErrorListener());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Counts down from the starting value and stops quietly once it reaches zero.
                if(reload>0)
                    reloadToken(reload - 1);//重加载
            }
        });
    }
}
