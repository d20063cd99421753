/*
 * Gives the notebook id setting, read through getNotebookId.
 */
package app.memo.notebook.list

import app.common.permission.getNotebookId

object NotebookIds {
    /** The notebook id setting, which each new notebook records. */
    fun ids() = getNotebookId()
}
