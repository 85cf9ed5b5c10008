/*
 * Robolectric tests for the sonnenpos MainActivity, driven through Screen in the same way as the
 * gpstest tests. start() runs before each test, sets the default time zone to UTC and resets the
 * package-level position, place name, height and Fehler, so no test sees what an earlier one
 * changed. Row 0 here joins position, place and height, so the rows start as 0 position, 1 date
 * with weekday, 2 time, 3 sunrise, 4 sunset, 5 highest point and 6 sun position.
 */
package ch.torrelin.sonnenpos

import ch.torrelin.Screen
import ch.torrelin.gpstest.R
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
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        position = "47.374449 N  8.541042 E"
        ortsname = "Zürich"
        hoeheUeberMeer = 408.0
        Fehler = 0
        screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d + 5) % 7 turns Monday's 2 into 0
     * and Sunday's 1 into 6.
     */
    private fun today() = GregorianCalendar().let {
        sprintdatum(it.get(GregorianCalendar.DAY_OF_MONTH), it.get(GregorianCalendar.MONTH) + 1, it.get(GregorianCalendar.YEAR)) +
            "   " + wochentage[(it.get(GregorianCalendar.DAY_OF_WEEK) + 5) % 7]
    }

    @Test
    fun startShowsPositionDateTimeAndSun() {
        val rows = screen.rows()
        assertEquals(7, rows.size)
        assertEquals("47.374449 N  8.541042 E\nZürich\n408.0 müM", rows[0])
        assertEquals(today(), rows[1])
        // The UTC default zone set in start() makes the time row end in " UTC".
        assertTrue(rows[2], rows[2].matches(Regex("\\d\\d:\\d\\d:\\d\\d UTC")))
        assertTrue(rows[3], rows[3].matches(Regex("Sonnenaufgang: \\d\\d:\\d\\d:\\d\\d")))
        assertTrue(rows[4], rows[4].matches(Regex("Sonnenuntergang: \\d\\d:\\d\\d:\\d\\d")))
        assertTrue(rows[5], rows[5].startsWith("Höchststand: "))
        assertTrue(rows[6], rows[6].contains("  Höhe=") && rows[6].contains("° Azimut="))
    }

    @Test
    fun startsInAZoneWithoutName() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val rows = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get()).rows()
        // New York is 4 or 5 hours behind UTC depending on daylight saving, so both offsets are
        // accepted.
        assertTrue(rows[2], rows[2].matches(Regex("\\d\\d:\\d\\d:\\d\\d-[45]")))
        assertTrue(rows[3], rows[3].matches(Regex("Sonnenaufgang: \\d\\d:\\d\\d:\\d\\d")))
    }

    @Test
    fun dateButtonRecomputesTheSunWithoutWeekday() {
        assertEquals("Datum eingeben", screen.type(R.id.floatingActionButton, "21.6.2025"))
        val rows = screen.rows()
        assertEquals("21.6.2025", rows[1])
        // These times differ slightly from the gpstest ones because the start position here is a
        // different point.
        assertEquals(listOf("Sonnenaufgang: 03:31:43", "Sonnenuntergang: 19:23:42", "Höchststand: 66.06° um 11:27:42"), rows.subList(3, 6))

        // A refused date keeps the last entered date, not today.
        screen.type(R.id.floatingActionButton, "Juni")
        assertEquals("falsche Datumeingabe", ShadowToast.getTextOfLatestToast())
        assertEquals("21.6.2025", screen.rows()[1])
    }

    @Test
    fun timeButtonSetsTimeAndZone() {
        assertEquals("Zeit eingeben", screen.type(R.id.floatingActionButton2, "14:30 MESZ"))
        assertEquals("zeitzone=2", ShadowToast.getTextOfLatestToast())
        assertEquals("14:30:00 MESZ", screen.rows()[2])

        screen.type(R.id.floatingActionButton2, "ab")
        assertTrue(ShadowToast.showedToast("falsche Zeiteingabe"))
        assertEquals("14:30:00 MESZ", screen.rows()[2])

        screen.type(R.id.floatingActionButton, "21.6.2025")
        // An empty time entry after a date entry puts the date row back to today, weekday
        // included.
        screen.type(R.id.floatingActionButton2, "")
        assertEquals(today(), screen.rows()[1])
    }

    @Test
    fun timeButtonReportsAPositionError() {
        // Entering this position and then a time shows the error toast instead of the zone toast;
        // the time itself is still taken.
        screen.type(R.id.floatingActionButton3, "1e1n 5")
        screen.type(R.id.floatingActionButton2, "10:00")
        assertEquals("Fehler12", ShadowToast.getTextOfLatestToast())
        assertEquals("10:00:00 UTC", screen.rows()[2])

        // The refresh after that entry read the bad position once more; then the error is gone.
        screen.type(R.id.floatingActionButton3, "Bern")
        repeat(2) { screen.type(R.id.floatingActionButton2, "10:00") }
        // Once the error is gone, the toast reports the zone again: 0, since no zone name was
        // typed and the default is UTC.
        assertEquals("zeitzone=0", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun positionButtonTakesCoordinatesOrAPlace() {
        assertEquals("Pos: 45.000 N  9.000 E", screen.type(R.id.floatingActionButton3, "46.948 n 7.448 e"))
        // Coordinates alone drop the place name but keep the height from start().
        assertEquals("46.948 N 7.448 E\n408.0 müM", screen.rows()[0])

        screen.type(R.id.floatingActionButton3, "Bern")
        val bern = screen.rows()[0]
        assertTrue(bern, bern.matches(Regex("46\\.\\d+ N  7\\.\\d+ E\nBern \\(Schweiz\\)\n\\d+\\.0 müM")))

        screen.type(R.id.floatingActionButton3, "Xyzzy")
        assertEquals("Ort \"Xyzzy\" nicht gefunden", ShadowToast.getTextOfLatestToast())
        assertEquals(bern, screen.rows()[0])
    }

    @Test
    fun gpsRowAsksForPermissionThenTakesTheFix() {
        assertEquals("android.permission.ACCESS_COARSE_LOCATION, android.permission.ACCESS_FINE_LOCATION",
            screen.tapGpsWithoutPermissionThenWithoutFix())
        assertEquals("Null Recieved", ShadowToast.getTextOfLatestToast())

        // A negative latitude and longitude come out as S and W.
        screen.tapGpsWithFix(-33.9, -18.4)
        assertEquals("33.9 S  18.4 W", screen.rows()[0])
    }

    @Test
    fun dateAndTimeRowsResetToTheClock() {
        screen.type(R.id.floatingActionButton, "21.6.2025")
        screen.tap(2)
        assertEquals("Zeit/Datum aktualisiert", ShadowToast.getTextOfLatestToast())
        assertEquals(today(), screen.rows()[1])
    }

    @Test
    fun longPressDeletesResultRowsOnly() {
        // Five taps on the date row take the list from 7 to 11 rows.
        repeat(5) { screen.tap(1) }
        assertEquals(11, screen.rows().size)
        // Row 5, the highest point, stays; row 6, the sun position, is removed.
        screen.longPress(5)
        assertEquals(11, screen.rows().size)
        screen.longPress(6)
        assertEquals(10, screen.rows().size)
        assertEquals("Element gelöscht", ShadowToast.getTextOfLatestToast())
    }
}
