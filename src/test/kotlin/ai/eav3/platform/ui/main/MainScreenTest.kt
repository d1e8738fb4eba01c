/*
 * Renders MainScreen in a bare compose rule, with no activity or backend. One test uses the
 * default view model, the other injects a repository whose flow throws, and checks that the
 * exception message appears in the error text.
 */
package ai.eav3.platform.ui.main

import ai.eav3.platform.data.DataRepository
import ai.eav3.platform.waitForText
import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.coroutines.flow.flow
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun defaultViewModelGreetsEachItemOfTheRepository() {
        // No view model is passed, so MainScreen's default one and its repository supply the
        // items.
        rule.setContent { MainScreen(onItemClick = {}) }
        rule.waitForText("Hello Android !")
    }

    @Test
    fun failingRepositoryShowsTheError() {
        val viewModel = MainScreenViewModel(object : DataRepository {
            // The flow throws only when collected, so the failure reaches the view model as a
            // collection error.
            override val data = flow<List<String>> { throw IllegalStateException("offline") }
        })
        rule.setContent { MainScreen(onItemClick = {}, viewModel = viewModel) }
        rule.waitForText("Error loading data: offline")
    }
}
