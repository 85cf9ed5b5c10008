/*
 * Robolectric tests that build MainActivity and drive it through Screen, then check row texts and
 * toasts after taps, dialog entries and long presses. start() runs before each test and sets the
 * default time zone and the package-level position, place name and height, so no test sees what an
 * earlier one changed. The rows start as 0 position, 1 height, 2 distance, 3 date, 4 time, 5 sun
 * times and 6 sun position.
 */
package ch.torrelin.gpstest

import ch.torrelin.Screen
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.GregorianCalendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var screen: Screen

    @Before
    fun start() {
        // UTC makes the time row end in " UTC" and gives the exact sun times asserted below in
        // UTC, whatever the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        position = "47.365 N  8.622 E"
        ortsname = ""
        hoeheUeberMeer = 408.0
        screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    /**
     * Expected date row for today in the default zone; MONTH counts from 0, so a December day
     * gives sprintdatum(day, 12, year).
     */
    private fun today() = GregorianCalendar().let {
        sprintdatum(it.get(GregorianCalendar.DAY_OF_MONTH), it.get(GregorianCalendar.MONTH) + 1, it.get(GregorianCalendar.YEAR))
    }

    @Test
    fun startShowsPositionHeightDistanceDateTimeAndSun() {
        val rows = screen.rows()
        assertEquals(7, rows.size)
        assertEquals("47.365 N  8.622 E", rows[0])
        assertEquals("408.0 müM", rows[1])
        assertTrue(rows[2], rows[2].contains("\nDistanz zu Zürich\nTest: "))
        assertEquals(today(), rows[3])
        assertTrue(rows[4], rows[4].matches(Regex("\\d\\d:\\d\\d:\\d\\d UTC")))
        assertTrue(rows[5], rows[5].matches(Regex("Sonnenaufgang: \\d\\d:\\d\\d:\\d\\d\nSonnenuntergang: \\d\\d:\\d\\d:\\d\\d\nHöchststand: .*")))
        assertTrue(rows[6], rows[6].contains("  Höhe=") && rows[6].contains("° Azimut="))
    }

    @Test
    fun refreshAppendsRowsUpToRowEightThenOverwritesIt() {
        // Starting from 7 rows, four taps on the date row end with 9, so not every tap adds a row.
        repeat(4) { screen.tap(3) }
        assertEquals(9, screen.rows().size)
    }

    @Test
    fun dateButtonRecomputesTheSun() {
        assertEquals("Datum eingeben", screen.type(R.id.floatingActionButton, "21.6.2025"))
        val rows = screen.rows()
        assertEquals("21.6.2025", rows[3])
        // Exact values for 21.6.2025 at the position set in start(), printed in UTC because of the
        // default zone.
        assertEquals("Sonnenaufgang: 03:31:26\nSonnenuntergang: 19:23:21\nHöchststand: 66.07° um 11:27:23", rows[5])
    }

    @Test
    fun dateButtonRefusesBadInput() {
        for (bad in listOf("", "x1.1.2025")) {
            screen.type(R.id.floatingActionButton, bad)
            assertEquals("falsche Datumeingabe", ShadowToast.getTextOfLatestToast())
            assertEquals(today(), screen.rows()[3])
        }
        // Cancelling with a valid date in the field still leaves the date row on today.
        screen.type(R.id.floatingActionButton, "1.1.2025", ok = false)
        assertEquals("abgebrochen", ShadowToast.getTextOfLatestToast())
        assertEquals(today(), screen.rows()[3])
    }

    @Test
    fun timeButtonSetsTimeAndZone() {
        assertEquals("Zeit eingeben", screen.type(R.id.floatingActionButton2, "14:30 MESZ"))
        // The zone name typed after the time is reported as an hour offset, 2 for MESZ, and kept
        // in the time row.
        assertEquals("zeitzone=2", ShadowToast.getTextOfLatestToast())
        assertEquals("14:30:00 MESZ", screen.rows()[4])
        // The entered time also adds a sun-position row for that time at index 7.
        assertTrue(screen.rows()[7].startsWith("14:30:00  Höhe="))

        screen.type(R.id.floatingActionButton2, "ab")
        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("falsche Zeiteingabe"))
        assertEquals("14:30:00 MESZ", screen.rows()[4])

        // A refused time entry after a date entry puts date and zone back to the clock: today's
        // date and UTC.
        screen.type(R.id.floatingActionButton, "21.6.2025")
        screen.type(R.id.floatingActionButton2, "x")
        assertEquals(today(), screen.rows()[3])
        assertTrue(screen.rows()[4].endsWith(" UTC"))
    }

    @Test
    fun positionButtonTakesCoordinatesOrAPlace() {
        // The dialog title shows the position from before the entry; lowercase n and e are
        // accepted and shown uppercase.
        assertEquals("Pos: 47.365 N  8.622 E", screen.type(R.id.floatingActionButton3, "46.948 n 7.448 e"))
        assertEquals("46.948 N 7.448 E", screen.rows()[0])

        screen.type(R.id.floatingActionButton3, "Bern")
        val rows = screen.rows()
        assertTrue(rows[0], rows[0].endsWith("\nBern (Schweiz)"))
        // A place name replaces position, height and distance, and the distance row is still
        // measured to the Zürich reference from start().
        assertTrue(rows[2], rows[2].startsWith("95."))
        assertEquals("513.0 müM", rows[1])

        screen.type(R.id.floatingActionButton3, "Xyzzy")
        assertEquals("Ort \"Xyzzy\" nicht gefunden", ShadowToast.getTextOfLatestToast())
        assertEquals(rows[0], screen.rows()[0])
    }

    @Test
    fun placeInTheWestIsMeasuredWithItsSignedCoordinates() {
        screen.type(R.id.floatingActionButton3, "Leon")
        assertEquals("42.599 N  5.56824 W\nLeon", screen.rows()[0])
        assertTrue(screen.rows()[2], screen.rows()[2].startsWith("123"))
    }

    @Test
    fun gpsRowAsksForPermissionThenTakesTheFix() {
        // Screen taps the GPS row twice: the first tap asks for both location permissions, the
        // second runs with them granted but with no fix yet.
        assertEquals("android.permission.ACCESS_COARSE_LOCATION, android.permission.ACCESS_FINE_LOCATION",
            screen.tapGpsWithoutPermissionThenWithoutFix())
        assertEquals("Null Recieved", ShadowToast.getTextOfLatestToast())

        // A negative latitude is shown as S, and the fix's altitude becomes the height row.
        screen.tapGpsWithFix(-33.9, 18.4, 12.0)
        val rows = screen.rows()
        assertEquals("33.9 S  18.4 E", rows[0])
        assertEquals("12.0 müM", rows[1])
        assertTrue(rows[2], rows[2].startsWith("9"))
    }

    @Test
    fun distanceRowMakesThePositionTheReference() {
        screen.type(R.id.floatingActionButton3, "Bern")
        // Tapping the distance row makes the current position the reference, so the distance drops
        // to 0.0 m.
        screen.tap(2)
        assertTrue(screen.rows()[2], screen.rows()[2].startsWith("0.0 m\nDistanz zu Bern (Schweiz)\n"))
    }

    @Test
    fun dateAndTimeRowsResetToTheClock() {
        screen.type(R.id.floatingActionButton, "21.6.2025")
        screen.tap(4)
        assertEquals("Zeit/Datum aktualisiert", ShadowToast.getTextOfLatestToast())
        assertEquals(today(), screen.rows()[3])
    }

    @Test
    fun longPressDeletesResultRowsOnly() {
        // Long-pressing row 5 (sun times) keeps it; row 6 (sun position) is removed.
        screen.longPress(5)
        assertEquals(7, screen.rows().size)
        screen.longPress(6)
        assertEquals(6, screen.rows().size)
        assertEquals("Element gelöscht", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun startsInAZoneWithoutName() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        val rows = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get()).rows()
        // For this zone the time row ends in the offset "+5" instead of a name, and the sun row
        // must hold no minus sign after "Sonnenuntergang: ".
        assertTrue(rows[4], rows[4].matches(Regex("\\d\\d:\\d\\d:\\d\\d\\+5")))
        assertTrue(rows[5], rows[5].matches(Regex("Sonnenaufgang: \\d\\d:\\d\\d:\\d\\d\nSonnenuntergang: [^-]*")))
    }

    @Test
    fun mysscanfReadsDatesAndTimesThatTheAppWrites() {
        assertArrayEquals(arrayOf(7, 12, 2026), mysscanf(sprintdatum(7, 12, 2026)))
        // The zone suffix after the seconds is ignored, whether a signed offset or a name; only
        // hours, minutes and seconds come back.
        assertArrayEquals(arrayOf(9, 30, 0), mysscanf("09:30:00-5"))
        assertArrayEquals(arrayOf(9, 30, 0), mysscanf("09:30:00+5"))
        assertArrayEquals(arrayOf(12, 0, 0), mysscanf("12:00:00 MEZ"))
    }
}
