package app.memo.notebook.list

import java.io.Serializable

/**
 * A notebook: [id] is its row in NotebookHelper's table, 0 until it is first saved; [picture] is
 * its cover image, [style] its style (1 to 4, 0 for none yet) and [ids] the notebook id setting
 * it was made under.
 */
class Notebook(
    var id: Long = 0,
    var title: String = "",
    var picture: Int = 0,
    var style: Int = 0,
    var ids: Int = 0,
) : Serializable
