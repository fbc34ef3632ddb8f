/*
 * Holds one notice's fields; only type and is_read may be null.
 */
package com.pribelor.dehragrampanchayat.model

data class Notice(
    val id: Int,
    val title: String,
    val message: String,
    val type: String?,
    val is_read: Int?,
    val created_at: String
)
