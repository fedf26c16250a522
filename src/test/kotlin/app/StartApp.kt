package app

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import androidx.core.view.drawToBitmap
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: MainActivity on the stub backend; prints the screen's texts and writes start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : StubbedApp() {
    @Test
    fun start() {
        val scenario = launch(System.getProperty("start.token"), System.getProperty("start.user", ""))
        // The Mine screen is filled once its assets card shows; whatever shows after 10 s is printed too.
        runCatching { waitFor("可用金豆") }
        fun print(node: SemanticsNode, depth: Int) {
            (node.config.getOrNull(SemanticsProperties.Text) ?: node.config.getOrNull(SemanticsProperties.ContentDescription))
                ?.let { println("  ".repeat(depth) + it.joinToString(" ")) }
            node.children.forEach { print(it, depth + 1) }
        }
        print(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), 0)
        val file = File(System.getProperty("build.dir", "target"), "start.png")
        scenario.onActivity { file.outputStream().use { out -> it.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, out) } }
        println("Screenshot: $file")
    }
}
