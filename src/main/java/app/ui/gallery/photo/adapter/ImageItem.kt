/*
 * A grid cell; the one-argument constructor gives an empty path, as the camera tile needs.
 */
package app.ui.gallery.photo.adapter

/**
 * A cell of the photo grid: [itemType] is ImageAdapter's view type, [url] the photo's file path.
 */
class ImageItem(val url: String, val itemType: Int) {
    constructor(itemType: Int) : this("", itemType)
}
