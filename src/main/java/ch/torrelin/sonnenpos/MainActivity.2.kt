package ch.torrelin.sonnenpos

import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

var	Fehler = 0
var	wochentag = -1	//	0..6
val wochentage = arrayOf("Montag","Dienstag","Mittwoch","Donnerstag","Freitag","Samstag","Sonntag")
var	zeiteingabe			="12:00:00"
var	datumeingabe		= "25.8.2025"
var position 			= "47.374449 N  8.541042 E"					//	Zürich
var	ortsname			= "Zürich"
var hoeheUeberMeer		= 408.0									//	Meter
var	jahrvorher  		= 1
var	monatvorher	= 1
// Mathematische Konstanten...
val PI = 4*atan(1.0)
val ZWEIPI = 2.0*PI
val GRAD = PI/180.0
val WINKELMINUTE = GRAD/60.0

/**
 * Index 0 is padding so that month numbers index directly.
 */
var monatstage = arrayOf<Int>(0,31,28,31,30,31,30,31,31,30,31,30,31)

fun checkPositionSyntax(position: String) : Boolean
{
	// Only the first character and a hemisphere letter pair are checked. The numbers themselves
	// are not validated.
	if (position.length == 0 || position.length < 4) return false
	val position = position.uppercase()
	if (position[0] < '0' || position[0] > '9') return false
	if (position.contains('N') && position.contains('E')) 	return true
	if (position.contains('N') && position.contains('W')) 	return true
	if (position.contains('S') && position.contains('E')) 	return true
	if (position.contains('S') && position.contains('W')) 	return true
	return false
}

fun checkDatumSyntax( str: String ) : Boolean
{
	if (str.length == 0) return false
	if (str[0] < '0' || str[0] > '9') return false
	if (str.contains(':')) return false
	return true
}

fun checkZeitSyntax( str: String ) : Boolean
{
	if (str.length == 0) return false
	if (str[0] < '0' || str[0] > '9') return false
	if (str.contains('.')) return false
	if (str.contains('-')) return false
	return true
}

fun getZeitzone( zeit: String, zeitzone: Int ) : Int
//	Ermittle die Zeitzone
{	val zeit = zeit.uppercase()
	// "MESZ" contains an S and "MEZ" does not, which tells the two apart.
	if (zeit.contains('M')) {
		if (zeit.contains('S')) return 2	// MESZ
		return 1							// MEZ
	}
	if (zeit.contains('U')) return 0		// UTC
	return zeitzone							// war nichts im String, darum Eingestellten Wert übernehmen
}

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
	// A two-digit year is read as 20xx, for example 25 becomes 2025. Year 0 means no year was
	// given, so jahrvorher is used.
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
		// The date text is rewritten only when a part had to be corrected.
		datumeingabe = sprintdatum( tag, monat, jahr)
	}
	// monatvorher is taken without a check, so the month is clamped to 1..12 again.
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

	var	s1			= sonnenposition_berechnen( jahr, monat, tag, std, min, sek, breiteM, laengeM , zeitzone, 1)
	var hoeheBOGEN	= s1.hoehe
	var azimutBOGEN	= s1.azimut
	var	hoeheGRAD	= runden( hoeheBOGEN / GRAD, 2)
	var azimutGrad	= runden( azimutBOGEN / GRAD, 2)
	var	result	 	= sprintzeit( std, min, sek) + "  Höhe="  + hoeheGRAD + "° Azimut=" + azimutGrad + "°"

	// Suche anschliessend Sonnenaufgang, Sonnenuntergang und Höchststand, sekundenweise über den ganzen Tag
	var		gesucht = 0.0
	// Starting at -90° lets the first sample of the day always become the running maximum.
	var		hoeheS = -90*GRAD
	var		hoeheVorher = hoeheS
	var		stundeMax = 0
	var		minMax = 0
	var		sekMax = 0
	var		stundeAuf = "--"
	var		stundeUnter = "--"
	var		i = 0
	// Samples every second of the local day: 24*60*60 = 86400 calls. Each call repeats the zone
	// conversion.
	while (i<24*60*60) 
	{
		s1 = sonnenposition_berechnen( jahr, monat, tag, i/3600, (i%3600)/60, (i%3600)%60, breiteM, laengeM, zeitzone, 1)
		gesucht = s1.hoehe
					 s1.azimut
		// Rising is detected when the height turns from negative to non-negative between two
		// seconds, setting the reverse way. A later crossing on the same day overwrites an earlier
		// one. With no crossing (polar day or night) the text stays "--".
		if 	(gesucht >= 0  && hoeheVorher <  0 ) stundeAuf  = sprintzeit( i/3600, (i%3600)/60, (i%3600)%60)
		else if (gesucht <  0  && hoeheVorher >= 0 ) stundeUnter = sprintzeit( i/3600, (i%3600)/60, (i%3600)%60) 
		// The strict comparison keeps the first second at which the peak height is reached.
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
		// Error codes: 13 = not starting with a digit, 11 = no N or S, 12 = no E or W. Fehler is
		// set only on error and never reset here.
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
		// teile[1] holds the longitude text after the latitude letter.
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
	// Negative values are rounded by magnitude, so halves go away from zero: runden(-0.25, 1) =
	// -0.3.
	if (x < 0.0) return -runden( -x, n)
	var n = n
	var	m = 1
	while (n > 0) { m *= 10; n-- }
	val d = m.toDouble()
	return floor( x*d+0.5)/d
}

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

