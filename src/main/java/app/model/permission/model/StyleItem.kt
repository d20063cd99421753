package app.model.permission.model

/** A notebook style: its [id] (1 to 4) and its preview [image]. */
class StyleItem(val id: Int, val image: Int, var isSelected: Boolean)
