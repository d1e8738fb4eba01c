/*
 * Declares a repository contract whose implementations supply lists of strings through a Flow.
 */
package ai.eav3.platform.data

import kotlinx.coroutines.flow.Flow

interface DataRepository {
    val data: Flow<List<String>>
}
