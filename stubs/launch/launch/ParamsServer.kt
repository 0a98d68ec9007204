// Stand-in for the params server, on 127.0.0.1: it answers each params request with the address of a
// page on itself that carries the query it received, so what the app loads shows what it sent.
package launch

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class ParamsServer : AutoCloseable {
    class Request(val uri: URI, val headers: Headers)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val requests = CopyOnWriteArrayList<Request>()
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/page") { respond(it, "<html><body>${it.requestURI.rawQuery}</body></html>") }
        server.createContext("/") {
            requests.add(Request(it.requestURI, it.requestHeaders))
            respond(it, baseUrl + "page?" + it.requestURI.rawQuery)
        }
        server.start()
    }

    private fun respond(exchange: HttpExchange, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
