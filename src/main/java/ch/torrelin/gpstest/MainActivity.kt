/*
 * Computes the sun's altitude and azimuth for a position, date and time, plus that day's sunrise,
 * sunset and highest point, and shows them as rows of a list. The top-level variables hold the
 * shared state as text. MainActivity fills them from the phone clock, a GPS fix, dialogs or a
 * place lookup, and erneuern passes them to berechnung. berechnung parses them with mysscanf and
 * getLatLon and writes corrected date and time strings back. sonnenposition_berechnen converts
 * zone time to UT with umrechnung_zonenzeit_nach_ut, builds a day number with MJD and derives the
 * sun's coordinates, and berechnung samples it every second of the day.
 */
package ch.torrelin.gpstest

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.InputType
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ch.torrelin.gpstest.databinding.ActivityMainBinding
import ch.torrelin.gpstest.orte.inListeSuchen
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

// 1.Jan 1970
var jahrvorher = 1970
/**
 * jahrvorher and monatvorher hold the year and month last read from the phone clock by
 * calcZeitDatum; berechnung falls back to them when a typed date has year 0 or a month below 1.
 */
var monatvorher = 1

/**
 * zeiteingabe and datumeingabe are parsed again by berechnung on every erneuern and may be
 * rewritten there in normalized form, e.g. a time "9:5" comes back as "09:05:00" plus the zone
 * suffix.
 */
var zeiteingabe = "16:26"     // ist lokale Zeit des Handys
var datumeingabe = "10.02.2025"     // ist lokales Datum des Handys
/**
 * position uses the text form "<lat> N|S  <lon> E|W" with non-negative numbers; getLatLon turns
 * the letters S and W back into negative values.
 */
var position = "47.365 N  8.622 E"    // Zuerich
/**
 * ortsname is set only by a place lookup and is cleared when coordinates come from GPS or typed
 * input; erneuern then shows the position alone.
 */
var ortsname = ""    // wenn in Liste gefunden
/**
 * Set to -1.23 when a GPS fix carries no altitude.
 */
var hoeheUeberMeer = 408.0  // hoeheUeberMeer in meter
var mylocOrtsname = ""
/**
 * mylocation is the reference point for the distance row; onCreate assigns it before any listener
 * can read it.
 */
lateinit var mylocation: Location
/**
 * distanz and distanz2 hold the same distance measured in opposite directions, from the current
 * point to mylocation and back; row 2 shows both.
 */
var distanz = 0F
var distanz2 = 0F

class MainActivity : AppCompatActivity()
{
	companion object
	{
		// Code fuer PERMISSION_REQUEST_ACCESS_LOCATION
		private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
	}

	val MIN_TIME_TO_REFRESH = 3000L
	val MIN_DISTANCE_TO_REFRESH = 0F

	/**
	 * Holds the calendar snapshot last passed to calcZeitDatum; each refresh replaces it with a
	 * new GregorianCalendar for the current moment.
	 */
	lateinit var datumzeit: GregorianCalendar

	private lateinit var binding: ActivityMainBinding
	/**
	 * Zone offset in whole hours, kept within -23..23; berechnung uses it to turn the typed local
	 * time into UT.
	 */
	private var zeitzone: Int = 0;

	private lateinit var lvTodoList: ListView
	private lateinit var fab: FloatingActionButton
	private lateinit var fab2: FloatingActionButton
	private lateinit var fab3: FloatingActionButton

	/**
	 * zeilen backs the ListView through itemAdapter: rows 0 to 5 are fixed fields and rows from 6
	 * on hold computed results.
	 */
	private lateinit var zeilen: ArrayList<String>
	private lateinit var itemAdapter: ArrayAdapter<String>
	private lateinit var fusedLocationProviderClient: FusedLocationProviderClient


