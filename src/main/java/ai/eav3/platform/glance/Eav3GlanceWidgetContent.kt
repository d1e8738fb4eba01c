/*
 * Lays out the home-screen widget body for Glance. content stacks three full-width rows: a header,
 * a metrics row and a rounded signal banner, separated by 8 dp and 6 dp spacers. Each row gets its
 * children from a scoped lambda stored in a property, so the pieces nest by reference. All figures
 * and messages are fixed literals, and colours come from GlanceTheme, so they follow whichever
 * theme wraps the caller.
 */
package ai.eav3.platform.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/**
 * Each piece is a val of RowScope or ColumnScope lambda type, so it can be passed straight as a
 * content argument. defaultWeight needs that scope as its receiver.
 */
object Eav3GlanceWidgetContent {

    // Title and live status badge
    internal val headerRow: @Composable RowScope.() -> Unit = {
        Text(
            text = "EAV3 Apex AI",
            modifier = GlanceModifier.defaultWeight(),
            style = TextStyle(
                color = GlanceTheme.colors.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        Text(
            text = "\u25cf MT5 LIVE",
            style = TextStyle(
                color = GlanceTheme.colors.secondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
    }

    /**
     * A small grey label sits over the figure in large bold text. The backslash stops Kotlin from
     * reading the dollar sign as a string template.
     */
    internal val equityColumn: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "EQUITY",
            style = TextStyle(
                color = GlanceTheme.colors.onSurfaceVariant,
                fontSize = 10.sp,
            ),
        )
        Text(
            text = "\$10,482.50",
            style = TextStyle(
                color = GlanceTheme.colors.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }

    /**
     * The DAILY DD label sits over one preformatted string of two percentages; nothing here is
     * computed from the equity figure.
     */
    internal val drawdownColumn: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "DAILY DD",
            style = TextStyle(
                color = GlanceTheme.colors.onSurfaceVariant,
                fontSize = 10.sp,
            ),
        )
        Text(
            text = "0.85% / 3.5%",
            style = TextStyle(
                color = GlanceTheme.colors.primary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }

    /**
     * Only the equity column takes defaultWeight, so it absorbs the spare width and pushes the
     * End-aligned drawdown column to the trailing edge.
     */
    internal val metricsRow: @Composable RowScope.() -> Unit = {
        Column(
            modifier = GlanceModifier.defaultWeight(),
            content = equityColumn,
        )
        Column(
            horizontalAlignment = Alignment.End,
            content = drawdownColumn,
        )
    }

    /**
     * The rounded, padded, surface-coloured background comes from the Row in content, not from
     * here.
     */
    internal val signalRow: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u26a1 VIP SIGNAL: XAUUSD BUY (TP1 Hit)",
            style = TextStyle(
                color = GlanceTheme.colors.primary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
    }

    // Widget body: header, metrics and latest signal banner
    internal val content: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = headerRow,
        )
        Spacer(modifier = GlanceModifier.height(8.dp))
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = metricsRow,
        )
        Spacer(modifier = GlanceModifier.height(6.dp))
        Row(
            modifier = GlanceModifier.fillMaxWidth()
                .background(GlanceTheme.colors.surface)
                .cornerRadius(8.dp)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = signalRow,
        )
    }
}
