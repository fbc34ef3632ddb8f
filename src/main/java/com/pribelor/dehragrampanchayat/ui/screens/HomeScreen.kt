/*
 * Renders the home dashboard. It has a greeting bar, a fixed banner, and the notices and
 * development works collected from HomeViewModel, with the bottom bar set to "home". Both lists
 * start empty until the view model's load fills them, so at first only the section headings show.
 * The lists are built with forEach inside a scrolling Column, not a lazy list, so every item is
 * composed at once. NoticeCard comes from the notifications screen, so notices look the same in
 * both places.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pribelor.dehragrampanchayat.model.UserInfo
import com.pribelor.dehragrampanchayat.ui.theme.DarkGreen
import com.pribelor.dehragrampanchayat.ui.theme.lightGreen
import com.pribelor.dehragrampanchayat.viewmodel.HomeViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    user: UserInfo?,
    onLogout: () -> Unit,
    onHome: () -> Unit,
    onNotifs: () -> Unit,
    onCompose: () -> Unit,
    onMyPosts: () -> Unit
) {
    // Each new emission from either flow recomposes the screen.
    val notices by viewModel.notices.collectAsState()
    val works by viewModel.works.collectAsState()
    // The banner holds only constants, yet it is rebuilt on every recomposition; the gradient runs
    // from DarkGreen to a second color.
    val banner = BannerData(
        title    = "ग्राम पंचायत डेहरा",
        subtitle = "आपकी शिकायतें और सुझाव, सीधे पंचायत तक",
        gradient = listOf(DarkGreen, Color(0xFF43A047)),
        icon     = Icons.Default.AccountBalance
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title  = { Text("नमस्ते, ${user?.name ?: ""}", color = Color.White, fontWeight = FontWeight.Bold) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = DarkGreen)
            )
        },
        bottomBar = {
            // The profile item logs out.
            Box { CustomBottomNavigationBar("home", onHome, onNotifs, onCompose, onMyPosts, onLogout) }
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            BannerCard(banner)
            SectionTitle("सूचनाएं")
            notices.forEach { NoticeCard(it) }
            SectionTitle("विकास कार्य")
            // Each work shows its title, then ward and status joined by a bullet; for example,
            // ward "3" and status "पूर्ण" give "3 • पूर्ण".
            works.forEach { work ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(work.title, fontWeight = FontWeight.Bold)
                        Text("${work.ward} • ${work.status}", color = Color.DarkGray, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

/**
 * Draws the banner's icon and two lines of text over its gradient.
 */
@Composable
private fun BannerCard(banner: BannerData) {
    Card(modifier = Modifier.fillMaxWidth()) {
        // The background is applied before the padding, so the gradient also fills the 20.dp
        // padded area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.horizontalGradient(banner.gradient))
                .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(banner.icon, null, tint = Color.White)
            Column {
                Text(banner.title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(banner.subtitle, color = lightGreen, fontSize = 13.sp)
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = DarkGreen)
}
