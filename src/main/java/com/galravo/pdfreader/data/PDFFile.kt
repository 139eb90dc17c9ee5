/*
 * Stores PDF entries keyed by path, with helpers on AppDatabase to read, upsert, toggle flags,
 * rename and delete them. Reads pass each row through mapper to build the PDFFile model, while
 * writes call the generated queries directly. insertPDFFile, quickFavorite and quickRecent first
 * look the path up, then either insert a row or update only the flags that differ. So, through
 * these three, a path that already has a row is not inserted again.
 */
package com.galravo.pdfreader.data

import com.galravo.pdfreader.data.models.PDFFile

suspend fun AppDatabase.getAllPDFFiles(): List<PDFFile> {
    return db.pDFFileQueries.getAll(::mapper).executeAsList()
}

suspend fun AppDatabase.getPDFFileByPath(path: String): PDFFile? {
    return db.pDFFileQueries.getSingleByPath(path, ::mapper).executeAsOneOrNull()
}

suspend fun AppDatabase.insertPDFFile(file: PDFFile) {
    val existingPDF = db.pDFFileQueries.getSingleByPath(file.path).executeAsOneOrNull()
    // An existing row keeps its id and createdDate, and each flag is written only if it differs.
    // For example, stored (recent=true, favorite=false) against file (true, true) runs just
    // updateFavorite.
    if (existingPDF == null) {
        db.pDFFileQueries.insertOne(
            path = file.path,
            isRecent = file.isRecent,
            isFavorite = file.isFavorite,
            createdDate = file.createdDate
        )
    } else {
        if (existingPDF.isFavorite != file.isFavorite) {
            updatePDFFileFavorite(path = file.path, favorite = file.isFavorite)
        }
        if (existingPDF.isRecent != file.isRecent) {
            updatePDFFileRecent(path = file.path, recent = file.isRecent)
        }
    }

}

// The query columns come as (isRecent, isFavorite); the model takes them the other way round.
private fun mapper(
    id: Long,
    path: String,
    isRecent: Boolean,
    isFavorite: Boolean,
    createdDate: Long
): PDFFile {
    return PDFFile(id, path, isFavorite, isRecent, createdDate)
}

suspend fun AppDatabase.quickFavorite(path: String, favorite: Boolean, date: Long) {
    val pdfFile = db.pDFFileQueries.getSingleByPath(path).executeAsOneOrNull()
    if (pdfFile != null) {
        // If the favorite flag already matches, nothing is written, and the row's recent flag and
        // createdDate stay as they are.
        if (pdfFile.isFavorite != favorite) {
            updatePDFFileFavorite(path = path, favorite = favorite)
        }
    } else {
        // A path seen for the first time is stored as favorite only, with isRecent false and the
        // caller's date as createdDate.
        db.pDFFileQueries.insertOne(
            path = path,
            isRecent = false,
            isFavorite = favorite,
            createdDate = date
        )
    }
}

suspend fun AppDatabase.quickRecent(path: String, recent: Boolean, date: Long) {
    val pdfFile = db.pDFFileQueries.getSingleByPath(path).executeAsOneOrNull()
    if (pdfFile != null) {
        if (pdfFile.isRecent != recent) {
            updatePDFFileRecent(path = path, recent = recent)
        }
    } else {
        // A new path starts as not favorite, and date becomes its createdDate.
        db.pDFFileQueries.insertOne(
            path = path,
            isRecent = recent,
            isFavorite = false,
            createdDate = date
        )
    }
}

suspend fun AppDatabase.updatePDFFileFavorite(path: String, favorite: Boolean) {
    // The query takes the new flag first, then the path to match.
    db.pDFFileQueries.updateFavorite(favorite, path)
}

suspend fun AppDatabase.updatePDFFileRecent(path: String, recent: Boolean) {
    db.pDFFileQueries.updateRecent(recent, path)
}

suspend fun AppDatabase.updatePath(oldPath: String, newPath: String) {
    // The query takes the new path first, then the old path, so the row keeps its id and flags.
    db.pDFFileQueries.updatePath(newPath, oldPath)
}

/**
 * Deletes by path, whereas deletePDFFile removes a row by its id.
 */
suspend fun AppDatabase.deleteFile(path: String) {
    db.pDFFileQueries.deleteByPath(path)
}

suspend fun AppDatabase.deletePDFFile(id: Long) {
    db.pDFFileQueries.deleteSingle(id)
}
