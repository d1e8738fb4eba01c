/*
 * Stand-in for the EAV3 trading backend, which commands MT5 terminals and can't be had here; not
 * the real server. A JDK HttpServer on a free port of 127.0.0.1 serves Eav3Api's four calls from
 * stubs/backend.json. The data stays in memory, so a panic stop really closes an account's positions.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object BackendStub {
    private val impactRank = listOf("low", "medium", "high")
    private var server: HttpServer? = null

    /** The accounts, signals and news being served; tests may change them. */
    lateinit var data: JsonObject
        private set

    /** While true every call answers 503, as a backend that is down. */
    @Volatile var failing = false

    /** Starts the server once and returns its base URL (with the trailing slash Retrofit needs). */
    @Synchronized fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            reset()
            it.createContext("/") { exchange -> handle(exchange) }
            it.start()
            server = it
        }
        return "http://127.0.0.1:${running.address.port}/"
    }

    /** Reloads the data file and brings the backend up again. */
    @Synchronized fun reset() {
        data = JsonParser.parseString(File("stubs/backend.json").readText()).asJsonObject
        failing = false
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.query.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        val limit = query["limit"]?.toInt() ?: Int.MAX_VALUE
        val panic = Regex("/accounts/(\\d+)/panic-stop").matchEntire(path)
        val (code, body) = synchronized(this) {
            when {
                failing -> 503 to message("backend unavailable")
                exchange.requestMethod == "POST" && panic != null -> panicStop(panic.groupValues[1].toInt())
                exchange.requestMethod != "GET" -> 405 to message("method not allowed")
                path == "/accounts/" -> 200 to data["accounts"]
                path == "/signals/" -> 200 to take("signals", limit) { signal ->
                    query["status"]?.let { it == signal["status"].asString } ?: true
                }
                path == "/news/feed-with-outcomes" -> {
                    val minRank = impactRank.indexOf(query["min_impact"] ?: "low")
                    200 to take("news", limit) { impactRank.indexOf(it["impact"].asString) >= minRank }
                }
                else -> 404 to message("not found")
            }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun take(name: String, limit: Int, keep: (JsonObject) -> Boolean) = JsonArray().apply {
        data.getAsJsonArray(name).map { it.asJsonObject }.filter(keep).take(limit).forEach { add(it) }
    }

    // Closing an account's positions books their floating profit into its balance.
    private fun panicStop(id: Int): Pair<Int, JsonElement> {
        val account = data.getAsJsonArray("accounts").map { it.asJsonObject }.find { it["id"].asInt == id }
            ?: return 404 to message("account $id not found")
        val closed = account.getAsJsonArray("open_positions").size()
        val balance = account["balance"].asDouble + account["floating_profit"].asDouble
        account.addProperty("balance", balance)
        account.addProperty("equity", balance)
        account.addProperty("floating_profit", 0.0)
        account.add("open_positions", JsonArray())
        return 200 to JsonObject().apply {
            addProperty("account_id", id)
            addProperty("closed", closed)
        }
    }

    private fun message(text: String) = JsonObject().apply { addProperty("detail", text) }
}