	/**
	 * Reads date and time from the calendar, keeps year and month as fallbacks for berechnung and
	 * rebuilds zeiteingabe and datumeingabe. Calendar.MONTH counts from 0, hence the +1.
	 */
	fun calcZeitDatum(datumzeit: GregorianCalendar)
	{
		val jahr = datumzeit.get(Calendar.YEAR)
		jahrvorher = jahr
		val monat = datumzeit.get(Calendar.MONTH) + 1
		monatvorher = monat
		val tag = datumzeit.get(Calendar.DAY_OF_MONTH)
		val hr = (datumzeit.get(Calendar.HOUR_OF_DAY))
		val min = (datumzeit.get(Calendar.MINUTE))
		val sec = (datumzeit.get(Calendar.SECOND))
		// die halbe Stunde nicht korrekt: z.B. Indien
		zeitzone = datumzeit.get(Calendar.ZONE_OFFSET) / (1000 * 60 * 60)
		// ZONE_OFFSET and DST_OFFSET are milliseconds and each is cut to whole hours on its own; a
		// zone offset of 3600000 plus a DST offset of 3600000 gives 2.
		zeitzone += datumzeit.get(Calendar.DST_OFFSET) / (1000 * 60 * 60)


		// The clamp keeps stunde - zeitzone in umrechnung_zonenzeit_nach_ut within one day of the
		// input, which is all that function corrects.
		if (zeitzone > 23) zeitzone = 23
		else if (zeitzone < -23) zeitzone = -23

		zeiteingabe = sprintzeit(hr, min, sec)

		// The suffix lets the time string carry its zone: getZeitzone maps "MEZ" to 1, "MESZ" to 2
		// and "UTC" to 0, and mysscanf stops at these letters and at '+' or '-', so "14:05:09+3"
		// reads as 14, 5, 9.
		if (zeitzone == 1) zeiteingabe += " MEZ"
		else if (zeitzone == 2) zeiteingabe += " MESZ"
		else if (zeitzone > 0) zeiteingabe += "+" + zeitzone.toString()
		else if (zeitzone < 0) zeiteingabe += zeitzone.toString()
		else zeiteingabe += " UTC"

		datumeingabe = sprintdatum(tag, monat, jahr)
	}

	/**
	 * Recomputes the sun data from the global strings and rewrites rows 0 to 5. berechnung runs
	 * first because it may correct datumeingabe and zeiteingabe, which rows 3 and 4 then show.
	 * set() needs at least six rows; onCreate supplies them and the long-click handler only
	 * removes rows from 6 on.
	 */
	fun erneuern()
	{
		val resultat: Array<String> = berechnung(position, datumeingabe, zeiteingabe, zeitzone)
		if (ortsname != "") zeilen.set(0, position + "\n" + ortsname)
		else zeilen.set(0, position)                             // position only
		val meter = runden(hoeheUeberMeer, 2)
		zeilen.set(1, meter.toString() + " m\u00fcM")
		val distStr = sprintDistanz(distanz)
		val distStr2 = sprintDistanz(distanz2)
		zeilen.set(2, distStr + "\nDistanz zu " + mylocOrtsname + "\nTest: " + distStr2);
		zeilen.set(3, datumeingabe)
		zeilen.set(4, zeiteingabe)
		zeilen.set(5, resultat[1] + "\n" + resultat[2] + "\n" + resultat[3])
		// Starting from six rows, the first three calls append rows 6, 7 and 8; after that only
		// row 8 is overwritten, so rows 6 and 7 keep earlier results until removed by long click,
		// after which appending resumes.
		if (zeilen.size > 8) zeilen.set(8, resultat[0])
		else zeilen.add(resultat[0])
		// zeilen was changed in place, and the ListView only redraws after this notice.
		itemAdapter.notifyDataSetChanged()
	}

	/**
	 * A time of 0 stands for the current clock time.
	 */
	fun createLocation(lat: Double, lon: Double, time: Long, accuracy: Float): Location
	{
		val location = Location("gps")
		location.setLatitude(lat)
		location.setLongitude(lon)
		if (time == 0L) location.setTime(System.currentTimeMillis())
		else location.setTime(time)
		location.setAccuracy(accuracy)
		return location
	}

	/**
	 * Parses position text with getLatLon; time 0 stamps the location with the current time, and
	 * the accuracy is 0.
	 */
	fun createLocation(str: String): Location
	{
		var (lat, lon) = getLatLon(str)
		return createLocation(lat, lon, 0, 0.0f)
	}


	/**
	 * The answer arrives asynchronously; the click handler for row 0 checks the permission again
	 * on each tap, so a later tap reaches getCurrentLocation once it is granted.
	 */
	private fun requestPermission()
	{
		ActivityCompat.requestPermissions(
			this, arrayOf(
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
			), PERMISSION_REQUEST_ACCESS_LOCATION
		)
	}


