/*
 * Holds a rectangle's four mutable edge coordinates, with no ordering checks.
 */
package app.geometry.bounds

class Rect(var left: Double, var top: Double, var right: Double, var bottom: Double)
