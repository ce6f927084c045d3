package com.dravato.sunshine.sunshinecricketclub.utils

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLConnection

/** Posts [file] under [partName] and each of [params] as multipart/form-data; the reply goes to [listener] as text. */
class MultipartRequest<T>(url: String, errorListener: Response.ErrorListener, private val listener: Response.Listener<T>,
                          private val file: File, private val partName: String, private val params: Map<String, String>)
    : Request<T>(Method.POST, url, errorListener) {

    private val boundary = "SunshineBoundary" + System.currentTimeMillis()

    override fun getBodyContentType() = "multipart/form-data; boundary=$boundary"

    override fun getBody(): ByteArray {
        val body = ByteArrayOutputStream()
        for ((name, value) in params) {
            body.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
        }
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        body.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$partName\"; filename=\"${file.name}\"\r\n" +
                "Content-Type: $type\r\n\r\n").toByteArray())
        body.write(file.readBytes())
        body.write("\r\n--$boundary--\r\n".toByteArray())
        return body.toByteArray()
    }

    @Suppress("UNCHECKED_CAST")
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> =
            Response.success(String(response.data, charset(HttpHeaderParser.parseCharset(response.headers))) as T,
                    HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: T) = listener.onResponse(response)
}