fun sprintLocation( lat: Double, lon: Double) : String
//	erzeugt den String für die Ausgabe
{
	var breite = lat
	var laenge = lon
	var 	ausgabe = ""
	var nordosto = 78 //'N'
	var westsued = 69 //'E'

	if	(breite < 0.0) {
		nordosto = 83 //'S'
		breite = -breite
	}
	if	(laenge < 0.0) {
		westsued = 87 //'W'
		laenge  = -laenge
	}
	ausgabe += "" + breite									//	einfache Ausgabe eines Double
	ausgabe += " "
	ausgabe += nordosto.toChar()
	ausgabe += "  "
	ausgabe += laenge										//	einfache Ausgabe eines Double

	ausgabe += " "
	ausgabe += westsued.toChar()
	return ausgabe
}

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

fun mysscanf( eingabe: String) : Array<Int>
//	Gibt für Uhrzeit den Stunden-Minuten-Sekunden-Array zurück, oder für Datum den Tag-Monat-Jahr-Array
{
	if (eingabe.length == 0) return arrayOf<Int>(0, 0, 0)
	// Splitting also at 'U' and 'M' cuts off zone suffixes. "12:00 MEZ" gives "12","00","","EZ",
	// and only the first three parts are read.
	var	teile = eingabe.split(':', '.', ' ', 'U', 'M')
	if (teile.isEmpty() || teile[0].length == 0)
		return arrayOf<Int>(0, 0, 0)						//	Fehler :-)
	// toInt throws NumberFormatException on any non-numeric part.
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
	// The month is shifted by one so that floor(30.6*Monat) counts the days of the preceding
	// months from March on.
	var Monat   = monat + 1
	var Jahr    = jahr
	//	Januar und Februar zählen als Monat 13 und 14 des Vorjahres
	if (monat <= 2)
	 {	Jahr--
		Monat += 12
	}

	// Worked check: 1.1.2000 12:00 UT gives Jahr=1999, Monat=14, 365*1999-679004=50631, +484
	// (Gregorian term), +floor(30.6*14)=428, +1 day, +0.5 = 51544.5, the J2000 offset used below.
	var julianTag0 = 365.0 * Jahr - 679004 
	//	Julianischer Kalender bis 4. Okt 1582, danach Gregorianisch
	if (Jahr < 1582 || (Jahr == 1582 && (monat < 10 || (monat == 10 && tag <= 4)))) 
		// Integer division, so only whole leap days are added.
		julianTag0 += (Jahr+4716)/4 - 1181
	else
		julianTag0 += Jahr/400 - Jahr/100  + Jahr/4

	var julianTag1 = julianTag0  + floor( 30.6*Monat)+tag
	julianTag1 += Stunden/24.0							 	//	Addiere die bekannten Tage dann Tages-bruchteil
	return julianTag1
}

/**
 * Only the hour is shifted. Minutes and seconds stay as they are, because zones are whole hours.
 */
