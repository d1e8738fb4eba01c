package ai.eav3.platform

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.rules.ExternalResource
import stubs.BackendStub

/** Points the app at the backend's stand-in, with its data reset, before the activity starts. */
class StubBackendRule : ExternalResource() {
    override fun before() {
        System.setProperty("eav3.base_url", BackendStub.start())
        BackendStub.reset()
    }
}

/** Network calls run on OkHttp's threads, so a screen's load is waited for. */
fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}

/**
 * MainActivity under test. Its screens' coroutines resume on the main thread, as on a device; the
 * default test dispatcher would resume them on OkHttp's threads, where a Toast can't be shown.
 */
@OptIn(ExperimentalTestApi::class)
fun createMainActivityRule() = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
