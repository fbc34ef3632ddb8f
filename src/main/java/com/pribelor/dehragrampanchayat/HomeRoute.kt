/*
 * Shows HomeScreen for the signed-in user from AuthViewModel, with HomeViewModel as its data
 * source, and maps each screen callback to a navigation route. Compose and my-posts routes carry
 * the user id in their path.
 */
package com.pribelor.dehragrampanchayat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pribelor.dehragrampanchayat.ui.screens.HomeScreen
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel
import com.pribelor.dehragrampanchayat.viewmodel.HomeViewModel

internal class HomeRoute(
    private val authViewModel: AuthViewModel,
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no current user the id is 0, so the paths become "new_post/0" and "my_posts/0".
        val userId = authViewModel.currentUser?.id ?: 0
        // Logout clears the session first and then pops home inclusively while opening login, so
        // back cannot reach home. onHome pops home inclusively and navigates to it again, which
        // leaves a single fresh home entry instead of stacking copies.
        HomeScreen(
            viewModel   = homeViewModel,
            user        = authViewModel.currentUser,
            onLogout    = { authViewModel.logout(); navController.navigate("login") { popUpTo("home") { inclusive = true } } },
            onHome      = { navController.navigate("home") { popUpTo("home") { inclusive = true } } },
            onNotifs    = { navController.navigate("notifications") },
            onCompose   = { navController.navigate("new_post/$userId") },
            onMyPosts   = { navController.navigate("my_posts/$userId") }
        )
    }
}
