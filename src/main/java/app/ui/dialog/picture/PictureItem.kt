package app.ui.dialog.picture

/** A picture offered by PictureDialog: [id] is its image resource. */
class PictureItem(val id: Int)
