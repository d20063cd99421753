/*
 * An effect screen that shows the photo exactly as PhotoEditActivity does.
 */
package com.syneno.app.ui.effect

class TypeThirteenEditActivity : PhotoEditActivity()
