/*
 * Lets the notebook editor tell the list screen that opened it about a save.
 */
package app.memo.notebook.list

/**
 * A screen that lists notebooks: onRefresh reloads it; onStatusChanged("add") says a notebook was
 * saved.
 */
interface NotebookView {
    fun onRefresh()

    fun onStatusChanged(status: String)
}
