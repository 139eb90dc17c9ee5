/*
 * Implements Database over a SqlDriver. Its schema object creates the single PDFFile table at
 * version 1. The two KClass<Database> extensions let the public companion reach this private class
 * and its schema.
 */
package database.pdfreader

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import database.Database
import database.PDFFileQueries
import kotlin.Long
import kotlin.Unit
import kotlin.reflect.KClass

internal val KClass<Database>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DatabaseImpl.Schema

internal fun KClass<Database>.newInstance(driver: SqlDriver): Database = DatabaseImpl(driver)

private class DatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), Database {
  // Built once per database instance, on the same driver that runs its transactions.
  override val pDFFileQueries: PDFFileQueries = PDFFileQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // AUTOINCREMENT makes SQLite never hand out again the id of a deleted row.
      driver.execute(null, """
          |CREATE TABLE PDFFile (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  path TEXT NOT NULL,
          |  isRecent INTEGER NOT NULL,
          |  isFavorite INTEGER NOT NULL,
          |  createdDate INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Runs nothing for any version pair, so rows are left as they are.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
