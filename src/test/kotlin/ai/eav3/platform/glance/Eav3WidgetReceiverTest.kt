/*
 * Drives the home-screen widget end to end under Robolectric. It starts the startup provider,
 * binds widget id 1 to Eav3WidgetReceiver and sends the update broadcast the system would send. It
 * then polls until Glance has rendered into the shadow AppWidgetManager, checks the texts and
 * checks that a tap launches MainActivity.
 */
package ai.eav3.platform.glance

import ai.eav3.platform.MainActivity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Eav3WidgetReceiverTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Walks the tree depth-first in child order, so a title above a value yields [title, value];
     * null, or any view that is neither a TextView nor a ViewGroup, adds nothing.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the view itself if it has a listener, otherwise the first such descendant in
     * pre-order, or null if there is none.
     */
    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    @Test
    fun updateThroughTheReceiverRendersTheWidgetAndATapOpensTheApp() {
        // Android creates the manifest's providers as the app's process starts; Robolectric leaves
        // that to the test. Its androidx.startup provider initialises WorkManager, which runs Glance.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val provider = ComponentName(context, Eav3WidgetReceiver::class.java)
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val id = 1
        // Binding the id and registering provider info tie id 1 to the receiver in the shadow
        // manager, which getViewFor(id) reads back below.
        manager.bindAppWidgetId(id, provider)
        manager.putWidgetInfo(id, AppWidgetProviderInfo().apply { this.provider = provider })

        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        )
        // Glance renders in a WorkManager session: plain idle() never finishes it.
        val deadline = System.currentTimeMillis() + 20_000
        // Each round advances the main looper by 200 ms and sleeps 50 ms of real time for
        // background work; the title ends the loop early, the 20 s deadline ends it otherwise.
        while ("EAV3 Apex AI" !in texts(manager.getViewFor(id)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }

        val view = manager.getViewFor(id)
        // The whole text list is the failure message, so a mismatch shows what did render.
        assertTrue(texts(view).toString(), texts(view).containsAll(listOf("EAV3 | 124.500 $", "Margin Level: 425.1%", "EAV3 Apex AI", "\$10,482.50")))
        // The !! fails the test if nothing in the tree is clickable.
        clickable(view)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }
}