	/**
	 * Asks for the last known fix; the listener runs later on the activity's main thread and
	 * updates position, altitude and distances only when a non-null fix arrived.
	 */
	@SuppressLint("MissingPermission")
	private fun getCurrentLocation()
	{

		fusedLocationProviderClient =
			LocationServices.getFusedLocationProviderClient(this@MainActivity)

		// this will give the last Updated Location
		fusedLocationProviderClient.lastLocation.addOnCompleteListener(this@MainActivity) { task ->
			val loc: Location? = if (task.isSuccessful) task.result else null

			if (loc == null)
			{
				Toast.makeText(applicationContext, "Null Recieved", Toast.LENGTH_SHORT).show()
			}
			else
			{
				// mylocation was assigned in onCreate, so this read never meets an unassigned
				// lateinit.
				distanz = loc.distanceTo(mylocation)
				distanz2= mylocation.distanceTo(loc)

				var latitude = loc.latitude      // N
				var longitude = loc.longitude     // E
				if (loc.hasAltitude()) hoeheUeberMeer = loc.altitude
				else hoeheUeberMeer = -1.23

				// The four branches turn signed degrees into non-negative numbers with N/S and E/W
				// letters, the form getLatLon reads back; e.g. -33.9, 18.4 becomes "33.9 S  18.4
				// E".
				if ((latitude >= 0.0) && (longitude >= 0.0))             // lat>=0, lon>=0
				{
					position = "$latitude N  $longitude E"
				} else if ((latitude < 0.0) && (longitude >= 0.0))    // lat<0, lon>=0
				{
					latitude = -latitude
					position = "$latitude S  $longitude E"
				} else if ((latitude >= 0.0) && (longitude < 0.0))    // lat>=0, lon<0
				{
					longitude = -longitude
					position = "$latitude N  $longitude W"
				} else       // lat<0, lon<0
				{
					latitude = -latitude
					longitude = -longitude
					position = "$latitude S  $longitude W"
				}
				// A GPS fix is not tied to a list entry, so any earlier place name is dropped.
				ortsname = ""

				erneuern()
			}
		}
	}


	/**
	 * Sets up the list, its adapter and the click handlers. calcZeitDatum runs before rows 3 and 4
	 * are filled, mylocation is set before any distance is computed, and the adapter is attached
	 * before erneuern calls notifyDataSetChanged on it.
	 */
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		binding = ActivityMainBinding.inflate(layoutInflater)
		setContentView(binding.root)
		datumzeit = GregorianCalendar()             // solls Jetzt sein!
		calcZeitDatum(datumzeit)
		// Default reference point for row 2, with accuracy 1 and the current time.
		mylocation = createLocation(47.374,8.541,0,1.0F)
		mylocOrtsname = "Z\u00fcrich"

		lvTodoList = findViewById<ListView>(R.id.lvTodoList)
		fab = findViewById<FloatingActionButton>(R.id.floatingActionButton)
		fab2 = findViewById<FloatingActionButton>(R.id.floatingActionButton2)
		fab3 = findViewById<FloatingActionButton>(R.id.floatingActionButton3)


		// 0 Position, 1 Hoehe, 2 Distanz, 3 Datum, 4 Zeit, 5 Sonne, ab 6 Resultate
		zeilen = ArrayList<String>()
		zeilen.add(position)                       // Pos:
		zeilen.add("Hoehe ueber Meer")            // Hoehe uNN
		zeilen.add("Distanz")                     // Distanz
		zeilen.add(datumeingabe)                   // Datum
		zeilen.add(zeiteingabe)                    // Zeit
		zeilen.add("Sonnenaufgang\nSonnenuntergang\nH\u00f6chststand")   //erg

		// Adapters help display data in android UI
		itemAdapter = ArrayAdapter<String>(
			this,
			android.R.layout.simple_list_item_1,
			zeilen
		)
		// Attach the adapter to the listView
		lvTodoList.adapter = itemAdapter

		erneuern()

