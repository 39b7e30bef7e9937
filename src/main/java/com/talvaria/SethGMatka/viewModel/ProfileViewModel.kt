/*
 * Loads the profile of the user whose bearer token is passed and exposes the outcome as a
 * StateFlow. The state starts at Loading, and fetchProfile replaces it with Success or Error once
 * the call ends.
 */
package com.talvaria.SethGMatka.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talvaria.SethGMatka.Model.ApiClient
import com.talvaria.SethGMatka.Model.ApiResponse
import com.talvaria.SethGMatka.Model.Profile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The logged-in user's profile and wallet, fetched with the bearer token. */
class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    sealed class ProfileState {
        object Loading : ProfileState()
        data class Success(val data: ApiResponse<Profile>) : ProfileState()
        data class Error(val message: String) : ProfileState()
    }

    /**
     * Loading is only the initial value; fetchProfile never sets it again. A second fetch
     * therefore leaves the previous Success or Error on screen until the new reply arrives.
     */
    private val _profileState = MutableStateFlow<ProfileState>(ProfileState.Loading)
    val profileState: StateFlow<ProfileState> = _profileState

    fun fetchProfile(bearerToken: String) {
        viewModelScope.launch {
            _profileState.value = try {
                val response = ApiClient.get(getApplication()).profile(bearerToken)
                // Success wraps the whole response, so readers get the profile from its data.
                if (response.success) ProfileState.Success(response)
                else ProfileState.Error(response.message ?: "Could not load profile")
            } catch (e: Exception) {
                ProfileState.Error(e.message ?: "Network error")
            }
        }
    }
}
