/*
 * Shows the OTP entry step after registration: it sends the typed code with the given user id and
 * email through verifyOtp, then leaves once the shared AuthViewModel reports VerifySuccess. The
 * state is reset before onVerifySuccess runs, so the next screen that collects the same uiState
 * does not react to this success again.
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

@Composable
fun EmailVerificationScreen(
    userId: Int,
    email: String,
    viewModel: AuthViewModel,
    onVerifySuccess: () -> Unit,
    onBack: () -> Unit
) {
    val otp = remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on uiState, so the effect runs again for each new state, and only VerifySuccess acts.
    LaunchedEffect(uiState) {
        if (uiState is AuthUiState.VerifySuccess) {
            viewModel.resetState()
            onVerifySuccess()
        }
    }

    AuthForm("ईमेल सत्यापन", uiState) {
        Text("$email पर भेजा गया 6-अंकों का OTP दर्ज करें")
        AuthField(otp, "OTP")
        AuthButton("सत्यापित करें", uiState) { viewModel.verifyOtp(userId, email, otp.value) }
        TextButton(onClick = onBack) { Text("वापस") }
    }
}
