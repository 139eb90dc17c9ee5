/*
 * Builds and starts Android share intents for local files. Files become content URIs through a
 * FileProvider, and each URI gets a MIME type read first from its bytes, then from the content
 * resolver or the file extension. getShareContentIntent packs the URIs into both ClipData and
 * EXTRA_STREAM, picks ACTION_SEND or ACTION_SEND_MULTIPLE by count, and wraps the result in a
 * chooser. rememberShareFileLauncher gives Compose code a ShareFileLauncher that captures the
 * current context and starts that chooser.
 */
package com.galravo.pdfreader.utils

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.galravo.pdfreader.R
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection

/**
 * The authority is the package name plus ".provider", so a FileProvider with exactly that
 * authority must be declared; getUriForFile throws IllegalArgumentException for files outside its
 * configured paths.
 */
fun File.getContentUri(context: Context): Uri {
    return FileProvider.getUriForFile(context, context.packageName + ".provider", this)
}

fun List<File>.getContentUri(context: Context): List<Uri> {
    return this.map { it.getContentUri(context) }
}

/**
 * Byte sniffing wins over metadata, the resolver or extension is only a fallback, and
 * "application/octet-stream" is returned when every source gives null.
 * URLConnection.guessContentTypeFromStream returns null for streams without mark support, which
 * makes that fallback common.
 */
fun Uri.getMimeType(context: Context): String {
    var mimeType: String? = null
    val stream = context.contentResolver.openInputStream(this)
    if (stream != null) {
        mimeType = getMimeTypeFromStream(stream)
    }
    if (mimeType == null) {
        mimeType = if (this.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(this)
        } else {
            // Uri.toFile accepts only file-scheme URIs; any other non-content scheme throws
            // IllegalArgumentException here.
            getMimeTypeFromUrl(this.toFile().absolutePath)
        }
    }
    stream?.close()
    return if (mimeType == null) "application/octet-stream" else mimeType
}

@Throws(IOException::class)
private fun getMimeTypeFromStream(inputStream: InputStream): String? {
    return URLConnection.guessContentTypeFromStream(inputStream)
}

private fun getMimeTypeFromUrl(url: String): String? {
    val mime = MimeTypeMap.getSingleton()
    val type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))
    // A generic octet-stream mapping is treated as unknown, so the caller's final default decides
    // instead.
    if (type.isNullOrEmpty() || type == "application/octet-stream") {
        return null
    }
    return type
}

fun getShareContentIntent(
    context: Context,
    uriList: List<Uri>,
    subjectTitle: String,
    text: String,
    type: String = "*/*",
    clipDataTitle: String = "FileData",
    dialogTitle: String = context.getString(R.string.share)
): Intent {

    val uriArray = ArrayList<Uri>()
    val mimeArray = ArrayList<String>()

    for (uri in uriList) {
        uriArray.add(uri)
        mimeArray.add(uri.getMimeType(context))
    }

    // ClipData takes the whole MIME array as its description but only the first URI as its initial
    // item; the rest are appended, e.g. three URIs give one constructor item plus two addItem
    // calls, so every URI is covered by the grant flags.
    val clipData = if (uriArray.size > 0) {
        ClipData(
            clipDataTitle, mimeArray.toTypedArray(), ClipData.Item(
                uriArray[0]
            )
        ).apply {
            for (index in 1 until uriArray.size) {
                addItem(ClipData.Item(uriArray[index]))
            }
        }
    } else {
        null
    }

    val intent = Intent()
    intent.putExtra(Intent.EXTRA_TITLE, subjectTitle)
    intent.putExtra(Intent.EXTRA_SUBJECT, subjectTitle)
    intent.putExtra(Intent.EXTRA_TEXT, text)
    if (clipData != null) {
        intent.clipData = clipData
    }

    // With an empty list neither an action nor EXTRA_STREAM is set, and the chooser wraps an
    // intent with no action.
    if (uriArray.size > 1) { // SHARING MULTIPLE
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray)
    } else if (uriArray.size == 1) { // SHARING SINGLE
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uriArray[0])
    }

    // These grants apply to the URIs carried in clipData, letting the receiving app open the
    // provider's files.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    intent.type = type
    return Intent.createChooser(intent, dialogTitle)
}

/**
 * remember has no keys, so the launcher object and the context it captured are created once and
 * reused across recompositions.
 */
@Composable
fun rememberShareFileLauncher(): ShareFileLauncher {
    val context = LocalContext.current
    return remember {
        object : ShareFileLauncher {
            override fun share(
                file: File,
                subjectTitle: String,
                text: String,
                type: String
            ) {
                // A single file is wrapped in a one-element list, which makes
                // getShareContentIntent choose ACTION_SEND.
                context.startActivity(
                    getShareContentIntent(
                        context,
                        listOf(file.getContentUri(context)),
                        subjectTitle,
                        text,
                        type
                    )
                )
            }

            override fun share(
                files: List<File>,
                subjectTitle: String,
                text: String,
                type: String
            ) {
                context.startActivity(
                    getShareContentIntent(
                        context,
                        files.getContentUri(context),
                        subjectTitle,
                        text,
                        type,
                    )
                )
            }
        }
    }
}

/**
 * Callers pass one file or a list, and both go through the same intent builder.
 */
interface ShareFileLauncher {
    fun share(
        file: File,
        subjectTitle: String,
        text: String,
        type: String
    )

    fun share(
        files: List<File>,
        subjectTitle: String,
        text: String,
        type: String
    )
}
