package app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToKeyAction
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
    val list get() = compose.onNode(hasScrollToKeyAction()) // the screen's lazy list

    @Before
    fun startBackend() = useBackend(StubBackend())

    @After
    fun stopBackend() = backend.stop()

    fun useBackend(stub: StubBackend, port: Int = 0) {
        backend = stub.start(port)
        System.setProperty("app.api.baseUrl", backend.url)
    }

    /** Restarts the stub backend, before launch, on an edited copy of its data. */
    fun useData(edit: (JSONObject) -> Unit): File = File.createTempFile("stub", ".json").apply {
        deleteOnExit()
        writeText(JSONObject(File("stubs/data.json").readText()).also(edit).toString())
        backend.stop()
        useBackend(StubBackend(this))
    }

    /** Signs in as member 42 or another user of the stub data; with a null token the app starts as a new guest. */
    fun launch(token: String? = "member-token", userId: String = "42"): ActivityScenario<MainActivity> {
        if (token != null) app.container.session().signIn(token, userId)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /** The app's data layer, signed in as member 42. */
    fun member(adsHook: (JSONObject) -> Unit = {}) = AppContainer(app, adsHook).also { it.session().signIn("member-token", "42") }

    fun waitFor(text: String) = waitFor(hasText(text))

    fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) = compose.onNodeWithText(text).performClick()

    fun assertShown(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }
}
