/*
 * A Compose login screen that takes the user through two stages: entering a 10-digit mobile
 * number, then a six-digit OTP. The input text, digits, error messages, stage flag and countdown
 * are held in remembered state in this function. A single action button calls
 * AuthViewModel.sendOtp or verifyOtp depending on the stage. A LaunchedEffect keyed on the view
 * model's authState reacts to OtpSent, Success and Error: it switches stage and starts a 30-second
 * countdown, navigates to "home", or shows the error, and each branch then calls resetState.
 * OtpSection draws the OTP stage using state and setters passed in from here.
 */
package com.talvaria.SethGMatka.auth

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ── Theme colors ──────────────────────────────────────────────────────────────
internal val LGold      = Color(0xFFFFD700)
private val LGoldDim   = Color(0xFFB8900A)
private val LNavy      = Color(0xFF020C18)
private val LNavyMid   = Color(0xFF0E2A4A)
private val LCard      = Color(0xFF0D1E3A)
private val LCardLight = Color(0xFF142847)
private val LWhite     = Color(0xFFF0F4FF)
/**
 * Marked internal, unlike most of this palette, so other files in the module can use it along with
 * LGold.
 */
internal val LMuted     = Color(0xFF6688AA)

@Composable
fun LoginScreen(navController: NavController) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same
    // AuthViewModel is reused across recompositions.
    val vm: AuthViewModel = viewModel()
    // Reading authState through collectAsState recomposes the screen on every new state, which
    // drives both isLoading and the LaunchedEffect below.
    val authState by vm.authState.collectAsState()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    var mobile     by remember { mutableStateOf("") }
    var mobileErr  by remember { mutableStateOf("") }
    // One slot per OTP digit, in order; a state list so that writing a single index recomposes. On
    // verify the slots are joined, e.g. ["1","2","3","4","5","6"] becomes "123456".
    val otpDigits  = remember { mutableStateListOf("", "", "", "", "", "") }
    // One FocusRequester per digit box, created once and handed to OtpSection.
    val focusRefs  = remember { List(6) { FocusRequester() } }
    var otpErr     by remember { mutableStateOf("") }
    var isOtpStage by remember { mutableStateOf(false) }
    var countdown  by remember { mutableStateOf(0) }
    // Holds the running timer coroutine so that a restart or a back press can cancel it, instead
    // of leaving two timers both writing countdown.
    var countdownJob by remember { mutableStateOf<Job?>(null) }
    // as? gives null when the context is not an Activity; a back press in the mobile stage then
    // does nothing.
    val activity = ctx as? Activity

    // Both rings share one infinite transition. The outer ring turns 0→360 degrees in 5 s, and
    // LinearEasing keeps its speed constant so there is no visible jump when the loop restarts.
    val trans = rememberInfiniteTransition(label = "ring")
    val ringRotation by trans.animateFloat(0f, 360f,
        infiniteRepeatable(tween(5000, easing = LinearEasing)), label = "ringDeg")
    // Counter-rotation ring (opposite direction, slower)
    val ringRotation2 by trans.animateFloat(360f, 0f,
        infiniteRepeatable(tween(7000, easing = LinearEasing)), label = "ringDeg2")

    // Always enabled, so it catches every back press. In the OTP stage it returns to mobile entry,
    // clearing the digits and the error, stopping the timer and resetting the view model; the
    // typed mobile number is kept for editing. In the mobile stage it finishes the activity.
    BackHandler(enabled = true) {
        if (isOtpStage) { isOtpStage = false; otpDigits.fill(""); otpErr = ""; countdownJob?.cancel(); countdown = 0; vm.resetState() }
        else activity?.finish()
    }

    // Emits 30 down to 0 and skips the delay after 0, so the timer lasts 30 seconds and ends on 0
    // without an extra wait. Each call cancels the running timer and launches a new one in the screen's scope.
    fun startCountdown() { countdownJob?.cancel(); countdownJob = scope.launch { for (s in 30 downTo 0) { countdown = s; if (s > 0) delay(1000) } } }

    // Runs again whenever authState changes. An Error during the OTP stage shows under the digit
    // boxes and wipes them for re-entry; during the mobile stage it appears as a toast. Success
    // navigates with popUpTo(0) inclusive to clear the back stack, so back from home does not
    // return here. Other states are ignored.
    LaunchedEffect(authState) {
        when (val s = authState) {
            is AuthViewModel.AuthState.OtpSent -> { isOtpStage = true; startCountdown(); Toast.makeText(ctx, s.message, Toast.LENGTH_SHORT).show(); vm.resetState() }
            is AuthViewModel.AuthState.Success  -> { navController.navigate("home") { popUpTo(0){inclusive=true} }; vm.resetState() }
            is AuthViewModel.AuthState.Error    -> { if (isOtpStage) { otpErr = s.message; otpDigits.fill("") } else Toast.makeText(ctx, s.message, Toast.LENGTH_SHORT).show(); vm.resetState() }
            else -> {}
        }
    }

    // Recomputed on each recomposition; it disables the button, greys its gradient and shows the
    // spinner.
    val isLoading = authState is AuthViewModel.AuthState.Loading

    // Clears the old error first so that passing input removes the message. Typed input is already
    // limited to digits and at most 10 characters, so in practice only short input fails here,
    // e.g. "98765".
    fun validateMobile(): Boolean { mobileErr = ""; if (mobile.isBlank() || mobile.length != 10) { mobileErr = "Enter a valid 10-digit number"; return false }; return true }
    // Fails if any of the six slots is blank. Digit content is not checked here.
    fun validateOtp(): Boolean { otpErr = ""; if (otpDigits.any { it.isBlank() }) { otpErr = "Enter all 6 digits"; return false }; return true }

    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(LNavy, LNavyMid, LNavy)))) {

        // Background blobs
        Box(Modifier.size(380.dp).align(Alignment.TopEnd).background(Brush.radialGradient(listOf(Color(0x441A6AFF), Color.Transparent))))
        // The radial blobs fade to transparent and are drawn before the Column, so they stay
        // behind the form.
        Box(Modifier.size(320.dp).align(Alignment.BottomStart).background(Brush.radialGradient(listOf(Color(0x381A5AFF), Color.Transparent))))
        Box(Modifier.size(200.dp).align(Alignment.CenterEnd).background(Brush.radialGradient(listOf(Color(0x221040FF), Color.Transparent))))
        // Subtle bottom glow
        Box(Modifier.fillMaxWidth().height(200.dp).align(Alignment.BottomCenter).background(Brush.verticalGradient(listOf(Color.Transparent, Color(0x14FFD700)))))

        // Placed last in the Box so it draws on top of the background layers. imePadding combined
        // with verticalScroll lets the form scroll above the on-screen keyboard.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().imePadding().verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(36.dp))

            // ── Double ring logo ─────────────────────────────────────────────────
            Box(modifier = Modifier.size(140.dp), contentAlignment = Alignment.Center) {
                // Outer gold ring (spinning clockwise)
                Box(Modifier.size(140.dp).rotate(ringRotation)
                    .border(2.dp, Brush.sweepGradient(listOf(Color(0x00FFD700), Color(0x00FFD700), Color(0x55FFB900), Color(0xFFFFD700), Color(0x55FFB900), Color(0x00FFD700))), CircleShape))
                // Inner blue ring (spinning counter-clockwise)
                Box(Modifier.size(126.dp).rotate(ringRotation2)
                    .border(1.dp, Brush.sweepGradient(listOf(Color(0x004080FF), Color(0x004080FF), Color(0x444080FF), Color(0xAA6090FF), Color(0x444080FF), Color(0x004080FF))), CircleShape))
                // Logo
                Image(
                    painter = painterResource(com.talvaria.SethGMatka.R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier.size(116.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(Modifier.height(14.dp))
            Text("MATKA BAZAR", color = LGold, fontSize = 22.sp, fontWeight = FontWeight.Black, letterSpacing = 3.sp)
            Spacer(Modifier.height(4.dp))
            Text("India's Most Trusted Matka App", color = LMuted, fontSize = 12.sp, letterSpacing = 0.5.sp)

            Spacer(Modifier.height(28.dp))
            // ── Animated step header ────────────────────────────────────────────
            Row(Modifier.padding(horizontal = 28.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) on this divider and on its mirror on the other side centres the title
                // at any width. This divider fades in toward the title.
                Box(Modifier.weight(1f).height(1.dp).background(Brush.horizontalGradient(listOf(Color.Transparent, LGold.copy(0.4f)))))
                // Crossfades the title text when the stage flips, instead of swapping it abruptly.
                AnimatedContent(
                    targetState = isOtpStage,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "sectionTitle"
                ) { otpStage ->
                    Text(
                        if (!otpStage) " MOBILE NUMBER " else " VERIFY OTP ",
                        color = LGold.copy(0.8f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.5.sp,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                }
                Box(Modifier.weight(1f).height(1.dp).background(Brush.horizontalGradient(listOf(LGold.copy(0.4f), Color.Transparent))))
            }
            Spacer(Modifier.height(20.dp))

            // ── Form card ────────────────────────────────────────────────────────
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(LCard.copy(alpha = 0.95f))
                    .border(1.dp, LGold.copy(alpha = 0.18f), RoundedCornerShape(24.dp))
                    .padding(horizontal = 20.dp, vertical = 24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The two AnimatedVisibility blocks below use opposite conditions, so only one
                // stage's inputs is visible at a time. Their expand and shrink animations resize
                // the card during the switch.
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    AnimatedVisibility(visible = !isOtpStage, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                        Column(horizontalAlignment = Alignment.Start) {
                            Text("Mobile Number", color = LMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 8.dp, start = 4.dp))
                            // onValueChange drops any edit that contains a non-digit or exceeds 10
                            // characters. A paste such as "98765 43210" is therefore ignored
                            // entirely, not trimmed. An accepted edit also clears the error.
                            OutlinedTextField(
                                value = mobile,
                                onValueChange = { if (it.all { c->c.isDigit() } && it.length<=10) { mobile=it; mobileErr="" } },
                                modifier = Modifier.fillMaxWidth(),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                isError = mobileErr.isNotEmpty(),
                                singleLine = true,
                                shape = RoundedCornerShape(14.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor=LWhite, unfocusedTextColor=LWhite,
                                    focusedContainerColor=LCardLight, unfocusedContainerColor=LCardLight,
                                    focusedBorderColor=LGold, unfocusedBorderColor=if(mobileErr.isNotEmpty()) Color(0xFFFF6B6B) else LGold.copy(alpha=0.35f),
                                    cursorColor=LGold
                                ),
                                placeholder = {},
                                leadingIcon = {},
                                prefix = {},
                                supportingText = { if (mobileErr.isNotEmpty()) Text(mobileErr, color = Color(0xFFFF6B6B)) }
                            )
                        }
                    }

                    AnimatedVisibility(visible = isOtpStage, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                        // OtpSection gets values plus setter lambdas, because it cannot assign
                        // this function's local state directly. The lambdas let it change the
                        // stage, the error and the countdown held here.
                        OtpSection(vm=vm, mobile=mobile, otpDigits=otpDigits, isOtpStage=isOtpStage, setOtpStage={isOtpStage=it}, otpErr=otpErr, setOtpErr={otpErr=it}, countdown=countdown, setCountdown={countdown=it}, focusRefs=focusRefs, isLoading=isLoading)
                    }

                    Spacer(Modifier.height(20.dp))
                    // While loading, the spinner sits above the button and adds its own 12 dp gap.
                    if (isLoading) { CircularProgressIndicator(Modifier.size(24.dp), color = LGold, strokeWidth = 2.5.dp); Spacer(Modifier.height(12.dp)) }
                    // One button serves both stages. In the mobile stage it validates and then
                    // calls sendOtp; in the OTP stage it validates and then calls verifyOtp with
                    // the joined digits. clickable is disabled while loading, which blocks repeat
                    // taps during a request.
                    Box(
                        Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(14.dp))
                            .background(if (!isLoading) Brush.linearGradient(listOf(Color(0xFFB87800), Color(0xFFFFD700), Color(0xFFB87800))) else Brush.linearGradient(listOf(Color(0xFF334455), Color(0xFF445566))))
                            .clickable(enabled = !isLoading) { if (!isOtpStage) { if (validateMobile()) vm.sendOtp(mobile) } else { if (validateOtp()) vm.verifyOtp(mobile, otpDigits.joinToString("")) } },
                        contentAlignment = Alignment.Center
                    ) {
                        // Crossfades the button label in step with the header title, both keyed on
                        // isOtpStage.
                        AnimatedContent(
                            targetState = isOtpStage, transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "btnLabel"
                        ) { otpStage ->
                            Text(if (!otpStage) " GET OTP " else " VERIFY & LOGIN ",
                                color = Color(0xFF1A1200), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp)
                        }
                    }
                }
            }
            // Bottom space so the card does not touch the screen edge when scrolled to the end.
            Spacer(Modifier.height(24.dp))
        }
    }
}
