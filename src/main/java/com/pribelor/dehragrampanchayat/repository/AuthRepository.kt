/*
 * Wraps each authentication request to ApiService in a Kotlin Result, so callers handle outcomes
 * as values instead of catching exceptions. Each method awaits one API call and treats the reply
 * as successful only when its status is exactly the string "success". Any other reply becomes a
 * failure that carries the server's message, or a fixed fallback text when the message is null. An
 * exception thrown during the call is printed and also becomes a failure, carrying its localized
 * message. The class keeps no state beyond the injected service.
 */
package com.pribelor.dehragrampanchayat.repository

import com.pribelor.dehragrampanchayat.api.ApiService
import com.pribelor.dehragrampanchayat.model.RegisterData
import com.pribelor.dehragrampanchayat.model.UserInfo

class AuthRepository(private val apiService: ApiService) {

    suspend fun login(mobile: String, pass: String): Result<UserInfo> {
        return try {
            val response = apiService.login(mobile, pass)
            // Login needs both the exact status and non-null data, so a "success" reply that has
            // no data still returns a failure.
            if (response.status == "success" && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "लॉगिन विफल रहा"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(Exception(e.localizedMessage ?: "नेटवर्क त्रुटि"))
        }
    }

    suspend fun register(
        name: String,
        mobile: String,
        email: String,
        village: String,
        address: String,
        pass: String
    ): Result<RegisterData> {
        return try {
            val response = apiService.register(name, mobile, email, village, address, pass)
            // This uses the same two-part check as login, so a successful result always holds
            // non-null RegisterData.
            if (response.status == "success" && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "पंजीकरण विफल रहा"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(Exception(e.localizedMessage ?: "नेटवर्क त्रुटि"))
        }
    }

    suspend fun verifyOtp(userId: Int, email: String, otp: String): Result<Boolean> {
        return try {
            val response = apiService.verifyOtp(userId, email, otp)
            // Only the status is checked here, and any response data is ignored, so this method
            // never returns success(false).
            if (response.status == "success") {
                Result.success(true)
            } else {
                Result.failure(Exception(response.message ?: "OTP सत्यापन विफल रहा"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(Exception(e.localizedMessage ?: "नेटवर्क त्रुटि"))
        }
    }

    suspend fun forgotPassword(email: String): Result<String> {
        return try {
            val response = apiService.forgotPassword(email)
            if (response.status == "success") {
                // On success the server's message itself becomes the result value, and the English
                // text is used only when that message is null.
                Result.success(response.message ?: "OTP sent successfully")
            } else {
                Result.failure(Exception(response.message ?: "Failed to send OTP"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(Exception(e.localizedMessage ?: "नेटवर्क त्रुटि"))
        }
    }

    suspend fun resetPassword(email: String, otp: String, newPassword: String): Result<String> {
        return try {
            val response = apiService.resetPassword(email, otp, newPassword)
            if (response.status == "success") {
                Result.success(response.message ?: "Password reset successfully")
            } else {
                Result.failure(Exception(response.message ?: "Failed to reset password"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(Exception(e.localizedMessage ?: "नेटवर्क त्रुटि"))
        }
    }
}
