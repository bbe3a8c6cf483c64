/*
 * One file for a multipart upload: its name, raw bytes and content type.
 */
package app.upload

class FileData(val fileName: String?, val data: ByteArray, val type: String)
