/*
 * Computes the sun's elevation and azimuth for a chosen place, date and time, and lists sunrise,
 * sunset and the day's highest point. Inputs live in top-level variables such as position,
 * ortsname, hoeheUeberMeer, datumeingabe, zeiteingabe and wochentag. List taps, three dialog
 * buttons and the GPS callback overwrite them, and erneuern then passes them as strings to
 * berechnung and rewrites the list rows. berechnung parses the strings with mysscanf and
 * getLatLon, writes the cleaned date and time back into the shared variables, and calls
 * sonnenposition_berechnen once for the chosen second and once for every second of the day.
 * sonnenposition_berechnen shifts zone time to UT with umrechnung_zonenzeit_nach_ut and builds its
 * day count with MJD.
 */
package ch.torrelin.sonnenpos

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import ch.torrelin.gpstest.R
import ch.torrelin.gpstest.databinding.ActivityMainBinding
import ch.torrelin.gpstest.hoeheAzimut
import ch.torrelin.gpstest.jahrMonatTagStunde
import ch.torrelin.gpstest.orte.Ort
import ch.torrelin.gpstest.orte.inListeSuchen

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

/**
 * Rows 0 to 5 of the list are fixed slots: position, date, time, sunrise, sunset and highest
 * point. erneuern overwrites them by index, and rows from index 6 on collect results for the
 * chosen time.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding : ActivityMainBinding  // viewbinding

    lateinit var datumzeit: GregorianCalendar
    val MIN_TIME_TO_REFRESH: Long = 3000 // 3 sekunden
    val MIN_DISTANCE_TO_REFRESH: Float = 0.0F // 0 meter (diese Variable hat keine Wirkung)

    private lateinit var lvTodoList: ListView
    private lateinit var fab: FloatingActionButton
    private lateinit var fab2: FloatingActionButton
    private lateinit var fab3: FloatingActionButton
    private lateinit var zeilen:MutableList<String>
    private lateinit var itemAdapter: ArrayAdapter<String>

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * Whole-hour offset from UTC used in every calculation. calcZeitDatum and getZeitzone set it,
     * and it stays within -23..23, so the shift to UT moves the date by at most one day.
     */
    private var zeitzone: Int = 0

    /**
     * Copies the system calendar into the shared date, time and weekday values. It also stores
     * year and month in jahrvorher and monatvorher, which berechnung uses when a typed date has no
     * year or a month below 1.
     */
    fun calcZeitDatum(datumzeit : GregorianCalendar) {
        // Zeit und Datum aus Systemzeit
        jahrvorher = datumzeit.get(GregorianCalendar.YEAR)
        monatvorher = datumzeit.get(GregorianCalendar.MONTH)+1
        val tag: Int = datumzeit.get(GregorianCalendar.DAY_OF_MONTH)
        val stunde: Int = datumzeit.get(GregorianCalendar.HOUR_OF_DAY)
        val minute: Int = datumzeit.get(GregorianCalendar.MINUTE)
        val sekunde: Int = datumzeit.get(GregorianCalendar.SECOND)
        // The calendar numbers Sunday as 1 and Monday as 2. Adding 5 modulo 7 maps Monday to 0 and
        // Sunday to (1+5)%7 = 6, which matches the order of wochentage.
        wochentag = (datumzeit.get(GregorianCalendar.DAY_OF_WEEK)+5)%7 // ws=0 mo, ws=6 so
        // Integer division keeps whole hours only, so UTC+5:30 (19800000 ms) becomes 5. In Central
        // European summer time, 3600000/3600000 + 3600000/3600000 = 2, which selects " MESZ"
        // below.
        zeitzone = datumzeit.get(GregorianCalendar.ZONE_OFFSET)/3600000 + datumzeit.get(GregorianCalendar.DST_OFFSET)/3600000
        if (zeitzone>23) zeitzone=23
        if (zeitzone<-23) zeitzone=-23
        zeiteingabe = sprintzeit(stunde,minute,sekunde)
        // getZeitzone reads the suffix back from the letters M, S and U, and mysscanf splits at U,
        // M, + and -, so the clock part still parses. Example: zone -5 gives "08:00:00-5".
        when(zeitzone) {
            0 -> zeiteingabe += " UTC"
            1 -> zeiteingabe += " MEZ"
            2 -> zeiteingabe += " MESZ"
            else -> if (zeitzone>0) {
                zeiteingabe += "+" + zeitzone
            } else {
                zeiteingabe += zeitzone
            }
        }
        datumeingabe = sprintdatum(tag,monatvorher,jahrvorher)
    }

    /**
     * Recomputes everything from the shared strings and rewrites the rows. It relies on rows 0 to
     * 5 existing, which onCreate ensures before its first call.
     */
    fun erneuern() {
        val resultat = berechnung(position, datumeingabe, zeiteingabe, zeitzone)
        var positionstext = position
        if (ortsname!="") {
            positionstext += "\n" + ortsname
        }
        // A height of exactly 0.0 counts as unknown and is not shown. getCurrentLocation stores
        // 0.0 when the fix has no altitude.
        if (hoeheUeberMeer!=0.0) {
            positionstext += "\n" + runden(hoeheUeberMeer,2) + " müM"
        }
        zeilen.set(0, positionstext)
        // wochentag is -1 after a date was typed by hand, because the weekday is only known for
        // the system date. In that case the date is shown alone.
        if (wochentag in 0..6) {
            val wochentagsbezeichnung: String = wochentage[wochentag]
            zeilen.set(1, datumeingabe + "   " + wochentagsbezeichnung)
        } else {
            zeilen.set(1, datumeingabe)
        }
        zeilen.set(2, zeiteingabe)
        zeilen.set(3, resultat[1])
        zeilen.set(4, resultat[2])
        zeilen.set(5, resultat[3])
        // While the list has at most 10 rows, each call appends the current-time result, so rows 6
        // to 10 fill one by one. Once there are 11 rows, only row 10 is replaced. Deleting such a
        // row by long click lets the next call append again.
        if (zeilen.size<=10) zeilen.add(resultat[0]) else zeilen.set(10,resultat[0])

        itemAdapter.notifyDataSetChanged()
    }

    /**
     * Asks for both coarse and fine location. The request code identifies this request when the
     * permission result comes back.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST_ACCESS_LOCATION)
    }

    companion object {
        private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
    }

    // ============================================ GPS-Position =================================
    private fun getCurrentLocation() {
        // Only the provider's last known location is read. No new fix is requested here.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        fusedLocationProviderClient.lastLocation.addOnCompleteListener(this) { task ->
            val location = if (task.isSuccessful) task.result else null
            // lastLocation can be null when no recent fix exists or the task failed; the previous
            // position is then kept.
            if (location == null) {
                Toast.makeText(applicationContext, "Null Recieved", Toast.LENGTH_SHORT).show()
            } else {
                val lat : Double = location.latitude
                val lon : Double = location.longitude
                // Replaces the place with the raw coordinates and clears the place name. A fix
                // without altitude resets the height to 0.0, which hides the height line.
                hoeheUeberMeer = if (location.hasAltitude()) location.altitude else 0.0
                position = sprintLocation(lat,lon)
                ortsname = ""
                erneuern()
            }
        }
    }

    /**
     * The shared strings must be filled before the list is built, and calcZeitDatum runs first for
     * that reason. The position row starts from the Zürich defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        datumzeit = GregorianCalendar()

        // Fills datumeingabe, zeiteingabe, zeitzone and wochentag, which rows 1 and 2 and the
        // first erneuern need.
        calcZeitDatum(datumzeit)

        lvTodoList = findViewById(R.id.lvTodoList)
        fab = findViewById(R.id.floatingActionButton)
        fab2 = findViewById(R.id.floatingActionButton2)
        fab3 = findViewById(R.id.floatingActionButton3)

        // These six entries are the fixed slots that erneuern writes by index. Rows 3 to 5 hold
        // labels only until the first erneuern replaces them.
        zeilen = ArrayList()
        zeilen.add(position)
        zeilen.add(datumeingabe)
        zeilen.add(zeiteingabe)
        zeilen.add("Sonnenaufgang")
        zeilen.add("Sonnenuntergang")
        zeilen.add("Hoechststand")
        itemAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, zeilen)
        lvTodoList.adapter = itemAdapter
        erneuern()

        lvTodoList.setOnItemLongClickListener { parent, view, pos, id ->
            if (pos>=6) {
                // Only rows from index 6 on can be removed, so the fixed slots that erneuern
                // addresses by index stay in place.
                zeilen.removeAt(pos)
                itemAdapter.notifyDataSetChanged()
                Toast.makeText(applicationContext, "Element gelöscht", Toast.LENGTH_SHORT).show()
            }
            true  // gibt an, dass keine andere Normalreaktion erfolgt
        }

        lvTodoList.setOnItemClickListener { parent, view, pos, id ->
            when (pos) {
                // Tapping the date or time row reloads the system clock, which also restores the
                // weekday and the zone from the calendar.
                1, 2 -> { // Datum/Zeit durch Systemzeit ersetzen
                    datumzeit = GregorianCalendar()
                    calcZeitDatum(datumzeit)
                    erneuern()
                    Toast.makeText(applicationContext, "Zeit/Datum aktualisiert", Toast.LENGTH_SHORT).show()
                }
                // Tapping the position row reads GPS, but only if fine location is already
                // granted. Otherwise it only asks for permission, and the user has to tap again
                // afterwards.
                0 -> {  // Ort, Höhe durch GPS-Position ersetzen
                    if (ContextCompat.checkSelfPermission(
                            this, android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                        getCurrentLocation()
                    } else {
                        requestPermission()
                    }
                }
            }
        }

        // A valid entry replaces only the date string; berechnung later fills in a missing year
        // and clamps the month. erneuern runs even after a rejected entry, so the list is
        // recomputed from the old values.
        fab.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Datum eingeben")
            val input = EditText(this)
            input.hint = "24.08.2025"
            input.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
            builder.setView(input)

            builder.setPositiveButton("OK") { dialog, which ->
                val datumsyntax = input.text.toString()
                if (checkDatumSyntax(datumsyntax)) {
                    datumeingabe = datumsyntax
                    // The weekday of a typed date is not computed, so it is marked unknown and
                    // erneuern leaves it out.
                    wochentag = -1  // Wochentag unbekannt
                } else {
                    Toast.makeText(applicationContext, "falsche Datumeingabe", Toast.LENGTH_SHORT).show()
                }
                erneuern()
            }
            builder.setNegativeButton("Abbrechen") { dialog, which -> Toast.makeText(applicationContext, "abgebrochen", Toast.LENGTH_SHORT).show()
            }

            builder.show()
        }


        fab2.setOnClickListener {
            val builder2 = AlertDialog.Builder(this)
            builder2.setTitle("Zeit eingeben")
            val input2 = EditText(this)
            input2.hint = "12:30:00"
            input2.inputType = InputType.TYPE_CLASS_TEXT
            builder2.setView(input2)
            builder2.setPositiveButton("OK") { dialog, which ->

                if (input2.text.isEmpty() or (input2.text.length<2)) // undefined
                {
                    // An entry shorter than two characters is not parsed. Date, time and zone are
                    // reset from the system clock instead.
                    datumzeit = GregorianCalendar() // Systemzeit
                    calcZeitDatum(datumzeit)
                } else {
                    val zeitsyntax = input2.text.toString()
                    if (checkZeitSyntax(zeitsyntax)) {
                        zeiteingabe = zeitsyntax
                    } else {
                        Toast.makeText(applicationContext, "falsche Zeiteingabe", Toast.LENGTH_SHORT).show()
                    }

                    // A zone word in the time overrides the current zone, and otherwise the zone
                    // is kept. "14:00 MESZ" gives 2, while "14:00" leaves zeitzone unchanged. The
                    // value is read from zeiteingabe, so after a rejected entry the previous time
                    // string decides.
                    zeitzone = getZeitzone(zeiteingabe, zeitzone)
                    // Fehler is set by getLatLon during an earlier berechnung when the position
                    // string could not be split. It is reported here once and then cleared.
                    if (Fehler != 0) {
                        Toast.makeText(applicationContext, "Fehler" + Fehler, Toast.LENGTH_LONG).show()
                        Fehler=0
                    } else {
                        Toast.makeText(applicationContext, "zeitzone=" + zeitzone, Toast.LENGTH_LONG).show()
                    }
                }
                erneuern()
            }
            builder2.setNegativeButton("Abbrechen") { dialog, which -> Toast.makeText(applicationContext, "abgebrochen", Toast.LENGTH_SHORT).show()
            }

            builder2.show()
        }

        fab3.setOnClickListener {
            val builder3 = AlertDialog.Builder(this)
            builder3.setTitle("Pos: 45.000 N  9.000 E")
            val input3 = EditText(this)
            input3.hint = "45.000 N  9.000 E"
            input3.inputType = InputType.TYPE_CLASS_TEXT
            builder3.setView(input3)
            builder3.setPositiveButton("OK") { dialog, which ->

                if (input3.text.isNotEmpty()) {
                    // Text that starts with a digit and has an N/S and an E/W letter is stored
                    // upper-cased as the position. Any other text is looked up as a place name. A
                    // typed position keeps the old height, and a found place replaces it.
                    val positionsyntax = input3.text.toString()
                    if (checkPositionSyntax(positionsyntax))
                    {
                        position = positionsyntax.uppercase(Locale.ROOT)
                        ortsname = ""
                    } else {
                        val ort: Ort? = inListeSuchen(positionsyntax)
                        if (ort != null) {
                            position = sprintLocation(ort.lat,ort.lon)
                            ortsname = ort.ort
                            // The country is appended only when it is present and differs from the
                            // place name.
                            if ((ort.land!=null) && (ort.land!=ort.ort)) {
                                ortsname += " (" + ort.land + ")"
                            }
                            // The place's altitude becomes the displayed height. A value of 0
                            // hides the height line in erneuern.
                            hoeheUeberMeer = ort.alt.toDouble()
                        } else
                            Toast.makeText(applicationContext, "Ort \"" + positionsyntax + "\" nicht gefunden", Toast.LENGTH_LONG).show()
                    }
                }
                erneuern()
            }
            builder3.setNegativeButton("Abbrechen") { dialog, which -> Toast.makeText(applicationContext, "abgebrochen", Toast.LENGTH_SHORT).show()
            }

            builder3.show()
        }
    }
}

/**
 * Error code written by getLatLon: 11 means no N or S, 12 no E or W, and 13 no leading digit. It
 * stays 0 when there is no error.
 */
