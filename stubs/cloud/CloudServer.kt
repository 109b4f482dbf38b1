// Stand-in for the record cloud (a server that can't be had here): keeps the plans (id, status,
// reason) in a JSON file. POST /publish adds the publishId under review (0); GET /plans returns the
// file's list, so a reviewer's edit (1 published, or 2 and a reason) is what the app reads.
package cloud

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object CloudServer {
    @JvmStatic
    fun main(args: Array<String>) {
        start(args[0].toInt(), File(args[1]))
        println("cloud on http://127.0.0.1:${args[0]}, plans in ${args[1]}")
    }

    fun start(port: Int, file: File): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/plans") { exchange -> reply(exchange, plans(file).toString()) }
        server.createContext("/publish") { exchange ->
            val upload = JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject
            synchronized(this) {
                val plans = plans(file)
                val plan = JsonObject()
                plan.add("id", upload["publishId"])
                plan.addProperty("status", 0)
                plan.addProperty("reason", "")
                plans.add(plan)
                file.writeText(GsonBuilder().setPrettyPrinting().create().toJson(plans))
            }
            reply(exchange, "{}")
        }
        server.start()
        return server
    }

    private fun plans(file: File): JsonArray =
        if (file.exists()) JsonParser.parseString(file.readText()).asJsonArray else JsonArray()

    private fun reply(exchange: HttpExchange, text: String) {
        val bytes = text.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
