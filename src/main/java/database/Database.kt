/*
 * Gives access to the SQLDelight database: a Transacter exposing the PDFFile queries. Its
 * companion hands out the schema and builds instances.
 */
package database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import database.pdfreader.newInstance
import database.pdfreader.schema
import kotlin.Unit

public interface Database : Transacter {
  public val pDFFileQueries: PDFFileQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = Database::class.schema

    /**
     * Both companion members go through the KClass<Database> extensions in database.pdfreader.
     */
    public operator fun invoke(driver: SqlDriver): Database = Database::class.newInstance(driver)
  }
}
