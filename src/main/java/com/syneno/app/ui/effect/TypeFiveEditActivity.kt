/*
 * An effect screen that reuses PhotoEditActivity's photo display as is.
 */
package com.syneno.app.ui.effect

class TypeFiveEditActivity : PhotoEditActivity()
