/*
 * Reads a user id and a URL-encoded email from the navigation entry and shows
 * EmailVerificationScreen with the shared AuthViewModel, going to login on success and popping
 * back otherwise.
 */
package com.pribelor.dehragrampanchayat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pribelor.dehragrampanchayat.ui.screens.EmailVerificationScreen
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel
import java.net.URLDecoder

internal class EmailVerificationRoute(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no argument bundle, userId falls back to 0 and the email to an empty string, so the
        // screen still opens.
        val userId = backStackEntry.arguments?.getInt("userId") ?: 0
        val encodedEmail = backStackEntry.arguments?.getString("email") ?: ""
        val email = URLDecoder.decode(encodedEmail, "UTF-8")
        EmailVerificationScreen(
            userId = userId,
            email = email,
            viewModel = authViewModel,
            onVerifySuccess = {
                navController.navigate("login") {
                    // The inclusive pop also removes verify_email, so pressing back from login
                    // never returns to verification.
                    popUpTo("verify_email") { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() },
        )
    }
}
