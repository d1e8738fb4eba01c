/*
 * Shows a screen that loads a list of names through a view model and renders it. The stateful
 * MainScreen gets a MainScreenViewModel, watches its uiState, and picks what to show for each
 * state: a centred spinner while loading, error text on failure, or the stateless MainScreen on
 * success. The stateless overload draws a scaffold with a top bar, one Greeting per string, and an
 * "Add Deck" button.
 */
package ai.eav3.platform.ui.main

import ai.eav3.platform.data.DefaultDataRepository
import ai.eav3.platform.ui.theme.EAV3ApexAITheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

@Composable
fun MainScreen(
    onItemClick: (key: NavKey) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MainScreenViewModel = viewModel {
        // The factory lambda runs only when the owner has no stored view model yet, so
        // recomposition reuses the same instance and repository.
        MainScreenViewModel(DefaultDataRepository())
    }
) {
    // Collection pauses while the lifecycle is below STARTED, so this screen only receives state
    // updates while visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Copying the delegated uiState into a local val enables the smart casts to Success and Error
    // below.
    when (val state = uiState) {
        MainScreenUiState.Loading -> 
            Box(
                modifier = modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        is MainScreenUiState.Success -> MainScreen(state.data, modifier)
        is MainScreenUiState.Error -> Text(text = "Error loading data: ${state.throwable.message}")
    }
}


@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    data: List<String>,
    modifier: Modifier = Modifier
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(text = "EAV3EAV3RMS") }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // With listOf("Fisika", "Kimia") this emits two Greeting rows, spaced 8 dp apart by
            // the column.
            data.forEach { name ->
                Greeting(name)
            }

            Button(
                onClick = { },
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp),
                content = { Text(text = "Add Deck") }
            )
        }
    }
}

@Composable
fun Greeting(
    name: String,
    modifier: Modifier = Modifier
) {
    // The 16 dp padding is chained after any caller modifier, so it applies inside the caller's
    // own padding.
    Text(
        text = "Hello $name !",
        modifier = modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        style = MaterialTheme.typography.bodyLarge
    )
}

@Preview
@Composable
fun MainScreenPreview() {
    EAV3ApexAITheme {
        // Calling the stateless overload creates no view model or repository in the preview.
        MainScreen(data = listOf("Fisika", "Kimia"))
    }
}
