/*
 * Holds a work item's title, ward, status and image URL, all non-null.
 */
package com.pribelor.dehragrampanchayat.model

data class DevelopmentWork(
    val id: Int,
    val title: String,
    val ward: String,
    val status: String,
    val imageUrl: String
)
