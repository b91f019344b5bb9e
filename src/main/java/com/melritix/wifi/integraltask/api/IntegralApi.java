/*
 * Declares, as a Retrofit interface, the HTTP endpoints for sign-in, today's tasks, finished
 * tasks, scores, invited friends and cash records. Each call returns an RxJava Single that emits
 * one response wrapped in BaseBean. Most calls identify the user with a uid query parameter. The
 * has_done, friend list, invite award and score detail calls instead take an untyped Map as the
 * request body, so callers must put the expected keys in it themselves.
 */
package com.melritix.wifi.integraltask.api;

import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.integraltask.bean.IntegralDetail;
import com.melritix.wifi.integraltask.bean.InviteFriendInfo;
import com.melritix.wifi.integraltask.bean.RecordBean;
import com.melritix.wifi.integraltask.bean.SignResult;
import com.melritix.wifi.integraltask.bean.ToDayTask;
import com.melritix.wifi.integraltask.bean.UserSignInfo;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IntegralApi {
    @POST("/sgin/do")
    Single<BaseBean<SignResult>> goSign(
            @Query("uid") String uid);

    @POST("/sgin/has_sgined")
    Single<BaseBean<Boolean>> hasSign(
            @Query("uid") String uid);

    @POST("/app_task/today_task")
    Single<BaseBean<ToDayTask>> queryTodayTask(
            @Query("uid") String uid,
            @Query("isHLwifi") boolean isHLwifi,
            @Query("status") int status,
            @Query("hasNo") boolean hasNo
    );

    @POST("/app_task/finished")
    Single<BaseBean<List<ToDayTask.DailyBean>>> queryFinishTask(
            @Query("uid") String uid
    );

    @POST("/app_task/take_score")
    Single<BaseBean<Integer>> taskScore(
            @Query("uid") String uid,
            @Query("id") String id
    );

    @GET("/sgin/info")
    Single<BaseBean<UserSignInfo>> queryUserSign(
            @Query("uid") String uid
    );

    @POST("/app_task/has_done")
    Single<BaseBean<String>> taskDone(
            @Body Map map
    );


    @GET("/score/getUserScore")
    Single<BaseBean<Integer>> getUserScore(
            @Query("uid") String uid
    );

    /**
     * InviteFriendActivity sends uid, pageNo and pageSize in this body map. The list it gets back
     * is one page, and it reads the overall count from the wrapper's total.
     */
    @POST("/wifi_user/friend_list")
    Single<BaseBean<List<InviteFriendInfo>>> getFriendList(
            @Body Map map
    );

    /**
     * The body carries uid and the friend's fid, and the Integer in the response is the number of
     * points awarded.
     */
    @POST("/wifi_user/take_invite_award")
    Single<BaseBean<Integer>> takeInviteAward(
            @Body Map map
    );

    @POST("/score/getScoreDetailList")
    Single<BaseBean<List<IntegralDetail>>> getScoreDetailList(
            @Body Map map
    );

    /**
     * Paging goes in query parameters here, unlike the friend list, which sends pageNo and
     * pageSize in the body.
     */
    @GET("/score/getCashRecord")
    Single<BaseBean<List<RecordBean>>> getCashRecord(
            @Query("uid") String uid ,
            @Query("pageSize") int pageSize,
            @Query("pageNo") int pageNo
    );

}
