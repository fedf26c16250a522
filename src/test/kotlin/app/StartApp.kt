package app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import androidx.core.view.drawToBitmap
import android.graphics.Bitmap
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start here: the stub backend (its data from -Dstub.data, else stubs/data.json) and
 * MainActivity in Robolectric pointed at it. Prints the texts on screen and writes start.png.
 * -Dstart.token signs in with a token of the data first. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : StubbedApp() {
    @Test
    fun start() {
        val scenario = launch(System.getProperty("start.token"), System.getProperty("start.user", ""))
        // The Mine screen is filled once its assets card shows; whatever shows after 10 s is printed too.
        runCatching { waitFor("可用金豆") }
        compose.waitForIdle()
        fun print(node: SemanticsNode, depth: Int) {
            val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
                ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
            if (text != null) println("  ".repeat(depth) + text)
            node.children.forEach { print(it, depth + 1) }
        }
        print(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), 0)
        val file = File(System.getProperty("build.dir", "target"), "start.png")
        scenario.onActivity { activity ->
            file.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: $file")
    }
}
