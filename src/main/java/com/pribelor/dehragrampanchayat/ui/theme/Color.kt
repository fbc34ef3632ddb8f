/*
 * Theme colors shared by the screens' bars, headings, buttons and banner.
 */
package com.pribelor.dehragrampanchayat.ui.theme

import androidx.compose.ui.graphics.Color

val DarkGreen = Color(0xFF1B5E20)

val lightGreen = Color(0xFFC8E6C9)
