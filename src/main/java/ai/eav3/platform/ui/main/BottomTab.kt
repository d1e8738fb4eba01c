/*
 * Defines the three bottom-navigation destinations, each pairing a route key with its label.
 */
package ai.eav3.platform.ui.main

sealed class BottomTab(val route: String, val title: String) {
    object Cockpit : BottomTab("cockpit", "کابین اکوئیتی")
    object Signals : BottomTab("signals", "سیگنال‌های VIP")
    object News : BottomTab("news", "اخبار و نتایج")
}
