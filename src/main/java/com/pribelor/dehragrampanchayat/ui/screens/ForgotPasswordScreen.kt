/*
 * Drives the two steps through the shared AuthViewModel. ForgotPasswordSuccess stores the server's
 * message in sentMessage, which switches the form to its second step. ResetPasswordSuccess hands
 * control to onResetSuccess. The email typed in step one stays in remembered state and is sent
 * again with the reset, even though its field is hidden by then.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.pribelor.dehragrampanchayat.viewmodel.AuthUiState
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel

/**
 * Two steps on one screen: the email gets an OTP, then the OTP and the new password reset it.
 */
@Composable
fun ForgotPasswordScreen(
    viewModel: AuthViewModel,
    onResetSuccess: () -> Unit,
    onBack: () -> Unit
) {
    val email = remember { mutableStateOf("") }
    // Null means step one. Once it is set, the form switches to step two and the text is shown as
    // the prompt. It lives only in remembered state, so leaving the screen starts over at step
    // one.
    val sentMessage = remember { mutableStateOf<String?>(null) }
    val otp = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState) {
        // The delegated uiState cannot be smart-cast, so a local copy is needed to read
        // state.message.
        val state = uiState
        if (state is AuthUiState.ForgotPasswordSuccess) {
            // The shared state is reset before it is used, so other auth screens do not see this
            // success.
            viewModel.resetState()
            sentMessage.value = state.message
        } else if (state is AuthUiState.ResetPasswordSuccess) {
            viewModel.resetState()
            onResetSuccess()
        }
    }

    AuthForm("पासवर्ड रीसेट करें", uiState) {
        val message = sentMessage.value
        if (message == null) {
            AuthField(email, "ईमेल")
            AuthButton("OTP भेजें", uiState) { viewModel.forgotPassword(email.value) }
        } else {
            Text(message)
            AuthField(otp, "OTP")
            AuthField(newPassword, "नया पासवर्ड", isPassword = true)
            AuthField(confirmPassword, "पासवर्ड की पुष्टि करें", isPassword = true)
            AuthButton("पासवर्ड बदलें", uiState) {
                viewModel.resetPassword(email.value, otp.value, newPassword.value, confirmPassword.value)
            }
        }
        TextButton(onClick = onBack) { Text("वापस") }
    }
}
