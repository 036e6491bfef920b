/*
 * Declares the server calls for Retrofit, which turns each method into a POST to a path relative
 * to the base URL that ApiClient reads from the settings, so that URL must end in a slash. Gson
 * converts request bodies and replies as JsonObject, and the caller reads every field itself. A
 * returned Call does nothing until execute or enqueue and can run only once, so a retry needs
 * clone().
 */
package com.ixbetro.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The school server's methods. Each one posts a JSON body to the path of its name; the stored
 * auth token travels in the Authorization header. login and getFileUrl need no token.
 */
public interface ApiService {

    /**
     * Takes no auth parameter, so no Authorization header is sent; a non-2xx reply reaches
     * onResponse with a null body rather than onFailure.
     */
    @POST("login")
    Call<JsonObject> login(@Body JsonObject body);

    /**
     * The auth string goes into the header exactly as passed, so any scheme prefix must already be
     * part of it; a null value makes Retrofit leave the header out.
     */
    @POST("getDashboardInfo")
    Call<JsonObject> getDashboardInfo(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("updateFcmToken")
    Call<JsonObject> updateFcmToken(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("logout")
    Call<JsonObject> logout(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getTripStatus")
    Call<JsonObject> getTripStatus(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("scanQrCode")
    Call<JsonObject> scanQrCode(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getNoticeDetails")
    Call<JsonObject> getNoticeDetails(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getWorkDetails")
    Call<JsonObject> getWorkDetails(@Header("Authorization") String auth, @Body JsonObject body);

    /**
     * Retrofit refuses a null body before any request is made, so this method, like every other
     * one here, needs at least an empty JsonObject.
     */
    @POST("deleteNotice")
    Call<JsonObject> deleteNotice(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("deleteWork")
    Call<JsonObject> deleteWork(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("updateWorkDescription")
    Call<JsonObject> updateWorkDescription(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("approveWork")
    Call<JsonObject> approveWork(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("rejectWork")
    Call<JsonObject> rejectWork(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("enableComment")
    Call<JsonObject> enableComment(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("markNoticeSeen")
    Call<JsonObject> markNoticeSeen(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("markWorkSeen")
    Call<JsonObject> markWorkSeen(@Header("Authorization") String auth, @Body JsonObject body);

    /**
     * Like login, this method carries no Authorization header, so the server sees no token on this
     * path.
     */
    @POST("getFileUrl")
    Call<JsonObject> getFileUrl(@Body JsonObject body);

    @POST("getFreeTeachers")
    Call<JsonObject> getFreeTeachers(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getTimeTable")
    Call<JsonObject> getTimeTable(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getStudentTimeTable")
    Call<JsonObject> getStudentTimeTable(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getClassList")
    Call<JsonObject> getClassList(@Header("Authorization") String auth, @Body JsonObject body);

    /**
     * Comments use two sets of endpoints: this one with addComment, deleteComment and
     * deleteSubComment, and the parent note set below with its own three paths.
     */
    @POST("getComments")
    Call<JsonObject> getComments(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("addComment")
    Call<JsonObject> addComment(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("deleteComment")
    Call<JsonObject> deleteComment(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("deleteSubComment")
    Call<JsonObject> deleteSubComment(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getParentNoteComments")
    Call<JsonObject> getParentNoteComments(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("addParentNoteComment")
    Call<JsonObject> addParentNoteComment(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("deleteParentNoteComment")
    Call<JsonObject> deleteParentNoteComment(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getNotifications")
    Call<JsonObject> getNotifications(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("markNotificationAsRead")
    Call<JsonObject> markNotificationAsRead(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getNotices")
    Call<JsonObject> getNotices(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getWorks")
    Call<JsonObject> getWorks(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getStudentWorks")
    Call<JsonObject> getStudentWorks(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getPreviousWorks")
    Call<JsonObject> getPreviousWorks(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getParentNotices")
    Call<JsonObject> getParentNotices(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getUserNotices")
    Call<JsonObject> getUserNotices(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getTeacherNotices")
    Call<JsonObject> getTeacherNotices(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("fetchStudents")
    Call<JsonObject> fetchStudents(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getStudentList")
    Call<JsonObject> getStudentList(@Header("Authorization") String auth, @Body JsonObject body);

    /**
     * Results and test lists each have a plain and a Term variant posting to separate paths, so
     * the variant is picked by which method is called.
     */
    @POST("getClassResults")
    Call<JsonObject> getClassResults(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getTermClassResults")
    Call<JsonObject> getTermClassResults(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getTestList")
    Call<JsonObject> getTestList(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getTermTestList")
    Call<JsonObject> getTermTestList(@Header("Authorization") String auth, @Body JsonObject body);

    /**
     * Location replies, like the others, arrive as untyped JsonObject, so a change in the server's
     * field names shows up only where the caller reads them.
     */
    @POST("getRouteLocations")
    Call<JsonObject> getRouteLocations(@Header("Authorization") String auth, @Body JsonObject body);

    @POST("getLatestLocation")
    Call<JsonObject> getLatestLocation(@Header("Authorization") String auth, @Body JsonObject body);
}
