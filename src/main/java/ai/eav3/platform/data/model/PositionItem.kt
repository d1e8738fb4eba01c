/*
 * Holds one trading position as parsed by Gson, with keys such as open_price and current_price
 * mapped to openPrice and currentPrice.
 */
package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only sl and tp are typed nullable; every other field is typed non-null.
 */
data class PositionItem(
    @SerializedName("ticket") val ticket: Long,
    @SerializedName("symbol") val symbol: String,
    @SerializedName("type") val type: String,
    @SerializedName("volume") val volume: Double,
    @SerializedName("open_price") val openPrice: Double,
    @SerializedName("current_price") val currentPrice: Double,
    @SerializedName("profit") val profit: Double,
    @SerializedName("sl") val sl: Double?,
    @SerializedName("tp") val tp: Double?
)
