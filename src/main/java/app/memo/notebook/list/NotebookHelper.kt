/*
 * Stores notebooks in the notebook table of notebook.db. Each call opens a fresh helper, runs its
 * work on the writable database and closes the helper afterwards. queryAll turns rows into
 * Notebook objects, save inserts or updates depending on whether the id is 0, and delete removes a
 * row by id.
 */
package app.memo.notebook.list

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.base.app.AccountManager

/**
 * Keeps the notebooks in the app's SQLite database.
 */
object NotebookHelper {

    private class Database(context: Context) : SQLiteOpenHelper(context, "notebook.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE notebook (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL," +
                    " picture INTEGER NOT NULL, style INTEGER NOT NULL, ids INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * use closes the helper, and with it the database, once block returns, so nothing read from
     * the database may be used as a live cursor outside the block.
     */
    private fun <T> withDatabase(block: (SQLiteDatabase) -> T): T =
        Database(AccountManager.getContext()).use { block(it.writableDatabase) }

    /** Every notebook, oldest first. */
    fun queryAll(): List<Notebook> = withDatabase { db ->
        db.query("notebook", null, null, null, null, null, "id").use { cursor ->
            val notebooks = mutableListOf<Notebook>()
            while (cursor.moveToNext()) {
                // Columns are read by position, which follows the CREATE TABLE order because the
                // query asks for all columns: id, title, picture, style, ids.
                notebooks.add(
                    Notebook(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4))
                )
            }
            notebooks
        }
    }

    /** Adds [notebook] when it is new, giving it its id, or else updates its row. */
    fun save(notebook: Notebook) = withDatabase { db ->
        val values = ContentValues()
        values.put("title", notebook.title)
        values.put("picture", notebook.picture)
        values.put("style", notebook.style)
        values.put("ids", notebook.ids)
        if (notebook.id == 0L) {
            // insert returns the new row's id, or -1 if it fails, and that value becomes the
            // notebook's id.
            notebook.id = db.insert("notebook", null, values)
        } else {
            db.update("notebook", values, "id = ?", arrayOf(notebook.id.toString()))
        }
    }

    /**
     * A notebook whose id is 0 matches no row, so deleting it changes nothing.
     */
    fun delete(notebook: Notebook) = withDatabase { db ->
        db.delete("notebook", "id = ?", arrayOf(notebook.id.toString()))
    }
}
