/*
 * Declares the server's endpoints as suspend calls that Retrofit resolves against the base URL.
 * Sign-in, registration, OTP and password calls are form-encoded POSTs. Notices, development works
 * and posts are plain GETs, and creating a post is a multipart POST. The calls are used in pairs:
 * register is followed by verifyOtp with the new user's id and email, and forgotPassword sends the
 * OTP that resetPassword then submits along with the same email.
 */
package com.pribelor.dehragrampanchayat.api

import com.pribelor.dehragrampanchayat.model.ApiResponse
import com.pribelor.dehragrampanchayat.model.CitizenPost
import com.pribelor.dehragrampanchayat.model.CreatePostResponse
import com.pribelor.dehragrampanchayat.model.DevelopmentWork
import com.pribelor.dehragrampanchayat.model.Notice
import com.pribelor.dehragrampanchayat.model.RegisterData
import com.pribelor.dehragrampanchayat.model.UserInfo
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The panchayat's API server. Every reply is the {status, message, data} envelope; null parts and
 * query values are left out of the request.
 */
interface ApiService {

    /**
     * The value is sent under the field name "mobile" whatever the user typed; the login form
     * labels it as mobile number or email.
     */
    @FormUrlEncoded
    @POST("login.php")
    suspend fun login(@Field("mobile") mobile: String, @Field("password") password: String): ApiResponse<UserInfo>

    @FormUrlEncoded
    @POST("register.php")
    suspend fun register(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("email") email: String,
        @Field("village") village: String,
        @Field("address") address: String,
        @Field("password") password: String
    ): ApiResponse<RegisterData>

    /**
     * The data payload is typed Any, so Gson leaves it as generic maps, lists or primitives.
     */
    @FormUrlEncoded
    @POST("verify_otp.php")
    suspend fun verifyOtp(@Field("user_id") userId: Int, @Field("email") email: String, @Field("otp") otp: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("forgot_password.php")
    suspend fun forgotPassword(@Field("email") email: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("reset_password.php")
    suspend fun resetPassword(
        @Field("email") email: String,
        @Field("otp") otp: String,
        @Field("new_password") newPassword: String
    ): ApiResponse<Any>

    @GET("notices.php")
    suspend fun getNotices(): ApiResponse<List<Notice>>

    @GET("development_works.php")
    suspend fun getDevelopmentWorks(): ApiResponse<List<DevelopmentWork>>

    @Multipart
    @POST("create_post.php")
    suspend fun createPost(
        @Part("user_id") userId: RequestBody?,
        @Part("category") category: RequestBody?,
        @Part("title") title: RequestBody?,
        @Part("description") description: RequestBody?,
        @Part("priority") priority: RequestBody?,
        @Part("ward_id") wardId: RequestBody?,
        @Part("location") location: RequestBody?,
        @Part image: MultipartBody.Part?
    ): ApiResponse<CreatePostResponse>

    /**
     * For example, getPosts(5, null) requests get_posts.php?user_id=5 with no ward_id.
     */
    @GET("get_posts.php")
    suspend fun getPosts(@Query("user_id") userId: Int?, @Query("ward_id") wardId: Int?): ApiResponse<List<CitizenPost>>
}
