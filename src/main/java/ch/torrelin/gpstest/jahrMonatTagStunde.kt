/*
 * Holds four Int values without range checks; as a plain class, equality compares references.
 */
package ch.torrelin.gpstest

class jahrMonatTagStunde(
    val jahr: Int,
    val monat: Int,
    val tag: Int,
    val stunde: Int
)
