/*
 * Sends an emergency close-all request for the primary account and shows a toast for success or
 * failure. Afterwards it resets isPanicking and calls loadData with the caller's scope and state
 * holders.
 */
package ai.eav3.platform.ui.cockpit

import ai.eav3.platform.data.model.MT5AccountTelemetry
import ai.eav3.platform.data.network.ApiClient
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun sendPanicCloseAll(
    primaryAccount: MT5AccountTelemetry?,
    context: Context,
    isPanicking: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    accounts: MutableState<List<MT5AccountTelemetry>>
) {
    try {
        // Every Exception, including the no-account error, becomes a failure toast here instead of
        // reaching the caller.
        try {
            // With no primary account no request is sent, and that is reported as a failure.
            primaryAccount?.id?.let { accountId ->
                ApiClient.api.panicCloseAll(accountId)
            } ?: error("هیچ حساب متاتریدری متصل نیست")
            Toast.makeText(context, "دستور خروج اضطراری با موفقیت به متاتریدر ارسال شد", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(context, "ارسال دستور خروج اضطراری ناموفق بود: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    } finally {
        // This step runs after both success and failure, so the flag is cleared and loadData is
        // called whatever the outcome.
        isPanicking.value = false
        loadData(coroutineScope, isLoading, accounts)
    }
}
