/*
 * Retrofit declarations for two calls: a POST to a relative path that yields a string in BaseBean,
 * and a paged GET whose absolute URL replaces the client's base URL.
 */
package com.melritix.wifi.find.api;

import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.BaseBean2;
import com.melritix.wifi.find.bean.News;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FindApi {
    @POST("/ydH5/load")
    Single<BaseBean<String>> getUrl();

    @GET("http://mobileapi.host.example/hos/health/my_health_list_v3.json")
    Single<BaseBean2<List<News>>> requestNew(@Query("pageNo") String pageNo,
                                             @Query("pageSize") String pageSize);

}
