/*
 * Every collector of data receives one single-element list, after which the flow completes.
 */
package ai.eav3.platform.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DefaultDataRepository : DataRepository {
    override val data: Flow<List<String>> = flow {
        emit(listOf("Android"))
    }
}
