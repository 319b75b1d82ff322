/*
 * Sends requests through the getData call of the HttpServer Retrofit interface, either queued with
 * a callback or run on the calling thread. A new service proxy is built on every call.
 */
package app.cache.store;

import com.calvetec.magnifier.flashlgiht.pro.lib.base.config.HttpServer;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * 网络请求封装对象
 */
public class RequestHelper {

    public static void fetchAsync(Retrofit retrofit, String url, Callback<ResponseBody> callback) {
        HttpServer serve = retrofit.create(HttpServer.class);
        try {
            serve.getData(url).enqueue(callback);
        } catch (Exception exception) {
            // 忽略请求异常
        }
    }

    public static String fetchSync(Retrofit retrofit, String url) {
        HttpServer serve = retrofit.create(HttpServer.class);
        try {
            // Blocks until the response arrives. Any failure, including a missing body, yields an
            // empty string.
            return serve.getData(url).execute().body().string();
        } catch (Exception exception) {
            return "";
        }
    }
}