var	Fehler = 0
/**
 * Index into wochentage, with 0 for Montag through 6 for Sonntag, or -1 when the weekday is
 * unknown.
 */
var	wochentag = -1	//	0..6
val wochentage = arrayOf("Montag","Dienstag","Mittwoch","Donnerstag","Freitag","Samstag","Sonntag")
/**
 * Shared inputs read and written by the activity and by berechnung. Date and time are replaced by
 * calcZeitDatum in onCreate before they are first used.
 */
var	zeiteingabe			="12:00:00"
var	datumeingabe		= "25.8.2025"
var position 			= "47.374449 N  8.541042 E"					//	Zürich
var	ortsname			= "Zürich"
var hoeheUeberMeer		= 408.0									//	Meter
/**
 * Fallbacks used by berechnung when a typed date has no year or an invalid month.
 */
var	jahrvorher  		= 1
var	monatvorher	= 1
// Mathematische Konstanten...
val PI = 4*atan(1.0)
val ZWEIPI = 2.0*PI
val GRAD = PI/180.0
/**
 * One arcminute in radians, used to add the refraction result to the height.
 */
val WINKELMINUTE = GRAD/60.0

/**
 * Days per month, indexed by month number 1..12; index 0 is unused. February is listed as 28, and
 * callers substitute 29 in leap years.
 */
