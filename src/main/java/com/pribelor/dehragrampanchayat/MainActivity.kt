/*
 * Builds one Retrofit API client, one session store and three view models each time onCreate runs,
 * then hands them to a Compose navigation graph. The stored session picks the first screen: "home"
 * when a user is logged in, otherwise "login". Screens never navigate on their own; each gets
 * callbacks that drive navController. Every auth screen receives the same AuthViewModel, so they
 * all observe one uiState. New post and my posts likewise share one PostViewModel, so a created
 * post and the reloaded list live in the same object.
 */
package com.pribelor.dehragrampanchayat

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.pribelor.dehragrampanchayat.api.ApiService
import com.pribelor.dehragrampanchayat.repository.AuthRepository
import com.pribelor.dehragrampanchayat.repository.HomeRepository
import com.pribelor.dehragrampanchayat.repository.PostRepository
import com.pribelor.dehragrampanchayat.repository.SessionManager
import com.pribelor.dehragrampanchayat.ui.screens.ForgotPasswordScreen
import com.pribelor.dehragrampanchayat.ui.screens.LoginScreen
import com.pribelor.dehragrampanchayat.ui.screens.MyPostsScreen
import com.pribelor.dehragrampanchayat.ui.screens.NewPostScreen
import com.pribelor.dehragrampanchayat.ui.screens.RegisterScreen
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel
import com.pribelor.dehragrampanchayat.viewmodel.HomeViewModel
import com.pribelor.dehragrampanchayat.viewmodel.PostViewModel
import java.net.URLEncoder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests resolve against the api_base_url string resource, and Gson turns each JSON
        // reply into the ApiResponse type that ApiService declares for that call.
        val apiService = Retrofit.Builder()
            .baseUrl(getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
        // This same session store picks the start destination below and is also handed to
        // AuthViewModel.
        val sessionManager = SessionManager(this)
        val authViewModel = AuthViewModel(AuthRepository(apiService), sessionManager)
        val homeViewModel = HomeViewModel(HomeRepository(apiService))
        // New post and my posts share one view model.
        val postViewModel = PostViewModel(PostRepository(apiService))
        // Shared by the new_post and my_posts routes; IntType parses the path segment, so
        // "my_posts/5" yields 5.
        val userIdArgument = listOf(navArgument("userId") { type = NavType.IntType })

        setContent {
            MaterialTheme {
                val navController = rememberNavController()
                // The start destination is read once, when the graph is first composed; logging in
                // later does not change it.
                NavHost(navController, startDestination = if (sessionManager.isLoggedIn()) "home" else "login") {
                    composable("login") {
                        LoginScreen(
                            viewModel             = authViewModel,
                            onLoginSuccess        = { navController.navigate("home") { popUpTo("login") { inclusive = true } } },
                            onRegisterClick       = { navController.navigate("register") },
                            onForgotPasswordClick = { navController.navigate("forgot_password") }
                        )
                    }
                    composable("register") {
                        RegisterScreen(
                            viewModel         = authViewModel,
                            onRegisterSuccess = { userId, email ->
                                // Navigation decodes the argument once and EmailVerificationRoute once more.
                                navController.navigate("verify_email?userId=$userId&email=${Uri.encode(URLEncoder.encode(email, "UTF-8"))}")
                            },
                            onBack            = { navController.popBackStack() }
                        )
                    }
                    composable("forgot_password") {
                        ForgotPasswordScreen(
                            viewModel      = authViewModel,
                            onResetSuccess = { navController.navigate("login") { popUpTo("login") { inclusive = true } } },
                            onBack         = { navController.popBackStack() }
                        )
                    }
                    // Both query arguments are optional: a missing userId becomes 0 and a missing
                    // email becomes "".
                    composable(
                        "verify_email?userId={userId}&email={email}",
                        arguments = listOf(
                            navArgument("userId") { type = NavType.IntType; defaultValue = 0 },
                            navArgument("email") { defaultValue = "" }
                        )
                    ) { EmailVerificationRoute(authViewModel, navController)(this, it) }
                    composable("home") { HomeRoute(authViewModel, homeViewModel, navController)(this, it) }
                    composable("notifications") { NotificationsRoute(homeViewModel, authViewModel, navController)(this, it) }
                    composable("new_post/{userId}", userIdArgument) {
                        // A missing argument falls back to 0.
                        val userId = it.arguments?.getInt("userId") ?: 0
                        NewPostScreen(
                            userId        = userId,
                            postViewModel = postViewModel,
                            onBackClick   = { navController.popBackStack() },
                            onPostSuccess = { navController.navigate("my_posts/$userId") { popUpTo("home") } }
                        )
                    }
                    composable("my_posts/{userId}", userIdArgument) {
                        MyPostsScreen(
                            userId    = it.arguments?.getInt("userId") ?: 0,
                            viewModel = postViewModel,
                            onBack    = { navController.popBackStack() }
                        )
                    }
                }
            }
        }
    }
}
