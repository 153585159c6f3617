// Stand-in for the app's own server (outer IP and risk, install), which can't be had here: a small HTTP server on
// this machine, started by the tests and the start example.
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class AppServer(
    port: Int,
    private val riskIps: Set<String> = emptySet(),
    private val bannedDevices: Set<String> = emptySet(),
    private val original: Boolean = true,
    private val channel: String = "1",
    private val cpmLimit: Float = 10f,
    private val checkFlag: Boolean = false,
) {
    /** Install ids by device. */
    private val installs = HashMap<String, Int>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/ip") {
            val ip = it.remoteAddress.address.hostAddress
            reply(it, mapOf("ip" to ip, "risk" to (ip in riskIps)))
        }
        server.createContext("/install") {
            val body = Gson().fromJson(it.requestBody.reader(), JsonObject::class.java)
            val device = body["androidId"].asString.ifEmpty { body["oaid"].asString }
            val id = synchronized(installs) { installs.getOrPut(device) { installs.size + 1 } }
            reply(
                it, mapOf(
                    "djid" to id.toString(), "riseId" to "%06d".format(100000 + id), "isOriginal" to original,
                    "channel" to channel, "banStatus" to if (device in bannedDevices) "1" else "0",
                    "cpmLimit" to cpmLimit, "checkFlag" to checkFlag, "active" to true
                )
            )
        }
        server.start()
    }

    private fun reply(exchange: HttpExchange, answer: Map<String, Any>) {
        val bytes = Gson().toJson(answer).toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() = server.stop(0)
}
