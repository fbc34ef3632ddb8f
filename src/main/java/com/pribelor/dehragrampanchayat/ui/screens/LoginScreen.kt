/*
 * Provides the login form and the pieces that every sign-in screen builds on. Login keeps mobile
 * and password in remembered state and calls viewModel.login on tap. It waits for LoginSuccess on
 * the shared uiState, resets it, then navigates. AuthForm lays out a heading, any
 * AuthUiState.Error message and the screen's own content. AuthField binds a text field straight to
 * a caller's MutableState, and AuthButton disables itself while a request is Loading.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pribelor.dehragrampanchayat.ui.theme.DarkGreen
import com.pribelor.dehragrampanchayat.viewmodel.AuthUiState
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: () -> Unit,
    onRegisterClick: () -> Unit,
    onForgotPasswordClick: () -> Unit
) {
    // AuthField writes each keystroke into these states, so they always hold what is on screen.
    val mobile = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState) {
        // The state is reset before navigating, so a later collector of the shared uiState does
        // not take this success as its own.
        if (uiState is AuthUiState.LoginSuccess) {
            viewModel.resetState()
            onLoginSuccess()
        }
    }

    AuthForm("लॉगिन", uiState) {
        // Whatever is typed here, mobile number or email, is passed to login as the mobile value.
        AuthField(mobile, "मोबाइल नंबर या ईमेल")
        AuthField(password, "पासवर्ड", isPassword = true)
        AuthButton("लॉगिन करें", uiState) { viewModel.login(mobile.value, password.value) }
        TextButton(onClick = onRegisterClick) { Text("नया खाता बनाएं (Register)") }
        TextButton(onClick = onForgotPasswordClick) { Text("पासवर्ड भूल गए?") }
    }
}

// ─── Shared by the sign-in screens ────────────────────────────────────────────

// A scrolling column with the screen's heading, then the error of AuthUiState.Error, if any.
@Composable
fun AuthForm(heading: String, uiState: AuthUiState, content: @Composable () -> Unit) {
    // verticalScroll comes before padding, so the 24.dp padding sits inside the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(heading, fontSize = 24.sp, fontWeight = FontWeight.Bold, color = DarkGreen)
        // Smart cast works because uiState is a plain parameter; the error shows above the
        // screen's fields until the state changes.
        if (uiState is AuthUiState.Error) {
            Text(uiState.message, color = Color(0xFFC62828))
        }
        content()
    }
}

/**
 * Writes every change straight into the caller's state. The password option only masks the text on
 * screen; the stored value stays plain.
 */
@Composable
fun AuthField(state: MutableState<String>, label: String, isPassword: Boolean = false) {
    OutlinedTextField(
        value                = state.value,
        onValueChange        = { state.value = it },
        modifier             = Modifier.fillMaxWidth(),
        label                = { Text(label) },
        singleLine           = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        shape                = RoundedCornerShape(12.dp)
    )
}

// Disabled while a request is Loading, so a second tap cannot send it twice.
@Composable
fun AuthButton(text: String, uiState: AuthUiState, onClick: () -> Unit) {
    Button(
        onClick  = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled  = uiState !is AuthUiState.Loading,
        shape    = RoundedCornerShape(14.dp),
        colors   = ButtonDefaults.buttonColors(containerColor = DarkGreen)
    ) {
        Text(text)
    }
}
