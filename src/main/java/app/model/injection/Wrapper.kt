/*
 * Holds one Item, given when it is built, as its read-only item.
 */
package app.model.injection

import app.model.injection.model.Item

class Wrapper(val item: Item)
