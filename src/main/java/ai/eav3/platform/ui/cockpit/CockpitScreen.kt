/*
 * Shows the first MT5 account the API returns as a summary card, an emergency close-all button and
 * a list of its open positions. loadData writes to MutableState holders that CockpitScreen creates
 * and reads. The screen shows a spinner, a no-account message or the list, depending on isLoading
 * and the first account. The panic button disables itself through isPanicking and passes that
 * account, the context, the scope and the same loading and accounts state to sendPanicCloseAll.
 * All amounts go through money, which uses US separators and two decimals.
 */
package ai.eav3.platform.ui.cockpit

import ai.eav3.platform.data.model.MT5AccountTelemetry
import ai.eav3.platform.data.model.PositionItem
import ai.eav3.platform.data.network.ApiClient
import ai.eav3.platform.ui.theme.BgDark
import ai.eav3.platform.ui.theme.BorderSubtle
import ai.eav3.platform.ui.theme.LossRed
import ai.eav3.platform.ui.theme.PrimaryCyan
import ai.eav3.platform.ui.theme.ProfitGreen
import ai.eav3.platform.ui.theme.SurfaceCard
import ai.eav3.platform.ui.theme.SurfaceElevated
import ai.eav3.platform.ui.theme.TextHigh
import ai.eav3.platform.ui.theme.TextLow
import ai.eav3.platform.ui.theme.TextMid

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the MT5 accounts into accounts with the spinner on. A failed load keeps the earlier list,
 * and the spinner clears however the request ends.
 */
internal fun loadData(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    accounts: MutableState<List<MT5AccountTelemetry>>
) {
    // This is set before the launch, so the spinner shows on the next frame and not only once the
    // coroutine starts.
    isLoading.value = true
    coroutineScope.launch {
        try {
            // A successful call replaces the whole list, and the state write makes CockpitScreen
            // recompose. An empty result gives the no-account message.
            accounts.value = ApiClient.api.getAccounts()
        } catch (e: Exception) {
            // The cockpit keeps showing the last accounts it had.
        } finally {
            // Runs on success, failure and cancellation alike, so the screen never stays stuck on
            // the spinner after a request ends.
            isLoading.value = false
        }
    }
}

/**
 * All state lives in remember holders, so it survives recomposition but starts again from scratch
 * each time the screen enters composition.
 */
