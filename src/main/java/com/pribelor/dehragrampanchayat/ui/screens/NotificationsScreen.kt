/*
 * Shows a list of notices supplied by the caller, with a back arrow and the shared bottom bar
 * whose highlighted item follows mode. The screen holds no state and loads nothing itself; all
 * data and navigation come in through its parameters. NoticeCard, the card for a single notice, is
 * also used by HomeScreen.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pribelor.dehragrampanchayat.model.Notice
import com.pribelor.dehragrampanchayat.ui.theme.DarkGreen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(
    notices: List<Notice>,
    mode: String,
    onHome: () -> Unit,
    onNotifs: () -> Unit,
    onCompose: () -> Unit,
    onMyPosts: () -> Unit,
    onLogout: () -> Unit,
    onBack: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title          = { Text("सूचनाएं", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationIcon(onBack) },
                colors         = TopAppBarDefaults.topAppBarColors(containerColor = DarkGreen)
            )
        },
        bottomBar = {
            Box { CustomBottomNavigationBar(mode, onHome, onNotifs, onCompose, onMyPosts, onLogout) }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // An empty list renders nothing; unlike MyPostsScreen, there is no placeholder.
            items(notices) { NoticeCard(it) }
        }
    }
}

/**
 * Shows title, message and created_at exactly as the server sent them; the date is not
 * reformatted.
 */
@Composable
fun NoticeCard(notice: Notice) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(notice.title, fontWeight = FontWeight.Bold)
            Text(notice.message)
            Text(notice.created_at, color = Color.DarkGray, fontSize = 12.sp)
        }
    }
}
