/*
 * Models one news event as Gson reads it from JSON, mapping snake_case keys such as occurs_at and
 * seconds_remaining onto camel-case properties. Nested SurpriseInfo, CtaOffer and CorrelatedSignal
 * values are parsed the same way, and summary, actual, forecast, previous, surprise and ctaOffer
 * are typed to accept null.
 */
package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson builds each event through the no-argument constructor below, so a missing signals key keeps
 * the empty list.
 */
data class NewsEventOutcome(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("summary") val summary: String?,
    @SerializedName("currency") val currency: String,
    @SerializedName("impact") val impact: String,
    @SerializedName("occurs_at") val occursAt: String,
    @SerializedName("time_status") val timeStatus: String,
    @SerializedName("seconds_remaining") val secondsRemaining: Int,
    @SerializedName("symbols") val symbols: List<String>,
    @SerializedName("actual") val actual: Double?,
    @SerializedName("forecast") val forecast: Double?,
    @SerializedName("previous") val previous: Double?,
    @SerializedName("surprise") val surprise: SurpriseInfo?,
    @SerializedName("verdict_badge") val verdictBadge: String,
    @SerializedName("ea_verdict") val eaVerdict: String,
    @SerializedName("conversion_hook") val conversionHook: String,
    @SerializedName("cta_offer") val ctaOffer: CtaOffer?,
    @SerializedName("signals") val signals: List<CorrelatedSignal> = emptyList()
) {
    /**
     * Passes every argument except signals, so signals falls back to the primary constructor's
     * emptyList() default. A JSON object lacking title or seconds_remaining therefore yields ""
     * and 0, not null.
     */
    constructor() : this(
        id = 0, title = "", summary = null, currency = "", impact = "", occursAt = "", timeStatus = "",
        secondsRemaining = 0, symbols = emptyList(), actual = null, forecast = null, previous = null,
        surprise = null, verdictBadge = "", eaVerdict = "", conversionHook = "", ctaOffer = null
    )
}
