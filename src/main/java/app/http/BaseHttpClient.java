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

import h.a0;
import h.e_2;
import h.f_2;
import h.t;
import h.u;
import h.v;
import h.y;
import h.z;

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

    public static final u JSON = u.a("application/json; charset=utf-8");

    public String token;

    public String baseUrl;

    public String altBaseUrl;

    static {
        //解析附件的媒体类型
        u.b("application/octet-stream");
    }

    public String getToken(){
        return token;
    }

    public void setToken(String token){
        this.token = token;
    }

    public v httpClient;

    public BaseHttpClient(String baseUrl, t interceptor){
        v.a_2 okHttpClientBuilder = new v.a_2();
        if(interceptor!=null){
            okHttpClientBuilder.a(interceptor);
        }
        this.httpClient = okHttpClientBuilder.a();
        this.baseUrl = baseUrl;
    }

    public  BaseHttpClient(String httpUrl, String pushUrl, t interceptor){
        this(httpUrl, interceptor);
        this.altBaseUrl = pushUrl;
    }

    public final void handleResponse(a0 response, CompletableFuture<a0> parentFuture){
        if(response.k()){
            parentFuture.complete(response);
        }else{

            String fullUrl = response.u().h().toString();

            try{
                String bodyStr = response.d().i();
                JSONObject resultObj = new JSONObject(bodyStr);
                String message = errorMessageForCode(response.g());
                if(message==null){
                    message = resultObj.getString("msg");
                }
                Log.e("BASHttpClient", "BASHttpException when get " + baseUrl + fullUrl + " " + resultObj.getString("msg"));
                parentFuture.completeExceptionally(new ApiException(response.g(), message) );
            }catch (Exception ex){
                Log.e("BASHttpClient", "HttpException get " + baseUrl + fullUrl + " " + response.l());
                parentFuture.completeExceptionally(new HttpException(response.g(),  response.l()));
            }

        }
    }
    public final CompletableFuture<ApiResult> signIn(String username,String password) {

        String basicAuth = basicAuth(username,password);
        String fullUrl = baseUrl + "/signin";

        y.a_2 requestBuilder = new y.a_2();

        requestBuilder.b(fullUrl);
        requestBuilder.a("Authorization", basicAuth);

        y request = requestBuilder.a();

        final CompletableFuture<ApiResult> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP GET " + currentTimestamp() + " -> " + fullUrl);

        httpClient.a(request).a(new f_2() {

            @Override
            public void a(e_2 call, IOException e) {

                Log.e("BASHttpClient", "fetch token exception!" + e.getMessage(), e);
                future.completeExceptionally(e);
            }

            @Override
            public void a(e_2 call, a0 response) {

                try {

                    JSONObject resultObj = new JSONObject( response.d().i() );


                    if(response.k()){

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
                        future.completeExceptionally(new ApiException(response.g(), resultObj.getString("msg")));
                    }

                } catch (Exception e) {

                    Log.e("BASHttpClient", "json error!"+e.getStackTrace());
                }

            }
        });

        return future;
    }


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


    public final String basicAuth(String username, String password){
        String tokenStr =  username +  ":" + password;
        byte[] base64 = Base64.encode((tokenStr).getBytes(Charset.forName("ISO-8859-1")), Base64.NO_WRAP);
        return "Basic " + new String(base64);
    }


    public CompletableFuture<a0> get(String urlStr){
        return executeGet(urlStr, null);
    }


    public CompletableFuture<a0> executeGet(String urlStr, Map<String, String> params){

        String fullUrl = urlStr.startsWith("http")?urlStr:baseUrl + urlStr;

        y request = buildGetRequest(fullUrl, params);

        final CompletableFuture<a0> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP GET " + currentTimestamp() + " -> " + urlStr);

        try {

            a0 response = httpClient.a(request).t();
            handleResponse(response, future);

        } catch (IOException e) {

            Log.e("BASHttpClient", "IOException when get " + baseUrl + urlStr + " " + e.getMessage(), e);
            future.completeExceptionally(e);
        }


        return future;
    }


    public CompletableFuture<a0> getWithUuid(String urlStr, Map<String, String> params){

        String fullUrl = urlStr.startsWith("http")?urlStr:baseUrl + urlStr;

        if(params==null){
            params = new ConcurrentHashMap<>();
        }

        if(PushUuid.getUuid()!=null) {
            params.put("uuid", PushUuid.getUuid().toString());
        }

        y request = buildGetRequest(fullUrl, params);

        final CompletableFuture<a0> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP GET " + currentTimestamp() + " -> " + urlStr);

        httpClient.a(request).a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                Log.e("BASHttpClient", "IOException when get " + baseUrl + urlStr + " " + e.getMessage(), e);
                future.completeExceptionally(e);
            }

            @Override
            public void a(e_2 call, a0 response) {

                dispatchResponse(BaseHttpClient.this, response, future);
            }
        });

        return future;
    }

    public CompletableFuture<a0> fetch(String urlStr){
        return getWithUuid(urlStr, null);
    }

    public CompletableFuture<a0> executePost(String urlStr, String postBody, Map<String, String> params){

        String fullUrl = urlStr.startsWith("http")?urlStr:baseUrl + urlStr;

        y request = buildPostRequest(fullUrl, postBody, params);

        final CompletableFuture<a0> future = new CompletableFuture<>();

        Log.d("BASHttpClient", "HTTP POST " + currentTimestamp() + " -> " + urlStr);

        httpClient.a(request).a(new f_2() {

            @Override
            public void a(e_2 call, IOException e) {

                Log.e("BASHttpClient", "IOException when post " + baseUrl + urlStr + " " + e.getMessage(), e);
                future.completeExceptionally(e);
            }

            @Override
            public void a(e_2 call, a0 response) {

                dispatchResponse(BaseHttpClient.this, response, future);
            }
        });

        return future;
    }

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


    public static void dispatchResponse(BaseHttpClient baseHttpClient, a0 response, CompletableFuture<a0> parentFuture){

        baseHttpClient.handleResponse(response, parentFuture);
    }


    public final y buildGetRequest(String fullUrl, Map<String, String> params){

        y.a_2 requestBuilder = new y.a_2();

        requestBuilder.b(fullUrl);

        if (params != null) {

            for(Map.Entry<String, String> entrySet : params.entrySet()){
                requestBuilder.a(entrySet.getKey(), entrySet.getValue());
            }
        }

        if(TextUtils.isEmpty(this.token)){
            setToken(LocalConfig.getPreferences().getString("auth_token",null));
        }
        requestBuilder.a("Authorization", "Bearer " + this.getToken());

        y request = requestBuilder.a();

        return request;
    }

    public final y buildPostRequest(String fullUrl, String postBody, Map<String, String> params){

        z body = z.a(postBody, JSON);

        y.a_2 requestBuilder = new y.a_2();
        requestBuilder.b(fullUrl);
        requestBuilder.a(body);

        if (params != null) {

            for(Map.Entry<String, String> entrySet : params.entrySet()){
                requestBuilder.a(entrySet.getKey(), entrySet.getValue());
            }
        }

        if(TextUtils.isEmpty(this.token)){
            setToken(LocalConfig.getPreferences().getString("auth_token",null));
        }
        requestBuilder.a("Authorization", "Bearer " + this.getToken());

        y request = requestBuilder.a();

        return request;
    }



    public <T> T parseResponse(a0 response, Type type) {

        String jsonStr = null;
        try {

            jsonStr = response.d().i();

        } catch (IOException e) {

            Log.e("BASHttpClient", e.getMessage(), e);
        }

        if (jsonStr == null) {
            return null;
        }

        try {
            if (type == JSONArray.class) {
                //返回类型为JSONArray
                return (T) new JSONArray(jsonStr);
            } else if (type == JSONObject.class) {
                //返回类型为JSONObject
                return (T) new JSONObject(jsonStr);
            } else {

                return (T) new d.b.c.f_2().a(jsonStr, type);
            }
        } catch (Exception e) {

            Log.e("BASHttpClient", e.getMessage(), e);
            return null;
        }
    }

    public final String currentTimestamp(){
        Date date = new Date();
        String formatDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS").format(date);
        return formatDate;
    }

}
