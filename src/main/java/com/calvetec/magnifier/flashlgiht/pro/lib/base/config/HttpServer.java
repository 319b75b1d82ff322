package com.calvetec.magnifier.flashlgiht.pro.lib.base.config;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit service of RequestHelper: a GET of the given URL (absolute, or relative to the
 * Retrofit's base URL), answered with the raw body.
 */
public interface HttpServer {

    @GET
    Call<ResponseBody> getData(@Url String url);
}
