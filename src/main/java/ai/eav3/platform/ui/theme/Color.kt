/*
 * Holds the app's fixed colours. Theme.kt builds the dark Material scheme from them, and screens
 * also use them directly for surfaces, text and profit or loss.
 */
package ai.eav3.platform.ui.theme

import androidx.compose.ui.graphics.Color

// Dark trading palette.
val BgDark = Color(0xFF0B0F17)
val SurfaceCard = Color(0xFF151B26)
val PrimaryCyan = Color(0xFF00E5FF)
val ProfitGreen = Color(0xFF00C853)
val AccentGold = Color(0xFFFFC107)
val TextMid = Color(0xFFB0BAC8)
val SurfaceElevated = Color(0xFF1E2633)
val BorderSubtle = Color(0xFF2C3645)
val LossRed = Color(0xFFFF5252)
val TextHigh = Color(0xFFF2F5F9)
val TextLow = Color(0xFF7C8799)
