/*
 * Drives the login, registration with email OTP, password reset and logout flows through the
 * Compose UI under Robolectric. Each flow sets the reply for an endpoint, types into fields found
 * by label and clicks buttons by label, then checks the form body that was sent and the stored
 * session. Two more tests call AuthViewModel directly, once with the server shut down and once
 * with input that local validation must reject. All steps find nodes by their exact Hindi text, so
 * changing a label or message on a screen breaks these tests.
 */
package com.pribelor.dehragrampanchayat

import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.pribelor.dehragrampanchayat.api.ApiService
import com.pribelor.dehragrampanchayat.repository.AuthRepository
import com.pribelor.dehragrampanchayat.repository.SessionManager
import com.pribelor.dehragrampanchayat.viewmodel.AuthUiState
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AuthTest : AppTest() {
    private val userJson = """{"id":5,"name":"रामलाल","mobile":"9876543210","email":"ram@example.com","village":"डेहरा","address":"मुख्य मार्ग"}"""

    /**
     * Scrolls to the node before clicking it, so buttons below the visible part of a long form can
     * still be reached.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun loginShowsServerErrorThenReachesHomeAndSavesSession() {
        launch()
        waitFor("लॉगिन करें")
        click("लॉगिन करें")
        // No reply is set yet; the prompt for mobile and password appears after clicking with
        // empty fields.
        waitFor("कृपया मोबाइल नंबर और पासवर्ड दर्ज करें")

        replies["login.php"] = failure("गलत पासवर्ड")
        type("मोबाइल नंबर या ईमेल", "9876543210")
        type("पासवर्ड", "secret")
        click("लॉगिन करें")
        // The server's failure message is shown as it is, and the next click retries with the same
        // typed values.
        waitFor("गलत पासवर्ड")

        replies["login.php"] = success(userJson)
        click("लॉगिन करें")
        waitFor("नमस्ते, रामलाल")
        // The mobile-or-email field is sent under the key mobile, form-encoded in the order
        // mobile, then password.
        assertEquals("mobile=9876543210&password=secret", sent("login.php"))
        assertEquals(user, SessionManager(context).getUserInfo())
    }

    @Test
    fun registerReachesOtpScreenAndVerifiedOtpReachesLogin() {
        replies["register.php"] = success("""{"user_id":7,"email":"sita+gp@example.com"}""")
        val scenario = launch()
        waitFor("नया खाता बनाएं (Register)")
        click("नया खाता बनाएं (Register)")
        mapOf("नाम *" to "सीता", "मोबाइल नंबर *" to "9000000001", "ईमेल *" to "sita+gp@example.com",
            "गाँव *" to "डेहरा", "पता *" to "वार्ड 2", "पासवर्ड *" to "pw", "पासवर्ड की पुष्टि करें *" to "pw")
            .forEach { (label, value) -> type(label, value) }
        compose.onNode(isToggleable()).performScrollTo().performClick()
        click("पंजीकरण करें")
        // The OTP prompt includes the email returned by register.php, so the user_id and email
        // from that reply feed the verify step.
        waitFor("sita+gp@example.com पर भेजा गया 6-अंकों का OTP दर्ज करें")
        assertTrue(sent("register.php").contains("email=sita%2Bgp%40example.com"))

        type("OTP", "123456")
        click("सत्यापित करें")
        waitFor("लॉगिन करें")
        // The user_id 7 from the register reply is sent back with the escaped email and the typed
        // OTP.
        assertEquals("user_id=7&email=sita%2Bgp%40example.com&otp=123456", sent("verify_otp.php"))
        // popUpTo("verify_email") removed the OTP screen, so Back from login returns to register.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("पंजीकरण करें")
    }

    @Test
    fun forgotThenResetPasswordReachesLogin() {
        launch()
        waitFor("पासवर्ड भूल गए?")
        click("पासवर्ड भूल गए?")
        type("ईमेल", "ram@example.com")
        click("OTP भेजें")
        waitFor("OTP आपके ईमेल पर भेज दिया गया है")
        type("OTP", "654321")
        type("नया पासवर्ड", "new-pw")
        type("पासवर्ड की पुष्टि करें", "new-pw")
        click("पासवर्ड बदलें")
        waitFor("लॉगिन करें")
        assertEquals("email=ram%40example.com&otp=654321&new_password=new-pw", sent("reset_password.php"))
    }

    @Test
    fun logoutFromHomeLandsOnLoginWithSessionCleared() {
        launch(user)
        waitFor("नमस्ते, रामलाल")
        // Here, tapping the item labelled प्रोफाइल logs the user out, which the login screen and
        // the null session confirm.
        compose.onNodeWithText("प्रोफाइल").performClick()
        waitFor("लॉगिन करें")
        assertNull(SessionManager(context).getUserInfo())
    }

    @Test
    fun requestsThatCannotReachTheServerEndInErrors() {
        // With the server shut down, every request fails at the connection, so each view model
        // call must end in Error.
        server.shutdown()
        val api = Retrofit.Builder().baseUrl(context.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        val viewModel = AuthViewModel(AuthRepository(api), SessionManager(context))
        listOf<AuthViewModel.() -> Unit>(
            { login("9876543210", "secret") },
            { register("सीता", "9000000001", "s@x.in", "डेहरा", "पता", "pw", "pw", true) },
            { verifyOtp(7, "s@x.in", "123456") },
            { forgotPassword("s@x.in") },
            { resetPassword("s@x.in", "123456", "pw", "pw") }
        ).forEach { request ->
            viewModel.request()
            // Each poll idles the Robolectric main looper so posted work runs, and the wait stops
            // once the state leaves Loading.
            compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); viewModel.uiState.value != AuthUiState.Loading }
            assertTrue(viewModel.uiState.value is AuthUiState.Error)
        }
        // None of the failed calls may leave a stored session behind.
        assertNull(SessionManager(context).getUserInfo())
    }

    @Test
    fun viewModelRejectsIncompleteInputWithoutCallingServer() {
        val api = Retrofit.Builder().baseUrl(server.url("/")).build().create(ApiService::class.java)
        val viewModel = AuthViewModel(AuthRepository(api), SessionManager(context))
        // If the state is not Error, the cast throws and the test fails.
        fun error() = (viewModel.uiState.value as AuthUiState.Error).message

        viewModel.register("सीता", "9000000001", "", "डेहरा", "पता", "pw", "pw", true)
        assertEquals("कृपया सभी अनिवार्य (*) क्षेत्र भरें (ईमेल आवश्यक है)", error())
        viewModel.register("सीता", "9000000001", "s@x.in", "डेहरा", "पता", "pw", "other", true)
        assertEquals("पासवर्ड मेल नहीं खाते हैं", error())
        viewModel.register("सीता", "9000000001", "s@x.in", "डेहरा", "पता", "pw", "pw", false)
        assertEquals("कृपया नियम और शर्तों से सहमत हों", error())
        // A five-digit OTP is rejected, because six digits are required.
        viewModel.verifyOtp(7, "s@x.in", "12345")
        assertEquals("कृपया पूरा 6-अंकों का OTP दर्ज करें", error())
        // An email made only of whitespace counts as empty.
        viewModel.forgotPassword(" ")
        assertEquals("कृपया अपनी ईमेल आईडी दर्ज करें", error())
        viewModel.resetPassword("s@x.in", "123456", "pw", "other")
        assertEquals("पासवर्ड खाली हैं या मेल नहीं खाते हैं", error())
        // Zero recorded requests shows that every check above ran before any server call.
        assertEquals(0, server.requestCount)
    }
}
