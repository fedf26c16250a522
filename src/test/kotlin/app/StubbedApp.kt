package app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core.AppContainer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubBackend
import java.io.File

/** Starts the stub backend for each test and points the app at it. */
@RunWith(RobolectricTestRunner::class)
abstract class StubbedApp {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var backend: StubBackend
    val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startBackend() = useBackend(StubBackend())

    @After
    fun stopBackend() = backend.stop()

    fun useBackend(stub: StubBackend, port: Int = 0) {
        backend = stub.start(port)
        System.setProperty("app.api.baseUrl", backend.url)
    }

    /** Restarts the stub backend, before launch, on a copy of its default data that edit changes. */
    fun useData(edit: (JSONObject) -> Unit): File {
        backend.stop()
        val file = File.createTempFile("stub", ".json").apply { deleteOnExit() }
        file.writeText(JSONObject(File("stubs/data.json").readText()).also(edit).toString())
        useBackend(StubBackend(file))
        return file
    }

    /** Signs in with the stub data's token first when one is given; else the app starts as a new guest. */
    fun launch(token: String? = null, userId: String = ""): ActivityScenario<MainActivity> {
        if (token != null) app.container.session().signIn(token, userId)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /** The app's data layer, signed in as member 42. */
    fun member(adsHook: (JSONObject) -> Unit = {}) = AppContainer(app, adsHook).also { it.session().signIn("member-token", "42") }

    fun waitFor(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) = compose.onNodeWithText(text).performClick()

    fun assertShown(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }
}
