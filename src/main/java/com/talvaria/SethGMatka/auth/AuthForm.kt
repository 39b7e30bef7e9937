/*
 * Shared pieces of the sign-up and forgot-password screens. A screen first calls AuthStateEffect,
 * which watches AuthViewModel's authState, reports whether a call is loading and routes each
 * answer to the screen's error setter or its next step. The screen then passes that loading flag
 * and its error text to AuthForm, which lays out the AuthField entries the screen supplies.
 */
package com.talvaria.SethGMatka.auth

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Dashboard.TopBar
import com.talvaria.SethGMatka.viewModel.AuthViewModel

/**
 * The frame of the sign-up and forgot-password screens, in LoginScreen's colours: a top bar with
 * back, a card with the fields, an error line and one gold button that is off while loading.
 */
@Composable
internal fun AuthForm(
    title: String,
    navController: NavController,
    button: String,
    error: String,
    isLoading: Boolean,
    onSubmit: () -> Unit,
    fields: @Composable ColumnScope.() -> Unit
) {
    Column(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xFF020C18), Color(0xFF0E2A4A), Color(0xFF020C18))))) {
        TopBar(title) { navController.navigateUp() }
        // The outer padding comes before clip and background, so the card is inset from the screen
        // edge; the inner padding after the border keeps the fields off the card's edge, and the
        // scroll covers the whole card.
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(22.dp)
                .clip(RoundedCornerShape(24.dp)).background(Color(0xFF0D1E3A))
                .border(1.dp, LGold.copy(alpha = 0.18f), RoundedCornerShape(24.dp)).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // fields runs in this ColumnScope, so each supplied field gets the 12.dp spacing.
            fields()
            if (error.isNotEmpty()) Text(error, color = Color(0xFFFF6B6B), fontSize = 12.sp)
            if (isLoading) CircularProgressIndicator(Modifier.size(24.dp).align(Alignment.CenterHorizontally), color = LGold)
            // clickable is off while loading, so a second tap cannot send the request again; the
            // grey gradient shows the same state.
            Box(
                Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(14.dp))
                    .background(Brush.linearGradient(if (isLoading) listOf(Color(0xFF334455), Color(0xFF445566)) else listOf(Color(0xFFB87800), Color(0xFFFFD700), Color(0xFFB87800))))
                    .clickable(enabled = !isLoading, onClick = onSubmit),
                contentAlignment = Alignment.Center
            ) { Text(button, color = Color(0xFF1A1200), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold) }
            Spacer(Modifier.height(4.dp))
        }
    }
}

/** A labelled field; digits-only fields refuse any other character and anything past maxLength. */
@Composable
internal fun AuthField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    digits: Boolean = false,
    maxLength: Int = 64,
    password: Boolean = false
) {
    OutlinedTextField(
        value = value,
        onValueChange = { if ((!digits || it.all { c -> c.isDigit() }) && it.length <= maxLength) onValueChange(it) },
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = if (digits) KeyboardType.Number else if (password) KeyboardType.Password else KeyboardType.Text),
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color(0xFFF0F4FF), unfocusedTextColor = Color(0xFFF0F4FF),
            focusedContainerColor = Color(0xFF142847), unfocusedContainerColor = Color(0xFF142847),
            focusedBorderColor = LGold, unfocusedBorderColor = LGold.copy(alpha = 0.35f),
            focusedLabelColor = LGold, unfocusedLabelColor = LMuted, cursorColor = LGold
        )
    )
}

/**
 * Handles the answers of an AuthViewModel call: a sent OTP or a success goes on through next (the
 * message of a sent OTP is toasted), an error goes to setError; then the state is reset.
 */
@Composable
internal fun AuthStateEffect(vm: AuthViewModel, setError: (String) -> Unit, next: () -> Unit): Boolean {
    val state by vm.authState.collectAsState()
    val context = LocalContext.current
    // Keyed on the state, so it runs once for each new state value; resetting afterwards lets an
    // equal answer to a later call count as a change again.
    LaunchedEffect(state) {
        // Both OtpSent and Success reset before calling next(). The next screen collects the same
        // view model's authState through its own AuthStateEffect, so an answer still standing
        // there would make that screen move on too.
        when (val s = state) {
            is AuthViewModel.AuthState.OtpSent -> { Toast.makeText(context, s.message, Toast.LENGTH_SHORT).show(); vm.resetState(); next() }
            is AuthViewModel.AuthState.Success -> { vm.resetState(); next() }
            is AuthViewModel.AuthState.Error -> { setError(s.message); vm.resetState() }
            else -> {}
        }
    }
    // The caller passes this as AuthForm's isLoading, so the spinner shows and the button is off
    // only while the state is Loading.
    return state is AuthViewModel.AuthState.Loading
}
