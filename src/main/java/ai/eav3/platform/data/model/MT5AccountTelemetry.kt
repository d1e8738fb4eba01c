package ai.eav3.platform.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each property reads from the snake_case JSON key in its SerializedName; brokerServer is the only
 * nullable field. Gson builds each account through the no-argument constructor below, so a missing
 * open_positions key keeps the empty list.
 */
data class MT5AccountTelemetry(
    @SerializedName("id") val id: Int,
    @SerializedName("account_number") val accountNumber: String,
    @SerializedName("broker_name") val brokerName: String,
    @SerializedName("broker_server") val brokerServer: String?,
    @SerializedName("balance") val balance: Double,
    @SerializedName("equity") val equity: Double,
    @SerializedName("floating_profit") val floatingProfit: Double,
    @SerializedName("daily_drawdown_pct") val dailyDrawdownPct: Double,
    @SerializedName("is_connected") val isConnected: Boolean,
    @SerializedName("ea_active") val eaActive: Boolean,
    @SerializedName("open_positions") val openPositions: List<PositionItem> = emptyList()
) {
    constructor() : this(
        id = 0, accountNumber = "", brokerName = "", brokerServer = null, balance = 0.0, equity = 0.0,
        floatingProfit = 0.0, dailyDrawdownPct = 0.0, isConnected = false, eaActive = false
    )
}
