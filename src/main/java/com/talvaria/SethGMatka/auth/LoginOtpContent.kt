/*
 * Renders the OTP entry step of the login flow: a line with the masked mobile number and a Change
 * link, a row of one-digit input fields, an optional error line, and either a resend countdown or
 * a Resend link. All state lives in the MutableState and SnapshotStateList handles passed in, so
 * edits made here recompose this view and reach the caller that owns them. The Change link leaves
 * the OTP stage and calls viewModel.resetState(), while Resend calls viewModel.sendOtp(). Field
 * focus is driven by index through focusRequesters, so that list must be at least as long as
 * otpValues.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvaria.SethGMatka.viewModel.AuthViewModel

/**
 * isLoading is a plain Boolean captured when the instance is built, so the Resend guard sees that
 * value until a new LoginOtpContent is created.
 */
class LoginOtpContent(
    private val viewModel: AuthViewModel,
    private val mobile: MutableState<String>,
    private val otpValues: SnapshotStateList<String>,
    private val isOtpStage: MutableState<Boolean>,
    private val otpError: MutableState<String>,
    private val resendSecs: MutableState<Int>,
    private val focusRequesters: List<FocusRequester>,
    private val isLoading: Boolean,
) {
    /**
     * Because invoke is declared as an extension on AnimatedVisibilityScope, it can only be called
     * where such a scope is the receiver, though the body uses none of its members.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // take(5) shows the first five characters and then five fixed X's, e.g.
                // "9876543210" gives "+91 98765XXXXX". weight(1f) takes the spare width so Change
                // sits at the row's end.
                Text("OTP sent to +91 ${mobile.value.take(5)}XXXXX", color = LMuted, fontSize = 13.sp, modifier = Modifier.weight(1f))
                Text("Change", color = LGold, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable {
                        // Clears every OTP-stage value, and zeroing resendSecs brings the Resend link
                        // back at once if this step is shown again.
                        isOtpStage.value = false; otpValues.fill(""); otpError.value = ""; resendSecs.value = 0; viewModel.resetState()
                    })
            }
            Spacer(Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Each otpValues entry gets one field, and the same index picks its
                // FocusRequester.
                otpValues.forEachIndexed { index, value ->
                    val focused = remember { mutableStateOf(false) }
                    // An error outranks focus, so every box turns red while otpError is set;
                    // otherwise the focused box is full gold, filled boxes are 70% gold and empty
                    // ones are faint.
                    val borderColor = when {
                        otpError.value.isNotEmpty() -> Color(0xFFFF6B6B)
                        focused.value -> LGold
                        value.isNotEmpty() -> LGold.copy(0.7f)
                        else -> LGold.copy(0.28f)
                    }
                    BasicTextField(
                        value = value,
                        onValueChange = { newVal ->
                            // Keep only the last typed digit and move focus forward; clearing moves focus back
                            val digits = newVal.filter { it.isDigit() }
                            if (digits.isNotEmpty()) {
                                otpValues[index] = digits.last().toString()
                                // Typing a digit clears the error, which also drops the red
                                // borders.
                                otpError.value = ""
                                // On the last box focus stays put, since there is no next
                                // requester.
                                if (index < otpValues.size - 1) focusRequesters[index + 1].requestFocus()
                            } else {
                                otpValues[index] = ""
                                // Focus moves back only when a digit was actually deleted. Typing
                                // a non-digit into an empty box leaves value empty, so focus does
                                // not move.
                                if (value.isNotEmpty() && index > 0) focusRequesters[index - 1].requestFocus()
                            }
                        },
                        modifier = Modifier.weight(1f).height(58.dp).focusRequester(focusRequesters[index])
                            .onFocusChanged { focused.value = it.isFocused }
                            .onKeyEvent(OtpKeyEventHandler(otpValues, index, focusRequesters)),
                        textStyle = TextStyle(color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true, cursorBrush = SolidColor(LGold),
                        decorationBox = OtpFieldDecoration(borderColor, focused),
                    )
                }
            }
            // The error text is drawn only while otpError is non-empty.
            if (otpError.value.isNotEmpty()) Text(otpError.value, color = Color(0xFFFF6B6B), fontSize = 12.sp, modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // While resendSecs is positive only the countdown shows, and at zero or below the
                // Resend link appears instead.
                if (resendSecs.value > 0) {
                    Text("Resend in ${resendSecs.value}s", color = LMuted, fontSize = 13.sp)
                } else {
                    Text("Didn't receive OTP?  ", color = LMuted, fontSize = 13.sp)
                    Text("Resend", color = LGold, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable { if (!isLoading) { otpValues.fill(""); otpError.value = ""; viewModel.sendOtp(mobile.value) } })
                }
            }
        }
    }
}
