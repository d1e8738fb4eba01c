/*
 * Turns the repository's flow of string lists into a Loading, Success or Error screen state. Until
 * the first emission, collectors see Loading.
 */
package ai.eav3.platform.ui.main

import ai.eav3.platform.data.DataRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

sealed interface MainScreenUiState {
    object Loading : MainScreenUiState
    data class Success(val data: List<String>) : MainScreenUiState
    data class Error(val throwable: Throwable) : MainScreenUiState
}

/**
 * WhileSubscribed(5000) keeps the upstream collected for five seconds after the last collector
 * leaves. A quick configuration change therefore reuses it without restarting the flow.
 */
class MainScreenViewModel(dataRepository: DataRepository) : ViewModel() {
    // Each list the repository emits becomes Success; a failing flow ends in Error.
    val uiState: StateFlow<MainScreenUiState> = dataRepository.data
        .map<List<String>, MainScreenUiState> { MainScreenUiState.Success(it) }
        .catch { emit(MainScreenUiState.Error(it)) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), MainScreenUiState.Loading)
}
