/*
 * Builds a Volley string request whose body is a multipart/form-data payload, with each FileData
 * sent as a files[] part. getBody writes the parts and the closing boundary, and
 * getBodyContentType announces the same boundary. getHeaders returns the map given at
 * construction.
 */
package app.upload

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import timber.log.Timber

class MultipartImageRequest(
    private val fileData: List<FileData>,
    cbreHeaders: MutableMap<String, String>,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    private val headers = cbreHeaders
    /**
     * Made from the current time in milliseconds. The body and the content type must both use this
     * same value.
     */
    private val boundary = "imageRequest" + System.currentTimeMillis()

    @Throws(IOException::class)
    private fun writeFileParts(dataOutputStream: DataOutputStream, imagesAndNames: List<FileData>) {
        for (fileData in imagesAndNames) {
            dataOutputStream.writeBytes("--$boundary\r\n")
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"files[]\"; filename=\"" + fileData.fileName + "\"\r\n")
            // A blank type leaves the part without a Content-Type line.
            if (fileData.type.trim().isNotEmpty()) {
                dataOutputStream.writeBytes("Content-Type: ${fileData.type}\r\n")
            }
            dataOutputStream.writeBytes("\r\n")

            val fileInputStream = ByteArrayInputStream(fileData.data)
            // Copies in chunks of at most 1 MiB, so 2.5 MiB of data goes out as 1, 1 and 0.5 MiB.
            // A read at the end of the data returns -1 and ends the loop, so empty data writes no
            // bytes.
            var bufferSize = fileInputStream.available().coerceAtMost(1024 * 1024)
            val buffer = ByteArray(bufferSize)
            var bytesRead = fileInputStream.read(buffer, 0, bufferSize)

            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bufferSize)
                bufferSize = fileInputStream.available().coerceAtMost(1024 * 1024)
                bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            }
            dataOutputStream.writeBytes("\r\n")
        }
    }

    override fun getBody(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val output = DataOutputStream(byteArrayOutputStream)
        try {
            if (!fileData.isEmpty()) {
                writeFileParts(output, fileData)
            }
            // The closing boundary is written even when there are no files, and then the body is
            // just that line.
            output.writeBytes("--" + boundary + "--" + "\r\n")
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            Timber.e(e)
            return super.getBody()
        }
    }

    override fun getBodyContentType(): String {
        return "multipart/form-data;boundary=$boundary"
    }

    override fun getHeaders(): MutableMap<String, String> {
        return headers
    }

    companion object
}