		// Resultate ab Position 6 per langem Klick loeschen
		lvTodoList.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, pos, id ->
			if (pos >= 6)
			{
				// Keeping rows 0 to 5 is what lets erneuern use set on them.
				zeilen.removeAt(pos)
				itemAdapter.notifyDataSetChanged()
				Toast.makeText(applicationContext, "Element gel\u00f6scht", Toast.LENGTH_SHORT).show()
			}
			// Returning true consumes the long click, so the ordinary item click does not fire as
			// well.
			true
		}


		// Row 0 reads GPS or asks for permission, row 2 makes the current position the distance
		// reference, rows 3 and 4 reset date and time to now; other rows ignore clicks.
		lvTodoList.setOnItemClickListener { parent, view, pos, id ->
			when(pos) {
				0 -> { 					// Position
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED)
					{getCurrentLocation()}
					else
					{requestPermission()}   // requests all needed permissions
				}
				2 -> {					// Distanz
					// The reference is parsed from the same text row 0 shows; its label is the
					// place name when one is set, otherwise the coordinate text.
					mylocation = createLocation(position)
					if (ortsname == "") mylocOrtsname = position
					else mylocOrtsname = ortsname
					// The reference now equals the current position, so distanz becomes 0 until
					// the next GPS fix or place lookup recomputes it.
					distanz = 0F;
					erneuern()
				}
				3, 4 -> {               // Datum oder Zeit
					datumzeit = GregorianCalendar()
					calcZeitDatum(datumzeit)
					erneuern()
					Toast.makeText(applicationContext, "Zeit/Datum aktualisiert", Toast.LENGTH_SHORT).show()
				}
			}
		}


		//---------- 1. FAB= Eingabe DATUM als Dialog ---------------------------------------------
		fab.setOnClickListener {
			var builder = AlertDialog.Builder(this);
			builder.setTitle("Datum eingeben");


			val input = EditText(this);
			input.setHint("24.08.2025");
			input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			builder.setView(input);

			builder.setPositiveButton("OK") { dialogInterface, i ->
				val eingabe = input.text.toString();

				// checkDatumSyntax looks only at the first character and at ':'; the numbers are
				// parsed and corrected in berechnung, and erneuern runs even after rejected input.
				if (checkDatumSyntax(eingabe))
				{
					datumeingabe = eingabe
				}
				else Toast.makeText(applicationContext, "falsche Datumeingabe", Toast.LENGTH_SHORT).show()

				erneuern()
			};
			builder.setNegativeButton("Abbrechen", { dialogInterface, i ->
				Toast.makeText(applicationContext, "abgebrochen", Toast.LENGTH_SHORT).show()
			});

			builder.show();
		}


		//---------- 2. FAB2= Eingabe ZEIT  als Dialog --------------------------------------------
		fab2.setOnClickListener {
			var builder = AlertDialog.Builder(this);
			builder.setTitle("Zeit eingeben");


			val input = EditText(this);
			input.setHint("12:30:00");
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(input);

			builder.setPositiveButton("OK") { dialogInterface, i ->

				if ((input.text.isNotEmpty()) && (input.text.length >= 2))
				{
					// Input of two or more characters is taken as a time; shorter input, including
					// empty, falls to the else branch and resets date and time to now.
					val eingabe = input.text.toString()
					if (checkZeitSyntax(eingabe)) {zeiteingabe = eingabe }
					else Toast.makeText(applicationContext, "falsche Zeiteingabe", Toast.LENGTH_SHORT).show()

					// getZeitzone keeps the previous zone unless the text holds M, S or U; it
					// reads zeiteingabe, so after rejected input it sees the old string.
					zeitzone = getZeitzone(zeiteingabe, zeitzone)
					Toast.makeText(applicationContext, "zeitzone=" + zeitzone, Toast.LENGTH_LONG).show()
				}
				else     // POSITIVE und nix eingegben
				{
					datumzeit = GregorianCalendar()             // Jetzt!
					calcZeitDatum(datumzeit)
				}
				erneuern()
			};
			builder.setNegativeButton("Abbrechen") { dialogInterface, i ->
				Toast.makeText(applicationContext, "abgebrochen", Toast.LENGTH_SHORT).show()

			};

			builder.show();
		}


		//---------- 3. FAB3= Eingabe POSITION  als Dialog --------------------------------------------
		fab3.setOnClickListener {
			var builder = AlertDialog.Builder(this);
			builder.setTitle("Pos: 47.365 N  8.622 E");


			val input = EditText(this);
			input.setHint("47.365 N  8.622 E");
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(input);

			builder.setPositiveButton("OK") { dialogInterface, i ->
				if (input.text.length > 0)
				{
					val posneu = input.text.toString()
					// Text passing checkPositionSyntax is stored upper-cased because getLatLon
					// splits on capital N, S, E and W; any other text is looked up as a place name
					// with inListeSuchen.
					if (checkPositionSyntax(posneu))
					{
						position = posneu.uppercase();
						ortsname = ""
					}
					else
					{
						val ort = inListeSuchen(posneu);
						if      (ort == null)
						{
							Toast.makeText(applicationContext, "Ort \"" + posneu + "\" nicht gefunden", Toast.LENGTH_LONG).show()
						}
						else
						{
							// Signed list coordinates are turned into the same letter form as GPS
							// positions, and the distances use the list coordinates directly.
							var latitude  = ort.lat
							var longitude = ort.lon
							var c1 = 'N'
							var c2 = 'E'
							if (latitude  < 0) { c1 = 'S'; latitude  = -latitude  }
							if (longitude < 0) { c2 = 'W'; longitude = -longitude }
							var name = ort.ort
							// The land is appended in parentheses only when it is present and
							// differs from the place name.
							if (ort.land != null && ort.land.equals(ort.ort) == false)
							{
								name += " (" + ort.land + ")"
							}
							position = "$latitude $c1  $longitude $c2"
							ortsname = name
							hoeheUeberMeer = ort.alt.toDouble()
							//----------------------------------
							val location = createLocation(ort.lat, ort.lon, 0,1.0F)
							distanz = location.distanceTo(mylocation)
							distanz2 = mylocation.distanceTo(location)
						}
					}
				}
				erneuern()
			}
			builder.setNegativeButton("Abbrechen") { dialogInterface, i ->
				Toast.makeText(applicationContext, "abgebrochen", Toast.LENGTH_SHORT).show()

			};

			builder.show();
		}
	}
}

