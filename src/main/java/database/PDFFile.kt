package database

import kotlin.Boolean
import kotlin.Long
import kotlin.String

/**
 * One row of the PDFFile table; the two flags sit in INTEGER NOT NULL columns.
 */
public data class PDFFile(
  public val id: Long,
  public val path: String,
  public val isRecent: Boolean,
  public val isFavorite: Boolean,
  public val createdDate: Long,
)
