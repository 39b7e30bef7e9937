/*
 * Builds the app's navigation graph and the effects that run beside it. MainNavHost maps each
 * route string to a screen, starting on "splash"; routes with path arguments take their values
 * from the segments of the route string. authEffect loads the profile when a token is present.
 * RequestNotificationPermission and requestPermissionEffect share one flag, so only one permission
 * dialog is asked for at a time. navigationEffect waits until the graph has left "splash" before
 * opening a screen named in an intent.
 */
package com.talvaria.SethGMatka

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import com.talvaria.SethGMatka.viewModel.ProfileViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.first

/** The intent extra that names a screen (a route) to open, at launch or in a new intent. */
const val EXTRA_SCREEN = "screen"

@Composable
fun MainNavHost(
    navController: NavHostController,
    activity: MainActivity,
    authViewModel: AuthViewModel,
    profileViewModel: ProfileViewModel,
    bearerToken: String,
    context: Context,
    authToken: String
) {
    // Each entry hands its AnimatedContentScope receiver and NavBackStackEntry to the value its
    // Route call returns; an EXTRA_SCREEN value must match one of these route strings exactly,
    // since navigate throws for a route that is not in the graph.
    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") { SplashRoute(navController, activity)(this, it) }
        composable("login") { LoginRoute(navController)(this, it) }
        composable("signup") { SignupRoute(navController)(this, it) }
        composable("forgot_password") { ForgotPasswordRoute(navController, authViewModel)(this, it) }
        composable("verify_otp") { VerifyOtpRoute(navController, authViewModel)(this, it) }
        composable("reset_password") { ResetPasswordRoute(navController, authViewModel)(this, it) }
        composable("reset_success") { ResetSuccessRoute(navController)(this, it) }
        composable("home") { HomeRoute(navController, profileViewModel)(this, it) }
        composable("profile") { ProfileRoute(navController, profileViewModel)(this, it) }
        composable("notification") { NotificationRoute(navController)(this, it) }
        // gameId and gameName have no declared type, so both arrive as strings.
        composable("delhi_bazar/{gameId}/{gameName}") { DelhiBazarRoute(navController, profileViewModel)(this, it) }
        composable("history") { HistoryRoute(context, navController)(this, it) }
        composable("winning_history") { WinningHistoryRoute(navController)(this, it) }
        composable("add_money") { AddMoneyRoute(navController)(this, it) }
        // Only amount is parsed as an Int; the links and order id are plain path segments, so a
        // value holding a slash would split the path unless it is encoded before being put into
        // the route.
        composable(
            "qr_display/{bhimLink}/{paytmLink}/{checkLink}/{orderId}/{amount}",
            arguments = listOf(navArgument("amount") { type = NavType.IntType })
        ) { QrDisplayRoute(navController, profileViewModel, bearerToken)(this, it) }
        composable("withdrawal") { WithdrawalRoute(navController)(this, it) }
        composable("withdrawal_history") { WithdrawalHistoryRoute(navController)(this, it) }
        composable("bank_details") { BankDetailsRoute(navController)(this, it) }
        composable("transaction") { TransactionRoute(navController, bearerToken)(this, it) }
        composable("game_rates") { GameRatesRoute(navController)(this, it) }
        composable("how_to_play") { HowToPlayRoute(navController)(this, it) }
        composable("chart") { ChartRoute(navController)(this, it) }
        composable("contact_us") { ContactUsRoute(navController)(this, it) }
        composable("privacy_policy") { PrivacyPolicyRoute(navController)(this, it) }
        composable("result_webview") { ResultWebViewRoute(navController)(this, it) }
    }
}

/** Loads the profile when a token is saved. */
suspend fun authEffect(authToken: String, profileViewModel: ProfileViewModel) {
    if (authToken.isNotBlank()) {
        // A saved "abc" is sent as "Bearer abc", and "Bearer abc" is sent unchanged; a blank token
        // makes no call.
        profileViewModel.fetchProfile(if (authToken.startsWith("Bearer ")) authToken else "Bearer $authToken")
    }
}

// Set while a notification permission request is on screen, so that two askers do not both ask.
private val permissionRequestInFlight = AtomicBoolean(false)

/** Asks for POST_NOTIFICATIONS unless another request is already on screen; callers run it on API 33+ only. */
suspend fun requestPermissionEffect(launcher: ManagedActivityResultLauncher<String, Boolean>) {
    // Only the caller that flips the flag from false to true launches; any other caller returns
    // until the result callback or a dispose sets it back to false.
    if (permissionRequestInFlight.compareAndSet(false, true)) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/** Asks for the notification permission once on API 33+ when it is not granted yet. */
@Composable
fun RequestNotificationPermission() {
    // POST_NOTIFICATIONS is a runtime permission only from API 33; the check is fixed for the
    // process, so the early return never changes the order of remembered calls between
    // compositions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        // Clears the flag whatever the user chose, so a later screen may ask again.
        permissionRequestInFlight.set(false)
    }
    // If this composable leaves while its dialog is up, the flag would otherwise stay set and
    // block every later request.
    DisposableEffect(Unit) { onDispose { permissionRequestInFlight.set(false) } }
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionEffect(launcher)
        }
    }
}

/**
 * Opens the screen named by EXTRA_SCREEN in the launch intent and in each new intent, once per
 * intent, after the splash screen has handed over.
 */
suspend fun navigationEffect(activity: MainActivity, navController: NavHostController) {
    fun open(intent: Intent?) {
        // The extra is removed before navigating, so the same intent read again after this effect
        // restarts does not open the screen twice.
        val route = intent?.getStringExtra(EXTRA_SCREEN) ?: return
        intent.removeExtra(EXTRA_SCREEN)
        navController.navigate(route)
    }
    // currentBackStackEntryFlow starts with the current entry, so this returns at once if splash
    // is already gone; otherwise it suspends until splash navigates away, and the opened screen is
    // pushed above the screen splash handed over to.
    navController.currentBackStackEntryFlow.first { it.destination.route != "splash" }
    open(activity.intent)
    val listener = Consumer<Intent> { open(it) }
    activity.addOnNewIntentListener(listener)
    try {
        // Suspends for the life of the caller's coroutine; the finally block then removes the
        // listener, so a cancelled effect stops reacting to new intents.
        awaitCancellation()
    } finally {
        activity.removeOnNewIntentListener(listener)
    }
}
