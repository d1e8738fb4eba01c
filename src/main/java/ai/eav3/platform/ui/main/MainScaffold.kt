/*
 * Builds the main screen as a scaffold whose bottom bar has one item per tab and whose body shows
 * the selected tab's screen. A single remembered tab value drives both parts: each item's click
 * sets it, each item's selected flag compares against it, and the when block picks the content
 * from it. Only the news screen gets a callback, which turns a reported URL into a view intent
 * started from the current context.
 */
package ai.eav3.platform.ui.main

import ai.eav3.platform.ui.cockpit.CockpitScreen
import ai.eav3.platform.ui.news.NewsOutcomesScreen
import ai.eav3.platform.ui.signals.SignalsScreen
import ai.eav3.platform.ui.theme.AccentGold
import ai.eav3.platform.ui.theme.BgDark
import ai.eav3.platform.ui.theme.EAV3ApexAITheme
import ai.eav3.platform.ui.theme.PrimaryCyan
import ai.eav3.platform.ui.theme.ProfitGreen
import ai.eav3.platform.ui.theme.SurfaceCard
import ai.eav3.platform.ui.theme.TextMid

import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun MainScaffold() {
    // The context is captured here during composition because the URL callback runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // The screen starts on the news tab, and remember keeps the choice across recompositions but
    // not across configuration changes.
    var currentTab by remember { mutableStateOf<BottomTab>(BottomTab.News) }

    Scaffold(
        bottomBar = {
            NavigationBar(
                containerColor = SurfaceCard,
                contentColor = TextMid
            ) {
                // Each item is selected by equality with its singleton tab object, so exactly one
                // item is highlighted; the empty icon slot leaves only the label showing.
                NavigationBarItem(
                    selected = currentTab == BottomTab.Cockpit,
                    onClick = { currentTab = BottomTab.Cockpit },
                    icon = { },
                    label = { Text(BottomTab.Cockpit.title) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = PrimaryCyan,
                        selectedTextColor = PrimaryCyan,
                        indicatorColor = PrimaryCyan.copy(alpha = 0.15f)
                    )
                )
                // This item uses the same 15 percent alpha indicator, tinted with its own accent
                // color.
                NavigationBarItem(
                    selected = currentTab == BottomTab.Signals,
                    onClick = { currentTab = BottomTab.Signals },
                    icon = { },
                    label = { Text(BottomTab.Signals.title) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = ProfitGreen,
                        selectedTextColor = ProfitGreen,
                        indicatorColor = ProfitGreen.copy(alpha = 0.15f)
                    )
                )
                NavigationBarItem(
                    selected = currentTab == BottomTab.News,
                    onClick = { currentTab = BottomTab.News },
                    icon = { },
                    label = { Text(BottomTab.News.title) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = AccentGold,
                        selectedTextColor = AccentGold,
                        indicatorColor = AccentGold.copy(alpha = 0.15f)
                    )
                )
            }
        },
        containerColor = BgDark
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // The when is exhaustive over the sealed class; switching tabs removes the previous
            // screen from composition along with any state it remembered.
            when (currentTab) {
                BottomTab.Cockpit -> CockpitScreen()
                BottomTab.Signals -> SignalsScreen()
                // A reported path such as /x gets the host prefix, while anything starting with
                // http, including https links, passes through unchanged.
                BottomTab.News -> NewsOutcomesScreen(
                    onOpenUrl = { url ->
                        // Relative paths are resolved against the web app host
                        val absoluteUrl = if (url.startsWith("http")) url else "https://webapp.example$url"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(absoluteUrl))
                        context.startActivity(intent)
                    }
                )
            }
        }
    }
}

/**
 * Renders the whole scaffold inside the app theme, opening on the news tab.
 */
@Preview
@Composable
fun MainScaffoldPreview() {
    EAV3ApexAITheme {
        MainScaffold()
    }
}
