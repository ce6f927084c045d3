// Stand-in for the club's PHP back end under /sunshine/api/, which can't be had here: a small JDK
// HTTP server that keeps real state in memory, seeded from stubs/server/seed.json and the pictures in
// stubs/server/files. It answers requests in proxy form (absolute URLs), so the app's URLs stay as
// written: start() points the JVM's http.proxyHost/http.proxyPort at it.
package stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files

class StubServer(seedDir: File) {
    private val seed = JSONObject(File(seedDir, "seed.json").readText())
    private val events = seed.getJSONArray("events")
    private val team = seed.getJSONArray("team")
    private val matches = seed.getJSONArray("matches")
    private val gallery = seed.getJSONArray("gallery")
    private val seedFiles = File(seedDir, "files")
    private val uploads = Files.createTempDirectory("sunshine-uploads").toFile()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /** When set, each API request is answered with this text, as a failing back end would. */
    var brokenReply: String? = null

    init {
        http.createContext("/") { exchange ->
            try {
                serve(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                reply(exchange, 500, e.toString().toByteArray())
            }
        }
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        if (!path.startsWith(API)) {
            val file = listOf(uploads, seedFiles).map { File(it, path.substringAfter('/')) }.firstOrNull { it.isFile }
            return if (file == null) reply(exchange, 404, "Not found".toByteArray()) else reply(exchange, 200, file.readBytes())
        }
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val answer: Any = brokenReply ?: synchronized(this) {
            if (type.startsWith("multipart/form-data")) upload(path.removePrefix(API), multipart(body, type.substringAfter("boundary=")))
            else api(path.removePrefix(API), form(String(body)))
        }
        reply(exchange, 200, answer.toString().toByteArray())
    }

    private fun api(endpoint: String, params: Map<String, String>): Any = when (endpoint) {
        "events.php" -> events
        "sunshine_team.php" -> team
        "match_schedule.php" -> JSONArray(objects(matches).filter { it.getString("category") == params["category"] }
                .map { m -> JSONObject(m, arrayOf("id", "first_team", "second_team", "result")) })
        "match_detail.php" -> match(params["matchId"])?.let {
            JSONObject(it, arrayOf("toss", "win_margin", "man_of_match", "man_of_match_image", "match_score_card_image"))
        } ?: "\"\""
        "update_match_result.php" -> match(params["id"])?.let { it.put("result", params["result"]); "Match result updated" } ?: "No such match"
        "update_match_detail_to_db.php" -> match(params["id"])?.let { m ->
            for (key in listOf("man_of_match", "toss", "win_margin", "man_of_match_image", "match_score_card_image")) m.put(key, params[key]?.trim())
            "Match detail updated"
        } ?: "No such match"
        "get_images_from_gallery.php" -> JSONArray(objects(gallery).filter { it.getInt("id") > (params["lastImageId"]?.toIntOrNull() ?: 0) }.take(PAGE))
        else -> "Unknown request"
    }

    /** upload_pic.php and upload_image_to_gallery.php store the picture under "match_image"; the gallery also lists it. */
    private fun upload(endpoint: String, parts: Map<String, Pair<String?, ByteArray>>): JSONObject {
        val (fileName, bytes) = parts["match_image"] ?: return status("0", "No image received")
        val extension = fileName?.substringAfterLast('.', "")?.lowercase()
        if (extension !in listOf("jpg", "jpeg", "png", "gif")) return status("0", "Only JPG, PNG or GIF images are allowed")
        val id = objects(gallery).maxOfOrNull { it.getInt("id") }?.plus(1) ?: 1
        val imagePath = "uploads/$id.${System.nanoTime()}.$extension"
        File(uploads, imagePath.substringAfter('/')).writeBytes(bytes)
        if (endpoint == "upload_image_to_gallery.php") gallery.put(JSONObject().put("id", id.toString()).put("image_url", imagePath))
        return status("1", "Image uploaded").put("image_path", imagePath)
    }

    private fun status(status: String, message: String) = JSONObject().put("status", status).put("message", message)

    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    private fun match(id: String?) = objects(matches).firstOrNull { it.getString("id") == id }

    private fun form(body: String) = body.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** Each part of a multipart/form-data body: name to (file name, content). */
    private fun multipart(body: ByteArray, boundary: String) = String(body, Charsets.ISO_8859_1).split("--$boundary")
            .drop(1).dropLast(1).associate { part ->
                val headers = part.substringBefore("\r\n\r\n")
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                Regex("name=\"([^\"]*)\"").find(headers)!!.groupValues[1] to
                        Pair(Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1), content)
            }

    private fun reply(exchange: HttpExchange, code: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start(): StubServer {
        http.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", http.address.port.toString())
        return this
    }

    fun stop() {
        http.stop(0)
        uploads.deleteRecursively()
    }

    companion object {
        const val API = "sunshine/api/"
        const val PAGE = 4
    }
}
