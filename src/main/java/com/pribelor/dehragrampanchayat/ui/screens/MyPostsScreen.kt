/*
 * Lists one user's posts from PostViewModel.posts and asks the view model to load them when the
 * screen enters composition. NewPostScreen uses the same view model, so the list keeps whatever
 * was loaded before until the new load replaces it. Each post is shown as a card with its number,
 * title, category and status. Back goes through BackNavigationIcon in the top bar.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pribelor.dehragrampanchayat.ui.theme.DarkGreen
import com.pribelor.dehragrampanchayat.viewmodel.PostViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPostsScreen(userId: Int, viewModel: PostViewModel, onBack: () -> Unit) {
    val posts by viewModel.posts.collectAsState()

    // The effect runs each time the screen enters composition and again if userId changes, so
    // returning here reloads the list.
    LaunchedEffect(userId) { viewModel.loadPosts(userId) }

    Scaffold(
        topBar = {
            TopAppBar(
                title          = { Text("मेरी पोस्ट", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationIcon(onBack) },
                colors         = TopAppBarDefaults.topAppBarColors(containerColor = DarkGreen)
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The list starts empty, so this message also shows while the first load is still
            // running.
            if (posts.isEmpty()) {
                item { Text("अभी कोई पोस्ट नहीं है") }
            }
            // Each card shows the post number, the title, then category and status joined by a
            // bullet.
            items(posts) { post ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(post.post_no, color = DarkGreen, fontSize = 12.sp)
                        Text(post.title, fontWeight = FontWeight.Bold)
                        Text("${post.category} • ${post.status}", color = Color.DarkGray, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}
