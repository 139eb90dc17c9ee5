package com.galravo.pdfreader.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File

/**
 * Finds the file on storage behind a uri, so it can be opened and saved in place.
 */
object RealUriPath {

    private const val ExternalStorageAuthority = "com.android.externalstorage.documents"

    /**
     * The path of a scheme-less or file: uri, or of the readable file a content uri stands for
     * (an external storage document, or a provider row with a data column). Throws when there is
     * no such file; the caller then copies the uri's stream instead.
     */
    fun getRealPath(context: Context, uri: Uri): String {
        when (uri.scheme) {
            null, ContentResolver.SCHEME_FILE -> {
                return uri.path ?: throw IllegalArgumentException("No path in $uri")
            }

            ContentResolver.SCHEME_CONTENT -> {
                val path = if (uri.authority == ExternalStorageAuthority &&
                    DocumentsContract.isDocumentUri(context, uri)
                ) {
                    // The document id is "<volume>:<path inside it>", e.g. "primary:Download/a.pdf".
                    val parts = DocumentsContract.getDocumentId(uri).split(":", limit = 2)
                    if (parts.size == 2 && parts[0].equals("primary", ignoreCase = true)) {
                        File(Environment.getExternalStorageDirectory(), parts[1]).absolutePath
                    } else null
                } else {
                    dataColumn(context, uri)
                }
                if (path != null && File(path).canRead()) {
                    return path
                }
                throw IllegalArgumentException("No readable file for $uri")
            }

            else -> throw IllegalArgumentException("Unsupported uri scheme: $uri")
        }
    }

    @Suppress("DEPRECATION")
    private fun dataColumn(context: Context, uri: Uri): String? {
        val column = MediaStore.MediaColumns.DATA
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(column)
            if (index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(index)
            }
        }
        return null
    }
}
