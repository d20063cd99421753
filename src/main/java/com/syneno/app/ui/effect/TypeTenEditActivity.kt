/*
 * An effect screen that inherits all of PhotoEditActivity's photo display.
 */
package com.syneno.app.ui.effect

class TypeTenEditActivity : PhotoEditActivity()
