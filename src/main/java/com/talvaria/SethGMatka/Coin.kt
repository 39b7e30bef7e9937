package com.talvaria.SethGMatka

/**
 * A splash coin: flies from the emitter with velocity (vx, vy), falls with gravity and turns by
 * flipSpeed per tick; x, y, vy, flip and opacity change as it moves.
 */
internal data class Coin(
    var x: Float,
    var y: Float,
    val vx: Float,
    var vy: Float,
    val gravity: Float,
    val radius: Float,
    var flip: Float,
    val flipSpeed: Float,
    var opacity: Float = 1f,
    val bornMs: Long = System.currentTimeMillis(),
)
