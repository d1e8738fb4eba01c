/*
 * Maps one signal record from JSON onto Kotlin properties, with each @SerializedName pairing a
 * snake_case key to a camelCase field. Gson creates the object through the no-argument
 * constructor, then writes each key present in the JSON over the matching field, so absent keys
 * keep the constructor's values.
 */
package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson builds each item through the no-argument constructor below, so a missing bot_approved or
 * timeframe key keeps its default, true or "M5".
 */
data class SignalItem(
    @SerializedName("id") val id: Int,
    @SerializedName("symbol") val symbol: String,
    @SerializedName("direction") val direction: String,
    @SerializedName("entry_price") val entryPrice: Double,
    @SerializedName("stop_loss") val stopLoss: Double,
    @SerializedName("take_profit") val takeProfit: Double,
    @SerializedName("tp1") val tp1: Double?,
    @SerializedName("tp2") val tp2: Double?,
    @SerializedName("tp3") val tp3: Double?,
    @SerializedName("tp1_hit") val tp1Hit: Boolean?,
    @SerializedName("quality") val quality: Double?,
    @SerializedName("status") val status: String,
    @SerializedName("bot_approved") val botApproved: Boolean = true,
    @SerializedName("rejection_reason") val rejectionReason: String?,
    @SerializedName("result_r") val resultR: Double?,
    @SerializedName("timeframe") val timeframe: String = "M5",
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("closed_at") val closedAt: String?
) {
    /**
     * Fills every parameter without a default with a placeholder: zero for id and the three price
     * fields, empty strings for symbol, direction and status, and null for the nullable fields.
     */
    constructor() : this(
        id = 0, symbol = "", direction = "", entryPrice = 0.0, stopLoss = 0.0, takeProfit = 0.0,
        tp1 = null, tp2 = null, tp3 = null, tp1Hit = null, quality = null, status = "",
        rejectionReason = null, resultR = null, createdAt = null, closedAt = null
    )
}