var monatstage = arrayOf<Int>(0,31,28,31,30,31,30,31,31,30,31,30,31)

/**
 * This is only a shape check: "45 N 9 E" passes and "Bern" fails at the first character. The
 * numbers themselves are parsed later by getLatLon.
 */
fun checkPositionSyntax(position: String) : Boolean
{
	if (position.length == 0 || position.length < 4) return false
	val position = position.uppercase()
	if (position[0] < '0' || position[0] > '9') return false
	if (position.contains('N') && position.contains('E')) 	return true
	if (position.contains('N') && position.contains('W')) 	return true
	if (position.contains('S') && position.contains('E')) 	return true
	if (position.contains('S') && position.contains('W')) 	return true
	return false
}

/**
 * Accepts any text that starts with a digit and has no colon, so "25.8" and "25" pass. berechnung
 * completes and clamps the parts.
 */
fun checkDatumSyntax( str: String ) : Boolean
{
	if (str.length == 0) return false
	if (str[0] < '0' || str[0] > '9') return false
	if (str.contains(':')) return false
	return true
}

/**
 * The text must start with a digit and contain no '.' or '-'. "12:30 MEZ" passes, while "12.30"
 * and "12:00-5" are rejected.
 */
fun checkZeitSyntax( str: String ) : Boolean
{
	if (str.length == 0) return false
	if (str[0] < '0' || str[0] > '9') return false
	if (str.contains('.')) return false
	if (str.contains('-')) return false
	return true
}

