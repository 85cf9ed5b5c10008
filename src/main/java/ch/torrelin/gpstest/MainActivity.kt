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

// 1.Jan 1970
var jahrvorher = 1970
var monatvorher = 1

var zeiteingabe = "16:26"     // ist lokale Zeit des Handys
var datumeingabe = "10.02.2025"     // ist lokales Datum des Handys
var position = "47.365 N  8.622 E"    // Zuerich
var ortsname = ""    // wenn in Liste gefunden
var hoeheUeberMeer = 408.0  // hoeheUeberMeer in meter
var mylocOrtsname = ""
lateinit var mylocation: Location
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

	lateinit var datumzeit: GregorianCalendar

	private lateinit var binding: ActivityMainBinding
	private var zeitzone: Int = 0;

	private lateinit var lvTodoList: ListView
	private lateinit var fab: FloatingActionButton
	private lateinit var fab2: FloatingActionButton
	private lateinit var fab3: FloatingActionButton

	private lateinit var shoppingItems: ArrayList<String>
	private lateinit var itemAdapter: ArrayAdapter<String>
	private lateinit var fusedLocationProviderClient: FusedLocationProviderClient


	fun calcZeitDatum(datumzeit: GregorianCalendar)
	{
		val jahr = datumzeit.get(Calendar.YEAR)
		jahrvorher = jahr
		// Calendar.MONTH counts from 0, so add 1 to get 1..12 for the date text.
		val monat = datumzeit.get(Calendar.MONTH) + 1
		monatvorher = monat
		val tag = datumzeit.get(Calendar.DAY_OF_MONTH)
		val hr = (datumzeit.get(Calendar.HOUR_OF_DAY))
		val min = (datumzeit.get(Calendar.MINUTE))
		val sec = (datumzeit.get(Calendar.SECOND))
		// die halbe Stunde nicht korrekt: z.B. Indien
		zeitzone = datumzeit.get(Calendar.ZONE_OFFSET) / (1000 * 60 * 60)
		zeitzone += datumzeit.get(Calendar.DST_OFFSET) / (1000 * 60 * 60)


		// Clamps the whole-hour offset to -23..23 before it is used as a suffix and passed to
		// berechnung.
		if (zeitzone > 23) zeitzone = 23
		else if (zeitzone < -23) zeitzone = -23

		zeiteingabe = sprintzeit(hr, min, sec)

		// Only +1 and +2 get names. Other positive offsets are appended with no space, e.g.
		// zeitzone 5 gives "+5", and negative ones carry their own minus sign.
		if (zeitzone == 1) zeiteingabe += " MEZ"
		else if (zeitzone == 2) zeiteingabe += " MESZ"
		else if (zeitzone > 0) zeiteingabe += "+" + zeitzone.toString()
		else if (zeitzone < 0) zeiteingabe += zeitzone.toString()
		else zeiteingabe += " UTC"

		datumeingabe = sprintdatum(tag, monat, jahr)
	}

	fun erneuern()
	{
		// resultat must hold at least four entries: 0 goes to the results row, and 1 to 3 go to
		// the sun row.
		val resultat: Array<String> = berechnung(position, datumeingabe, zeiteingabe, zeitzone)
		// Rows 0 to 5 must already exist, because set() throws on a missing index. onCreate adds
		// all six before the first erneuern().
		if (ortsname != "") shoppingItems.set(0, position + "\n" + ortsname)
		else shoppingItems.set(0, position)                             // position only
		val meter = runden(hoeheUeberMeer, 2)
		shoppingItems.set(1, meter.toString() + " m\u00fcM")
		val distStr = sprintDistanz(distanz)
		val distStr2 = sprintDistanz(distanz2)
		shoppingItems.set(2, distStr + "\nDistanz zu " + mylocOrtsname + "\nTest: " + distStr2);
		shoppingItems.set(3, datumeingabe)
		shoppingItems.set(4, zeiteingabe)
		shoppingItems.set(5, resultat[1] + "\n" + resultat[2] + "\n" + resultat[3])
		// While the list has 8 or fewer rows, each refresh appends a new result at the end. From 9
		// rows on, row 8 is overwritten instead.
		if (shoppingItems.size > 8) shoppingItems.set(8, resultat[0])
		else shoppingItems.add(resultat[0])
		itemAdapter.notifyDataSetChanged()
	}

	fun createLocation(lat: Double, lon: Double, time: Long, accuracy: Float): Location
	{
		val location = Location("gps")
		location.setLatitude(lat)
		location.setLongitude(lon)
		// A time of 0 means "now".
		if (time == 0L) location.setTime(System.currentTimeMillis())
		else location.setTime(time)
		location.setAccuracy(accuracy)
		return location
	}

	fun createLocation(str: String): Location
	{
		// Parsed text positions get accuracy 0.
		var (lat, lon) = getLatLon(str)
		return createLocation(lat, lon, 0, 0.0f)
	}


	private fun requestPermission()
	{
		ActivityCompat.requestPermissions(
			this, arrayOf(
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
			), PERMISSION_REQUEST_ACCESS_LOCATION
		)
	}


	@SuppressLint("MissingPermission")
	private fun getCurrentLocation()
	{

		fusedLocationProviderClient =
			LocationServices.getFusedLocationProviderClient(this@MainActivity)

		// this will give the last Updated Location
		fusedLocationProviderClient.lastLocation.addOnCompleteListener(this@MainActivity) { task ->
			val loc: Location? = task.result

			if (loc == null)
			{
				Toast.makeText(applicationContext, "Null Recieved", Toast.LENGTH_SHORT).show()
			}
			else
			{
				// mylocation is always set in onCreate, before any row tap can reach this
				// callback.
				distanz = loc.distanceTo(mylocation)
				distanz2= mylocation.distanceTo(loc)

				var latitude = loc.latitude      // N
				var longitude = loc.longitude     // E
				// -1.23 marks a fix without altitude.
				if (loc.hasAltitude()) hoeheUeberMeer = loc.altitude
				else hoeheUeberMeer = -1.23

				// Stored as absolute values with hemisphere letters, e.g. lat -33.9, lon 18.4
				// gives "33.9 S  18.4 E".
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
				// A GPS fix has no place name, so any name from an earlier list search is dropped.
				ortsname = ""

				erneuern()
			}
		}
	}


	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		binding = ActivityMainBinding.inflate(layoutInflater)
		setContentView(binding.root)
		datumzeit = GregorianCalendar()             // solls Jetzt sein!
		calcZeitDatum(datumzeit)
		// Default reference point for the distance row. Tapping row 2 replaces it with the current
		// position.
		mylocation = createLocation(47.374,8.541,0,1.0F)
		mylocOrtsname = "Z\u00fcrich"

		lvTodoList = findViewById<ListView>(R.id.lvTodoList)
		fab = findViewById<FloatingActionButton>(R.id.floatingActionButton)
		fab2 = findViewById<FloatingActionButton>(R.id.floatingActionButton2)
		fab3 = findViewById<FloatingActionButton>(R.id.floatingActionButton3)


		// 0 Position, 1 Hoehe, 2 Distanz, 3 Datum, 4 Zeit, 5 Sonne, ab 6 Resultate
		shoppingItems = ArrayList<String>()
		shoppingItems.add(position)                       // Pos:
		shoppingItems.add("Hoehe ueber Meer")            // Hoehe uNN
		shoppingItems.add("Distanz")                     // Distanz
		shoppingItems.add(datumeingabe)                   // Datum
		shoppingItems.add(zeiteingabe)                    // Zeit
		shoppingItems.add("Sonnenaufgang\nSonnenuntergang\nH\u00f6chststand")   //erg

		// Adapters help display data in android UI
		itemAdapter = ArrayAdapter<String>(
			this,
			android.R.layout.simple_list_item_1,
			shoppingItems
		)
		// Attach the adapter to the listView
		lvTodoList.adapter = itemAdapter

		erneuern()

		// Resultate ab Position 6 per langem Klick loeschen
		lvTodoList.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, pos, id ->
			if (pos >= 6)
			{
				shoppingItems.removeAt(pos)
				itemAdapter.notifyDataSetChanged()
				Toast.makeText(applicationContext, "Element gel\u00f6scht", Toast.LENGTH_SHORT).show()
			}
			true
		}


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
					mylocation = createLocation(position)
					// The new reference is the current position, so its distance to itself is 0.
					if (ortsname == "") mylocOrtsname = position
					else mylocOrtsname = ortsname
					distanz = 0F;
					erneuern()
				}
				// Tapping the date or time row resets both to the phone's current local time.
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

				if (checkDatumSyntax(eingabe))
				{
					// Invalid input keeps the old date, but the list is still refreshed below.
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
					val eingabe = input.text.toString()
					if (checkZeitSyntax(eingabe)) {zeiteingabe = eingabe }
					else Toast.makeText(applicationContext, "falsche Zeiteingabe", Toast.LENGTH_SHORT).show()

					// Runs on zeiteingabe even when the input was rejected, so the zone then comes
					// from the previous time text.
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
					if (checkPositionSyntax(posneu))
					{
						// Uppercase so lowercase hemisphere letters are stored as N/S/E/W.
						position = posneu.uppercase();
						ortsname = ""
					}
					else
					{
						// Text that is not a coordinate is treated as a place name and looked up
						// in the list.
						val ort = inListeSuchen(posneu);
						if      (ort == null)
						{
							Toast.makeText(applicationContext, "Ort \"" + posneu + "\" nicht gefunden", Toast.LENGTH_LONG).show()
						}
						else
						{
							var latitude  = ort.lat
							var longitude = ort.lon
							var c1 = 'N'
							var c2 = 'E'
							if (latitude  < 0) { c1 = 'S'; latitude  = -latitude  }
							if (longitude < 0) { c2 = 'W'; longitude = -longitude }
							var name = ort.ort
							// The country is appended only when it differs from the place name,
							// e.g. "Bern (Schweiz)" but not "Monaco (Monaco)".
							if (ort.land != null && ort.land.equals(ort.ort) == false)
							{
								name += " (" + ort.land + ")"
							}
							position = "$latitude $c1  $longitude $c2"
							ortsname = name
							hoeheUeberMeer = ort.alt
							//----------------------------------
							val location = createLocation(latitude, longitude, 0,1.0F)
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
