/*
 * Plain holder for a named point, where only ort and land are fixed after construction.
 */
package ch.torrelin.gpstest.orte

class Ort(val ort: String, var lat: Double, var lon: Double, val land: String? = null, var alt: Int = 0) {
}