/**
 * GRAD converts degrees to radians and WINKELMINUTE converts arcminutes to radians.
 */
val PI = 4*atan(1.0)
val ZWEIPI = 2*PI
val GRAD = PI/180
val WINKELMINUTE = GRAD/60
/**
 * Index 0 is a placeholder so month numbers 1 to 12 index directly; February holds 28, and leap
 * years are handled in umrechnung_zonenzeit_nach_ut.
 */
var monatstage = arrayOf(0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)

/**
 * Accepts text starting with a digit that contains one of N/S and one of E/W anywhere;
 * upper-casing first lets lower-case letters count, so "47.3n 8.6e" passes. The numbers themselves
 * are parsed later by getLatLon.
 */
fun checkPositionSyntax(position: String) : Boolean {
    if (position.isEmpty() || position.length < 4)
        return false
    val posu = position.uppercase()
    // Erstes Zeichen muss eine Zahl sein (Breitengrad)
    if (posu[0] < '0' || posu[0] > '9')
        return false
    if (posu.contains('N') && posu.contains('E'))
        return true
    if (posu.contains('N') && posu.contains('W'))
        return true
    if (posu.contains('S') && posu.contains('E'))
        return true
    if (posu.contains('S') && posu.contains('W'))
        return true
    return false
}

/**
 * Only the first character is checked, and any ':' rejects the text so a time typed into the date
 * dialog fails; mysscanf and berechnung handle the rest.
 */
fun checkDatumSyntax(str: String) : Boolean {
    if (str.isEmpty()) return false
    if (str[0] < '0' || str[0] > '9')
        return false
    if (str.contains(':')) return false
    return true
}

/**
 * Rejects '.' and '-', the separators used in dates.
 */
fun checkZeitSyntax(str: String) : Boolean {
    if (str.isEmpty()) return false
    if (str[0] < '0' || str[0] > '9')
        return false
    if (str.contains('.') || str.contains('-')) return false
    return true
}

/**
 * Any 'M' means zone 1, or 2 when an 'S' is present too; a 'U' means 0; other text keeps the given
 * zone. E.g. "12:00 mesz" yields 2.
 */
fun getZeitzone(zeit: String, zeitzone: Int) : Int {
    val str = zeit.uppercase()
    var zone = zeitzone
    if (str.contains('M')) {   // z.B. MEZ
        if (str.contains('S'))  //  MESZ
            zone = 2
        else zone = 1  // MEZ
    }
    else if (str.contains('U'))  // UTC
        zone = 0
    return zone
}

/**
 * Returns four strings: [0] the given time with altitude and azimuth in degrees, [1] sunrise, [2]
 * sunset, [3] highest altitude with its time. Date and time are parsed and clamped first, and the
 * corrected strings are written back to datumeingabe and zeiteingabe.
 */