/**
 * Any M means MEZ, or MESZ when an S is also present; otherwise a U means UTC. Example: "12:00
 * mesz" gives 2. Text with none of these letters returns the passed-in zone.
 */
fun getZeitzone( zeit: String, zeitzone: Int ) : Int
//	Ermittle die Zeitzone
{	val zeit = zeit.uppercase()
	if (zeit.contains('M')) {
		if (zeit.contains('S')) return 2	// MESZ
		return 1							// MEZ
	}
	if (zeit.contains('U')) return 0		// UTC
	return zeitzone							// war nichts im String, darum Eingestellten Wert übernehmen
}

/**
 * Returns four display lines: [0] the chosen time with height and azimuth in degrees, [1] sunrise,
 * [2] sunset and [3] the highest point with its time. As a side effect it rewrites datumeingabe
 * and zeiteingabe with the normalized values.
 */
fun berechnung( position: String,  datum: String, zeit: String, zeitzone: Int ) : Array<String>
//	Gib die Gemessenen Werte für Date/Time usw. zurück
{
	//	Eingaben vorverarbeiten

	var jahr	= 0
	var monat	= 0
	var tag		= 0
	var	s		= mysscanf( datum)
	tag			= s[0]										//	Eingabe nach Muster Tag.Monat.Jahr
	monat		= s[1]
	jahr		= s[2]
	// Examples: "25.8" gives jahr 0, which is replaced by jahrvorher. "25.8.25" becomes 2025, and
	// "25.14.2025" gets month 12. datumeingabe is rebuilt only in this branch, and the day is
	// never checked.
	if (jahr  < 100 || monat > 12 || monat < 1)
	{
		if (jahr ==  0) 									//	Es ist kein Jahr in der Eingabe
			jahr = jahrvorher								//	darum das vorherige Jahr nehmen
		else if (jahr < 100)
			jahr += 2000									//	Darum Jahr-Anzeige immer 4-stellig
		if (monat > 12)
			monat = 12
		else if (monat < 1)									//	ungültiger Monat: den vorherigen Monatswert nehmen
			monat = monatvorher
		datumeingabe = sprintdatum( tag, monat, jahr)
	}
	if 	(monat > 12) 
		monat = 12
	else if (monat < 1)
		monat = 1

	var std	= 0
	var min	= 0
	var sek	= 0
	//	Eingaben vorverarbeiten	Teil 2
	var t = mysscanf( zeit)
	std				= t[0]
	min				= t[1]
	sek				= t[2]

	// Values above the limits are clamped, so "25:70" becomes 23:59:00. The time string is then
	// rebuilt with the zone suffix, which replaces the typed text.
	if (std > 23) std = 23
	if (min > 59) min = 59
	if (sek > 59) sek = 59
	zeiteingabe = sprintzeit( std, min, sek)
	if 		(zeitzone ==  1) zeiteingabe += " MEZ"
	else if (zeitzone ==  2) zeiteingabe += " MESZ"
	else if (zeitzone >  0) zeiteingabe += "+" + zeitzone
	else if (zeitzone <  0) zeiteingabe += zeitzone
	else zeiteingabe += " UTC"
	
	var laengeM	= 0.0
	var breiteM	= 0.0
	val latlon = getLatLon( position)
	breiteM = latlon[0]
	laengeM = latlon[1]

	// refraktflag 1 enables the refraction correction, which raises heights near the horizon.
	var	s1			= sonnenposition_berechnen( jahr, monat, tag, std, min, sek, breiteM, laengeM , zeitzone, 1)
	var hoeheBOGEN	= s1.hoehe
	var azimutBOGEN	= s1.azimut
	var	hoeheGRAD	= runden( hoeheBOGEN / GRAD, 2)
	var azimutGrad	= runden( azimutBOGEN / GRAD, 2)
	var	result	 	= sprintzeit( std, min, sek) + "  Höhe="  + hoeheGRAD + "° Azimut=" + azimutGrad + "°"

	// Suche anschliessend Sonnenaufgang, Sonnenuntergang und Höchststand, sekundenweise über den ganzen Tag
	var		gesucht = 0.0
	// hoeheVorher starts at -90°, so if the sun is already at or above the horizon at 00:00:00,
	// that first second is recorded as sunrise. Without a crossing during the day, "--" remains.
	var		hoeheS = -90*GRAD
	var		hoeheVorher = hoeheS
	var		stundeMax = 0
	var		minMax = 0
	var		sekMax = 0
	var		stundeAuf = "--"
	var		stundeUnter = "--"
	var		i = 0
	// Runs 86400 one-second steps, each a full calculation in zone time. The first second with
	// height ≥ 0 after a negative one is the rise. The first second with height < 0 after a
	// non-negative one is the set, and a later crossing of the same kind overwrites the earlier
	// one.
	while (i<24*60*60) 
	{
		s1 = sonnenposition_berechnen( jahr, monat, tag, i/3600, (i%3600)/60, (i%3600)%60, breiteM, laengeM, zeitzone, 1)
		gesucht = s1.hoehe
		if 	(gesucht >= 0  && hoeheVorher <  0 ) stundeAuf  = sprintzeit( i/3600, (i%3600)/60, (i%3600)%60)
		else if (gesucht <  0  && hoeheVorher >= 0 ) stundeUnter = sprintzeit( i/3600, (i%3600)/60, (i%3600)%60) 
		// Strict > keeps the earliest second when several seconds share the maximum height.
		if (gesucht > hoeheS) { stundeMax  = i/3600;  minMax  = (i%3600)/60;  sekMax  = (i%3600)%60; hoeheS = gesucht }
		hoeheVorher = gesucht
		i++
	}
	var hoeheMaxGrad = runden( hoeheS / GRAD, 2)
	var maximaler_stand = "Höchststand: " + hoeheMaxGrad + "° um " + sprintzeit( stundeMax, minMax, sekMax)
	var	resultA = "Sonnenaufgang: " + stundeAuf
	var	resultU = "Sonnenuntergang: " + stundeUnter

	return arrayOf<String>(result, resultA, resultU, maximaler_stand)
}

