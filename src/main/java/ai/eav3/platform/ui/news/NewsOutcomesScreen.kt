/*
 * Lists economic calendar events and their outcomes from the API, one card per event. A local
 * loadData fills newsList, isLoading and errorMessage. It runs once on entering composition and
 * again from the refresh icon or the retry button. Each NewsCard shows an impact badge, a
 * countdown or release status, the three figures, an optional surprise line, the EA verdict,
 * related signals and an optional offer button. The offer button's URL is handed to onOpenUrl
 * instead of being opened here.
 */
package ai.eav3.platform.ui.news

import ai.eav3.platform.data.model.CorrelatedSignal
import ai.eav3.platform.data.model.NewsEventOutcome
import ai.eav3.platform.data.network.ApiClient
import ai.eav3.platform.ui.theme.AccentGold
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.launch

/**
 * onOpenUrl is only passed down to each NewsCard, so the caller decides how an offer link is
 * opened.
 */
@Composable
fun NewsOutcomesScreen(onOpenUrl: (String) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    // All three states are remembered, so they reset whenever the screen leaves and re-enters
    // composition.
    val newsList = remember { mutableStateOf(emptyList<NewsEventOutcome>()) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // Loads with the API's defaults (20 items, locale fa, impact medium and up). A failure shows
    // the error panel, whose retry calls this again.
    fun loadData() {
        // The spinner shows at once, even while an older list or error is still held.
        isLoading.value = true
        // Clearing the error here is required: the error panel takes priority over the list, so
        // without this a successful retry would still show the old error.
        errorMessage.value = null
        coroutineScope.launch {
            try {
                // The list is only replaced on success. After a failure the old list stays in
                // state but is hidden behind the error panel.
                newsList.value = ApiClient.api.getNewsOutcomes()
            } catch (e: Exception) {
                // localizedMessage can be null, and in that case a fixed fallback text is shown.
                errorMessage.value = e.localizedMessage ?: "خطا در دریافت اخبار"
            } finally {
                // The finally block runs however the request ends, so the spinner always gives way
                // to the error, the empty text or the list.
                isLoading.value = false
            }
        }
    }

    // Keyed on Unit, so the first load runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        loadData()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "تقویم اقتصادی و نتایج معاملات",
                        color = TextHigh,
                        fontWeight = FontWeight.Bold,
                        fontSize = 17.sp
                    )
                },
                actions = {
                    IconButton(onClick = { loadData() }) {
                        // The refresh icon calls the same loadData as the retry button, so it also
                        // clears any shown error.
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
            // As in SignalsScreen: loading wins over an error, and an error over the list.
            if (isLoading.value) {
                // The spinner is centred in the padded Box, below the top bar.
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = PrimaryCyan
                )
            } else if (errorMessage.value != null) {
                // The error panel is centred and padded 24 dp, with the message, a 16 dp gap and a
                // retry button.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The message comes from the exception or the fallback text in loadData.
                    Text(
                        text = "⚠️ ${errorMessage.value}",
                        color = LossRed,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // Retry simply calls loadData again; it does not keep a retry count or a
                    // delay.
                    Button(onClick = { loadData() }) {
                        Text("تلاش مجدد")
                    }
                }
            } else if (newsList.value.isEmpty()) {
                // Shown only after a successful load that returned no events.
                Text(
                    text = "خبر مهمی در تقویم وجود ندارد",
                    color = TextLow,
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Each event id is the item key, so ids must be unique within one response.
                    items(newsList.value, key = { it.id }) { event ->
                        NewsCard(event, onOpenUrl)
                    }
                }
            }
        }
    }
}

/**
 * Lays out one event in a bordered card. Optional parts (summary, surprise, signals, offer) take
 * no space when absent.
 */
