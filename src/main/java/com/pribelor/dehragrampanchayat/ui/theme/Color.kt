package com.pribelor.dehragrampanchayat.ui.theme

import androidx.compose.ui.graphics.Color

val DarkGreen = Color(0xFF1B5E20)

// The same colour under the name the bottom bar uses; its own JVM name keeps the two getters apart.
@get:JvmName("getDarkGreenAlias")
val darkGreen = DarkGreen

val lightGreen = Color(0xFFC8E6C9)
