/*
 * Holds a success flag, optional raw and formatted start and end times, and an optional message.
 */
package com.talvaria.SethGMatka.Model

data class WithdrawTimingResponse(
    val success: Boolean,
    val start_time: String?,
    val end_time: String?,
    val start_time_formatted: String?,
    val end_time_formatted: String?,
    val message: String?
)