fun berechnung(position: String, datum: String, zeit: String, zeitzone: Int): Array<String> {
    // A non-zero refraktflag turns on refraction correction in sonnenposition_berechnen.
    val refraktflag = 1

    val z: Array<Int> = mysscanf(datum)
    var tag = z[0]
    var monat = z[1]
    var jahr = z[2]
    // Year 0 takes jahrvorher, a year below 100 gets 2000 added, a month above 12 becomes 12 and
    // one below 1 takes monatvorher; the day is not checked.
    if (jahr < 100 || monat > 12 || monat < 1) {  // Falsches Datum?
        if (jahr == 0)
            jahr = jahrvorher
        else if (jahr < 100)
            jahr += 2000
        if (monat > 12)
            monat = 12
        else if (monat < 1)
            monat = monatvorher
        datumeingabe = sprintdatum(tag, monat, jahr)    // gegebenenfalls korrigieren!
    }

    // Repeats the month clamp so monat stays within 1..12 for the monatstage lookups in
    // umrechnung_zonenzeit_nach_ut, whatever monatvorher holds.
    if (monat > 12)
        monat = 12
    else if (monat < 1)
        monat = 1

    val z1 = mysscanf(zeit)
    var stunde: Int = z1[0]
    var min: Int = z1[1]
    var sek: Int = z1[2]

    // Only upper bounds are needed: '-' is a separator in mysscanf, so it never returns negative
    // values.
    if (stunde > 23)
        stunde = 23
    if (min > 59)
        min = 59
    if (sek > 59)
        sek = 59
    // The same suffix rules as in calcZeitDatum, so the rewritten string parses back to the same
    // time and zone.
    zeiteingabe = sprintzeit(stunde, min, sek)    // gegebenenfalls korrigieren!
    if (zeitzone == 1)   // angepasste Ausgabe
        zeiteingabe += " MEZ"
    else if (zeitzone == 2)
        zeiteingabe += " MESZ"
    else if (zeitzone > 0)
        zeiteingabe += "+$zeitzone"
    else if (zeitzone < 0)
        zeiteingabe += zeitzone
    else zeiteingabe += " UTC"

    // Empty or letter-less position text yields 0, 0 from getLatLon.
    val p = getLatLon(position)
    var lat = p[0]
    var lon = p[1]

    val haz = sonnenposition_berechnen(jahr, monat, tag, stunde, min, sek,
        lat, lon, zeitzone, refraktflag)

    val hoehe: Double = haz.hoehe
    val azimut: Double = haz.azimut

    val hoeheGrad = runden(hoehe/ GRAD, 2)
    val azimutGrad = runden(azimut/ GRAD, 2)
    val resultat = sprintzeit(stunde, min, sek) + "  Höhe=" + hoeheGrad + "° Azimut=" + azimutGrad + "°"

    // ============= Suche von Aufgang, Untergang und Höchststand im Sekundentakt =============
    stunde = 0
    min = 0
    sek = 0
    // -90° lies below any possible altitude, so the first sample always becomes the maximum; the
    // strict > keeps the earliest second on ties.
    var maxhoehe = -90 * GRAD
    var hoehevorher = maxhoehe
    var maxstu = 0
    var maxmin = 0
    var maxsek = 0
    var aufgang = "--"
    var untergang = "--"

    // Samples all 86400 seconds of the day: a rising is a change of sign from negative to
    // non-negative altitude, a setting the reverse. A later crossing overwrites an earlier one,
    // and a day without crossing keeps "--". Since hoehevorher starts at -90°, a sun already up at
    // 00:00:00 is reported as rising then.
    while (stunde < 24) {
        val haz = sonnenposition_berechnen(jahr, monat, tag, stunde, min, sek,
            lat, lon, zeitzone, refraktflag)
        val hoehe = haz.hoehe
        if (hoehe >= 0 && hoehevorher < 0) {    // Aufgang gefunden?
            aufgang = sprintzeit(stunde, min, sek)
        } else if (hoehe < 0 && hoehevorher >= 0) {  // Untergang gefunden?
            untergang = sprintzeit(stunde, min, sek)
        }
        if (hoehe > maxhoehe) {  // Max?
            maxhoehe = hoehe
            maxstu = stunde
            maxmin = min
            maxsek = sek
        }
        hoehevorher = hoehe
        // Seconds carry into minutes and minutes into hours like a clock; the loop ends when
        // stunde reaches 24.
        sek++
        if (sek == 60) {
            sek = 0
            min++
            if (min == 60) {
                min = 0
                stunde++
            }
        }
    }
    val ss = Array(4, {""})
    val maxhoeheGrad = runden(maxhoehe/ GRAD, 2)
    val hoechststand = "Höchststand: $maxhoeheGrad° um ${sprintzeit(maxstu, maxmin, maxsek)}"
    val s = "Sonnenaufgang: $aufgang"
    val s1 = "Sonnenuntergang: $untergang"

    ss[0] = resultat
    ss[1] = s
    ss[2] = s1
    ss[3] = hoechststand
    return ss
}

fun getLatLon(str: String): Array<Double> {
    var lat = 0.0
    var lon = 0.0
    if (str.isEmpty() || !str[0].isDigit())
        return arrayOf(lat, lon)
    var s = listOf<String>("")
    if (str.contains('N')) {
        s = str.split("N")
        lat = s[0].toDouble()
    }
    else if (str.contains('S')) {
        s = str.split("S")
        lat = -(s[0].toDouble())
    }
    else return arrayOf(lat, lon)
    if (s[1].isEmpty()) return arrayOf(lat, lon)
    if (s[1].contains('E')) {
        val s2 = s[1].split("E")
        if (s2[0].isNotEmpty())
            lon = s2[0].toDouble()
    }
    else if (s[1].contains('W')) {
        val s2 = s[1].split("W")
        if (s2[0].isNotEmpty())
            lon = -(s2[0].toDouble())
    }
    return arrayOf(lat, lon)
}

/**
 * Rounds half away from zero to n decimals by scaling with 10^n and mirroring negative input;
 * runden(12.3456, 2) is floor(1234.56 + 0.5) / 100 = 12.35.
 */
fun runden(x: Double, n: Int): Double {
    if (x < 0)
        return -runden(-x, n)
    var z = 1
    for (k in n downTo 1)
        z *= 10
    return kotlin.math.floor(z * x + 0.5) / z
}

/**
 * Pads each field to two digits, so 9, 5, 0 gives "09:05:00".
 */
fun sprintzeit(h: Int, m: Int, s: Int): String {
    var str = ""
    if (h < 10) str = "0"
    str += h.toString() + ":"
    if (m < 10) str += "0"
    str += m.toString() + ":"
    if (s < 10) str += "0"
    str += s.toString()
    return str
}