/**
 * Converts "lat N|S  lon E|W" into signed degrees, with south and west negative. "47.374449 N
 * 8.541042 E" splits at N into "47.374449 " and "  8.541042 E", and the second part is then split
 * at E. On a format error it sets Fehler and returns 0.0 for each part not parsed.
 */
fun getLatLon( position: String ) : Array<Double>
//	Zerlege den Position-String in Breite und Länge
{	val	position = position.uppercase()
	var	teile 	= arrayOf("").toList()
	var	breiteM	= 0.0
	var laengeM	= 0.0
	var	Fehlpos = 0
	//	Zerlege den Breiten-String (links Breite, nach N oder S)
	if (position.length == 0 || !position[0].isDigit())
	{
		Fehlpos = 13										//	Der String ist gar nicht formatiert
	}
	else if (position.contains('N')) 						//	Reihenfolge ist wichtig
	{
		teile = position.split("N")
		breiteM = teile[0].toDouble()
	}
	else if (position.contains('S'))
	{
		teile	= position.split("S")
		breiteM = -teile[0].toDouble()
	}
	else  
	{
		teile = position.split("")
		Fehlpos = 11										//	fehlt im String N oder S
	}
	if (Fehlpos == 0)
	{
		if (teile[1].contains('E'))
		{
			laengeM = teile[1].split("E")[0].toDouble()
		}
		else if (teile[1].contains('W'))
		{
			laengeM = -teile[1].split("W")[0].toDouble()
		}
		else  
		{
			Fehlpos = 12									//	fehlt im String E oder W
		}
	}
	// Fehler is only ever set here. Clearing it after the report is left to the caller.
	if (Fehlpos != 0)	Fehler = Fehlpos					//	dem Aufrufer zeigen, dass mit den Positions-Daten was nicht stimmt
	return	arrayOf<Double>( breiteM, laengeM)
}