@Composable
fun CockpitScreen() {
    // A CompositionLocal can only be read during composition, so the context is captured here for
    // the panic button's click handler.
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition. Both the load and the panic
    // request run in it and stop with it.
    val coroutineScope = rememberCoroutineScope()
    val accounts = remember { mutableStateOf<List<MT5AccountTelemetry>>(emptyList()) }
    // It starts as true so the first frame shows the spinner. Otherwise it would flash the
    // no-account message before the effect starts the load.
    val isLoading = remember { mutableStateOf(true) }
    val isPanicking = remember { mutableStateOf(false) }

    // Keyed on Unit, so the accounts load once each time the screen enters composition.
    LaunchedEffect(Unit) {
        // The effect only starts the load. The request itself runs in the remembered scope, which
        // is the same scope the panic path gets.
        loadData(coroutineScope, isLoading, accounts)
    }

    // The first account is the primary one; the panic button acts on it alone.
    val primaryAccount = accounts.value.firstOrNull()

    // The Scaffold's inner padding is applied to the Box, so content is not drawn under the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "کابین مدیریت حساب متاتریدر",
                        color = TextHigh,
                        fontWeight = FontWeight.Bold,
                        fontSize = 17.sp
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The checks run in order: loading first, then no account, then the list. After a
            // failed first load the list is still empty, so the no-account message shows and no
            // error is displayed.
            if (isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = PrimaryCyan
                )
            } else if (primaryAccount == null) {
                Text(
                    text = "هیچ حساب متاتریدری متصل نیست",
                    color = TextLow,
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                // The list is lazy: the account card, the button and the header are fixed items,
                // and the positions follow them.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // primaryAccount is non-null here because the branch above handles null.
                    item { AccountCard(primaryAccount) }
                    item {
                        // Disabled while a command is on its way, so it can't be sent twice.
                        Button(
                            onClick = {
                                isPanicking.value = true
                                coroutineScope.launch {
                                    // sendPanicCloseAll gets the same scope, loading flag and
                                    // accounts holder that loadData uses. This file only ever sets
                                    // isPanicking to true, so the button is enabled again only if
                                    // that call resets the flag.
                                    sendPanicCloseAll(primaryAccount, context, isPanicking, coroutineScope, isLoading, accounts)
                                }
                            },
                            enabled = !isPanicking.value,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = LossRed, contentColor = Color.White)
                        ) {
                            // While the flag is set, a small white spinner replaces the label. The
                            // button keeps its 52 dp height, so the layout does not jump.
                            if (isPanicking.value) {
                                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                            } else {
                                Text("🚨 خروج اضطراری: بستن همه معاملات", fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    // The count comes from openPositions.size; for example, three positions show
                    // (3) in the header.
                    item {
                        Text(
                            text = "معاملات باز (${primaryAccount.openPositions.size})",
                            color = TextHigh,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // items() adds nothing for an empty list, so this extra item is the only thing
                    // shown below the header in that case.
                    if (primaryAccount.openPositions.isEmpty()) {
                        item { Text("معامله بازی وجود ندارد", color = TextLow) }
                    }
                    // The ticket is the item key, which keeps each row's identity across reloads.
                    // Lazy list keys must be unique, so two positions with the same ticket make
                    // the list fail.
                    items(primaryAccount.openPositions, key = { it.ticket }) { position ->
                        PositionCard(position)
                    }
                }
            }
        }
    }
}

/**
 * Draws a rounded card with a 1 dp border. Its rows are broker and number, an optional server
 * line, connection and EA status, then two rows of two metrics.
 */
@Composable
private fun AccountCard(account: MT5AccountTelemetry) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceCard, RoundedCornerShape(16.dp))
            .border(1.dp, BorderSubtle, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            text = "${account.brokerName} · ${account.accountNumber}",
            color = TextHigh,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // When brokerServer is null the line is left out entirely, and no blank gap is drawn in
        // the spaced column.
        account.brokerServer?.let { Text(it, color = TextLow, fontSize = 11.sp) }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The isConnected flag picks both the label and the colour: green when connected, red
            // when not.
            Text(
                text = if (account.isConnected) "● متصل" else "● قطع ارتباط",
                color = if (account.isConnected) ProfitGreen else LossRed,
                fontSize = 12.sp
            )
            // The EA label is cyan when eaActive is true and muted when it is false.
            Text(
                text = if (account.eaActive) "EA فعال" else "EA غیرفعال",
                color = if (account.eaActive) PrimaryCyan else TextLow,
                fontSize = 12.sp
            )
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // For example, a balance of 10482.5 shows as $10,482.50, using Locale.US grouping
            // whatever the device language.
            Metric("موجودی (Balance)", money(account.balance), TextHigh)
            Metric("اکوئیتی (Equity)", money(account.equity), PrimaryCyan)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Only negative values turn red, so a floating profit of exactly 0 shows in green. A
            // value of -1234.5 renders as $-1,234.50.
            Metric("سود شناور", money(account.floatingProfit), if (account.floatingProfit < 0) LossRed else ProfitGreen)
            // The percentage is printed as the raw Double with no rounding, for example 0.85
            // becomes 0.85%, and it is always shown in red.
            Metric("افت روزانه", "${account.dailyDrawdownPct}%", LossRed)
        }
    }
}

/**
 * Shows a small muted label above a 15 sp bold value in the caller's colour. The SpaceBetween rows
 * put one Metric at each edge.
 */
@Composable
private fun Metric(label: String, value: String, color: Color) {
    Column {
        Text(label, color = TextLow, fontSize = 10.sp)
        Text(value, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Shows symbol, direction and volume over an open-to-current price line, with the profit at the
 * right edge.
 */
@Composable
private fun PositionCard(position: PositionItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceElevated, RoundedCornerShape(10.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            // The type is uppercased for display, so buy becomes BUY. Volume and prices are
            // printed with their default toString.
            Text("${position.symbol} ${position.type.uppercase()} ${position.volume}", color = TextHigh, fontWeight = FontWeight.Bold)
            Text("${position.openPrice} → ${position.currentPrice}", color = TextMid, fontSize = 11.sp)
        }
        // As in AccountCard, zero profit counts as a gain and shows green.
        Text(money(position.profit), color = if (position.profit < 0) LossRed else ProfitGreen, fontWeight = FontWeight.Bold)
    }
}

// Locale.US keeps Latin digits and separators whatever the device language.
private fun money(value: Double) = String.format(Locale.US, "$%,.2f", value)
