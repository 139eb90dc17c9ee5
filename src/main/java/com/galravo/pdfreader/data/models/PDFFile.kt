/*
 * Favorite and recent flags plus creation time for one PDF path.
 */
package com.galravo.pdfreader.data.models

data class PDFFile(
    val id: Long?,
    val path: String,
    val isFavorite: Boolean,
    val isRecent: Boolean,
    val createdDate: Long,
)