/**
 * Below 1000 the raw float is shown in metres; from there on kilometres with 1, 2 or 3 decimals as
 * the value exceeds 100, exceeds 10 or neither. E.g. 12345.6 gives "12.35 km".
 */
fun sprintDistanz(dist: Float): String {
    if (dist < 1000)
        return "$dist m"
    var km = dist.toDouble()/1000
    if (km > 100)
        km = runden(km, 1)
    else if (km > 10)
        km = runden(km, 2)
    else
        km = runden(km, 3)
    return "$km km"
}

/**
 * A single-digit day gets a leading space rather than a zero, and month and year are not padded;
 * mysscanf trims leading spaces, so the text parses back.
 */
fun sprintdatum(tag: Int, mon: Int, year: Int): String {
    return if (tag < 10) " $tag.$mon.$year"
    else "$tag.$mon.$year"
}

/**
 * Joins the label, the padded time and the azimuth in degrees.
 */
fun sprintAufUnter(text1: String, stu: Int, min: Int, sek: Int, azimutGrad: Double): String {
    var str = text1
    str += sprintzeit(stu, min, sek)
    str += "  Azimut: $azimutGrad Grad"
    return str
}


// Liest bis zu drei Zahlen, getrennt durch ':', '.', ' ', 'U', 'M', '+' oder '-'; fuehrende Leerschlaege zaehlen nicht
fun mysscanf(eingabe: String): Array<Int> {
    // Empty tokens count as 0 only in second and third place; an empty first token returns 0, 0,
    // 0, and tokens after the third are ignored. E.g. "16:26 MEZ" splits into "16", "26", "", "EZ"
    // and gives 16, 26, 0.
    val length = eingabe.length
    if(length==0)   // nothing
        return arrayOf(0, 0, 0)
    val s1 = eingabe.trimStart().split(':', '.', ' ', 'U', 'M', '+', '-')
    if (s1.isEmpty() || s1[0].isEmpty())
        return arrayOf(0, 0, 0)
    val n1 = s1[0].toInt()
    val n2 = if (s1.size > 1 && s1[1].isNotEmpty()) s1[1].toInt() else 0
    val n3 = if (s1.size > 2 && s1[2].isNotEmpty()) s1[2].toInt() else 0
    return arrayOf(n1, n2, n3)
}

/**
 * January and February count as months 13 and 14 of the previous year, B adds the leap-day count
 * of the Gregorian calendar or, for earlier days per the test on y, monat and tag, of the Julian
 * one, and the time becomes a day fraction. sonnenposition_berechnen subtracts 51544.5 from the
 * result.
 */
fun MJD(jahr: Int, monat: Int, tag: Int, stunde: Int, minute: Int, sekunde: Int): Double {
    var y: Int
    var m: Int
    val d = tag
    val h = stunde + minute / 60.0 + sekunde / 3600.0
    var B: Int

    if (monat <= 2) {
        y = jahr - 1
        m = monat + 13
    } else {
        y = jahr
        m = monat + 1
    }

    B = if (y >= 1582 && (y != 1582 || monat >= 10 && (monat != 10 || tag > 4))) {
        y / 400 - y / 100 + y / 4             // gregorianischer Kalender
    } else {
        (y + 4716) / 4 - 1181               // julianischer Kalender
    }

    return 365.0 * y - 679004 + B + kotlin.math.floor(30.6 * m) + d + h / 24.0
}

/**
 * Takes zone time and returns altitude and azimuth in radians. Minutes and seconds pass through
 * unchanged because zones are whole hours, so only year, month, day and hour go through
 * umrechnung_zonenzeit_nach_ut.
 */
