/*
 * Shows an animated splash screen for about 3.2 seconds, then checks for a saved auth token and
 * navigates to the home or login route. Several independent LaunchedEffect coroutines run
 * alongside: two spawn loops add coins and particles to snapshot state lists, and two tick loops
 * move, fade and remove them. The spawn loops wait until the first draw has stored the canvas size
 * in state. Three stacked Canvas layers paint the background, the rising particles and the
 * flipping coins, and a Column on top holds the logo rings, title, divider and a time-driven
 * progress bar.
 */
package com.talvaria.SethGMatka

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Takes the Context only to open SharedPreferences. The NavController must have routes named
 * "splash", "home" and "login" for the navigation below to work.
 */
@Composable
fun SplashScreen(
    navController: NavController,
    context: Context
) {
    // A single infinite transition drives both ring rotations, so they share one clock but have
    // different periods.
    val infiniteTransition = rememberInfiniteTransition(label = "sweep")

    // Turns the outer ring clockwise through 360 degrees every 2800 ms at constant speed. Linear
    // easing keeps the seam at the wrap from 360 back to 0 from looking like a stall.
    val sweepDeg by infiniteTransition.animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(2800, easing = LinearEasing)),
        label = "sweepDeg"
    )
    // Runs from 360 down to 0 over 4200 ms, so the inner ring turns the other way and more slowly
    // than the outer one.
    val sweepDeg2 by infiniteTransition.animateFloat(
        initialValue = 360f, targetValue = 0f,
        animationSpec = infiniteRepeatable(tween(4200, easing = LinearEasing)),
        label = "sweepDeg2"
    )
    // Reverse repeat swings the value 0.85 → 1.15 → 0.85, so a full pulse takes 3600 ms. Both
    // background glows multiply their radius by it.
    val pulseScale by rememberInfiniteTransition(label = "pulse").animateFloat(
        initialValue = 0.85f, targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            tween(1800, easing = FastOutSlowInEasing), RepeatMode.Reverse
        ),
        label = "pulseScale"
    )
    // Fills the progress bar from 0 to 1 in 2600 ms. That ends before the 3200 ms navigation
    // delay, so the bar shows as full for a moment before the screen changes.
    val loadProgress = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        loadProgress.animateTo(1f, tween(2600, easing = FastOutSlowInEasing))
    }
    // Starts 150 ms after entry and runs for 1000 ms. It drives the upward slide of the Column and
    // the fade-in of the text, divider and progress bar.
    val enterAnim = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(150L)
        enterAnim.animateTo(1f, tween(1000, easing = FastOutSlowInEasing))
    }

    // These lists are snapshot state, so adding or removing an item invalidates the Canvas that
    // draws them.
    val coins = remember { mutableStateListOf<Coin>() }
    val particles = remember { mutableStateListOf<Particle>() }
    // Written from inside the background Canvas draw block. Stays 0 until the first draw, which
    // holds back the spawn effects keyed on it.
    var canvasW by remember { mutableStateOf(0f) }
    var canvasH by remember { mutableStateOf(0f) }

    // Keyed on Unit, so navigation happens once, 3200 ms after entry, no matter how the canvas is
    // resized.
    LaunchedEffect(Unit) {
        delay(3200L)

        // A token is only checked for being non-null here. Its value and expiry are never looked
        // at, so an empty string still counts as logged in.
        val prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
        val token = prefs.getString("auth_token", null)

        if (token != null) {
            // user already logged in → go to home
            navController.navigate("home") {
                // Inclusive popUpTo takes the splash route off the back stack, so pressing back
                // from home or login does not return here.
                popUpTo("splash") { inclusive = true }
            }
        } else {
            // no saved token → go to login
            navController.navigate("login") {
                popUpTo("splash") { inclusive = true }
            }
        }
    }
    // Keyed on the canvas size, so a size change cancels this loop and starts a new one with the
    // new centre.
    LaunchedEffect(canvasW, canvasH) {
        // Before the first draw the width is 0, so the emitter would sit at the corner. The effect
        // returns and waits to be relaunched by the size change.
        if (canvasW == 0f) return@LaunchedEffect
        while (true) {
            delay(110L)
            // Each 110 ms tick adds one or two coins with equal chance, about 13.6 coins per
            // second on average.
            val burst = if (Random.nextFloat() > 0.5f) 2 else 1
            repeat(burst) {
                val cx = canvasW / 2f
                val cy = canvasH * 0.40f
                // The angle is -π/2 (straight up on screen, since y grows downward) plus up to
                // ±0.55π. The result lies between -1.05π and 0.05π, so most coins fan upward. For
                // example, a random value of 0.5 gives exactly -π/2: cos is 0 and sin is -1, so
                // the coin rises vertically at its full speed.
                val spreadAngle = -PI.toFloat() / 2f + (Random.nextFloat() - 0.5f) * PI.toFloat() * 1.1f
                // Speed ranges from 2 to 5.5 pixels per tick and is split into horizontal and
                // vertical parts by cos and sin.
                val speed = 2f + Random.nextFloat() * 3.5f
                // The arguments are passed in Coin's declared parameter order. The emitter sits
                // 40% down the canvas with ±15 px horizontal jitter and 20 px above that point.
                // The later values are drawn from 0.12–0.22, 7–13, 0–2π and ±0.09.
                coins.add(
                    Coin(
                        cx + (Random.nextFloat() - 0.5f) * 30f,
                        cy - 20f,
                        cos(spreadAngle) * speed,
                        sin(spreadAngle) * speed,
                        0.12f + Random.nextFloat() * 0.10f,
                        7f + Random.nextFloat() * 6f,
                        Random.nextFloat() * PI.toFloat() * 2f,
                        (Random.nextFloat() - 0.5f) * 0.18f,
                    )
                )
            }
        }
    }
    // Keyed on Unit, so the coin tick loop survives size changes that restart the spawner.
    LaunchedEffect(Unit) {
        while (true) {
            // A 16 ms delay gives roughly 60 updates per second. Motion is measured per tick, not
            // per elapsed time, so a slower loop makes coins move more slowly.
            delay(16L)
            val now = System.currentTimeMillis()
            val iter = coins.iterator()
            while (iter.hasNext()) {
                val c = iter.next()
                // Gravity is added to vertical velocity before the position moves, so upward coins
                // slow down, stop and then fall. The flip angle advances each tick and drives the
                // width squeeze in the coin Canvas.
                c.vy += c.gravity; c.x += c.vx; c.y += c.vy; c.flip += c.flipSpeed
                // Age comes from the wall clock. Once a coin is older than 2.5 s, each tick
                // removes 0.04 opacity, so an opacity of 1 reaches 0 in 25 ticks, about 0.4 s.
                if ((now - c.bornMs) / 1000f > 2.5f) c.opacity -= 0.04f
                // Coins are dropped through the iterator once they fade out or fall 30 px below
                // the bottom edge. This keeps the list from growing without limit.
                if (c.opacity <= 0f || c.y > canvasH + 30f) iter.remove()
            }
        }
    }
    // Like the coin spawner, this waits for a measured canvas and restarts when the size changes.
    LaunchedEffect(canvasW, canvasH) {
        if (canvasW == 0f) return@LaunchedEffect
        while (true) {
            delay(200L)
            // Every 200 ms one particle appears at a random x, 10 px below the bottom edge, rising
            // 0.4 to 1.2 px per tick. About 40% are gold and the rest blue.
            particles.add(
                Particle(
                    x = Random.nextFloat() * canvasW, y = canvasH + 10f,
                    vy = -(0.4f + Random.nextFloat() * 0.8f),
                    radius = 1.5f + Random.nextFloat() * 2.5f,
                    color = Color(if (Random.nextFloat() > 0.6f) 0xFFFFD700 else 0xFF4080FF)
                )
            )
        }
    }
    // Moves particles straight up by their negative vertical velocity each tick.
    LaunchedEffect(Unit) {
        while (true) {
            delay(16L)
            val now = System.currentTimeMillis()
            val iter = particles.iterator()
            while (iter.hasNext()) {
                val p = iter.next()
                p.y += p.vy
                // Particles older than 4 s lose 0.06 opacity per tick, so an opacity of 1 fades
                // out in about 17 ticks.
                if ((now - p.bornMs) / 1000f > 4f) p.opacity -= 0.06f
                // A particle is removed once it fades out or rises 10 px above the top edge.
                if (p.opacity <= 0f || p.y < -10f) iter.remove()
            }
        }
    }
    // Children stack in order: background, particles, coins, then the content Column and the
    // version label on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF010810))
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // Storing the size here feeds the spawn effects. Assigning the same value on later
            // draws does not change the state.
            canvasW = size.width
            canvasH = size.height

            val cx2 = size.width / 2f
            // The visual centre sits 42% down, slightly below the 40% coin emitter.
            val cy2 = size.height * 0.42f

            // The radial gradient fills the whole canvas with a radius of 0.95 times the height.
            // It fades from blue at the centre to the plain background colour at the edges.
            drawRect(
                brush = Brush.radialGradient(
                    listOf(Color(0xFF082040), Color(0xFF030D1C), Color(0xFF010810)),
                    center = Offset(cx2, cy2),
                    radius = size.height * 0.95f
                )
            )

            // Five faint concentric rings, 1 dp thick, with gold and blue alternating. The largest
            // radii reach past the screen edge on most phones.
            listOf(
                155.dp.toPx() to Color(0x12FFD700),
                230.dp.toPx() to Color(0x0C3A7FFF),
                315.dp.toPx() to Color(0x10FFD700),
                410.dp.toPx() to Color(0x0A3A7FFF),
                510.dp.toPx() to Color(0x08FFD700)
            ).forEach { (r, col) ->
                drawCircle(col, r, Offset(cx2, cy2), style = Stroke(1.dp.toPx()))
            }

            // Each ray is a full-canvas rect filled with a linear gradient from the centre towards
            // a point 1.2 times the canvas size away, at an angle step of 30 degrees. Indices 0,
            // 3, 6 and 9 are gold, and the other eight are blue.
            val rays = 12
            repeat(rays) { i ->
                val ang = (i.toFloat() / rays) * 2 * PI.toFloat()
                val ex = cx2 + cos(ang) * size.width * 1.2f
                val ey = cy2 + sin(ang) * size.height * 1.2f
                drawRect(
                    brush = Brush.linearGradient(
                        listOf(
                            Color(if (i % 3 == 0) 0x0CFFCA00 else 0x091850FF),
                            Color.Transparent
                        ),
                        start = Offset(cx2, cy2),
                        end = Offset(ex, ey)
                    )
                )
            }

            // The blue outer glow and the smaller gold inner glow both scale with pulseScale. At
            // 1.15, the outer one reaches 149.5 dp.
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(Color(0x201850FF), Color.Transparent),
                    center = Offset(cx2, cy2),
                    radius = 130.dp.toPx() * pulseScale
                ),
                radius = 130.dp.toPx() * pulseScale,
                center = Offset(cx2, cy2)
            )
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(Color(0x18FFD700), Color.Transparent),
                    center = Offset(cx2, cy2),
                    radius = 90.dp.toPx() * pulseScale
                ),
                radius = 90.dp.toPx() * pulseScale,
                center = Offset(cx2, cy2)
            )
        }

        Canvas(Modifier.fillMaxSize()) {
            // Alpha is capped at 0.6, so particles stay faint even at full opacity.
            particles.forEach { p ->
                drawCircle(
                    p.color.copy(alpha = p.opacity.coerceIn(0f, 0.6f)),
                    p.radius,
                    Offset(p.x, p.y)
                )
            }
        }

        Canvas(Modifier.fillMaxSize()) {
            coins.forEach { coin ->
                val scaleX = abs(cos(coin.flip))
                val ew = coin.radius * scaleX
                // Height does not depend on the flip, so the coin always looks tilted towards the
                // viewer.
                val eh = coin.radius * 0.38f
                // Coins seen almost edge-on are skipped, because a sub-pixel oval would only
                // flicker.
                if (ew < 0.5f) return@forEach
                // Opacity can drop below zero before a tick removes the coin, so it is clamped to
                // a valid alpha.
                val op = coin.opacity.coerceIn(0f, 1f)

                // shadow
                drawOval(
                    Color(0x40000000),
                    Offset(coin.x - ew * 0.8f, coin.y + eh * 0.3f),
                    Size(ew * 1.6f, eh)
                )

                // coin fill with radial gradient
                drawOval(
                    brush = Brush.radialGradient(
                        listOf(Color(0xFFFFE566), Color(0xFFD4930A), Color(0xFF8B5E00)),
                        center = Offset(coin.x - ew * 0.2f, coin.y - eh * 0.2f),
                        radius = ew + 2f
                    ),
                    topLeft = Offset(coin.x - ew, coin.y - eh),
                    size    = Size(ew * 2f, eh * 2f),
                    alpha   = op
                )

                // coin border
                drawOval(
                    color   = Color(0x99FFDC50),
                    topLeft = Offset(coin.x - ew, coin.y - eh),
                    size    = Size(ew * 2f, eh * 2f),
                    alpha   = op,
                    style   = Stroke(0.8.dp.toPx())
                )

                // top shine highlight
                drawOval(
                    color   = Color(0x55FFFFC8),
                    topLeft = Offset(coin.x - ew * 0.6f, coin.y - eh * 0.45f),
                    size    = Size(ew * 0.9f, eh * 0.6f),
                    alpha   = op
                )
            }
        }

        // The offset is 40 dp at enterAnim 0 and shrinks to 0 at 1. Halfway through, the column
        // sits 20 dp low, which gives the slide-up entry.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .offset(y = (40 * (1f - enterAnim.value)).dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {

            Box(
                modifier = Modifier.size(250.dp),
                contentAlignment = Alignment.Center
            ) {
                // The sweep gradient is transparent at both ends and peaks in the middle. Only one
                // bright arc shows, and rotating the Box moves it around the circle.
                Box(
                    Modifier
                        .size(250.dp)
                        .rotate(sweepDeg)
                        .border(
                            2.dp, Brush.sweepGradient(
                                listOf(
                                    Color(0x00FFD700), Color(0x00FFD700), Color(0x66FFB900),
                                    Color(0xFFFFD700), Color(0x66FFB900), Color(0x00FFD700), Color(0x00FFD700)
                                )
                            ), CircleShape
                        )
                )
                // A thinner blue arc, 8 dp inside the outer ring, turning the opposite way.
                Box(
                    Modifier
                        .size(234.dp)
                        .rotate(sweepDeg2)
                        .border(
                            1.dp, Brush.sweepGradient(
                                listOf(
                                    Color(0x00406AFF), Color(0x00406AFF), Color(0x55406AFF),
                                    Color(0xAA5080FF), Color(0x55406AFF),
                                    Color(0x00406AFF), Color(0x00406AFF)
                                )
                            ), CircleShape
                        )
                )
                // A static faint ring sits between the rotating arcs and the logo.
                Box(
                    Modifier
                        .size(220.dp)
                        .border(1.dp, Color(0x22FFD700), CircleShape)
                )
                // The logo is cropped to a circle 4 dp smaller than the static ring, so the ring
                // stays visible around it.
                Image(
                    painter = painterResource(id = R.drawable.logo),
                    contentDescription = "Matka Bazar Logo",
                    modifier = Modifier
                        .size(212.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(Modifier.height(30.dp))

            Text(
                modifier = Modifier.graphicsLayer(alpha = enterAnim.value),
                text = "MATKA BAZAR",
                fontSize = 28.sp,
                fontWeight = FontWeight.Black,
                color = Color(0xFFFFD700),
                letterSpacing = 4.sp
            )

            Spacer(Modifier.height(8.dp))
            // The dots take 4+6+6+6+4 = 26 dp. The two weighted lines split the remaining 214 dp,
            // 107 dp each, fading outward from the centre.
            Row(
                modifier = Modifier
                    .width(240.dp)
                    .graphicsLayer(alpha = enterAnim.value),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .weight(1f)
                        .height(1.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color.Transparent, Color(0x88FFD700))
                            )
                        )
                )
                Box(Modifier.size(4.dp).background(Color(0xFFFFD700), CircleShape))
                Spacer(Modifier.width(6.dp))
                Box(Modifier.size(6.dp).background(Color(0xFFFFD700), CircleShape))
                Spacer(Modifier.width(6.dp))
                Box(Modifier.size(4.dp).background(Color(0xFFFFD700), CircleShape))
                Box(
                    Modifier
                        .weight(1f)
                        .height(1.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0x88FFD700), Color.Transparent)
                            )
                        )
                )
            }

            Spacer(Modifier.height(8.dp))

            Text(
                modifier = Modifier.graphicsLayer(alpha = enterAnim.value),
                text = "INDIA'S MOST TRUSTED MATKA APP",
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0x88FFB900),
                letterSpacing = 4.sp
            )

            Spacer(Modifier.height(48.dp))

            // The track is 180 dp wide. The alpha layer is applied after the background, so the
            // track and the fill fade in together.
            Box(
                modifier = Modifier
                    .width(180.dp)
                    .height(3.dp)
                    .background(Color(0x14FFD700), RoundedCornerShape(3.dp))
                    .graphicsLayer(alpha = enterAnim.value),
                contentAlignment = Alignment.TopStart
            ) {
                // The fill width is that fraction of the track, so a progress of 0.5 draws 90 dp.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(loadProgress.value)
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(Color(0xFF1850FF), Color(0xFF4499FF), Color(0xFFFFD700), Color(0xFFFFC000))
                            ),
                            shape = RoundedCornerShape(3.dp)
                        )
                )
            }

            Spacer(Modifier.height(12.dp))

            // Scaled by 0.6, so this label never passes 60% layer alpha.
            Text(
                modifier = Modifier.graphicsLayer(alpha = enterAnim.value * 0.6f),
                text = "Loading...",
                fontSize = 11.sp,
                color = Color(0x55FFFFFF),
                letterSpacing = 2.sp
            )
        }

        // Aligned to the outer Box, not the Column, so it stays at the bottom and does not slide.
        // The navigation bar padding keeps it above the system bar.
        Text(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 16.dp)
                .graphicsLayer(alpha = enterAnim.value),
            text = "v1.0",
            fontSize = 10.sp,
            color = Color(0x33FFFFFF)
        )
    }
}
