package app.data

import androidx.test.core.app.ApplicationProvider
import app.core.AppContainer
import org.json.JSONObject
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubBackend
import java.io.File

/** Starts the stub backend on stubs/data.json as edit changes it, and the app's container on it, signed in as member 42. */
@RunWith(RobolectricTestRunner::class)
abstract class StubbedData {
    private var backend: StubBackend? = null

    fun start(adsHook: (JSONObject) -> Unit = {}, edit: (JSONObject) -> Unit = {}): AppContainer {
        val data = File.createTempFile("data", ".json").apply { deleteOnExit() }
        data.writeText(JSONObject(File("stubs/data.json").readText()).also(edit).toString())
        backend = StubBackend(data).start()
        System.setProperty("app.api.baseUrl", backend!!.url)
        return AppContainer(ApplicationProvider.getApplicationContext(), adsHook).also { it.session().signIn("member-token", "42") }
    }

    @After
    fun stop() {
        backend?.stop()
    }
}
