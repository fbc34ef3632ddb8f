/*
 * Runs login, self-registration, email OTP verification and a two-step password reset, and
 * publishes each step as an AuthUiState through one StateFlow. Each action first checks its input
 * on the caller's thread; a failed check sets Error and returns without launching anything.
 * Otherwise it launches in viewModelScope, sets Loading, awaits the repository Result and maps it
 * to a success state or Error. RegisterSuccess and ForgotPasswordSuccess carry the email (and the
 * user id) that the UI passes on to verifyOtp or resetPassword. Only login and logout change
 * currentUser and the stored session.
 */
package com.pribelor.dehragrampanchayat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pribelor.dehragrampanchayat.model.UserInfo
import com.pribelor.dehragrampanchayat.repository.AuthRepository
import com.pribelor.dehragrampanchayat.repository.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    private val repository: AuthRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    /**
     * Read-only view of the state; only this class writes to it.
     */
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    // Active session data
    var currentUser: UserInfo? = sessionManager.getUserInfo()
        /**
         * The initial value comes from the saved session when the ViewModel is created, so an
         * earlier login is picked up without calling login again.
         */
        private set

    /**
     * Logs in with mobile number and password, saving the session on success.
     */
    fun login(mobile: String, pass: String) {
        // isBlank also rejects whitespace, so "   " fails here and Loading is never shown.
        if (mobile.isBlank() || pass.isBlank()) {
            _uiState.value = AuthUiState.Error("कृपया मोबाइल नंबर और पासवर्ड दर्ज करें")
            return
        }
        
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            val result = repository.login(mobile, pass)
            if (result.isSuccess) {
                val user = result.getOrNull()!!
                currentUser = user
                // currentUser is set and the session is saved before LoginSuccess is emitted, so
                // an observer of that state already sees both.
                sessionManager.saveUserSession(user)
                _uiState.value = AuthUiState.LoginSuccess(user)
            } else {
                // A failure whose exception has no message falls back to the fixed text.
                _uiState.value = AuthUiState.Error(result.exceptionOrNull()?.message ?: "लॉगिन विफल रहा")
            }
        }
    }

    /**
     * Triggers self Registration signup.
     */
    fun register(
        name: String,
        mobile: String,
        email: String?,
        village: String,
        address: String,
        pass: String,
        confirmPass: String,
        agreed: Boolean
    ) {
        // The rules are checked in order and only the first failure is reported: a blank name with
        // mismatched passwords shows only this message. email is required here even though the
        // parameter is nullable, and that is what lets email!! below succeed.
        if (name.isBlank() || mobile.isBlank() || email.isNullOrBlank() || village.isBlank() || address.isBlank() || pass.isBlank()) {
            _uiState.value = AuthUiState.Error("कृपया सभी अनिवार्य (*) क्षेत्र भरें (ईमेल आवश्यक है)")
            return
        }
        if (pass != confirmPass) {
            _uiState.value = AuthUiState.Error("पासवर्ड मेल नहीं खाते हैं")
            return
        }
        if (!agreed) {
            _uiState.value = AuthUiState.Error("कृपया नियम और शर्तों से सहमत हों")
            return
        }

        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            val result = repository.register(
                name, mobile, email, village, address, pass
            )
            if (result.isSuccess) {
                val regInfo = result.getOrNull()!!
                // user_id from the server and the entered email are handed to the UI for the later
                // verifyOtp call.
                _uiState.value = AuthUiState.RegisterSuccess(
                    userId = regInfo.user_id,
                    email = email!!,
                    message = "पंजीकरण सफल! कृपया अपने ईमेल पर भेजा गया 6-अंकों का OTP दर्ज करें।"
                )
            } else {
                _uiState.value = AuthUiState.Error(result.exceptionOrNull()?.message ?: "पंजीकरण विफल रहा")
            }
        }
    }

    /**
     * Processes OTP.
     */
    fun verifyOtp(userId: Int, email: String, otp: String) {
        // Only the length is checked, so "12ab56" passes and the server decides whether it is
        // valid.
        if (otp.length != 6) {
            _uiState.value = AuthUiState.Error("कृपया पूरा 6-अंकों का OTP दर्ज करें")
            return
        }
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            val result = repository.verifyOtp(userId, email, otp)
            if (result.isSuccess) {
                // Verification neither saves a session nor sets currentUser; the user still has to
                // call login.
                _uiState.value = AuthUiState.VerifySuccess
            } else {
                _uiState.value = AuthUiState.Error(result.exceptionOrNull()?.message ?: "OTP सत्यापन विफल रहा")
            }
        }
    }

    /**
     * Step 1 of Forgot Password: Send email OTP request.
     */
    fun forgotPassword(email: String) {
        if (email.isBlank()) {
            _uiState.value = AuthUiState.Error("कृपया अपनी ईमेल आईडी दर्ज करें")
            return
        }
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            val result = repository.forgotPassword(email)
            if (result.isSuccess) {
                // The email is echoed back so the reset screen can send it with the OTP in step
                // two.
                _uiState.value = AuthUiState.ForgotPasswordSuccess(
                    email = email,
                    message = "OTP आपके ईमेल पर भेज दिया गया है"
                )
            } else {
                _uiState.value = AuthUiState.Error(result.exceptionOrNull()?.message ?: "OTP भेजने में विफल")
            }
        }
    }

    /**
     * Step 2 of Forgot Password: Verify OTP and reset password.
     */
    fun resetPassword(email: String, otp: String, newPass: String, confirmPass: String) {
        // The OTP length is checked before the passwords, so a short OTP is reported even when the
        // passwords also mismatch.
        if (otp.length != 6) {
            _uiState.value = AuthUiState.Error("कृपया वैध 6-अंकों का OTP दर्ज करें")
            return
        }
        // A blank password and a mismatch share one message.
        if (newPass.isBlank() || newPass != confirmPass) {
            _uiState.value = AuthUiState.Error("पासवर्ड खाली हैं या मेल नहीं खाते हैं")
            return
        }
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            val result = repository.resetPassword(email, otp, newPass)
            if (result.isSuccess) {
                _uiState.value = AuthUiState.ResetPasswordSuccess
            } else {
                _uiState.value = AuthUiState.Error(result.exceptionOrNull()?.message ?: "पासवर्ड रीसेट करने में विफल")
            }
        }
    }

    /**
     * Resets the UI state to idle.
     */
    fun resetState() {
        // Success and Error states persist until replaced, so the UI calls this after handling
        // them.
        _uiState.value = AuthUiState.Idle
    }

    /**
     * Clears the saved session and resets the UI state.
     */
    fun logout() {
        // Clears the stored session and the in-memory user, then returns to Idle.
        sessionManager.clearSession()
        currentUser = null
        _uiState.value = AuthUiState.Idle
    }
}
