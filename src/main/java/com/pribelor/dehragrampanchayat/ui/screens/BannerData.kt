/*
 * Holds the title, subtitle, gradient colours and icon that describe one banner.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class BannerData(
    val title: String,
    val subtitle: String,
    val gradient: List<Color>,
    val icon: ImageVector
)
