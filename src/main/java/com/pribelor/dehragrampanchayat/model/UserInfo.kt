/*
 * Holds a user's id and contact fields; only email may be null.
 */
package com.pribelor.dehragrampanchayat.model

data class UserInfo(
    val id: Int,
    val name: String,
    val mobile: String,
    val email: String?,
    val village: String,
    val address: String
)
