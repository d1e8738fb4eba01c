/*
 * Checks the cockpit tab against the in-memory stub backend. Each test opens the tab and waits for
 * a known text, because data arrives asynchronously. Panic tests then compare the screen with the
 * stub's own data: a successful panic empties the first account's positions there, while a 503
 * leaves them untouched.
 */
package ai.eav3.platform.ui.cockpit

import ai.eav3.platform.StubBackendRule
import ai.eav3.platform.createMainActivityRule
import ai.eav3.platform.ui.main.BottomTab
import ai.eav3.platform.waitForText
import com.google.gson.JsonArray
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.BackendStub

@RunWith(RobolectricTestRunner::class)
class CockpitScreenTest {
    /**
     * Order 0 makes this rule wrap the activity rule, so its setup runs before the activity
     * starts.
     */
    @get:Rule(order = 0) val backend = StubBackendRule()
    @get:Rule(order = 1) val rule = createMainActivityRule()

    private val panicButton = "🚨 خروج اضطراری: بستن همه معاملات"

    private fun openCockpit() = rule.onNodeWithText(BottomTab.Cockpit.title).performClick()

    /**
     * Counts positions in the stub's data, not on screen, so it shows what the backend itself now
     * holds.
     */
    private fun openPositions() =
        BackendStub.data.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("open_positions").size()

    @Test
    fun showsPrimaryAccountTelemetryAndPositions() {
        openCockpit()
        // The account header is awaited first; the other texts are only checked once loading has
        // finished.
        rule.waitForText("IC Markets · 50123456")
        listOf(
            "● متصل", "EA فعال", "$10,000.00", "$10,482.50", "$482.50", "0.85%",
            "معاملات باز (2)", "XAUUSD BUY 0.5", "4064.7 → 4072.15", "$372.50", "US500 SELL 1.0"
        ).forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun panicClosesThePrimaryAccountsPositionsAndReloads() {
        openCockpit()
        rule.waitForText("XAUUSD BUY 0.5")
        rule.onNodeWithText(panicButton).performClick()
        rule.waitForText("معامله بازی وجود ندارد")

        // Zero here means the app really posted a panic stop for this account, because only that
        // call empties the array.
        assertEquals(0, openPositions())
        assertEquals("دستور خروج اضطراری با موفقیت به متاتریدر ارسال شد", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("XAUUSD BUY 0.5").assertDoesNotExist()
        rule.onNodeWithText("معاملات باز (0)").assertExists()
        rule.onNodeWithText(panicButton).assertExists()
    }

    @Test
    fun failedPanicStillClearsTheButtonAndKeepsTheAccount() {
        openCockpit()
        rule.waitForText("XAUUSD BUY 0.5")
        // From here on, every call, including the panic POST, answers 503.
        BackendStub.failing = true
        rule.onNodeWithText(panicButton).performClick()
        // The toast is awaited first, then the button label, which must come back after the failed
        // request.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        rule.waitForText(panicButton)

        assertEquals("ارسال دستور خروج اضطراری ناموفق بود: HTTP 503 Service Unavailable", ShadowToast.getTextOfLatestToast())
        // Still two, because the 503 answer is returned before any account data is changed.
        assertEquals(2, openPositions())
        rule.onNodeWithText("XAUUSD BUY 0.5").assertExists()
    }

    @Test
    fun saysSoWhenThereIsNoAccount() {
        // Gson's add replaces the existing member, so the stub now serves an empty accounts list.
        BackendStub.data.add("accounts", JsonArray())
        openCockpit()
        rule.waitForText("هیچ حساب متاتریدری متصل نیست")
    }

    @Test
    fun accountWithoutPositionsKeyHasNoOpenPositions() {
        // The key is removed, not emptied, so the screen must treat a missing list as no
        // positions.
        BackendStub.data.getAsJsonArray("accounts")[0].asJsonObject.remove("open_positions")
        openCockpit()
        rule.waitForText("معامله بازی وجود ندارد")
    }
}
