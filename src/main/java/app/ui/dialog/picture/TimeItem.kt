package app.ui.dialog.picture

/** A picture offered by PictureDialog: [id] is its image resource. */
class TimeItem(val id: Int)
