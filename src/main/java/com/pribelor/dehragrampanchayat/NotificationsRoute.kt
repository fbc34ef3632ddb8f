/*
 * Shows the notice list from HomeViewModel on NotificationsScreen in "notifications" mode. It uses
 * AuthViewModel for the user id and for logout, and routes each screen callback through the
 * NavHostController.
 */
package com.pribelor.dehragrampanchayat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pribelor.dehragrampanchayat.ui.screens.NotificationsScreen
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel
import com.pribelor.dehragrampanchayat.viewmodel.HomeViewModel

internal class NotificationsRoute(
    private val homeViewModel: HomeViewModel,
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // collectAsState recomposes this screen whenever the notices flow emits a new list.
        val notices by homeViewModel.notices.collectAsState()
        // A signed-out state gives id 0, which flows into the new_post and my_posts paths.
        val userId = authViewModel.currentUser?.id ?: 0
        // onNotifs does nothing because this screen is already showing notifications. The
        // non-inclusive popUpTo("home") on onMyPosts drops this screen from the stack, so back
        // from my posts lands on home.
        NotificationsScreen(
            notices     = notices,
            mode        = "notifications",
            onHome      = { navController.navigate("home") { popUpTo("home") { inclusive = true } } },
            onNotifs    = { },
            onCompose   = { navController.navigate("new_post/$userId") },
            onMyPosts   = { navController.navigate("my_posts/$userId") { popUpTo("home") } },
            onLogout    = {
                authViewModel.logout(); navController.navigate("login") { popUpTo("home") { inclusive = true } }
            },
            onBack      = { navController.popBackStack() }
        )
    }
}
