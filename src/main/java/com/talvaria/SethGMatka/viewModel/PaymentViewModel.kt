/*
 * Asks the backend to create a payment order for a whole-number amount, authorised by the bearer
 * token. It publishes Loading, then ReadyToPay holding the full result, or Error, on a StateFlow
 * that the add-funds screen collects. resetState goes back to Idle.
 */
package com.talvaria.SethGMatka.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.PaymentResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Creates a payment order for an amount; ReadyToPay carries its UPI links. */
class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    sealed class PaymentState {
        object Idle : PaymentState()
        object Loading : PaymentState()
        /**
         * The whole PaymentResult is kept, so the screen can read every field the server returned,
         * such as the order id and links.
         */
        data class ReadyToPay(val result: PaymentResult) : PaymentState()
        data class Error(val message: String) : PaymentState()
    }

    private val _state = MutableStateFlow<PaymentState>(PaymentState.Idle)
    val state: StateFlow<PaymentState> = _state

    fun createPayment(bearerToken: String, amount: Int) {
        _state.value = PaymentState.Loading
        viewModelScope.launch {
            // A false success becomes Error with the server message, or "Payment failed" when the
            // message is null. A thrown exception becomes Error with its message, or "Network
            // error" when the message is null.
            _state.value = try {
                val result = ApiClient.get(getApplication()).createPayment(bearerToken, mapOf("amount" to amount))
                if (result.success) PaymentState.ReadyToPay(result)
                else PaymentState.Error(result.message ?: "Payment failed")
            } catch (e: Exception) {
                PaymentState.Error(e.message ?: "Network error")
            }
        }
    }

    fun resetState() {
        _state.value = PaymentState.Idle
    }
}
