/*
 * Hooks Eav3GlanceWidget up to the system through a widget receiver.
 */
package ai.eav3.platform.glance

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class Eav3WidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Eav3GlanceWidget()
}
