/*
 * Shows trade signals fetched from the API as a scrolling list of cards, with a spinner, an error
 * panel with retry, or an empty-state message in their place. SignalsScreen keeps three remembered
 * state values (the list, a loading flag and an error message), and loadData writes them in a
 * fixed order: it raises the flag and clears the error, launches the request, stores either the
 * list or the error, then lowers the flag. The body picks one of four branches from that state.
 * Each SignalCard renders one SignalItem and can copy its key prices to the clipboard. Under
 * preview tooling no request is made and the local sample signals are shown instead.
 */
package ai.eav3.platform.ui.signals

import ai.eav3.platform.data.model.SignalItem
import ai.eav3.platform.data.network.ApiClient
import ai.eav3.platform.ui.theme.EAV3ApexAITheme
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

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.launch

@Composable
fun SignalsScreen() {
    // True when the composable is rendered by preview tooling; it sets the initial state and keeps
    // the network call from running.
    val isInspection = LocalInspectionMode.current
    // Coroutines launched through this scope by loadData are cancelled when SignalsScreen leaves
    // the composition.
    val coroutineScope = rememberCoroutineScope()
    // Handed to every card so its copy button can reach the clipboard service and show a toast.
    val context = LocalContext.current

    // The sample data fills the preview. It is rebuilt on every recomposition because it is not
    // remembered.
    val sampleSignals = listOf(
        SignalItem(
            id = 1,
            symbol = "US500",
            direction = "BUY",
            entryPrice = 5835.40,
            stopLoss = 5818.00,
            takeProfit = 5878.00,
            tp1 = 5855.00,
            tp2 = 5878.00,
            tp3 = null,
            tp1Hit = null,
            botApproved = true,
            quality = 94.0,
            status = "active",
            rejectionReason = null,
            resultR = null,
            timeframe = "M15",
            createdAt = "2026-11-06 14:10",
            closedAt = null
        ),
        SignalItem(
            id = 2,
            symbol = "XAUUSD",
            direction = "BUY",
            entryPrice = 4064.70,
            stopLoss = 4056.20,
            takeProfit = 4095.00,
            tp1 = 4078.00,
            tp2 = 4095.00,
            tp3 = null,
            tp1Hit = null,
            botApproved = true,
            quality = 92.5,
            status = "active",
            rejectionReason = null,
            resultR = null,
            timeframe = "M5",
            createdAt = "2026-11-06 14:30",
            closedAt = null
        ),
        SignalItem(
            id = 3,
            symbol = "EURUSD",
            direction = "BUY",
            entryPrice = 1.11410,
            stopLoss = 1.11360,
            takeProfit = 1.11720,
            tp1 = 1.11560,
            tp2 = 1.11720,
            tp3 = null,
            tp1Hit = null,
            botApproved = false,
            quality = 88.0,
            status = "active",
            rejectionReason = null,
            resultR = null,
            timeframe = "M5",
            createdAt = "2026-11-06 15:00",
            closedAt = null
        ),
        SignalItem(
            id = 4,
            symbol = "USOIL",
            direction = "BUY",
            entryPrice = 71.850,
            stopLoss = 71.100,
            takeProfit = 74.500,
            tp1 = 73.200,
            tp2 = 74.500,
            tp3 = null,
            tp1Hit = null,
            botApproved = false,
            quality = 86.5,
            status = "active",
            rejectionReason = null,
            resultR = null,
            timeframe = "M30",
            createdAt = "2026-11-06 15:15",
            closedAt = null
        )
    )

    // Because remember has no keys, the initial list is chosen once, on first composition; later
    // rebuilds of sampleSignals never replace it.
    val signalsList = remember { mutableStateOf(if (isInspection) sampleSignals else emptyList<SignalItem>()) }
    // Starts true outside preview so the first frame shows the spinner, rather than the
    // empty-state text that would appear before LaunchedEffect calls loadData.
    val isLoading = remember { mutableStateOf(!isInspection) }
    // Null means no error; any non-null value sends the body to the error branch.
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // Shared by the first-load effect, the refresh icon and the retry button. The flag and error
    // are set before launching, so the next frame shows the spinner instead of a stale error.
    fun loadData() {
        isLoading.value = true
        errorMessage.value = null
        coroutineScope.launch {
            try {
                // Suspends until the server answers, asking for at most 30 signals; the result
                // replaces the whole list rather than merging with it.
                val response = ApiClient.api.getSignals(limit = 30)
                // An empty server response leaves the list empty, so the no-signals text shows.
                signalsList.value = response
            } catch (e: Exception) {
                // A failure is recorded whether or not earlier data exists, so the error panel and
                // its retry show, never the sample signals.
                // localizedMessage can be null, so a fixed message is used instead.
                errorMessage.value = e.localizedMessage ?: "خطا در دریافت سیگنال\u200cها"
            } finally {
                // Runs after success, failure or cancellation, so the spinner does not outlive the
                // request.
                isLoading.value = false
            }
        }
    }

    // The Unit key runs this block once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // In preview the state already holds the sample list with loading off, so skipping the
        // call keeps that view unchanged.
        if (!isInspection) {
            loadData()
        }
    }

    // The Scaffold's paddingValues reserve room for the top bar; the Box below applies them so
    // content does not slide under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "تاریخچه سیگنال‌های ناظر اولیه",
                        color = TextHigh,
                        fontWeight = FontWeight.Bold,
                        fontSize = 17.sp
                    )
                },
                actions = {
                    IconButton(onClick = { loadData() }) {
                        // Refresh goes through loadData like the first load, so the current list
                        // is replaced by the spinner until the request finishes.
                        Icon(Icons.Default.Refresh, contentDescription = "بروزرسانی", tint = TextMid)
                    }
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
            // The order of these checks sets priority: loading beats error, and error beats the
            // list, so a list kept from an earlier success stays hidden while an error is set.
            if (isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = PrimaryCyan
                )
            } else if (errorMessage.value != null) {
                // The message and the retry button are stacked and centred in the available area.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Shows either the exception's localized message or the fixed fallback set in
                    // loadData.
                    Text(
                        text = "⚠️ ${errorMessage.value}",
                        color = LossRed,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // Retry calls loadData, which clears the error first, so this panel gives way
                    // to the spinner at once.
                    Button(onClick = { loadData() }) {
                        Text("تلاش مجدد")
                    }
                }
            } else if (signalsList.value.isEmpty()) {
                // Reached only when not loading, no error is set and the list is empty.
                Text(
                    text = "در حال حاضر سیگنال فعالی وجود ندارد",
                    color = TextLow,
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Keying by id keeps each item's composition tied to its signal across
                    // reloads; ids must be unique within one response, because LazyColumn rejects
                    // duplicate keys.
                    items(signalsList.value, key = { it.id }) { sig ->
                        SignalCard(sig, context)
                    }
                }
            }
        }
    }
}

