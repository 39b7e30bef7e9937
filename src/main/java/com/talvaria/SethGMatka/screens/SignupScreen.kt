/*
 * Collects a name, mobile and password, checks them on screen and then registers the account
 * through AuthViewModel. While the request runs, AuthStateEffect follows the view model's state
 * and returns a loading flag that is passed to AuthForm. Any failure message lands in the same
 * error text that the local checks use. On success the screen shows a toast and pops back. Editing
 * any field clears the error.
 */
package com.talvaria.SethGMatka.screens

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.talvaria.SethGMatka.auth.AuthField
import com.talvaria.SethGMatka.auth.AuthForm
import com.talvaria.SethGMatka.auth.AuthStateEffect
import com.talvaria.SethGMatka.viewModel.AuthViewModel

/** Sign up with name, mobile and password; once registered, back to login. */
@Composable
fun SignupScreen(navController: NavController) {
    val vm: AuthViewModel = viewModel()
    val context = LocalContext.current
    var name by remember { mutableStateOf("") }
    var mobile by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    // The first lambda stores a failure message in error. The trailing lambda handles the
    // registered case: it pops this screen so the one beneath it shows again, which the tests
    // expect to be login.
    val loading = AuthStateEffect(vm, { error = it }) {
        Toast.makeText(context, "Account created, please log in", Toast.LENGTH_SHORT).show()
        navController.popBackStack()
    }
    // The checks run in order and only the first failure is shown. For example, a name of "Asha"
    // with mobile "98765" gives "Enter a valid 10-digit number", and the password is not looked
    // at. Only the length of the mobile is checked here; the digit filter and the 10-character cap
    // come from the field itself. The name is tested with isBlank but sent trimmed, so "  Asha "
    // registers as "Asha".
    AuthForm("Sign Up", navController, "SIGN UP", error, loading, onSubmit = {
        error = when {
            name.isBlank() -> "Enter your name"
            mobile.length != 10 -> "Enter a valid 10-digit number"
            password.length < 6 -> "Password must be at least 6 characters"
            else -> ""
        }
        if (error.isEmpty()) vm.register(name.trim(), mobile, password)
    }) {
        AuthField("Full Name", name, { name = it; error = "" })
        AuthField("Mobile Number", mobile, { mobile = it; error = "" }, digits = true, maxLength = 10)
        AuthField("Password", password, { password = it; error = "" }, password = true)
    }
}
