/*
 * Wraps a payload of type T, which may be null, with a status string and an optional message.
 */
package com.pribelor.dehragrampanchayat.model

data class ApiResponse<T>(
    val status: String,
    val message: String?,
    val data: T?
)
