package ai.eav3.platform.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// Lower-case names of the colours in Color.kt, kept in this file since their getters would clash
// with the capitalised ones' on the JVM.
val bgDark = BgDark
val surfaceCard = SurfaceCard
val primaryCyan = PrimaryCyan
val profitGreen = ProfitGreen
val textMid = TextMid

// The app is dark only, so the scheme does not follow the system setting.
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryCyan,
    secondary = ProfitGreen,
    tertiary = AccentGold,
    background = BgDark,
    surface = SurfaceCard,
    surfaceVariant = surfaceElevated,
    error = lossRed,
    onBackground = textHigh,
    onSurface = textHigh,
    onSurfaceVariant = TextMid,
    outline = borderSubtle
)

@Composable
fun EAV3ApexAITheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DarkColorScheme, content = content)
}