@Composable
fun NewsCard(event: NewsEventOutcome, onOpenUrl: (String) -> Unit) {
    // The impact match is exact and case-sensitive, so "High" or an unknown level falls to the
    // muted colour.
    val impactColor = when (event.impact) {
        "high" -> LossRed
        "medium" -> AccentGold
        else -> TextLow
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceCard, RoundedCornerShape(16.dp))
            .border(1.dp, BorderSubtle, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The impact is uppercased only for display; for example, currency USD with impact
            // high reads USD · HIGH.
            Badge("${event.currency} · ${event.impact.uppercase()}", impactColor)
            // For an upcoming event with 3725 seconds left, the countdown reads 01:02:05. Hours do
            // not wrap at a day, so 90061 seconds gives 25:01:01.
            Text(
                text = timeStatusText(event.timeStatus, event.secondsRemaining),
                color = TextMid,
                fontSize = 11.sp
            )
        }
        // The title is always shown. The summary below appears only when it is non-null.
        Text(event.title, color = TextHigh, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        event.summary?.let { Text(it, color = TextMid, fontSize = 12.sp) }
        // The symbols are joined with commas; an empty list leaves only the label.
        Text("نمادها: ${event.symbols.joinToString(", ")}", color = TextLow, fontSize = 11.sp)

        // The three figures sit in one elevated row spread edge to edge, with the actual value
        // first.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(SurfaceElevated, RoundedCornerShape(10.dp))
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // A figure not yet published shows as a dash.
            Figure("واقعی", event.actual)
            // Like the actual value, a missing forecast shows as a dash.
            Figure("پیش‌بینی", event.forecast)
            Figure("قبلی", event.previous)
        }
        // The line appears only when a surprise exists and hasPrint is true. Each missing diff or
        // pctDiff becomes a dash. A positive status shows green, a negative one red, and anything
        // else mid-grey.
        event.surprise?.takeIf { it.hasPrint }?.let { surprise ->
            Text(
                text = "سورپرایز: ${surprise.diff ?: "—"} (${surprise.pctDiff ?: "—"}%) · ${surprise.status}",
                color = when (surprise.status) {
                    "positive" -> ProfitGreen
                    "negative" -> LossRed
                    else -> TextMid
                },
                fontSize = 12.sp
            )
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The verdict badge always uses cyan, whatever its text.
            Badge(event.verdictBadge, PrimaryCyan)
            Text("🤖 ${event.eaVerdict}", color = TextHigh, fontSize = 12.sp)
        }
        // The hook text is always shown, in gold.
        Text(event.conversionHook, color = AccentGold, fontSize = 12.sp)

        // The heading appears only when there are signals. The rows are placed directly in the
        // card, not in a lazy list.
        if (event.signals.isNotEmpty()) {
            Text("سیگنال‌های مرتبط", color = TextLow, fontSize = 11.sp)
            event.signals.forEach { CorrelatedSignalRow(it) }
        }

        // The button exists only when ctaOffer is non-null. A tap passes its targetUrl to
        // onOpenUrl.
        event.ctaOffer?.let { offer ->
            Button(
                onClick = { onOpenUrl(offer.targetUrl) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AccentGold, contentColor = BgDark)
            ) {
                // \$ is a literal dollar sign placed before the interpolated price, which is
                // printed with its default toString.
                Text("${offer.buttonText} · ${offer.plan} \$${offer.priceUsd}", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * The background is the text colour at 15% alpha, so each badge is tinted to match its own text.
 */
@Composable
private fun Badge(text: String, color: Color) {
    Surface(shape = RoundedCornerShape(6.dp), color = color.copy(alpha = 0.15f)) {
        Text(
            text = text,
            color = color,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
        )
    }
}

/**
 * A null value prints as a dash. Other values use the Double's toString, so 3.0 shows as 3.0.
 */
@Composable
private fun Figure(label: String, value: Double?) {
    Column {
        Text(label, color = TextLow, fontSize = 10.sp)
        Text("${value ?: "—"}", color = TextHigh, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Shows one signal on a single line, with the R result appended only when it is present.
 */
@Composable
private fun CorrelatedSignalRow(signal: CorrelatedSignal) {
    // With resultR 1.5 the suffix is " · 1.5R"; with null it is an empty string.
    val result = signal.resultR?.let { " · ${it}R" } ?: ""
    // Direction is compared after uppercasing, so buy and BUY are both green; every other
    // direction is red.
    Text(
        text = "${signal.symbol} ${signal.direction} @ ${signal.entryPrice} · ${signal.status}$result",
        color = if (signal.direction.uppercase() == "BUY") ProfitGreen else LossRed,
        fontSize = 12.sp
    )
}

// An upcoming event shows its countdown as hours:minutes:seconds; other states show their label.
private fun timeStatusText(timeStatus: String, secondsRemaining: Int): String = when (timeStatus) {
    "upcoming" -> "⏳ %02d:%02d:%02d تا انتشار".format(secondsRemaining / 3600, secondsRemaining / 60 % 60, secondsRemaining % 60)
    "released" -> "✅ منتشر شد"
    else -> timeStatus
}
