/*
 * Builds and sends OkHttp requests and turns their responses into futures. Paths not starting with
 * "http" get baseUrl prepended. Each GET or POST carries a Bearer header, and its token is loaded
 * from the "auth_token" preference whenever the field is empty; login stores the token returned by
 * signIn in both places. executeGet blocks the calling thread, while getWithUuid, executePost and
 * signIn enqueue their calls and complete from OkHttp's callback thread. handleResponse passes 2xx
 * responses through unread and fails the future otherwise, and parseResponse then reads the body.
 */
package app.http;

import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.support.LocalConfig;
import app.exception.ApiException;
import app.model.ApiResult;
import app.model.PushUuid;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHttpClient {

    /**
     * Content type given to every POST body built by buildPostRequest.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Shared by all requests from this client. When it is null or empty, the next request reloads
     * it from preferences.
     */
    public String token;

    public String baseUrl;

    /**
     * Set only by the three-argument constructor and null otherwise.
     */
    public String altBaseUrl;

    static {
        //解析附件的媒体类型
        MediaType.parse("application/octet-stream");
    }

    public String getToken(){
        return token;
    }

    public void setToken(String token){
        this.token = token;
    }

    /**
     * Built once per client, with the optional interceptor added at construction.
     */
    public OkHttpClient httpClient;

    public BaseHttpClient(String baseUrl, Interceptor interceptor){
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        if(interceptor!=null){
            okHttpClientBuilder.addInterceptor(interceptor);
        }
        this.httpClient = okHttpClientBuilder.build();
        this.baseUrl = baseUrl;
    }

    public  BaseHttpClient(String httpUrl, String pushUrl, Interceptor interceptor){
        this(httpUrl, interceptor);
        this.altBaseUrl = pushUrl;
    }

    /**
     * A 2xx response is passed on with its body unread, so the consumer must read it. Otherwise
     * the body is read as JSON: 401 and 403 get fixed messages and other codes use the body's
     * "msg". Example: status 500 with {"msg":"busy"} fails with ApiException(500, "busy"). A
     * non-JSON body, or one without "msg", fails with HttpException and the status text. This
     * includes 401 and 403, because the log line reads "msg".
     */
    public final void handleResponse(Response response, CompletableFuture<Response> parentFuture){
        if(response.isSuccessful()){
            parentFuture.complete(response);
        }else{

            String fullUrl = response.request().url().toString();

            try{
                String bodyStr = response.body().string();
                JSONObject resultObj = new JSONObject(bodyStr);
                String message = errorMessageForCode(response.code());
                if(message==null){
                    message = resultObj.getString("msg");
                }
                Log.e("BASHttpClient", "BASHttpException when get " + baseUrl + fullUrl + " " + resultObj.getString("msg"));
                parentFuture.completeExceptionally(new ApiException(response.code(), message) );
            }catch (Exception ex){
                Log.e("BASHttpClient", "HttpException get " + baseUrl + fullUrl + " " + response.message());
                parentFuture.completeExceptionally(new HttpException(response.code(),  response.message()));
            }

        }
    }
    /**
     * Sends Basic credentials instead of the Bearer token and bypasses handleResponse. It expects
     * a JSON body on both success and failure.
     */
    public final CompletableFuture<ApiResult> signIn(String username,String password) {

        String basicAuth = basicAuth(username,password);
        String fullUrl = baseUrl + "/signin";

        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(fullUrl);
        requestBuilder.header("Authorization", basicAuth);

        Request request = requestBuilder.build();

        final CompletableFuture<ApiResult> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP GET " + currentTimestamp() + " -> " + fullUrl);

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                Log.e("BASHttpClient", "fetch token exception!" + e.getMessage(), e);
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {

                    // The body is parsed before the status is checked, so a non-JSON error body
                    // fails with the JSONException rather than an ApiException.
                    JSONObject resultObj = new JSONObject( response.body().string() );


                    // A success body that lacks "code", "msg" or "uuid" throws and fails the
                    // future.
                    if(response.isSuccessful()){

                        ApiResult apiResult = new ApiResult();

                        int code = resultObj.getInt("code");
                        String message = resultObj.getString("msg");
                        String uuid = resultObj.getString("uuid");

                        apiResult.setCode(code);
                        apiResult.setMsg(message);
                        apiResult.setUuid(uuid);

                        future.complete(apiResult);

                    }else{
                        Log.e("BASHttpClient", "fetch token error!" + resultObj.getString("msg"));
                        future.completeExceptionally(new ApiException(response.code(), resultObj.getString("msg")));
                    }

                } catch (Exception e) {

                    Log.e("BASHttpClient", "json error!"+e.getStackTrace());
                    future.completeExceptionally(e);
                }

            }
        });

        return future;
    }


    /**
     * The token is taken from the result's "msg" field. apply writes the preference
     * asynchronously, but the field is set first, so later requests use the token at once.
     */
    public CompletableFuture<ApiResult> login(String name, String password){

        return signIn(name, password).thenApply((result)->{

            System.currentTimeMillis();

            setToken(result.getMsg());

            SharedPreferences preferences = LocalConfig.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("auth_token", result.getMsg());
            editor.apply();

            return result;
        });
    }


    /**
     * Example: user "u" and password "p" give "u:p", which encodes to Base64 "dTpw" and the header
     * "Basic dTpw". Characters outside ISO-8859-1 are encoded as '?'.
     */
    public final String basicAuth(String username, String password){
        String tokenStr =  username +  ":" + password;
        byte[] base64 = Base64.encode((tokenStr).getBytes(Charset.forName("ISO-8859-1")), Base64.NO_WRAP);
        return "Basic " + new String(base64);
    }


    public CompletableFuture<Response> get(String urlStr){
        return executeGet(urlStr, null);
    }


    /**
     * Runs the call synchronously on the calling thread and returns an already completed future.
     * params are sent as request headers, not as query parameters.
     */
    public CompletableFuture<Response> executeGet(String urlStr, Map<String, String> params){

        String fullUrl = urlStr.startsWith("http")?urlStr:baseUrl + urlStr;

        Request request = buildGetRequest(fullUrl, params);

        final CompletableFuture<Response> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP GET " + currentTimestamp() + " -> " + urlStr);

        try {

            Response response = httpClient.newCall(request).execute();
            handleResponse(response, future);

        } catch (IOException e) {

            Log.e("BASHttpClient", "IOException when get " + baseUrl + urlStr + " " + e.getMessage(), e);
            future.completeExceptionally(e);
        }


        return future;
    }


    /**
     * A null params map is replaced by a new one, while a caller's own map gets the "uuid" entry
     * added to it. Like the other params, the uuid is sent as a header.
     */
    public CompletableFuture<Response> getWithUuid(String urlStr, Map<String, String> params){

        String fullUrl = urlStr.startsWith("http")?urlStr:baseUrl + urlStr;

        if(params==null){
            params = new ConcurrentHashMap<>();
        }

        if(PushUuid.getUuid()!=null) {
            params.put("uuid", PushUuid.getUuid().toString());
        }

        Request request = buildGetRequest(fullUrl, params);

        final CompletableFuture<Response> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP GET " + currentTimestamp() + " -> " + urlStr);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("BASHttpClient", "IOException when get " + baseUrl + urlStr + " " + e.getMessage(), e);
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) {

                dispatchResponse(BaseHttpClient.this, response, future);
            }
        });

        return future;
    }

    /**
     * Asynchronous GET that sends the push uuid header and no other extra headers.
     */
    public CompletableFuture<Response> fetch(String urlStr){
        return getWithUuid(urlStr, null);
    }

    public CompletableFuture<Response> executePost(String urlStr, String postBody, Map<String, String> params){

        String fullUrl = urlStr.startsWith("http")?urlStr:baseUrl + urlStr;

        Request request = buildPostRequest(fullUrl, postBody, params);

        final CompletableFuture<Response> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP POST " + currentTimestamp() + " -> " + urlStr);

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                Log.e("BASHttpClient", "IOException when post " + baseUrl + urlStr + " " + e.getMessage(), e);
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) {

                dispatchResponse(BaseHttpClient.this, response, future);
            }
        });

        return future;
    }

    /**
     * Null for any other code, so handleResponse falls back to the server's message.
     */
    public final String errorMessageForCode(int code){
        String errorMessage  = null;
        switch (code){
            case 401:
                errorMessage = "用户未登录";
                break;
            case 403:
                errorMessage = "无权限访问";
                break;
        }

        return errorMessage;
    }


    /**
     * Lets the anonymous callbacks reach handleResponse through an explicit client reference.
     */
    public static void dispatchResponse(BaseHttpClient baseHttpClient, Response response, CompletableFuture<Response> parentFuture){

        baseHttpClient.handleResponse(response, parentFuture);
    }


    /**
     * Setting a header replaces any earlier value of the same name, so the Authorization header
     * set last overrides an "Authorization" entry in params.
     */
    public final Request buildGetRequest(String fullUrl, Map<String, String> params){

        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(fullUrl);

        if (params != null) {

            for(Map.Entry<String, String> entrySet : params.entrySet()){
                requestBuilder.header(entrySet.getKey(), entrySet.getValue());
            }
        }

        // The reload runs on every build while the field stays empty, so a token saved to the
        // preference later is picked up.
        if(TextUtils.isEmpty(this.token)){
            setToken(LocalConfig.getPreferences().getString("auth_token",null));
        }
        requestBuilder.header("Authorization", "Bearer " + this.getToken());

        Request request = requestBuilder.build();

        return request;
    }

    public final Request buildPostRequest(String fullUrl, String postBody, Map<String, String> params){

        // The String overload encodes postBody with the UTF-8 charset named by the JSON media
        // type.
        RequestBody body = RequestBody.create(postBody, JSON);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(fullUrl);
        requestBuilder.post(body);

        if (params != null) {

            for(Map.Entry<String, String> entrySet : params.entrySet()){
                requestBuilder.header(entrySet.getKey(), entrySet.getValue());
            }
        }

        if(TextUtils.isEmpty(this.token)){
            setToken(LocalConfig.getPreferences().getString("auth_token",null));
        }
        requestBuilder.header("Authorization", "Bearer " + this.getToken());

        Request request = requestBuilder.build();

        return request;
    }



    /**
     * Reading the body as a string consumes it, so each response can be parsed only once. Returns
     * null when reading or parsing fails. The cast to T is unchecked, so a wrong type shows up at
     * the caller.
     */
    public <T> T parseResponse(Response response, Type type) {

        String jsonStr = null;
        try {

            jsonStr = response.body().string();

        } catch (IOException e) {

            Log.e("BASHttpClient", e.getMessage(), e);
        }

        if (jsonStr == null) {
            return null;
        }

        try {
            // org.json types are built directly. Any other type, including TypeToken generics,
            // goes through Gson.
            if (type == JSONArray.class) {
                //返回类型为JSONArray
                return (T) new JSONArray(jsonStr);
            } else if (type == JSONObject.class) {
                //返回类型为JSONObject
                return (T) new JSONObject(jsonStr);
            } else {

                return (T) new Gson().fromJson(jsonStr, type);
            }
        } catch (Exception e) {

            Log.e("BASHttpClient", e.getMessage(), e);
            return null;
        }
    }

    /**
     * The pattern gives year-month-day, then hours:minutes:seconds.milliseconds, joined by a
     * hyphen. A new formatter is built per call, so no instance is shared between threads.
     */
    public final String currentTimestamp(){
        Date date = new Date();
        String formatDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS").format(date);
        return formatDate;
    }

}
