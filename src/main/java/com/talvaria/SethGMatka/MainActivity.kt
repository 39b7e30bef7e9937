/*
 * Hosts the whole Compose UI in a single activity. On launch it draws edge to edge, hides the
 * navigation bar, and reads a stored auth token, which it also turns into a bearer header value.
 * It then runs effects for the token, notification permission and navigation, and renders the
 * navigation host inside the app theme. The navigation bar is hidden again each time the window
 * regains focus, and newer intents replace the stored one.
 */
package com.talvaria.SethGMatka

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.talvaria.SethGMatka.ui.theme.DhanLaxmiTheme
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

class MainActivity : ComponentActivity() {

    /**
     * The bars are hidden, not removed: a swipe shows them for a moment, and then they hide again
     * on their own.
     */
    private fun hideNavBar() {
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)

        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Focus returns after dialogs, the shade or another app, and the system may restore the bar
     * then, so it is hidden again only on gain.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideNavBar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A scrim colour of 0 is fully transparent, and the dark style keeps the status bar icons
        // light.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(0)
        )

        setIntent(intent)

        setContent {
            val context = LocalContext.current
            // A missing preference or a null value both become an empty string, so later steps
            // never see null.
            val authToken = context.getSharedPreferences("auth_prefs", MODE_PRIVATE)
                .getString("auth_token", "") ?: ""
            // Prefixing is idempotent: a stored "abc" becomes "Bearer abc", while a stored "Bearer
            // abc" is passed through unchanged.
            val bearerToken = if (authToken.startsWith("Bearer ")) authToken else "Bearer $authToken"

            val navController = rememberNavController()
            // viewModel() is resolved against the activity here, so these instances outlive
            // recomposition and are the ones handed to the navigation host.
            val authViewModel: AuthViewModel = viewModel()
            val profileViewModel: ProfileViewModel = viewModel()

            // Each new profile state emitted by the view model triggers recomposition of this
            // content.
            val profileState by profileViewModel.profileState.collectAsState()

            val currentWalletAmount =
                if (profileState is ProfileViewModel.ProfileState.Success) {
                    (profileState as ProfileViewModel.ProfileState.Success)
                        .data.data?.wallet_amount?.toDouble() ?: 0.0
                } else {
                    0.0
                }

            // Keyed on the token string, so the effect restarts and the previous run is cancelled
            // only if a recomposition reads a different token.
            LaunchedEffect(authToken) {
                authEffect(authToken, profileViewModel)
            }

            // Ask notification permission
            RequestNotificationPermission()

            // A runtime notification permission exists only from Android 13. The launcher's result
            // callback is empty, so a denial is not acted on here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val notificationPermissionLauncher =
                    rememberLauncherForActivityResult(
                        ActivityResultContracts.RequestPermission()
                    ) { }

                // The Unit key runs this once for the lifetime of this composition.
                LaunchedEffect(Unit) {
                    requestPermissionEffect(notificationPermissionLauncher)
                }
            }

            // rememberNavController returns the same controller across recompositions, so this
            // effect starts once.
            LaunchedEffect(navController) {
                navigationEffect(
                    this@MainActivity,
                    navController
                )
            }

            // Both the raw token and its bearer form are passed down, along with the
            // activity-scoped view models.
            DhanLaxmiTheme {
                MainNavHost(
                    navController = navController,
                    activity = this@MainActivity,
                    authViewModel = authViewModel,
                    profileViewModel = profileViewModel,
                    bearerToken = bearerToken,
                    context = context,
                    authToken = authToken
                )
            }
        }
    }


    /**
     * Replacing the stored intent makes later reads of the activity's intent see the newest one,
     * not the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }
}
