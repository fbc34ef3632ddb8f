/*
 * Lists the authentication states: idle, loading, an error message, or one success variant per
 * operation, each carrying that operation's result.
 */
package com.pribelor.dehragrampanchayat.viewmodel

import com.pribelor.dehragrampanchayat.model.UserInfo

/**
 * Because the interface is sealed, a when expression over these states can cover every case
 * without an else branch.
 */
sealed interface AuthUiState {
    object Idle : AuthUiState
    object Loading : AuthUiState
    data class Error(val message: String) : AuthUiState
    data class RegisterSuccess(val userId: Int, val email: String, val message: String) : AuthUiState
    data class LoginSuccess(val user: UserInfo) : AuthUiState
    object VerifySuccess : AuthUiState
    data class ForgotPasswordSuccess(val email: String, val message: String) : AuthUiState
    object ResetPasswordSuccess : AuthUiState
}
