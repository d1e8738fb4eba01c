package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson skips the constructor here because not every parameter has a default, so a missing
 * bot_approved or timeframe key arrives as false or null rather than true or "M5".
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
)
