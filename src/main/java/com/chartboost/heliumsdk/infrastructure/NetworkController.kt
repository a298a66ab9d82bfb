/*
 * postRequest launches the whole exchange in a new coroutine and returns at once. Inside, the
 * request builds its body, and an HttpURLConnection is opened with the request's method, 10-second
 * connect and read timeouts, and its headers. For POST the JSON is written; then the status,
 * headers and text are read. The status picks onSuccess or onFailure, and any exception thrown
 * along the way also ends in onFailure.
 */
package com.chartboost.heliumsdk.infrastructure

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sends Helium requests on an IO thread and answers their callbacks there: success for a 2xx
 * answer with content (its JSON body, {} when empty), failure otherwise, with the HTTP status as
 * the error code (204, no content, is how the server says "no bid").
 */
class NetworkController {
    fun postRequest(request: HeliumRequest) {
        // Each call gets its own scope, so nothing here cancels a request once it has started.
        CoroutineScope(Dispatchers.IO).launch {
            // Declared outside try so a failure after the headers arrive still passes them to
            // onFailure; before that point it stays empty.
            var headers: Map<String, List<String>> = emptyMap()
            try {
                // Runs first so the subclass fills the body before it is read below; an exception
                // thrown here goes straight to onFailure.
                request.buildRequestBody()
                val connection = URL(request.url).openConnection() as HttpURLConnection
                connection.requestMethod = request.method
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // Applied after the default Content-Type, so an extra header with that name
                // replaces it.
                request.extraHeaders.forEach { (key, value) -> connection.setRequestProperty(key, value) }
                val body = request.body
                // Only POST writes a body; other methods, or a null body, send none.
                if (request.method == "POST" && body != null) {
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                val status = connection.responseCode
                // HttpURLConnection lists the status line under a null key, which is dropped here.
                headers = connection.headerFields.filterKeys { it != null }
                // Statuses of 400 and up carry their text on errorStream. That stream can be null,
                // and orEmpty then gives an empty string.
                val stream = if (status < 400) connection.inputStream else connection.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
                connection.disconnect()
                // Example: 200 with an empty body gives onSuccess with {}. 204 gives onFailure
                // with code 204 and message "HTTP 204", the trailing space from the empty text
                // trimmed away. 500 with body "oops" gives "HTTP 500 oops".
                if (status in 200..299 && status != HttpURLConnection.HTTP_NO_CONTENT) {
                    request.callback.onSuccess(request, if (text.isBlank()) JSONObject() else JSONObject(text), headers)
                } else {
                    request.callback.onFailure(request, HeliumAdError("HTTP $status $text".trim(), status), headers)
                }
            } catch (e: Exception) {
                // Catches malformed URLs, connection and timeout errors, and unparsable JSON
                // alike; the exception's text becomes the message.
                request.callback.onFailure(request, HeliumAdError(e.toString(), 7), headers)
            }
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
