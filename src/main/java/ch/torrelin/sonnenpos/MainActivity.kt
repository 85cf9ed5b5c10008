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

import ch.torrelin.sonnenpos.databinding.ActivityMainBinding
import ch.torrelin.sonnenpos.orte.Ort
import ch.torrelin.sonnenpos.orte.inListeSuchen

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.GregorianCalendar
import java.util.Locale

class MainActivity : AppCompatActivity() {
    private lateinit var binding : ActivityMainBinding  // viewbinding

    lateinit var datumzeit: GregorianCalendar
    val MIN_TIME_TO_REFRESH: Long = 3000 // 3 sekunden
    val MIN_DISTANCE_TO_REFRESH: Float = 0.0F // 0 meter (diese Variable hat keine Wirkung)

    private lateinit var lvTodoList: ListView
    private lateinit var fab: FloatingActionButton
    private lateinit var fab2: FloatingActionButton
    private lateinit var fab3: FloatingActionButton
    private lateinit var shoppingItems:MutableList<String>
    private lateinit var itemAdapter: ArrayAdapter<String>

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    private var zeitzone: Int = 0

    fun calcZeitDatum(datumzeit : GregorianCalendar) {
        // Zeit und Datum aus Systemzeit
        jahrvorher = datumzeit.get(GregorianCalendar.YEAR)
        monatvorher = datumzeit.get(GregorianCalendar.MONTH)+1
        val tag: Int = datumzeit.get(GregorianCalendar.DAY_OF_MONTH)
        val stunde: Int = datumzeit.get(GregorianCalendar.HOUR_OF_DAY)
        val minute: Int = datumzeit.get(GregorianCalendar.MINUTE)
        val sekunde: Int = datumzeit.get(GregorianCalendar.SECOND)
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so adding 5 mod 7 gives Monday 2+5=7 → 0
        // and Sunday 1+5=6 → 6, matching the wochentage index.
        wochentag = (datumzeit.get(GregorianCalendar.DAY_OF_WEEK)+5)%7 // ws=0 mo, ws=6 so
        // Both offsets are milliseconds and each is truncated to whole hours separately, so a
        // +5:30 zone gives 19800000/3600000 = 5.
        zeitzone = datumzeit.get(GregorianCalendar.ZONE_OFFSET)/3600000 + datumzeit.get(GregorianCalendar.DST_OFFSET)/3600000
        if (zeitzone>23) zeitzone=23
        if (zeitzone<-23) zeitzone=-23
        zeiteingabe = sprintzeit(stunde,minute,sekunde)
        // Only offsets 0, 1 and 2 get a name; others are appended as a number, with "+" added for
        // positive ones and negative ones keeping their own minus, e.g. " -5".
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

    fun erneuern() {
        val paramsx = berechnung(position, datumeingabe, zeiteingabe, zeitzone)
        var positionstext = position
        if (ortsname!="") {
            positionstext += "\n" + ortsname
        }
        if (hoeheUeberMeer!=0.0) {
            positionstext += "\n" + runden(hoeheUeberMeer,2) + " müM"
        }
        // Rows 0 to 5 are overwritten by index, so the list must already hold at least six entries
        // before this runs.
        shoppingItems.set(0, positionstext)
        if (wochentag in 0..6) {
            val wochentagsbezeichnung: String = wochentage[wochentag]
            shoppingItems.set(1, datumeingabe + "   " + wochentagsbezeichnung)
        } else {
            shoppingItems.set(1, datumeingabe)
        }
        shoppingItems.set(2, zeiteingabe)
        shoppingItems.set(3, paramsx[1])
        shoppingItems.set(4, paramsx[2])
        shoppingItems.set(5, paramsx[3])
        // While the list has at most 10 rows, each call appends a new result row; from 11 rows on,
        // row 10 is replaced instead. After onCreate the first call adds row 6.
        if (shoppingItems.size<=10) shoppingItems.add(paramsx[0]) else shoppingItems.set(10,paramsx[0])

        itemAdapter.notifyDataSetChanged()
    }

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
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        fusedLocationProviderClient.lastLocation.addOnCompleteListener(this) { task ->
            val location = task.result
            // lastLocation can be null when no recent fix exists; the previous position is then
            // kept.
            if (location == null) {
                Toast.makeText(applicationContext, "Null Recieved", Toast.LENGTH_SHORT).show()
            } else {
                val lat : Double = location.latitude
                val lon : Double = location.longitude
                // 0.0 stands for unknown altitude, and erneuern hides the height line for 0.0.
                hoeheUeberMeer = if (location.hasAltitude()) location.altitude else 0.0
                position = sprintLocation(lat,lon)
                // A GPS fix has no place name, so any name from an earlier list lookup is cleared.
                ortsname = ""
                erneuern()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        datumzeit = GregorianCalendar()

        calcZeitDatum(datumzeit)

        lvTodoList = findViewById(R.id.lvTodoList)
        fab = findViewById(R.id.floatingActionButton)
        fab2 = findViewById(R.id.floatingActionButton2)
        fab3 = findViewById(R.id.floatingActionButton3)

        shoppingItems = ArrayList()
        shoppingItems.add(position)
        shoppingItems.add(datumeingabe)
        shoppingItems.add(zeiteingabe)
        shoppingItems.add("Sonnenaufgang")
        shoppingItems.add("Sonnenuntergang")
        shoppingItems.add("Hoechststand")
        itemAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, shoppingItems)
        lvTodoList.adapter = itemAdapter
        // This first call fills rows 0 to 5 and appends result row 6.
        erneuern()

        lvTodoList.setOnItemLongClickListener { parent, view, pos, id ->
            if (pos>=6) {
                shoppingItems.removeAt(pos)
                itemAdapter.notifyDataSetChanged()
                Toast.makeText(applicationContext, "Element gelöscht", Toast.LENGTH_SHORT).show()
            }
            // Returning true consumes the long click, so the regular click handler does not also
            // fire.
            true  // gibt an, dass keine andere Normalreaktion erfolgt
        }

        lvTodoList.setOnItemClickListener { parent, view, pos, id ->
            when (pos) {
                1, 2 -> { // Datum/Zeit durch Systemzeit ersetzen
                    datumzeit = GregorianCalendar()
                    calcZeitDatum(datumzeit)
                    erneuern()
                    Toast.makeText(applicationContext, "Zeit/Datum aktualisiert", Toast.LENGTH_SHORT).show()
                }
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

        fab.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Datum eingeben")
            val input = EditText(this)
            input.hint = "24.08.2025"
            input.inputType = InputType.TYPE_DATETIME_VARIATION_DATE
            builder.setView(input)

            builder.setPositiveButton("OK") { dialog, which ->
                val datumsyntax = input.text.toString()
                if (checkDatumSyntax(datumsyntax)) {
                    datumeingabe = datumsyntax
                    // -1 is outside 0..6, so erneuern shows the typed date without a weekday.
                    wochentag = -1  // Wochentag unbekannt
                } else {
                    Toast.makeText(applicationContext, "falsche Datumeingabe", Toast.LENGTH_SHORT).show()
                }
                // Runs even after invalid input, redrawing with the previous values.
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
                    // Input shorter than 2 characters resets date and time to the system clock.
                    datumzeit = GregorianCalendar() // Systemzeit
                    calcZeitDatum(datumzeit)
                } else {
                    val zeitsyntax = input2.text.toString()
                    if (checkZeitSyntax(zeitsyntax)) {
                        zeiteingabe = zeitsyntax
                    } else {
                        Toast.makeText(applicationContext, "falsche Zeiteingabe", Toast.LENGTH_SHORT).show()
                    }

                    // Runs even when the syntax check failed, then deriving the zone from the
                    // previous zeiteingabe with the current zone as fallback.
                    zeitzone = getZeitzone(zeiteingabe, zeitzone)
                    if (fehler != 0) {
                        Toast.makeText(applicationContext, "Fehler" + fehler, Toast.LENGTH_LONG).show()
                        // Cleared so the next time entry does not report a stale error.
                        fehler=0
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
                    val positionsyntax = input3.text.toString()
                    if (checkPositionSyntax(positionsyntax))
                    {
                        // Locale.ROOT keeps letters like "n" and "e" mapping to N and E whatever
                        // the device language. Height above sea level is left unchanged here.
                        position = positionsyntax.uppercase(Locale.ROOT)
                        ortsname = ""
                    } else {
                        // Text that is not coordinate syntax is treated as a place name to look
                        // up.
                        val ort: Ort? = inListeSuchen(positionsyntax)
                        if (ort != null) {
                            position = sprintLocation(ort.lat,ort.lon)
                            ortsname = ort.ort
                            // Country is appended only when present and different from the place
                            // name.
                            if ((ort.land!=null) && (ort.land!=ort.ort)) {
                                ortsname += " (" + ort.land + ")"
                            }
                            hoeheUeberMeer = ort.alt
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
