package ai.eav3.platform.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// The app is dark only, so the scheme does not follow the system setting.
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryCyan,
    secondary = ProfitGreen,
    tertiary = AccentGold,
    background = BgDark,
    surface = SurfaceCard,
    surfaceVariant = SurfaceElevated,
    error = LossRed,
    onBackground = TextHigh,
    onSurface = TextHigh,
    onSurfaceVariant = TextMid,
    outline = BorderSubtle
)

@Composable
fun EAV3ApexAITheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DarkColorScheme, content = content)
}
