/*
 * Collects every registration field plus the terms checkbox and passes them unchanged to
 * viewModel.register. Any check on matching passwords or agreement has to happen there, since
 * ApiService.register takes neither. On RegisterSuccess it resets the shared state and passes the
 * returned user id and email to onRegisterSuccess, which MainActivity uses to open email
 * verification.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.pribelor.dehragrampanchayat.viewmodel.AuthUiState
import com.pribelor.dehragrampanchayat.viewmodel.AuthViewModel

@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onRegisterSuccess: (userId: Int, email: String) -> Unit,
    onBack: () -> Unit
) {
    val name = remember { mutableStateOf("") }
    val mobile = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val village = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val agreed = remember { mutableStateOf(false) }
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState) {
        // The local copy allows the smart cast needed to read userId and email.
        val state = uiState
        if (state is AuthUiState.RegisterSuccess) {
            viewModel.resetState()
            onRegisterSuccess(state.userId, state.email)
        }
    }

    AuthForm("पंजीकरण (Register)", uiState) {
        AuthField(name, "नाम *")
        AuthField(mobile, "मोबाइल नंबर *")
        AuthField(email, "ईमेल *")
        AuthField(village, "गाँव *")
        AuthField(address, "पता *")
        AuthField(password, "पासवर्ड *", isPassword = true)
        AuthField(confirmPassword, "पासवर्ड की पुष्टि करें *", isPassword = true)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Ticking the box only updates agreed; the register button stays enabled either way,
            // and the value goes to register with the rest.
            Checkbox(checked = agreed.value, onCheckedChange = { agreed.value = it })
            Text("मैं नियम और शर्तों से सहमत हूँ")
        }
        AuthButton("पंजीकरण करें", uiState) {
            viewModel.register(
                name.value, mobile.value, email.value, village.value, address.value,
                password.value, confirmPassword.value, agreed.value
            )
        }
        TextButton(onClick = onBack) { Text("पहले से खाता है? लॉगिन करें") }
    }
}
