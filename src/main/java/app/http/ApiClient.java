/*
 * Wraps the server's endpoints as CompletableFuture calls on top of BaseHttpClient: downloading an
 * install package to external storage with progress callbacks, batch lookups of shortcuts and
 * annotations, the supported-app list, package version info, log upload and push replies. init
 * creates the shared instance, and both its base and push URLs come from one read of the
 * "server_url" preference. BaseHttpClient turns error statuses into failed futures. Successful
 * bodies are parsed with parseResponse or streamed to a file here.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.support.LocalConfig;
import device.input.PrefsHelper;
import app.model.PackageInfo2;
import app.model.ShortcutRecord;
import app.model.ResourceVersion;
import app.model.DownloadInfo;
import app.model.ConfigResponse;

import com.google.gson.reflect.TypeToken;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class ApiClient extends BaseHttpClient{



    public Context context;
    public static ApiClient instance;

    /**
     * Replaces any earlier instance. Constructing ClientDefaults runs its static initializer.
     * LocalConfig must be ready because every request reads the stored token from it.
     */
    public static void init(Context context){
        instance = new ApiClient(context);
        new ClientDefaults();
        //校验本地配置是否已经被初始化，若否，则初始化
        if(!LocalConfig.isInitialized()){
            LocalConfig.init(context);
        }
    }

    public static ApiClient getInstance(){
        return instance;
    }

    public ApiClient(Context context){
        this(context,null);
    }

    /**
     * The address is read once here, so a later change to "server_url" reaches only clients built
     * afterwards.
     */
    public ApiClient(Context context, Interceptor interceptor){
        super(serverUrl(context),  serverUrl(context), interceptor);
        this.context = context;
    }

    /**
     * The server's address: the "server_url" entry of the app's preferences, the given server
     * when it is not set.
     */
    public static String serverUrl(Context context){
        return PrefsHelper.getSharedPreferences(context).getString("server_url", "http://server.example:8884");
    }

    /**
     * 用户注销
     */
    public CompletableFuture<Void> logout(){

        final CompletableFuture<Void> future = new CompletableFuture<>();

        // Request builders refill an empty token from the "auth_token" preference, so both the
        // entry and the field must be cleared. commit writes the removal synchronously, before the
        // already completed future is returned.
        SharedPreferences preferences = LocalConfig.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("auth_token");
        editor.commit();
        setToken(null);

        future.complete(null);

        return future;
    }


    /**
     * The hooks are empty by default, so subclasses override only what they need. downloadApk
     * passes integer percentages to onProgress.
     */
    public abstract static class ProgressListener<T, E>{
        public void onStart() {
        }

        public void onProgress(T progress) {
        }

    };

    /**
     * 按版本号下载应用安装包
     */
    public CompletableFuture<DownloadInfo> downloadApk(String version, ProgressListener<Integer,DownloadInfo> progressListener){

        if(progressListener!=null){
            progressListener.onStart();
        }
        // get runs synchronously and returns a completed future, so this stage, including the
        // whole file write, runs on the calling thread. An error status fails that future and
        // skips this stage.
        return get("/tplus/apk/v/" + version).thenCompose((response)->{

            CompletableFuture<DownloadInfo> future = new CompletableFuture<DownloadInfo>();


            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setCode(response.code());


            String contentType = this.getContentType(response);
            // Only these exact content types are saved as a file. Any other type completes with a
            // DownloadInfo that holds just the status code.
            if("application/octet-stream".equals(contentType) ||
                    "application/apk".equals(contentType)){
                //判断是否为附件类型
                String fileName = context.getPackageName() + "-" +  version + ".apk";
                String checksum = response.header("checksum");

                //可根据response.body().contentLength()计算下载百分比
                String contentLengthStr = response.header("content-length");

                // Stays 0 without the header, which fixes each progress report at 50.
                long contentLength = 0;
                if(contentLengthStr!=null){
                    contentLength =  Long.parseLong(contentLengthStr);
                }

                String destFileDir = context.getExternalFilesDir("apk").getAbsolutePath();
                File file = new File(destFileDir, fileName);
                // The stream opens in append mode, so an old file of this name must be removed
                // first or the new bytes would follow its contents.
                if(file.exists()){
                    file.delete();
                }
                try {
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(file, true);

                    int totalLegth = 0;
                    int len = 0;
                    byte[] buf = new byte[2048];

                    while ((len = is.read(buf))!=-1){
                        fos.write(buf,0,len);

                        if(progressListener!=null){
                            //通知下载进度
                            totalLegth+=len;
                            int percent = 50;

                            // Example: for a length of 5000, after the first 2048 bytes 2048 /
                            // 5000 * 100 = 40.96, which rounds up to 41.
                            if(contentLength>0){
                                //compute net percentage if contentLength returns a positive value
                                percent = (int) Math.ceil((double) totalLegth / contentLength * 100.0);
                            }
                            progressListener.onProgress(percent);
                        }
                    }
                    fos.flush();

                    //附件类型
                    downloadInfo.setType(1);
                    // Type 1 marks a saved file. The checksum is the "checksum" header as sent,
                    // and may be null.
                    downloadInfo.setMd5Checksum(checksum);
                    downloadInfo.setUri(file.getAbsolutePath());

                    future.complete(downloadInfo);

                } catch (Exception e) {
                    future.completeExceptionally(e);
                }

            }else{
                future.complete(downloadInfo);

            }

            return future;

        });
    }

    /**
     * Null when the header is absent. Any parameters after the type stay in the string.
     */
    public final String getContentType(Response response){
        String contentType = response.header("content-type");
        return contentType;
    }


    /**
     * 批量查询Shortcut
     * @param names
     */
    public CompletableFuture<List<ShortcutRecord>> queryShortcuts(List<PackageInfo2> names){

        // Each package adds one pair ending in '&'. Packages a at version 1 and b at version 2
        // give query=[app~name:=:'a'],[ver:=:'1']&query=[app~name:=:'b'],[ver:=:'2']&. An empty
        // list leaves nothing after '?'.
        StringBuffer query = new StringBuffer();
        names.forEach((name)->{
            query.append("query=[app~name:=:'" + name.getName() +"'],[ver:=:'" + name.getLocalVer() +"']&");
        });

        return fetch("/tplus/shortcut?" + query.toString()).thenApply( response -> {

            // The token gives Gson the generic list type. The result is null if the body cannot be
            // read or parsed.
            TypeToken typeToken = new ShortcutListToken(this);

            List<ShortcutRecord> shortcuts = (List<ShortcutRecord>)parseResponse(response, typeToken.getType());
            return shortcuts;
        });
    }


    /**
     * 查询应用关联的标注
     * @param names
     */
    public CompletableFuture<ConfigResponse> queryAnnotations(List<PackageInfo2> names){

        StringBuffer query = new StringBuffer();
        names.forEach((name)->{
            query.append("query=[app~name:=:'" + name.getName() +"'],[ver:=:'" + name.getLocalVer() +"']&");
        });

        return fetch("/tplus/annot?" + query.toString()).thenApply( response -> {

            ConfigResponse configResponse = (ConfigResponse)parseResponse(response, ConfigResponse.class);
            return configResponse;
        });
    }



    public CompletableFuture<Void> uploadLog(String devSerial, String env, String logString){
        // The catch covers only building the JSON. A failed post fails the returned future
        // instead.
        try {

            JSONObject params = new JSONObject();
            params.put("dev_serial", devSerial);
            params.put("env", env );
            params.put("text", logString);

            return executePost("/tplus/logs",params.toString(), null).thenApply(response -> {
                return null;
            });

        } catch (Exception ex) {
            Log.e("BASHttpClient", "上传日志异常", ex);
            return CompletableFuture.completedFuture(null);
        }
    }

    /**
     * 回复推送信息
     */
    public  CompletableFuture<Void> pushMessage(String uuid, String msgType, String data) {


        try {

            JSONObject params = new JSONObject();
            params.put("uuid", uuid);
            params.put("msg_type", msgType);
            params.put("data", data);

            // altBaseUrl is a full address, so when it starts with "http", executePost sends to
            // this URL without prefixing baseUrl.
            return executePost(altBaseUrl + "/push/0.1", params.toString(),null).thenApply(response->{
                return null;
            });

        } catch (Exception ex) {
            Log.e("BASHttpClient", "回复推送信息异常", ex);
            return CompletableFuture.completedFuture(null);
        }

    }

    public CompletableFuture<List<PackageInfo2>> getSupportedApps(){

        // Each name becomes a PackageInfo2 with only the name set. A null parse result makes the
        // mapping throw and the future fail.
        return fetch("/tplus/supported").thenApply(response->{

            TypeToken typeToken = new StringListToken(this);
            List<String> names = parseResponse(response, typeToken.getType());
            return names.stream().map((name)->{
                PackageInfo2 info = new PackageInfo2();
                info.setName(name);

                return info;

            }).collect(Collectors.toList());

        });
    }

    public CompletableFuture<ResourceVersion> getApkVersionInfo(){

        return fetch("/tplus/apk/ver-info").thenApply(response->{

            ResourceVersion verObj = (ResourceVersion)parseResponse(response, ResourceVersion.class);
            return  verObj;
        });
    }

}
