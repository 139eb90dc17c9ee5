/*
 * Wraps the SQL for one PDFFile table behind a SqlDriver. Each read method returns a lazy Query
 * whose cursor lambda reads the five columns by position (id, path, isRecent, isFavorite,
 * createdDate) and hands them to a caller mapper, with an overload that builds PDFFile values.
 * Write methods run their statement at once and then call notifyQueries with "PDFFile". Every
 * query here listens on that same table key, so any insert, update or delete makes live queries
 * re-run. Each statement passes its own integer identifier to the driver.
 */
package database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PDFFileQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by index, so the SELECT * column order must match the mapper's parameters;
   * each !! throws if a column comes back null.
   */
  public fun <T : Any> getAll(mapper: (
    id: Long,
    path: String,
    isRecent: Boolean,
    isFavorite: Boolean,
    createdDate: Long,
  ) -> T): Query<T> = Query(1_849_298_504, arrayOf("PDFFile"), driver, "PDFFile.sq", "getAll",
      """SELECT * FROM PDFFile""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getBoolean(3)!!,
      cursor.getLong(4)!!
    )
  }

  /**
   * The default mapper simply forwards the five values to the PDFFile constructor in column order.
   */
  public fun getAll(): Query<PDFFile> = getAll { id, path, isRecent, isFavorite, createdDate ->
    PDFFile(
      id,
      path,
      isRecent,
      isFavorite,
      createdDate
    )
  }

  /**
   * Filtering happens in SQL through GetAllFavoriteQuery, so the flag is bound again on every
   * execution.
   */
  public fun <T : Any> getAllFavorite(isFavorite: Boolean, mapper: (
    id: Long,
    path: String,
    isRecent: Boolean,
    isFavorite: Boolean,
    createdDate: Long,
  ) -> T): Query<T> = GetAllFavoriteQuery(isFavorite) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getBoolean(3)!!,
      cursor.getLong(4)!!
    )
  }

  public fun getAllFavorite(isFavorite: Boolean): Query<PDFFile> = getAllFavorite(isFavorite) {
      // The lambda parameter is named isFavorite_ because isFavorite already names the outer
      // function parameter.
      id, path, isRecent, isFavorite_, createdDate ->
    PDFFile(
      id,
      path,
      isRecent,
      isFavorite_,
      createdDate
    )
  }

  public fun <T : Any> getAllRecent(isRecent: Boolean, mapper: (
    id: Long,
    path: String,
    isRecent: Boolean,
    isFavorite: Boolean,
    createdDate: Long,
  ) -> T): Query<T> = GetAllRecentQuery(isRecent) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getBoolean(3)!!,
      cursor.getLong(4)!!
    )
  }

  public fun getAllRecent(isRecent: Boolean): Query<PDFFile> = getAllRecent(isRecent) { id, path,
      isRecent_, isFavorite, createdDate ->
    PDFFile(
      id,
      path,
      isRecent_,
      isFavorite,
      createdDate
    )
  }

  /**
   * The SQL makes no uniqueness check, so a path stored in several rows yields several results,
   * and an unknown path yields none.
   */
  public fun <T : Any> getSingleByPath(path: String, mapper: (
    id: Long,
    path: String,
    isRecent: Boolean,
    isFavorite: Boolean,
    createdDate: Long,
  ) -> T): Query<T> = GetSingleByPathQuery(path) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getBoolean(3)!!,
      cursor.getLong(4)!!
    )
  }

  public fun getSingleByPath(path: String): Query<PDFFile> = getSingleByPath(path) { id, path_,
      isRecent, isFavorite, createdDate ->
    PDFFile(
      id,
      path_,
      isRecent,
      isFavorite,
      createdDate
    )
  }

  /**
   * Notification is sent even when no row had this id.
   */
  public fun deleteSingle(id: Long) {
    driver.execute(1_397_920_752, """DELETE FROM PDFFile WHERE id = ?""", 1) {
          bindLong(0, id)
    }
    notifyQueries(1_397_920_752) { emit ->
      emit("PDFFile")
    }
  }

  /**
   * Removes every row whose path matches exactly, not just one.
   */
  public fun deleteByPath(path: String) {
    driver.execute(925_102_276, """DELETE FROM PDFFile WHERE path = ?""", 1) {
          bindString(0, path)
    }
    notifyQueries(925_102_276) { emit ->
      emit("PDFFile")
    }
  }

  public fun insertOne(
    path: String,
    isRecent: Boolean,
    isFavorite: Boolean,
    createdDate: Long,
  ) {
    // id is not bound, so its value comes from the table's own definition.
    driver.execute(240_713_712, """
        |INSERT INTO PDFFile (
        |    path,
        |    isRecent,
        |    isFavorite,
        |    createdDate
        |) VALUES (?,?,?,?)
        """.trimMargin(), 4) {
          // Bind indexes start at 0 and follow the order of the placeholders in the column list.
          bindString(0, path)
          bindBoolean(1, isRecent)
          bindBoolean(2, isFavorite)
          bindLong(3, createdDate)
    }
    notifyQueries(240_713_712) { emit ->
      emit("PDFFile")
    }
  }

  /**
   * Changes the flag on every row sharing this path; the path is bound second because it fills the
   * WHERE placeholder.
   */
  public fun updateRecent(isRecent: Boolean, path: String) {
    driver.execute(1_185_069_729, """UPDATE PDFFile SET isRecent = ? WHERE path = ?""", 2) {
          bindBoolean(0, isRecent)
          bindString(1, path)
    }
    notifyQueries(1_185_069_729) { emit ->
      emit("PDFFile")
    }
  }

  public fun updateFavorite(isFavorite: Boolean, path: String) {
    driver.execute(-1_749_924_766, """UPDATE PDFFile SET isFavorite = ? WHERE path = ?""", 2) {
          bindBoolean(0, isFavorite)
          bindString(1, path)
    }
    notifyQueries(-1_749_924_766) { emit ->
      emit("PDFFile")
    }
  }

  /**
   * The first argument is the new path and path_ is the current one matched in WHERE; for example
   * updatePath("/b.pdf", "/a.pdf") renames rows stored as "/a.pdf" to "/b.pdf".
   */
  public fun updatePath(path: String, path_: String) {
    driver.execute(1_905_078_763, """UPDATE PDFFile SET path = ? WHERE path = ?""", 2) {
          bindString(0, path)
          bindString(1, path_)
    }
    notifyQueries(1_905_078_763) { emit ->
      emit("PDFFile")
    }
  }

  /**
   * Keeps the bound flag as a field so that each re-execution after a table change uses the same
   * filter value.
   */
  private inner class GetAllFavoriteQuery<out T : Any>(
    public val isFavorite: Boolean,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under "PDFFile", the same key the write methods emit, which is what links writes
     * to re-execution.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PDFFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PDFFile", listener = listener)
    }

    /**
     * Runs the SQL fresh on each call; nothing is cached between executions.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_208_448_004, """SELECT * FROM PDFFile WHERE isFavorite = ?""", mapper, 1) {
      bindBoolean(0, isFavorite)
    }

    override fun toString(): String = "PDFFile.sq:getAllFavorite"
  }

  /**
   * Same structure as GetAllFavoriteQuery, filtering on isRecent instead.
   */
  private inner class GetAllRecentQuery<out T : Any>(
    public val isRecent: Boolean,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PDFFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PDFFile", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_684_236_995, """SELECT * FROM PDFFile WHERE isRecent = ?""", mapper, 1) {
      bindBoolean(0, isRecent)
    }

    override fun toString(): String = "PDFFile.sq:getAllRecent"
  }

  /**
   * Holds the path to bind; the string must match stored paths exactly, with no case folding or
   * normalisation here.
   */
  private inner class GetSingleByPathQuery<out T : Any>(
    public val path: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PDFFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PDFFile", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(822_850_237, """SELECT * FROM PDFFile WHERE path = ?""", mapper, 1) {
      bindString(0, path)
    }

    /**
     * Labels the query by file and statement name, which is useful when logging or debugging.
     */
    override fun toString(): String = "PDFFile.sq:getSingleByPath"
  }
}
