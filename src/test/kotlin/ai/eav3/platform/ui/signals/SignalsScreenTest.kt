/*
 * Checks the signals tab against the stub's signal list. It covers cards, copying manual
 * parameters to the clipboard, refresh and retry, an empty list, a first load that fails and a
 * missing timeframe. Tests change the stub's in-memory data or its failing flag before or between
 * loads; the next request serves the new state.
 */
package ai.eav3.platform.ui.signals

import ai.eav3.platform.StubBackendRule
import ai.eav3.platform.createMainActivityRule
import ai.eav3.platform.ui.main.BottomTab
import ai.eav3.platform.waitForText
import android.content.ClipboardManager
import com.google.gson.JsonArray
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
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
class SignalsScreenTest {
    @get:Rule(order = 0) val backend = StubBackendRule()
    @get:Rule(order = 1) val rule = createMainActivityRule()

    private fun openSignals() = rule.onNodeWithText(BottomTab.Signals.title).performClick()

    @Test
    fun showsBackendSignalsAsCardsAndCopiesOne() {
        openSignals()
        // The first card is awaited before the others are checked, since the list loads
        // asynchronously.
        rule.waitForText("XAUUSD (M5)")
        listOf(
            "EURUSD (M15)", "US500 (M15)", "GBPUSD (H1)",
            "در جریان ⚡", "تارگت اول لمس شد 🎯", "سود کامل ✅", "خروج استاپ 🛑",
            "4064.7", "4056.2", "4078.0", "4095.0"
        ).forEach { rule.onNodeWithText(it).assertExists() }
        // GBPUSD has no tp1, so its first target repeats the final one.
        assertEquals(2, rule.onAllNodesWithText("1.265").fetchSemanticsNodes().size)

        // Index 0 is the XAUUSD card, the first in the stub's list, which the clipboard text below
        // matches.
        rule.onAllNodesWithText("کپی پارامترهای دستی")[0].performClick()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        // The copied text is symbol and side on one line, then Entry, SL and TP lines, joined by
        // newlines.
        assertEquals("XAUUSD BUY\nEntry: 4064.7\nSL: 4056.2\nTP: 4078.0", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("پارامترهای معامله کپی شد!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshReloadsAndAFailedRefreshShowsTheErrorPanelWhoseRetryReloads() {
        openSignals()
        rule.waitForText("XAUUSD (M5)")
        // Dropping the first signal from the stub's data makes the next refresh return a list
        // without XAUUSD.
        BackendStub.data.getAsJsonArray("signals").remove(0)
        rule.onNodeWithContentDescription("بروزرسانی").performClick()
        // EURUSD was already visible, so waiting for XAUUSD to vanish is what proves the refresh
        // arrived.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("XAUUSD (M5)").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("EURUSD (M15)")

        BackendStub.failing = true
        rule.onNodeWithContentDescription("بروزرسانی").performClick()
        rule.waitForText("⚠️ HTTP 503")
        // The error panel replaces the list, so the old cards must be gone, not kept beside the
        // error.
        rule.onNodeWithText("EURUSD (M15)").assertDoesNotExist()

        BackendStub.failing = false
        rule.onNodeWithText("تلاش مجدد").performClick()
        rule.waitForText("EURUSD (M15)")
        // After a successful retry, no error text may remain anywhere, even as part of another
        // text.
        rule.onNodeWithText("⚠️ HTTP 503", substring = true).assertDoesNotExist()
    }

    @Test
    fun failedFirstLoadShowsTheErrorPanelNotTheSampleSignals() {
        BackendStub.failing = true
        openSignals()
        rule.waitForText("⚠️ HTTP 503")
        rule.onNodeWithText("تلاش مجدد").assertExists()
        // A failed first load must show the retry panel and no fallback cards such as USOIL (M30).
        rule.onNodeWithText("USOIL (M30)").assertDoesNotExist()
    }

    @Test
    fun noSignalsFromTheBackendSaysSo() {
        // This replaces the signals member with an empty array, so the backend returns an empty
        // list.
        BackendStub.data.add("signals", JsonArray())
        openSignals()
        rule.waitForText("در حال حاضر سیگنال فعالی وجود ندارد")
        rule.onNodeWithText("USOIL (M30)").assertDoesNotExist()
    }

    @Test
    fun signalWithoutTimeframeShowsTheDefaultOne() {
        // With its timeframe removed, the XAUUSD card must still read M5, which the test name
        // calls the default.
        BackendStub.data.getAsJsonArray("signals")[0].asJsonObject.remove("timeframe")
        openSignals()
        rule.waitForText("XAUUSD (M5)")
    }
}
