/*
 * Exercises the news tab, which the activity shows first, against the stub backend. The tests
 * cover events with and without actual values, the offer button's link, and the error panel with
 * its retry. The stub filters news by min_impact and serves the edited in-memory data on the next
 * refresh.
 */
package ai.eav3.platform.ui.news

import ai.eav3.platform.StubBackendRule
import ai.eav3.platform.createMainActivityRule
import ai.eav3.platform.waitForText
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.BackendStub

@RunWith(RobolectricTestRunner::class)
class NewsOutcomesScreenTest {
    @get:Rule(order = 0) val backend = StubBackendRule()
    /**
     * Order 1 puts the activity inside the backend rule, so the activity starts only after the
     * backend rule is applied.
     */
    @get:Rule(order = 1) val rule = createMainActivityRule()

    @Test
    fun showsEventsWithTheirOutcomesAndCorrelatedSignals() {
        rule.waitForText("اشتغال غیرکشاورزی آمریکا (NFP)")
        listOf(
            "رشد اشتغال بسیار بالاتر از انتظار بود.", "USD · HIGH", "✅ منتشر شد", "نمادها: XAUUSD, EURUSD",
            "254.0", "140.0", "159.0", "سورپرایز: 114.0 (81.4%) · positive", "دلار قوی", "🤖 EA طلا را فروخت",
            "اعضای VIP این حرکت را گرفتند", "XAUUSD SELL @ 4071.2 · hit_tp · 2.4R",
            // No actual yet: a dash, and no surprise line.
            "شاخص قیمت مصرف‌کننده منطقه یورو", "EUR · MEDIUM", "⏳ 01:30:00 تا انتشار", "—", "2.1", "2.2"
        ).forEach { rule.onNodeWithText(it).assertExists() }
        // With no actual value, the surprise line must be left out rather than shown with dashes.
        rule.onNodeWithText("سورپرایز: — (—%) · pending").assertDoesNotExist()
        // The default min_impact is medium.
        rule.onNodeWithText("تراز تجاری ژاپن").assertDoesNotExist()
    }

    @Test
    fun offerButtonOpensTheOffersFullAddress() {
        rule.waitForText("عضویت VIP · VIP \$49.0")
        rule.onNodeWithText("عضویت VIP · VIP \$49.0").performClick()
        // The tap must start an ACTION_VIEW intent carrying the offer's full address, query string
        // included.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://webapp.example/pricing?plan=vip", intent.dataString)
    }

    @Test
    fun failingBackendShowsTheErrorPanelWhoseRetryReloads() {
        rule.waitForText("اشتغال غیرکشاورزی آمریکا (NFP)")
        BackendStub.failing = true
        rule.onNodeWithContentDescription("بروزرسانی").performClick()
        // The refresh fails while the stub answers 503, so the panel must show the status code.
        rule.waitForText("⚠️ HTTP 503")

        BackendStub.failing = false
        // Retry, not refresh, must reload once the backend is back up.
        rule.onNodeWithText("تلاش مجدد").performClick()
        rule.waitForText("اشتغال غیرکشاورزی آمریکا (NFP)")
    }

    @Test
    fun eventWithoutSignalsKeyStillShows() {
        rule.waitForText("XAUUSD SELL @ 4071.2")
        // Removing the key, not emptying the array, covers events that lack signals entirely.
        BackendStub.data.getAsJsonArray("news")[0].asJsonObject.remove("signals")
        rule.onNodeWithContentDescription("بروزرسانی").performClick()
        // Waiting for the signal text to vanish proves the refresh landed; the event title was
        // already on screen, so waiting for it alone would pass at once.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("XAUUSD SELL @ 4071.2", substring = true).fetchSemanticsNodes().isEmpty() }
        rule.waitForText("اشتغال غیرکشاورزی آمریکا (NFP)")
    }
}