/*=====================================================================================================

	HILFSFUNKTIONEN...
	=================
  
 *====================================================================================================*/

fun runden( x: Double, n: Int ) : Double
//	Rundet x auf n Nachkommastellen (Vorzeichengerecht)
{
	// Negative input is rounded as its positive counterpart and re-signed, so halves round away
	// from zero. With n=2, m=100, and 12.3456 gives floor(1234.56+0.5)/100 = 12.35, while -12.3456
	// gives -12.35.
	if (x < 0.0) return -runden( -x, n)
	var n = n
	var	m = 1
	while (n > 0) { m *= 10; n-- }
	val d = m.toDouble()
	return floor( x*d+0.5)/d
}

/**
 * Example: 9, 5, 0 gives "09:05:00", which mysscanf reads back as [9, 5, 0].
 */
fun sprintzeit( h: Int, m: Int, s: Int) : String
//	erzeugt den String hh:mm:ss für die Ausgabe (mit führenden Nullen)
{
	var ausgabe = ""
	if (h < 10)
		ausgabe += "0";
	ausgabe += h.toString() + ":"												//	immer 2-stellige Stunde ausgeben

	if (m < 10)
		ausgabe += "0"
	ausgabe += m.toString() + ":"												//	immer 2-stellige Minuten ausgeben

	if (s < 10) ausgabe += "0"
	ausgabe += s.toString()														//	immer 2-stellige sekunden ausgeben

	return ausgabe
}

/**
 * No zero padding is applied: 5, 8, 2025 gives "5.8.2025".
 */
fun sprintdatum( tag: Int, mon: Int, year: Int) : String
//	erzeugt den String Tag.Monat.Jahr für die Ausgabe
{
	var ausgabe = ""
	ausgabe += tag.toString() 													//	einfache Ausgabe eines Integer
	ausgabe += "."
	ausgabe += mon

	ausgabe += "."
	ausgabe += year

	return ausgabe
}

/**
 * Example: (-33.5, 151.25) gives "33.5 S  151.25 E". These letters and spaces form the layout that
 * checkPositionSyntax and getLatLon expect.
 */
fun sprintLocation( lat: Double, lon: Double) : String
//	erzeugt den String für die Ausgabe
{
	var breite = lat
	var laenge = lon
	var 	ausgabe = ""
	var nordsued = 'N'
	var ostwest = 'E'

	if	(breite < 0.0) {
		nordsued = 'S'
		breite = -breite
	}
	if	(laenge < 0.0) {
		ostwest = 'W'
		laenge  = -laenge
	}
	ausgabe += "" + breite									//	einfache Ausgabe eines Double
	ausgabe += " "
	ausgabe += nordsued
	ausgabe += "  "
	ausgabe += laenge										//	einfache Ausgabe eines Double

	ausgabe += " "
	ausgabe += ostwest
	return ausgabe
}

/**
 * Joins text1, an hh:mm:ss time and the azimuth, for example "Sonnenaufgang: 06:12:00  Azimut:
 * 75.3 Grad".
 */
fun sprintAufUnter( text1: String, stu: Int, min: Int, sek: Int, azimutGrad: Double) : String
{
	var ausgabe = ""

	ausgabe += text1
	ausgabe += sprintzeit( stu, min, sek)
	ausgabe += "  Azimut: "
	ausgabe += azimutGrad
	ausgabe += " Grad"
	return ausgabe
}

/**
 * Converts the first three parts with toInt; missing or empty second and third parts become 0.
 * Examples: "25.8.2025" gives [25, 8, 2025] and "12:30" gives [12, 30, 0].
 */
fun mysscanf( eingabe: String) : Array<Int>
//	Gibt für Uhrzeit den Stunden-Minuten-Sekunden-Array zurück, oder für Datum den Tag-Monat-Jahr-Array
{
	// Empty input gives [0, 0, 0]. For a date, berechnung then falls back to jahrvorher and
	// monatvorher.
	if (eingabe.length == 0) return arrayOf<Int>(0, 0, 0)
	// Splitting also at 'U', 'M', '+' and '-' cuts off zone suffixes. "12:00 MEZ" gives
	// "12","00","","EZ", and only the first three parts are read.
	var	teile = eingabe.split(':', '.', ' ', 'U', 'M', '+', '-')
	if (teile.isEmpty() || teile[0].length == 0)
		return arrayOf<Int>(0, 0, 0)						//	Fehler :-)
	var s1 = teile[0].toInt()
	var	s2		= 0
	if (teile.size > 1)
		if (teile[1].length != 0)
		s2 = teile[1].toInt()
	var	s3		= 0
	if (teile.size > 2)
		if (teile[2].length != 0)
		s3 = teile[2].toInt()
	return arrayOf<Int>( s1, s2, s3)
}


/*=======================================================================================================
  SONNENPOSITIONS-BERECHNUNG...
  ============================
 ========================================================================================================*/

//
//	Zeiten:
//	MEZ Winterzeit  = UT+1
//	MESZ Sommerzeit = UT+2

