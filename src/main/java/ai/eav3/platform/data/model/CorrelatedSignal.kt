/*
 * Holds one signal as Gson reads it, mapping each snake_case JSON key to a camelCase property
 * through SerializedName.
 */
package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

/**
 * tp1, resultR and createdAt are the only nullable properties, so Kotlin callers must handle their
 * absence.
 */
data class CorrelatedSignal(
    @SerializedName("id") val id: Int,
    @SerializedName("symbol") val symbol: String,
    @SerializedName("direction") val direction: String,
    @SerializedName("entry_price") val entryPrice: Double,
    @SerializedName("stop_loss") val stopLoss: Double,
    @SerializedName("take_profit") val takeProfit: Double,
    @SerializedName("tp1") val tp1: Double?,
    @SerializedName("status") val status: String,
    @SerializedName("result_r") val resultR: Double?,
    @SerializedName("created_at") val createdAt: String?
)
