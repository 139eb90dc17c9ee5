package com.galravo.pdfreader.utils

import java.io.File

/**
 * Each call starts a share chooser, and type becomes the shared intent's MIME type.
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