fun MJD( jahr: Int, monat: Int, tag: Int, stunde: Int, minute: Int, sekunde: Int) : Double
//	Liefert das Modified Julian Date für das gewünschte Datum und die gewünschte (Universal)-Zeit.
//	Der Wert ist in Tagen, Nachkommastellen bestimmen die Uhrzeit (UTC,GMT,Zulu)
{	var	Stunden	= stunde + minute/60.0 + sekunde/3600.0
	// Fractional hours from the clock, e.g. 18:30:00 gives 18.5, which adds 18.5/24 of a day at
	// the end. The month is shifted by one, and January and February then get 12 more in the
	// previous year, so January ends as 14.
	var Monat   = monat + 1
	var Jahr    = jahr
	//	Januar und Februar zählen als Monat 13 und 14 des Vorjahres
	if (monat <= 2)
	 {	Jahr--
		Monat += 12
	}

	var julianTag0 = 365.0 * Jahr - 679004 
	//	Julianischer Kalender bis 4. Okt 1582, danach Gregorianisch
	if (Jahr < 1582 || (Jahr == 1582 && (monat < 10 || (monat == 10 && tag <= 4)))) 
		julianTag0 += (Jahr+4716)/4 - 1181
	else
		julianTag0 += Jahr/400 - Jahr/100  + Jahr/4

	// floor(30.6*Monat) adds the days before the month in the shifted year, and tag adds the day
	// of the month.
	var julianTag1 = julianTag0  + floor( 30.6*Monat)+tag
	julianTag1 += Stunden/24.0							 	//	Addiere die bekannten Tage dann Tages-bruchteil
	return julianTag1
}

/**
 * Moves a zone hour to UT by subtracting zeitzone. Since |zeitzone| ≤ 23, stunde stays within
 * -23..46, so one day step is enough. Example: 1.1.2025 at hour 0 with zone 1 gives -1, then 23 on
 * 31.12.2024. Minutes and seconds are not changed.
 */
fun umrechnung_zonenzeit_nach_ut( zeit: jahrMonatTagStunde, zeitzone: Int) : jahrMonatTagStunde
//	Liefere die Uhrzeit in UTC
{	var jahr	= zeit.jahr
	var monat	= zeit.monat
	var tag		= zeit.tag
	var stunde	= zeit.stunde

	// The leap year is taken from the starting year. This is the year whose February matters when
	// stepping across a month end.
	var schaltjahr = 0
	if (jahr % 4 ==  0 && (jahr % 100 != 0 || jahr % 400 == 0))
		schaltjahr = 1

	//	Subtrahiere zuerst die Zonen-Korrektur
	stunde -= zeitzone
	// Example: zone -5 at 31.12. hour 22 gives 27. That becomes hour 3 with day 32 > 31, so month
	// 13 rolls over to 1.1. of the next year.
	if (stunde >= 24) 
	{	stunde  -= 24
		var monatstageI = if (schaltjahr == 1 && monat == 2) 29 else monatstage[monat]
		tag++										//	wechsle suf Folgetag
		if (tag > monatstageI)
		{	monat++									//	wechsle zu Folgemonat
			if (monat == 13)
			{	jahr++									//	wechsle zu Folgejahr
				monat = 1								//	Nimm Januar
			}
			tag = 1										//	nimm erster in neuem Monat
		}
	}
	else if (stunde <  0)									//	UTC-Zeit liegt am Vortag
	{	stunde  += 24
		tag--
		if (tag == 0)
		{	monat--
			if (monat == 0)
			{	jahr--
				tag   = 31									//	Nimm den 31sten
				monat = 12									//	Dezember
			}
			else if (schaltjahr == 1 && monat == 2) {									//	in Schaltjahr hat es 29 Tage beim Februar
				tag = 29
			}
			else {
				tag = monatstage[monat]
			}
		}
	}
	return jahrMonatTagStunde( jahr, monat, tag, stunde)
}

/**
 * Returns the sun's height and azimuth in radians for a zone time at lat/lon in degrees, with
 * north and east positive. The steps are: zone time to UT, days since J2000.0, mean anomaly and
 * mean longitude, ecliptic longitude from two sine terms, right ascension and declination,
 * Greenwich sidereal time, and finally the hour angle and horizontal coordinates.
 */
