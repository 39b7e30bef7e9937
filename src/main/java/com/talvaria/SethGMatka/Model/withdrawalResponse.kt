/*
 * Holds a success flag, an optional message, and a withdrawable balance that stays null unless
 * supplied.
 */
package com.talvaria.SethGMatka.Model

data class withdrawalResponse(
    val success: Boolean,
    val message: String?,
    val withdrawable_balance: Double? = null
)
