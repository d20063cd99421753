/*
 * An effect screen with PhotoEditActivity's behaviour and nothing added.
 */
package com.syneno.app.ui.effect

class TypeOneEditActivity : PhotoEditActivity()
