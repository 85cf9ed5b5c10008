/*
 * Holds two immutable Double values, hoehe and azimut, with value-based equality from the data
 * class.
 */
package ch.torrelin.gpstest

data class hoeheAzimut(val hoehe: Double,
                    val azimut: Double)
