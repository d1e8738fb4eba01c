package ai.eav3.platform.ui.theme

import androidx.compose.ui.graphics.Color

// Dark trading palette. Where SignalsScreen imports one of the capitalised colours under a
// lower-case name, Theme.kt points that name at it.
val BgDark = Color(0xFF0B0F17)
val SurfaceCard = Color(0xFF151B26)
val PrimaryCyan = Color(0xFF00E5FF)
val ProfitGreen = Color(0xFF00C853)
val AccentGold = Color(0xFFFFC107)
val TextMid = Color(0xFFB0BAC8)

val surfaceElevated = Color(0xFF1E2633)
val borderSubtle = Color(0xFF2C3645)
val lossRed = Color(0xFFFF5252)
val textHigh = Color(0xFFF2F5F9)
val textLow = Color(0xFF7C8799)
