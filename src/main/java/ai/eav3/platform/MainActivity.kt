/*
 * Starts the app's Compose UI: on creation it sets the content to MainScaffold inside
 * EAV3ApexAITheme, so everything below uses the dark Material scheme.
 */
package ai.eav3.platform

import ai.eav3.platform.ui.main.MainScaffold
import ai.eav3.platform.ui.theme.EAV3ApexAITheme
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EAV3ApexAITheme {
                MainScaffold()
            }
        }
    }
}
