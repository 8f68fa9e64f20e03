package com.ralsavia.reader.model.issue.digicontent

import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

/**
 * Reads the digital content of an issue from its metadata file:
 * {"digitalContent": [{"title": "...", "description": "..."}, ...]}.
 */
class DigiContentReader {

    companion object {

        /**
         * A file that is no such JSON object is an IOException, like one that can't be read.
         */
        @Throws(IOException::class)
        fun parse(input: InputStream): List<DigiContentItem> {
            val text = input.bufferedReader(Charsets.UTF_8).readText()
            try {
                val entries = JSONObject(text).optJSONArray("digitalContent") ?: return emptyList()
                return (0 until entries.length()).map { index ->
                    val entry = entries.getJSONObject(index)
                    DigiContentItem(entry.optString("title"), entry.optString("description"))
                }
            } catch (e: JSONException) {
                throw IOException("Invalid metadata: " + e.message, e)
            }
        }
    }
}
