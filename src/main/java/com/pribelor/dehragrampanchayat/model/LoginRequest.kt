/*
 * Holds a mobile number and password as plain strings, both required.
 */
package com.pribelor.dehragrampanchayat.model

data class LoginRequest(
    val mobile: String,
    val password: String
)