fun sonnenposition_berechnen( jahr1: Int, monat1: Int, tag1: Int, stunde1: Int, minute: Int, sekunde: Int, lat: Double, lon: Double, zeitzone: Int, refraktflag: Int) : hoeheAzimut
{
	var jahr = jahr1
	var monat   = monat1
	var tag	    = tag1
	var stunde	= stunde1
	// Zone 0 skips the conversion, so the given values are used as UT.
	if (zeitzone != 0) {										//	wenn Zonenzeit gilt, wird umgerechnet in UTC
		var ergebnis = umrechnung_zonenzeit_nach_ut( jahrMonatTagStunde( jahr, monat, tag, stunde), zeitzone)
		jahr	= ergebnis.jahr
		monat	= ergebnis.monat
		tag		= ergebnis.tag
		stunde	= ergebnis.stunde
	}

	var deklination = 0.0
	var Tage = 0.0
	//	Tage seit J2000.0 (1. Januar 2000, 12 Uhr UT)
	Tage = MJD( jahr, monat, tag, stunde, minute, sekunde)  - 51544.5

	// Days since J2000.0 may be fractional or negative. Every angle below grows linearly with this
	// value.
	var Tages_winkel		= 0.9856474 * GRAD * Tage
	var MeanAnomaly	= 357.528 * GRAD + GRAD * 0.9856003 * Tage 						//	mittlere Anomalie
    
	var	mittlereLaenge		= 280.46 * GRAD + Tages_winkel 						//	mittlere ekliptikale Länge der Sonne

 	//	auf 0 ... 2*PI reduzieren
	while( mittlereLaenge  >= ZWEIPI )
		mittlereLaenge -= ZWEIPI

	while( MeanAnomaly  >= ZWEIPI )
		MeanAnomaly -= ZWEIPI

	//	Ekliptikale Länge der Sonne (Mittelpunktsgleichung)
	var ekliptikaleLaenge = mittlereLaenge  + 1.915*GRAD*sin(  MeanAnomaly )  			//	RAD
	ekliptikaleLaenge += 0.01997 * GRAD * sin( 2*MeanAnomaly) 
 
	//   Schiefe der Ekliptik
	var schiefe =  23.439 * GRAD - GRAD * 4e-7 * Tage

	// Unit vector of the sun rotated from ecliptic to equatorial coordinates by the obliquity.
	// atan2 then yields right ascension in -π..π, and asin yields declination.
	var  x = cos( ekliptikaleLaenge)  
	var  y = sin( ekliptikaleLaenge)*cos( schiefe)  
	var  z = sin( ekliptikaleLaenge) * sin( schiefe)  
  
	var  rektaszension = atan2( y,  x) 							//	Rektaszension
	deklination = asin( z)										//	Deklination

	// Sternzeit in Greenwich berechnen
	var  julianTag  					= MJD( jahr, monat, tag, 0, 0, 0) 							//	Datum um Mitternacht UT
	// Sidereal time starts from the date at 0 h UT and adds the UT clock scaled by 1.002738, the
	// ratio of sidereal to solar time. The sum is then reduced below 24 hours.
	var  jahrhunderte 					= (julianTag-51544.5) / 36525.0								//	Julianische Jahrhunderte seit J2000.0
	var  greenwich_Sternzeit  			= 6.697376 + 2400.05134 * jahrhunderte
	var  Greenwich_Sternzeit_Tageszeit	= stunde + minute/60.0 + sekunde/3600.0
	var  Greenwich_Sternzeit_24STD		= 1.002738 * Greenwich_Sternzeit_Tageszeit 								//	Sternzeit für die aktuelle Zeit
	greenwich_Sternzeit 				+= Greenwich_Sternzeit_24STD

	while( greenwich_Sternzeit  >= 24.0  )  
		greenwich_Sternzeit -= 24.0													//	Stundenzahl abziehen
		
	//	Stundenwinkel der Sonne am Beobachtungsort
	var stundenwinkel = greenwich_Sternzeit * 15.0 * GRAD + lon * GRAD				//	Sternzeit in Winkel (Bogenmass) umrechnen, geographische Länge dazu
	// Sidereal hours times 15° plus east longitude give local sidereal time as an angle.
	// Subtracting right ascension then leaves the hour angle.
	stundenwinkel -= rektaszension
  
	// The azimuth is measured from south and is positive toward west, in the range -π..π.
	var  azimut  = atan2( sin( stundenwinkel)  , 
			cos(  stundenwinkel)  * sin(  lat * GRAD)  -
			tan(  deklination) * cos(  lat * GRAD) )
      
	// Height from sin h = cos δ cos H cos φ + sin δ sin φ, with φ the latitude.
	var  hoehe	= asin( cos(  deklination) * cos(  stundenwinkel) * cos(  lat * GRAD)  + 
										sin(  deklination) * sin(  lat * GRAD))
      
	// The correction is applied only between -45° and 45° and always raises the height.
	if  (refraktflag != 0 && hoehe < 45*GRAD && hoehe > -45*GRAD) {								//  eine ungefähre Korrektur, die bei geringem Horizont Abstand relevant ist
		//	Refraktion nach Bennett:  R = 1.02 / tan( h + 10.3 / ( h + 5.11))  in Bogenminuten, h in Grad

		var Hoh  = hoehe / GRAD												//	double
		// Heights from -2° to 0° are treated as 0°, and lower ones are mirrored, so -5° becomes
		// 3°. This keeps the formula away from its pole at -5.11°.
		if (Hoh < 0.0000) {
			Hoh = if (Hoh < -2.0) -(Hoh + 2) else 0.0
		}
		// At 0° this gives 1.02/tan(10.3/5.11°), about 1.02/tan(2.016°) = 1.02/0.0352, or about 29
		// arcminutes.
		var Umr =	1.02 / tan( ( Hoh + 10.3/(Hoh+5.11))*GRAD)
		hoehe += Umr * WINKELMINUTE											//	Diese Refraktions-Korrektur erhöht den Höhewinkel
	}
	return hoeheAzimut(hoehe, azimut)
}
