/*
 * Describes one file linked to a post through post_id.
 */
package com.pribelor.dehragrampanchayat.model

/**
 * file_type and file_size are nullable.
 */
data class CitizenPostAttachment(
    val id: Int,
    val post_id: Int,
    val file_name: String,
    val file_path: String,
    val file_type: String?,
    val file_size: Long?,
    val created_at: String
)
