/*
 * Draws a home-screen widget with Jetpack Glance. provideGlance starts the composition, and
 * GlanceContent lays out a rounded card with two fixed text lines. Eav3GlanceWidgetContent then
 * adds more rows to the same column, and tapping anywhere on the card opens MainActivity.
 */
package ai.eav3.platform.glance

import ai.eav3.platform.MainActivity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.color.ColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text

class Eav3GlanceWidget : GlanceAppWidget() {

    /**
     * Wrapping the content in GlanceTheme is what lets GlanceTheme.colors inside GlanceContent
     * resolve to theme colours.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            GlanceTheme {
                GlanceContent()
            }
        }
    }

    @Composable
    private fun GlanceContent() {
        // Background and corner radius come before padding, so the 12 dp inset sits inside the
        // coloured card, and the whole column is one tap target.
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(GlanceTheme.colors.widgetBackground)
                .cornerRadius(16.dp)
                .padding(12.dp)
                .clickable(
                    onClick = actionStartActivity<MainActivity>(
                        actionParametersOf()
                    )
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Static placeholder values
            Text(
                text = "EAV3 | 124.500 $",
                style = androidx.glance.text.TextStyle(
                    color = ColorProvider(Color.White, Color.White),
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp
                )
            )
            // Day and night colours are the same here, as in the line above, so neither text
            // follows dark mode.
            Text(
                text = "Margin Level: 425.1%",
                style = androidx.glance.text.TextStyle(
                    color = ColorProvider(Color(0xFF00FFCC), Color(0xFF00FFCC)),
                    fontSize = 11.sp
                )
            )
            // Passing the column scope lets that object append children below the two text lines.
            Eav3GlanceWidgetContent.content(this)
        }
    }
}
