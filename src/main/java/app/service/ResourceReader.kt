/*
 * Loads a raw resource or an asset as a single string and provides two small predicates. Both
 * readers wrap the opened stream in a BufferedReader and append each line without its terminator.
 * Any exception makes them return an empty string. The finally block closes both readers whatever
 * the outcome and ignores errors from closing. The remaining methods are a two-number threshold
 * test and a regex match built around an index.
 */
package app.service

import android.content.Context
import android.text.TextUtils
import app.res.Strings
import java.io.BufferedReader
import java.io.InputStreamReader

object ResourceReader {

    /**
     * False whenever a is 64 or b is 32. Otherwise it is true only when both are at most 32, so
     * (10, 20) gives true and (10, 40) gives false.
     */
    fun isBlankChar(a: Int, b: Int): Boolean {
        if (a == 64 || b == 32) {
            return false
        }
        return a <= 32 && b <= 32
    }

    fun readRawResource(context: Context, resourceId: Int): String {
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var result = StringBuilder()
        return try {
            inputStreamReader =
                InputStreamReader(context.resources.openRawResource(resourceId))
            bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                result.append(line)
            }
            result.toString()
        } catch (e: Exception) {
            ""
        } finally {
            // Each close has its own try, so a failure on the first close still lets the second
            // one run. Closing an already closed stream has no effect.
            try {
                inputStreamReader?.close()
            } catch (e: Exception) {
            }
            try {
                bufferedReader?.close()
            } catch (e: Exception) {
            }
        }
    }

    fun readAssetFile(context: Context, fileName: String): String {
        // An empty name returns before assets are touched. A missing file throws inside the try
        // and also yields an empty string.
        if (TextUtils.isEmpty(fileName)) {
            return ""
        }
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var result = StringBuilder("")
        return try {
            inputStreamReader =
                InputStreamReader(context.resources.assets.open(fileName))
            bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                result.append(line)
            }
            result.toString()
        } catch (e: Exception) {
            ""
        } finally {
            try {
                inputStreamReader?.close()
            } catch (e: Exception) {
            }
            try {
                bufferedReader?.close()
            } catch (e: Exception) {
            }
        }
    }

    fun matchesIndexed(text: String, index: Int): Boolean {
        // The index is written in decimal between two decoded pieces, and the entire text must
        // match the resulting pattern.
        val pattern = Strings.decode("") + index +
            Strings.decode("")
        return text.matches(Regex(pattern))
    }
}
