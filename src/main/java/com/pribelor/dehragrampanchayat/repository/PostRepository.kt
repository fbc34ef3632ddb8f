/*
 * Sends citizen posts to ApiService and reads them back. createPost passes its multipart pieces
 * through unchanged and wraps the outcome in a Result, so callers receive the server message or
 * the thrown exception as a failure. getPosts instead swallows errors and returns an empty list.
 */
package com.pribelor.dehragrampanchayat.repository

import com.pribelor.dehragrampanchayat.api.ApiService
import com.pribelor.dehragrampanchayat.model.CitizenPost
import com.pribelor.dehragrampanchayat.model.CreatePostResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PostRepository(private val apiService: ApiService) {

    suspend fun createPost(
        userId: RequestBody?,
        category: RequestBody?,
        title: RequestBody?,
        description: RequestBody?,
        priority: RequestBody?,
        wardId: RequestBody?,
        location: RequestBody?,
        image: MultipartBody.Part?
    ): Result<CreatePostResponse> {
        return try {
            val response = apiService.createPost(
                userId, category, title, description, priority, wardId, location, image
            )
            // Success needs both the status and non-null data. A success status with no data
            // becomes a failure carrying the server message or the default text.
            if (response.status == "success" && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "Failed to create post"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getPosts(userId: Int? = null, wardId: Int? = null): List<CitizenPost> {
        try {
            val response = apiService.getPosts(userId, wardId)
            if (response.status == "success") {
                return response.data ?: emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A non-success status and an exception both end here, so an empty list cannot be told
        // apart from a failed load.
        return emptyList()
    }
}
