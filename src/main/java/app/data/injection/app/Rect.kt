/*
 * Holds one Item, given when it is built, as its read-only item.
 */
package app.data.injection.app

import app.model.injection.model.Item

class Rect(val item: Item)
