/*
 * Bundles the registration fields, including the password; only email may be null.
 */
package com.pribelor.dehragrampanchayat.model

data class RegisterRequest(
    val name: String,
    val mobile: String,
    val email: String?,
    val village: String,
    val address: String,
    val password: String
)
