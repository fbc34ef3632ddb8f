/*
 * Draws a rounded white bottom bar of four route items around a disabled gap, then a raised
 * circular add button with a caption. Highlighting comes only from comparing currentRoute with
 * fixed route strings. All clicks go to the lambdas the caller passes in, and nothing is stored
 * here.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pribelor.dehragrampanchayat.ui.theme.DarkGreen
import com.pribelor.dehragrampanchayat.ui.theme.lightGreen

/**
 * Keeps no state of its own, so the caller must recompose with a new currentRoute after
 * navigating. A route such as "settings" matches no item and leaves every item unselected.
 */
@Composable
fun CustomBottomNavigationBar(
    currentRoute: String,
    onHomeClick: () -> Unit,
    onNoticesClick: () -> Unit,
    onNewPostClick: () -> Unit,
    onWorksClick: () -> Unit,
    onProfileClick: () -> Unit
) {
    // Clipping only the top corners rounds the upper edge at 20dp, while the bottom corners stay
    // square.
    NavigationBar(
        modifier = Modifier.clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
        containerColor = Color.White
    ) {
        // Every route item repeats this colour set, so a selected icon and label are DarkGreen on
        // a lightGreen indicator; unselected items keep the default colours.
        NavigationBarItem(
            icon = { Icon(Icons.Default.Home, "मुखपृष्ठ") },
            label = { Text("मुखपृष्ठ") },
            selected = currentRoute == "home",
            onClick = onHomeClick,
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = DarkGreen,
                selectedTextColor = DarkGreen,
                indicatorColor = lightGreen
            )
        )

        NavigationBarItem(
            icon = { Icon(Icons.Default.Notifications, "सूचनाएं") },
            label = { Text("सूचनाएं") },
            selected = currentRoute == "notifications",
            onClick = onNoticesClick,
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = DarkGreen,
                selectedTextColor = DarkGreen,
                indicatorColor = lightGreen
            )
        )

        // Disabled placeholder that leaves room for the centre action button
        NavigationBarItem(
            icon = { },
            label = { },
            selected = false,
            onClick = { },
            enabled = false
        )

        // Selected only when currentRoute is "my_posts"; the caller must pass exactly that string,
        // or this item never highlights.
        NavigationBarItem(
            icon = { Icon(Icons.Default.Work, "कार्य") },
            label = { Text("कार्य") },
            selected = currentRoute == "my_posts",
            onClick = onWorksClick,
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = DarkGreen,
                selectedTextColor = DarkGreen,
                indicatorColor = lightGreen
            )
        )

        NavigationBarItem(
            icon = { Icon(Icons.Default.Person, "प्रोफाइल") },
            label = { Text("प्रोफाइल") },
            selected = currentRoute == "profile",
            onClick = onProfileClick,
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = DarkGreen,
                selectedTextColor = DarkGreen,
                indicatorColor = lightGreen
            )
        )
    }

    // The Box is emitted after the NavigationBar, not inside it, so where the add button lands
    // relative to the bar depends on the caller's layout. Within the full-width Box it is centred
    // at the bottom.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The offset moves the button and caption up 16dp without changing the space the Column
        // takes in layout.
        Column(
            modifier = Modifier.offset(y = (-16).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Calls onNewPostClick directly; unlike the route items, it has no selected state and
            // ignores currentRoute.
            FloatingActionButton(
                onClick = onNewPostClick,
                shape = CircleShape,
                containerColor = DarkGreen,
                contentColor = Color.White
            ) {
                Icon(Icons.Default.Add, "नई पोस्ट")
            }
            // The caption sits 4dp below the button and uses DarkGreen, so it reads as part of the
            // same control.
            Text(
                "नई पोस्ट",
                color = DarkGreen,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
