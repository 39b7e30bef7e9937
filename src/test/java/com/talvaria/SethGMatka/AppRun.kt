/*
 * Drives the real app under Robolectric with the Compose clock held, so each screen can be caught
 * at a chosen moment. show advances the clock by a set number of milliseconds and waits for a
 * known text. It then prints every text on screen and draws the window into a PNG file.
 */
package com.talvaria.SethGMatka

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches MainActivity as a user would, with the stub backend up,
 * and for each screen it passes prints its text and saves a PNG under target/screens/.
 * Not part of the default test run (its name does not end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : AppTestBase(holdClock = true) {
    /**
     * Splash and login follow on a timer. With autoAdvance off, time moves only through
     * advanceTimeBy, and waitForText then confirms the expected screen is present before capture.
     */
    private fun show(name: String, waitFor: String, advanceMs: Long) {
        compose.mainClock.advanceTimeBy(advanceMs)
        waitForText(waitFor)
        // hasText with an empty substring matches every node that has text. The unmerged tree
        // reports each text separately, instead of as one merged string per clickable parent.
        val texts = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        println("== $name: " + texts.joinToString(" | "))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        // Drawing must happen on the UI thread. The NATIVE graphics mode on the class makes
        // Robolectric render real pixels into the bitmap. The quality argument is ignored for PNG,
        // which is lossless.
        compose.runOnUiThread {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("   saved ${file.absolutePath}")
    }

    @Test
    fun start() {
        // 1200 ms in, the splash is expected to still show "Loading..."; after a further 3000 ms
        // the login screen with "GET OTP" is expected.
        show("1-splash", "Loading...", 1200)
        show("2-login", "GET OTP", 3000)
    }
}
