/*
 * Models a citizen post: category, title, description, priority and status, plus optional image,
 * coordinates, ward and attachment list.
 */
package com.pribelor.dehragrampanchayat.model

/**
 * admin_approved is an Int, not a Boolean, and resolution and resolved_at are nullable.
 */
data class CitizenPost(
    val id: Int,
    val post_no: String,
    val user_id: Int,
    val ward_id: Int?,
    val category: String,
    val title: String,
    val description: String,
    val image: String?,
    val latitude: Double?,
    val longitude: Double?,
    val location: String?,
    val priority: String,
    val status: String,
    val admin_approved: Int,
    val resolution: String?,
    val resolved_at: String?,
    val created_at: String,
    val user_name: String?,
    val attachments: List<CitizenPostAttachment>?
)