fun umrechnung_zonenzeit_nach_ut( zeit: jahrMonatTagStunde, zeitzone: Int) : jahrMonatTagStunde
//	Liefere die Uhrzeit in UTC
{	var jahr	= zeit.jahr
	var monat	= zeit.monat
	var tag		= zeit.tag
	var stunde	= zeit.stunde

	var schaltjahr = 0
	if (jahr % 4 ==  0 && (jahr % 100 != 0 || jahr % 400 == 0))
		schaltjahr = 1

	//	Subtrahiere zuerst die Zonen-Korrektur
	stunde -= zeitzone
	// A negative zone offset pushes the hour to 24 or above, which moves the date to the next day.
	if (stunde >= 24) 
	{	stunde  -= 24
		// monatstage is indexed by month 1..12. February is raised to 29 only here in leap years.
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
	var ergebnis = jahrMonatTagStunde( jahr, monat, tag, stunde)
	return	ergebnis
}

fun sonnenposition_berechnen( jahr1: Int, monat1: Int, tag1: Int, stunde1: Int, minute: Int, sekunde: Int, lat: Double, lon: Double, zeitzone: Int, refraktflag: Int) : hoeheAzimut
{
	var jahr = jahr1
	var monat   = monat1
	var tag	    = tag1
	var stunde	= stunde1
	// Zone 0 means the input is already UTC.
	if (zeitzone != 0) {										//	wenn Zonenzeit gilt, wird umgerechnet in UTC
		var ergebnis = umrechnung_zonenzeit_nach_ut( jahrMonatTagStunde( jahr, monat, tag, stunde), zeitzone)
		jahr	= ergebnis.jahr
		monat	= ergebnis.monat
		tag		= ergebnis.tag
		stunde	= ergebnis.stunde
	}

	var sonnenbreite = 0.0
	var Tage = 0.0
	var	g = GRAD
	//	Tage seit J2000.0 (1. Januar 2000, 12 Uhr UT)
	Tage = MJD( jahr, monat, tag, stunde, minute, sekunde)  - 51544.5

	var Tages_winkel		= 0.9856474 * g * Tage
	var MeanAnomaly	= 357.528 * g + g * 0.9856003 * Tage 						//	mittlere Anomalie
    
	var	Zeitgleichung		= 280.46 * g + Tages_winkel 						//	mittlere ekliptikale Länge der Sonne

 	//	auf 0 ... 2*PI reduzieren
	while( Zeitgleichung  >= ZWEIPI )
		Zeitgleichung -= ZWEIPI

	while( MeanAnomaly  >= ZWEIPI )
		MeanAnomaly -= ZWEIPI

	//	Ekliptikale Länge der Sonne (Mittelpunktsgleichung)
	var Sonnenmittelpunkt = Zeitgleichung  + 1.915*GRAD*sin(  MeanAnomaly )  			//	RAD
	Sonnenmittelpunkt += 0.01997 * GRAD * sin( 2*MeanAnomaly) 
 
	//   Schiefe der Ekliptik
	var mittleren_Knotenstand =  23.439 * GRAD - GRAD * 4e-7 * Tage

	var  x = cos( Sonnenmittelpunkt)  
	var  y = sin( Sonnenmittelpunkt)*cos( mittleren_Knotenstand)  
	var  z = sin( Sonnenmittelpunkt) * sin( mittleren_Knotenstand)  
  
	// atan2 keeps the quadrant of the right ascension.
	var  Sonnenabstand = atan2( y,  x) 							//	Rektaszension
	sonnenbreite = asin( z)										//	Deklination

	// Sternzeit in Greenwich berechnen
	var  julianTag  					= MJD( jahr, monat, tag, 0, 0, 0) 							//	Datum um Mitternacht UT
	var  julianTag0 					= (julianTag-51544.5) / 36525.0								//	Julianische Jahrhunderte seit J2000.0
	var  greenwich_Sternzeit  			= 6.697376 + 2400.05134 * julianTag0
	var  Greenwich_Sternzeit_Tageszeit	= stunde + minute/60.0 + sekunde/3600.0
	// One solar hour is 1.002738 sidereal hours.
	var  Greenwich_Sternzeit_24STD		= 1.002738 * Greenwich_Sternzeit_Tageszeit 								//	Sternzeit für die aktuelle Zeit
	greenwich_Sternzeit 				+= Greenwich_Sternzeit_24STD

	while( greenwich_Sternzeit  >= 24.0  )  
		greenwich_Sternzeit -= 24.0													//	Stundenzahl abziehen
		
	//	Stundenwinkel der Sonne am Beobachtungsort
	var rechtwinkligeAequatorialeKoordinaten = greenwich_Sternzeit * 15.0 * GRAD + lon * GRAD				//	Sternzeit in Winkel (Bogenmass) umrechnen, geographische Länge dazu
	rechtwinkligeAequatorialeKoordinaten -= Sonnenabstand
  
	// This atan2 form gives an azimuth counted from south, positive toward west, in the range
	// -π..π.
	var  LaengeGenau  = atan2( sin( rechtwinkligeAequatorialeKoordinaten)  , 
			cos(  rechtwinkligeAequatorialeKoordinaten)  * sin(  lat * GRAD)  -
			tan(  sonnenbreite) * cos(  lat * GRAD) )
      
	var  Nordbreite_gerechnet	= asin( cos(  sonnenbreite) * cos(  rechtwinkligeAequatorialeKoordinaten) * cos(  lat * GRAD)  + 
										sin(  sonnenbreite) * sin(  lat * GRAD))
      
	// Refraction is only applied between -45° and +45° height, where it is large enough to matter.
	if  (refraktflag != 0 && Nordbreite_gerechnet < 45*GRAD && Nordbreite_gerechnet > -45*GRAD) {								//  eine ungefähre Korrektur, die bei geringem Horizont Abstand relevant ist
		//	Refraktion nach Bennett:  R = 1.02 / tan( h + 10.3 / ( h + 5.11))  in Bogenminuten, h in Grad

		var Hoh  = Nordbreite_gerechnet / GRAD												//	double
		if (Hoh < 0.0000) {
			// Below the horizon, heights down to -2° are treated as 0°. Lower heights are mirrored
			// around -2°, for example -5° becomes 3°.
			Hoh = if (Hoh < -2.0) -(Hoh + 2) else 0.0
		}
		// At h = 0°: 10.3/5.11 = 2.016°, tan(2.016°) = 0.0352, so R is about 29 arc minutes.
		var Umr =	1.02 / tan( ( Hoh + 10.3/(Hoh+5.11))*GRAD)
		Nordbreite_gerechnet += Umr * WINKELMINUTE											//	Diese Refraktions-Korrektur erhöht den Höhewinkel
	}
	var resultat = hoeheAzimut(Nordbreite_gerechnet, LaengeGenau)
	return resultat
}
