/*
 * Connects LoginScreen's OTP step to LoginOtpContent and supplies the parts of each OTP box.
 * LoginScreen keeps its own values and setters, and OtpSection wraps each pair in an OwnerState so
 * the content can read and write them as MutableState. OtpKeyEventHandler moves focus back on
 * Backspace, and OtpFieldDecoration gives each box its look.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.talvaria.SethGMatka.viewModel.AuthViewModel

/** A MutableState view of a value that its owner keeps, written back through the owner's setter. */
private class OwnerState<T>(private val current: T, private val setter: (T) -> Unit) : MutableState<T> {
    /**
     * The value read is the one captured when the wrapper was built; a write goes to the owner,
     * and the new value is seen only through the wrapper made at the next composition.
     */
    override var value: T
        get() = current
        set(value) = setter(value)
    override fun component1(): T = current
    override fun component2(): (T) -> Unit = setter
}

/** The OTP step of LoginScreen: LoginOtpContent acting on LoginScreen's own state. */
@Composable
fun AnimatedVisibilityScope.OtpSection(
    vm: AuthViewModel,
    mobile: String,
    otpDigits: SnapshotStateList<String>,
    isOtpStage: Boolean,
    setOtpStage: (Boolean) -> Unit,
    otpErr: String,
    setOtpErr: (String) -> Unit,
    countdown: Int,
    setCountdown: (Int) -> Unit,
    focusRefs: List<FocusRequester>,
    isLoading: Boolean
) {
    // mobile gets a setter that does nothing, so writes to it through the wrapper are dropped.
    val content = LoginOtpContent(
        vm, OwnerState(mobile) {}, otpDigits, OwnerState(isOtpStage, setOtpStage),
        OwnerState(otpErr, setOtpErr), OwnerState(countdown, setCountdown), focusRefs, isLoading
    )
    with(content) { invoke() }
}

/** Backspace on an empty box moves focus to the box before it. */
class OtpKeyEventHandler(
    private val otpValues: SnapshotStateList<String>,
    private val index: Int,
    private val focusRequesters: List<FocusRequester>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown counts, so one press moves focus once even though its KeyUp also arrives,
        // and index 0 has no box before it. Returning true consumes the key, while false lets a
        // filled box delete its digit as usual.
        if (event.type == KeyEventType.KeyDown && event.key == Key.Backspace && otpValues[index].isEmpty() && index > 0) {
            focusRequesters[index - 1].requestFocus()
            return true
        }
        return false
    }
}

/** The box around one OTP digit; a focused box is a little lighter. */
fun OtpFieldDecoration(
    borderColor: Color,
    focused: MutableState<Boolean>
): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    Box(
        Modifier.fillMaxSize()
            .background(if (focused.value) Color(0xFF1A3358) else Color(0xFF142847), RoundedCornerShape(12.dp))
            .border(1.5.dp, borderColor, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) { innerTextField() }
}
