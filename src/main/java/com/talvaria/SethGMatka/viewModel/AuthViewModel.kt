/*
 * Runs every authentication request through one helper. That helper publishes Loading, calls the
 * API in viewModelScope, and turns the outcome into an AuthState on a StateFlow that screens
 * collect. Login is two calls: sendOtp, then verifyOtp, which saves the token on success. The
 * forgot-password flow is three calls in a fixed order. forgotPassword records the mobile in
 * resetMobile, and verifyResetOtp and resetPassword reuse it, so they depend on forgotPassword
 * having run first on the same instance. resetState puts the flow back to Idle.
 */
package com.talvaria.SethGMatka.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.ApiResponse
import com.talvaria.SethGMatka.Model.ApiService
import com.talvaria.SethGMatka.Model.TokenManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Login by OTP, sign-up and the forgot-password steps, against the backend. */
class AuthViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * OtpSent carries the server's message so the screen can show it. Success carries nothing, so
     * each screen decides what success means for its own step.
     */
    sealed class AuthState {
        object Idle : AuthState()
        object Loading : AuthState()
        data class OtpSent(val message: String) : AuthState()
        object Success : AuthState()
        data class Error(val message: String) : AuthState()
    }

    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState

    /** The mobile of the forgot-password steps, kept from ForgotPassword to ResetPassword. */
    var resetMobile: String = ""
        private set

    private val api get() = ApiClient.get(getApplication())

    /**
     * Every request is a map body sent to an ApiService method, with a reply of ApiResponse<Unit>.
     * onSuccess runs only when success is true; a false success becomes Error with the server
     * message, or "Request failed" when the message is null. Any exception thrown by the call,
     * such as a network or parsing error, becomes Error with its message, or "Network error" when
     * the message is null.
     */
    private fun call(block: suspend ApiService.() -> ApiResponse<Unit>, onSuccess: (ApiResponse<Unit>) -> AuthState) {
        // Loading is set before the coroutine starts, so collectors see it straight away even
        // though the request has not begun.
        _authState.value = AuthState.Loading
        viewModelScope.launch {
            _authState.value = try {
                val response = api.block()
                if (response.success) onSuccess(response) else AuthState.Error(response.message ?: "Request failed")
            } catch (e: Exception) {
                AuthState.Error(e.message ?: "Network error")
            }
        }
    }

    fun sendOtp(mobile: String) =
        call({ sendOtp(mapOf("mobile" to mobile)) }) { AuthState.OtpSent(it.message ?: "OTP sent") }

    /**
     * A successful reply with a null or blank token still ends in Error. The token is saved
     * through TokenManager only when it is present.
     */
    fun verifyOtp(mobile: String, otp: String) =
        call({ verifyOtp(mapOf("mobile" to mobile, "otp" to otp)) }) {
            val token = it.token
            if (token.isNullOrBlank()) AuthState.Error("No token received")
            else { TokenManager.saveToken(getApplication(), token); AuthState.Success }
        }

    fun register(name: String, mobile: String, password: String) =
        call({ register(mapOf("name" to name, "mobile" to mobile, "password" to password)) }) { AuthState.Success }

    fun forgotPassword(mobile: String) {
        // The mobile is stored before the request and stays stored even if the request fails. The
        // next two steps read it back.
        resetMobile = mobile
        call({ forgotPassword(mapOf("mobile" to mobile)) }) { AuthState.OtpSent(it.message ?: "OTP sent") }
    }

    /**
     * The mobile sent here is the one from the last forgotPassword call, not a parameter.
     */
    fun verifyResetOtp(otp: String) =
        call({ verifyResetOtp(mapOf("mobile" to resetMobile, "otp" to otp)) }) { AuthState.Success }

    fun resetPassword(password: String) =
        call({ resetPassword(mapOf("mobile" to resetMobile, "password" to password)) }) { AuthState.Success }

    /**
     * Screens call this after acting on a final state, so the same state is not handled twice when
     * they return to it.
     */
    fun resetState() {
        _authState.value = AuthState.Idle
    }
}
