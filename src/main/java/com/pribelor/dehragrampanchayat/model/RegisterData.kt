/*
 * Pairs a numeric user_id with an email as one immutable value.
 */
package com.pribelor.dehragrampanchayat.model

data class RegisterData(
    val user_id: Int,
    val email: String
)
