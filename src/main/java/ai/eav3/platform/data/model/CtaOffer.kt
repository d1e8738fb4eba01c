/*
 * Holds an offer's plan, USD price, button label and target URL, mapped from snake_case JSON keys.
 */
package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

data class CtaOffer(
    @SerializedName("plan") val plan: String,
    @SerializedName("price_usd") val priceUsd: Double,
    @SerializedName("button_text") val buttonText: String,
    @SerializedName("target_url") val targetUrl: String
)
