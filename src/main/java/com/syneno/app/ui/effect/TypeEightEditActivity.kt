/*
 * An effect screen that keeps PhotoEditActivity's photo display unchanged.
 */
package com.syneno.app.ui.effect

class TypeEightEditActivity : PhotoEditActivity()