fun sonnenposition_berechnen(jahr1: Int, monat1: Int, tag1: Int,
                             stunde1: Int, minute: Int, sekunde: Int,
                             lat: Double, lon: Double,
                             zeitzone: Int, refraktflag: Int): hoeheAzimut {
    var jahr = 0
    var monat = 0
    var tag = 0
    var stunde = 0
    if (zeitzone != 0) {
        val zeit1 = jahrMonatTagStunde(jahr1, monat1, tag1, stunde1)
        val zeit = umrechnung_zonenzeit_nach_ut(zeit1, zeitzone)
        jahr = zeit.jahr
        monat = zeit.monat
        tag = zeit.tag
        stunde = zeit.stunde
    } else {  // UTC
        jahr = jahr1
        monat = monat1
        tag = tag1
        stunde = stunde1
    }
    var n = MJD(jahr, monat, tag, stunde, minute, sekunde) - 51544.5  // Tage seit 2000-1-1 12:00
    // Sonnenposition
    var L = GRAD * 280.460 + GRAD * 0.9856474 * n      // mittlere Länge
    var g = GRAD * 357.528 + GRAD * 0.9856003 * n      // mittlere Anomalie
    // Only subtraction is applied, so angles for instants before the reference stay negative; sin
    // and cos accept them.
    while (L >= ZWEIPI) L -= ZWEIPI
    while (g >= ZWEIPI) g -= ZWEIPI
    val Lambda = L + GRAD * 1.915 * sin(g) + GRAD * 0.01997 * sin(2 * g)  // Ekliptikale Länge
    val epsilon = GRAD * 23.439 - GRAD * 0.0000004 * n            // Ekliptikale Schiefe
    // Äquatoriale Koordinaten der Sonne
    val alfa = atan2(cos(epsilon) * sin(Lambda), cos(Lambda))   // Rektaszension
    val delta = asin(sin(epsilon) * sin(Lambda))               // Deklination

    // ==============  Azimut und Höhe  ============
    // Greenwich siderische Zeit
    val T0 = (MJD(jahr, monat, tag, 0, 0, 0) - 51544.5) / 36525  // Julianische Jahrhunderte seit J2000
    // T0 is taken at 0 h UT and T counts UT hours since then; the loop below reduces the sidereal
    // time only from above.
    val T = stunde + minute / 60.0 + sekunde / 3600.0
    var thetahg = 6.697376 + 2400.05134 * T0 + 1.002738 * T    // mittlere Sternzeit
    while (thetahg >= 24.0)
        thetahg -= 24
    val thetag = 15 * thetahg * GRAD         // Greenwich Stundenwinkel
    // East longitudes are positive as getLatLon delivers them, so west longitudes lower the local
    // angle.
    val theta = thetag + GRAD * lon           // Lokaler Stundenwinkel
    val tau = theta - alfa                  // Winkelabstand Sonne-Meridian
    val phi = GRAD * lat                    // Breite
    // With tau = 0 and phi above delta the result is 0, so the azimuth counts from the south
    // point; a sun west of the meridian (sin(tau) > 0) gives positive values.
    val azimut = atan2(sin(tau), cos(tau) * sin(phi) - tan(delta) * cos(phi))
    // Horizontale Koordinaten der Sonne
    var hoehe = asin(cos(delta) * cos(tau) * cos(phi) + sin(delta) * sin(phi)) // Höhe unkorrigiert
    // Applied only between -45° and 45°. Below -2° the altitude is mirrored to -(h + 2), between
    // -2° and 0° it counts as 0. At h = 0 the formula gives 1.02 / tan(2.016°) ≈ 29 arcminutes,
    // lifting the altitude by about 0.48°.
    if (refraktflag!=0  && hoehe < 45 * GRAD && hoehe > -45 * GRAD) {   // Refraktionskorrektur
        var h = hoehe / GRAD                 // Höhe in Grad
        if (h < 0) {
            if (h < -2)
                h = -(h + 2)
            else
                h = 0.0
        }
        val R = 1.02 / tan((h + 10.3 / (h + 5.11)) * GRAD)  // Refraktion in Bogenminuten
        hoehe += WINKELMINUTE * R                // Höhe korrigiert
    }
    return hoeheAzimut(hoehe, azimut)
}

/**
 * Subtracts the zone from the hour and steps at most one day forward or back, carrying into month
 * and year; this suffices because zones from calcZeitDatum and getZeitzone stay within ±23. The
 * leap-year test uses the input year, which matters only in February, never at a year change. E.g.
 * tag 1, monat 3, stunde 0, zeitzone 1 in a leap year gives tag 29, monat 2, stunde 23.
 */
fun umrechnung_zonenzeit_nach_ut(zeit: jahrMonatTagStunde, zeitzone: Int): jahrMonatTagStunde {
    var jahr = zeit.jahr
    var monat = zeit.monat
    var tag = zeit.tag
    var stunde = zeit.stunde
    val max: Int
    var schaltjahr = 0      // nein
    if (jahr % 4 == 0) {   // Schaltjahr ?
        if (jahr % 100 == 0) {
            if (jahr % 400 == 0) schaltjahr = 1
        } else
            schaltjahr = 1
    }
    stunde -= zeitzone
    if (stunde >= 24) {   // neuer Tag
        stunde -= 24
        max = if (schaltjahr==1 && monat == 2) 29
        else monatstage[monat]
        tag++
        if (tag > max) {
            tag = 1
            monat++
            if (monat == 13) {
                monat = 1
                jahr++
            }
        }
    } else if (stunde < 0) {    // Vortag
        stunde += 24
        tag--
        if (tag == 0) {
            monat--
            if (monat == 0) {
                tag = 31
                monat = 12
                jahr--
            } else if (schaltjahr==1 && monat == 2)
                tag = 29
            else tag = monatstage[monat]
        }
    }
    return jahrMonatTagStunde(jahr, monat, tag, stunde)
}
