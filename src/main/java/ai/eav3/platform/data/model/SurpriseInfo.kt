/*
 * Holds four JSON fields mapped by @SerializedName; only diff and pctDiff are nullable.
 */
package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

data class SurpriseInfo(
    @SerializedName("has_print") val hasPrint: Boolean,
    @SerializedName("diff") val diff: Double?,
    @SerializedName("pct_diff") val pctDiff: Double?,
    @SerializedName("status") val status: String
)