/**
 * Lays out one signal as a header with a direction badge, symbol and status chip, then a row of
 * four prices, then a copy button.
 */
@Composable
fun SignalCard(sig: SignalItem, context: android.content.Context) {
    // The comparison ignores case, so "buy" or "Buy" count as buy; any other value, including an
    // empty string, is drawn as SELL in red.
    val isBuy = sig.direction.uppercase() == "BUY"
    // This one colour drives the badge text, its translucent fill and its border.
    val dirColor = if (isBuy) ProfitGreen else LossRed

    // The border uses the same 16dp rounded shape as the card, so its outline follows the card's
    // corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, BorderSubtle, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SurfaceCard)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The badge fill uses the direction colour at 15% alpha and its border at 40%,
                    // so the badge stays lighter than its text.
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = dirColor.copy(alpha = 0.15f),
                        border = BorderStroke(1.dp, dirColor.copy(alpha = 0.4f))
                    ) {
                        Text(
                            text = if (isBuy) "BUY 🟢" else "SELL 🔴",
                            color = dirColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                        )
                    }
                    // The sample EURUSD signal, for example, renders as "EURUSD (M5)".
                    Text(
                        text = "${sig.symbol} (${sig.timeframe})",
                        color = TextHigh,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Status is matched exactly and with case: "hit_tp" gives green, "hit_sl" gives
                // red, and anything else, such as "active", gives cyan.
                val statusBackgroundColor = when (sig.status) {
                    "hit_tp" -> ProfitGreen.copy(alpha = 0.2f)
                    "hit_sl" -> LossRed.copy(alpha = 0.2f)
                    else -> PrimaryCyan.copy(alpha = 0.15f)
                }
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = statusBackgroundColor
                ) {
                    // For any status other than the two closed ones, the label depends on tp1Hit:
                    // only true gives the first-target label, while null and false both give the
                    // in-progress label.
                    Text(
                        text = when (sig.status) {
                            "hit_tp" -> "سود کامل ✅"
                            "hit_sl" -> "خروج استاپ 🛑"
                            else -> if (sig.tp1Hit == true) "تارگت اول لمس شد 🎯" else "در جریان ⚡"
                        },
                        color = when (sig.status) {
                            "hit_tp" -> ProfitGreen
                            "hit_sl" -> LossRed
                            else -> PrimaryCyan
                        },
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceElevated, RoundedCornerShape(10.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // SpaceBetween spreads the four label-and-value columns across the full width of
                // the shaded row.
                Column {
                    Text("نقطه ورود", color = TextLow, fontSize = 10.sp)
                    // Double-to-string formatting drops trailing zeros, so 5818.00 shows as 5818.0
                    // and 1.11410 as 1.1141.
                    Text("${sig.entryPrice}", color = TextHigh, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
                Column {
                    Text("حد ضرر (SL)", color = TextLow, fontSize = 10.sp)
                    Text("${sig.stopLoss}", color = LossRed, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
                Column {
                    Text("تارگت اول (TP1)", color = TextLow, fontSize = 10.sp)
                    // Falls back to takeProfit when tp1 is null; the first sample signal has tp1
                    // set and shows 5855.0.
                    Text("${sig.tp1 ?: sig.takeProfit}", color = ProfitGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
                Column {
                    Text("تارگت نهایی (TP2)", color = TextLow, fontSize = 10.sp)
                    // This column reads takeProfit; tp2 and tp3 are not displayed anywhere on the
                    // card.
                    Text("${sig.takeProfit}", color = ProfitGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // The copied text uses the raw direction string and the same tp1-or-takeProfit target
            // as the card; for the first sample it reads "US500 BUY", then "Entry: 5835.4", "SL:
            // 5818.0" and "TP: 5855.0" on separate lines.
            OutlinedButton(
                onClick = {
                    val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Signal", "${sig.symbol} ${sig.direction}\nEntry: ${sig.entryPrice}\nSL: ${sig.stopLoss}\nTP: ${sig.tp1 ?: sig.takeProfit}")
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, "پارامترهای معامله کپی شد!", Toast.LENGTH_SHORT).show()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, BorderSubtle),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = TextMid)
            ) {
                // The icon has no content description because the text label beside it already
                // names the button.
                Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(14.dp))
                Spacer(modifier = Modifier.width(6.dp))
                Text("کپی پارامترهای دستی", fontSize = 11.sp)
            }
        }
    }
}

/**
 * Preview tooling sets LocalInspectionMode, so this renders the four sample signals without
 * calling the API.
 */
@Preview(showBackground = true)
@Composable
fun SignalsScreenPreview() {
    EAV3ApexAITheme {
        // Wrapped in the app theme so the preview picks up the same Material theme as the running
        // app.
        SignalsScreen()
    }
}
