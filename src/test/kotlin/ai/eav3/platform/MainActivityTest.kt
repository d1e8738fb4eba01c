/*
 * Checks the bottom navigation under Robolectric. The app opens on the News tab with its screen
 * title shown and the Cockpit tab visible. Clicking Signals then selects that tab and shows its
 * title.
 */
package ai.eav3.platform

import ai.eav3.platform.ui.main.BottomTab
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Order 0 makes this the outer rule, so its before() sets the base URL property before the
     * activity launches.
     */
    @get:Rule(order = 0) val backend = StubBackendRule()
    @get:Rule(order = 1) val rule = createMainActivityRule()

    @Test
    fun startsOnNewsWithTitledTabsAndSwitchesToSignals() {
        rule.onNodeWithText(BottomTab.News.title).assertIsSelected()
        rule.onNodeWithText("تقویم اقتصادی و نتایج معاملات").assertIsDisplayed()
        rule.onNodeWithText(BottomTab.Cockpit.title).assertIsDisplayed()

        // The test rule waits for the UI to go idle after the click, so the next two assertions
        // check the switched screen.
        rule.onNodeWithText(BottomTab.Signals.title).performClick()
        rule.onNodeWithText(BottomTab.Signals.title).assertIsSelected()
        rule.onNodeWithText("تاریخچه سیگنال‌های ناظر اولیه").assertIsDisplayed()
    }
}
