/*
 * Holds one particle's changing position, vertical speed and opacity, plus its fixed radius,
 * colour and creation time.
 */
package com.talvaria.SethGMatka

import androidx.compose.ui.graphics.Color

/**
 * bornMs defaults to wall-clock milliseconds at construction, and copy() keeps the original value.
 */
internal data class Particle(
    var x: Float,
    var y: Float,
    var vy: Float,
    val radius: Float,
    val color: Color,
    var opacity: Float = 1f,
    val bornMs: Long = System.currentTimeMillis(),
)
