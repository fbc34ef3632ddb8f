/*
 * Holds an integer id paired with a string post number.
 */
package com.pribelor.dehragrampanchayat.model

data class CreatePostResponse(
    val id: Int,
    val post_no: String
)
