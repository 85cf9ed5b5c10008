/*
 * Holds a fixed table of named places, each with two coordinates and optionally a country or
 * region and an altitude, and resolves a typed name to one entry of it. The lookup inListeSuchen
 * makes three passes over the same top-level array ortsliste, each more tolerant than the last:
 * exact name, then name or land ignoring case, then a prefix match that also ignores spaces and
 * hyphens. Every pass walks the array from index 0 and returns on the first hit, so the array
 * order decides which entry wins when several would match. Because ortsliste is a var, a
 * reassignment of it is seen by the next lookup.
 */
package ch.torrelin.gpstest.orte

import java.util.Locale

// Liste der bekannten Orte: Name, Breite, Länge, Land bzw. Region, Höhe
var ortsliste =
    arrayOf(
        Ort("Zuerich", 47.374, 8.541, null, 408),
        Ort("Zürich", 47.374, 8.541, null, 408),
        Ort("Pfaffhausen", 47.365, 8.622, null, 614),
        Ort("Genf", 46.2018, 6.1466),
        Ort("Berlin", 52.5235, 13.4115, "Deutschland", 34),
        Ort("Hamburg", 53.55034, 10.00065, "Deutschland", 0),
        Ort("Leon", 42.599, -5.56824),
        Ort("Barcelona", 41.38258, 2.17707),
        Ort("Palma", 39.5696, 2.6501, "Mallorca"),
        Ort("LasPalmas", 28.1289, -15.4349),
        Ort("GranCanaria", 28.1289, -15.4349),
        Ort("SantaCruz", 28.46718, -16.25079),
        Ort("Teneriffa", 28.46718, -16.25079),
        Ort("Island", 64.98418, -18.1059),
        Ort("Kapstadt", -33.92883, 18.41722),
        // Falkland-Inseln (Malwinen):
        Ort("Stanley", -51.69306,-57.85653),
        Ort("Falkland", -51.701,-57.8492, "Falklandinseln", 0),

        // Länderliste und Hauptstädte

        // Kontinent Europa:
        Ort("Tirana",                 41.3317,     19.8172, "Albanien", 104),
        Ort("Andorra la Vella",       42.5075,      1.5218, "Andorra", 1409),
        Ort("Minsk",                  53.9678,     27.5766, "Weißrussland", 198),
        Ort("Brüssel",                50.8371,      4.3676, "Belgien", 76),
        Ort("Sarajevo",               43.8608,     18.4214, "Bosnien-Herzegowina", 577),
        Ort("Sofia",                  42.7105,     23.3238, "Bulgarien", 591),
        Ort("Kopenhagen",             55.6763,     12.5681, "Dänemark",      0),
        Ort("Berlin",                 52.5235,     13.4115, "Deutschland",  34),
        Ort("Tallinn",                59.4389,     24.7545, "Estland", 37),
        Ort("Helsinki",               60.1699,     24.9384, "Finnland", 25),
        Ort("Paris",                  48.8567,      2.3510, "Frankreich",  34),
        Ort("Athen",                  37.9792,     23.7166, "Griechenland", 153),
        Ort("London",                 51.5002,     -0.1262, "Großbritannien", 14),
        Ort("Dublin",                 53.3441,     -6.2675, "Irland",   8),
        Ort("Reykjavik",              64.1353,    -21.8952, "Island", 15),
        Ort("Rom",                    41.8955,     12.4823, "Italien",14),
        Ort("Pristina",               42.6740,     21.1788, "Kosovo", 652),
        Ort("Zagreb",                 45.8150,     15.9785, "Kroatien", 130),
        Ort("Riga",                   56.9465,     24.1049, "Lettland", 8),
        Ort("Vaduz",                  47.1411,      9.5215, "Liechtenstein", 601),
        Ort("Vilnius",                54.6896,     25.2799, "Litauen", 124),
        Ort("Luxemburg",              49.6100,      6.1296, null, 273),
        Ort("Valletta",               35.9042,     14.5189, "Malta",0),
        Ort("Chisinau",               47.0167,     28.8497, "Moldawien", 80),
        Ort("Monaco",                 43.7325,      7.4189, null, 0),
        Ort("Podgorica",              42.4602,     19.2595, "Montenegro", 61),
        Ort("Amsterdam",              52.3738,      4.8910, "Niederlande", -1),
        Ort("Skopje",                 42.0024,     21.4361, "Nordmazedonien", 243),
        Ort("Oslo",                   59.9138,     10.7387, "Norwegen",12),
        Ort("Wien",                   48.2092,     16.3728, "Österreich", 170),
        Ort("Warschau",               52.2297,     21.0122, "Polen", 93),
        Ort("Lissabon",               38.7072,     -9.1355, "Portugal",15),
        Ort("Bukarest",               44.4479,     26.0979, "Rumänien", 70),
        Ort("Moskau",                 55.7558,     37.6176, "Russland", 124),
        Ort("San Marino",             43.9424,     12.4578, null, 328),
        Ort("Stockholm",              59.3328,     18.0645, "Schweden", 15),
        Ort("Bern",                   46.9480,      7.4481, "Schweiz", 513),
        Ort("Belgrad",                44.8048,     20.4781, "Serbien", 116),
        Ort("Bratislava",             48.2116,     17.1547, "Slowakei", 131),
        Ort("Ljubljana",              46.0514,     14.5060, "Slowenien", 281),
        Ort("Madrid",                 40.4167,     -3.7033, "Spanien", 588),
        Ort("Prag",                   50.0878,     14.4205, "Tschechien", 244),
        Ort("Kiew",                   50.4422,     30.5367, "Ukraine", 168),
        Ort("Budapest",               47.4984,     19.0408, "Ungarn", 102),

        // Abhängige Gebiete
        Ort("Torshavn",               62.0177,     -6.7719, "Färöer (DK)",  0),
        Ort("Gibraltar",              36.1377,     -5.3453, "Gibraltar (UK)", 447),
        Ort("Saint Peter Port",       49.4660,     -2.5522, "Guernsey (UK)",  0),
        Ort("Douglas",                54.1670,     -4.4821, "Isle of Man (UK)",34),
        Ort("Saint Helier",           49.1919,     -2.1071, "Jersey (UK)",   0),
        Ort("Longyearbyen",           78.2186,     15.6488, "Svalbard (NO)", 199),

        // Kontinent Asien
        Ort("Kabul",                  34.5155,     69.1952, "Afghanistan",1807),
        Ort("Eriwan",                 40.1596,     44.5090, "Armenien", 1032),
        Ort("Baku",                   40.3834,     49.8932, "Aserbaidschan",   1),
        Ort("Manama",                 26.1921,     50.5354, "Bahrain",  6),
        Ort("Dhaka",                  23.7106,     90.3978, "Bangladesch",     3),
        Ort("Thimphu",                27.4405,     89.6730, "Bhutan",  2736),
        Ort("Bandar Seri Begawan",     4.9431,    114.9425, "Brunei",  0),
        Ort("Peking",                 39.9056,    116.3958, "China", 63),
        Ort("Tiflis",                 41.7010,     44.7930, "Georgien", 451),
        Ort("Neu-Delhi",              28.6353,     77.2250, "Indien", 210),
        Ort("Jakarta",               -6.1862,    106.8063, "Indonesien",      3),
        Ort("Bagdad",                33.3157,     44.3922, "Irak", 40),
        Ort("Teheran",               35.7061,     51.4358, "Iran",1138),
        Ort("Jerusalem",             31.7857,     35.2007, "Israel", 580),
        Ort("Tokio",                 35.6785,    139.6823, "Japan", 17),
        Ort("Sanaa",                 15.3556,     44.2081, "Jemen", 2253),
        Ort("Amman",                 31.9394,     35.9349, "Jordanien", 759),
        Ort("Phnom Penh",            11.5434,    104.8984, "Kambodscha",     15),
        Ort("Astana",                51.1796,     71.4475, "Kasachstan", 338),
        Ort("Doha",                  25.2948,     51.5082, "Katar",    13),
        Ort("Bischkek",              42.8679,     74.5984, "Kirgisistan",     771),
        Ort("Kuwait",                29.3721,     47.9824, null, 5),
        Ort("Vientiane",             17.9689,    102.6137, "Laos", 148),
        Ort("Beirut",                33.8872,     35.5134, "Libanon", 55),
        Ort("Kuala Lumpur",           3.1502,    101.7077, "Malaysia", 60),
        Ort("Male",                   4.1742,     73.5109, "Malediven",  0),
        Ort("Ulan Bator",            47.9138,    106.9220, "Mongolei", 1284),
        Ort("Naypyidaw",             19.7540,     96.1345, "Birma", 127),
        Ort("Kathmandu",             27.7058,     85.3157, "Nepal",1298),
        Ort("Pjöngjang",             39.0187,    125.7468, "Nordkorea", 6),
        Ort("Maskat",                23.6086,     58.5922, "Oman", 68),
        Ort("Islamabad",             33.6751,     73.0946, "Pakistan", 507),
        Ort("Manila",                14.5790,    120.9726, "Philippinen", 7),
        Ort("Riad",                  24.6748,     46.6977, "Saudi-Arabien",     624),
        Ort("Singapur",               1.2894,    103.8500, null,  0),
        Ort("Colombo",                6.9155,     79.8572, "Sri Lanka",    4),
        Ort("Damaskus",              33.5158,     36.2939, "Syrien",    691),
        Ort("Seoul",                 37.5139,    126.9828, "Südkorea", 33),
        Ort("Dushanbe",              38.5737,     68.7738, "Tadschikistan", 789),
        Ort("Bangkok",               13.7573,    100.5020, "Thailand",      1),
        Ort("Dili",                  -8.5662,    125.5880, "Osttimor",    11),
        Ort("Ankara",                39.9439,     32.8560, "Türkei", 938),
        Ort("Ashgabat",              37.9509,     58.3794, "Turkmenistan", 215),
        Ort("Tashkent",              41.3193,     69.2481, "Usbekistan", 459),
        Ort("Abu Dhabi",             24.4764,     54.3705, "Vereinigte Arabische Emirate",13),
        Ort("Hanoi",                 21.0341,    105.8372, "Vietnam",    25),
        Ort("Nikosia",               35.1676,     33.3736, "Zypern", 134),
        Ort("Taipeh",                25.0338,    121.5645, "Taiwan (CN)", 5),

        // Kontinent Amerika:
        Ort("Saint John's",            17.1175,    -61.8456, "Antigua und Barbuda", 0),
        Ort("Buenos Aires",           -34.6118,    -58.4173, "Argentinien",     10),
        Ort("Nassau",                  25.0661,    -77.3390, "Bahamas",     2),
        Ort("Bridgetown",              13.0935,    -59.6105, "Barbados",      6),
        Ort("Belmopan",                17.2534,    -88.7713, "Belize",      59),
        Ort("Sucre",                  -19.0421,    -65.2559, "Bolivien",    2783),
        Ort("Brasilia",               -15.7801,    -47.9292, "Brasilien",    1079),
        Ort("Santiago",               -33.4691,    -70.6420, "Chile",     521),
        Ort("San Jose",                 9.9402,    -84.1002, "Costa Rica",       1146),
        Ort("Roseau",                  15.2976,    -61.3900, "Dominica",       0),
        Ort("Santo Domingo",           18.4790,    -69.8908, "Dominikanische Republik",       0),
        Ort("Quito",                  -0.2295,    -78.5243, "Ecuador",     2763),
        Ort("San Salvador",           13.7034,    -89.2073, "El Salvador", 658),
        Ort("Saint George's",          12.0540,    -61.7486, "Grenada",     25),
        Ort("Guatemala",               14.6248,    -90.5328, null, 1529),
        Ort("Georgetown",               6.8046,    -58.1548, "Guyana",        0),
        Ort("Port-au-Prince",          18.5392,    -72.3288, "Haiti",      98),
        Ort("Tegucigalpa",                     14.0821,    -87.2063, "Honduras",       980),
        Ort("Kingston",                17.9927,    -76.7920, "Jamaika",        53),
        Ort("Ottawa",                  45.4235,    -75.6979, "Kanada",      74),
        Ort("Bogota",                   4.6473,    -74.0962, "Kolumbien",     2619),
        Ort("Havanna",                 23.1333,    -82.3667, "Kuba", 4),
        Ort("Ciudad de Mexico",        19.4271,    -99.1276, "Mexiko",    2216),
        Ort("Managua",                     12.1475,    -86.2734, "Nicaragua",        75),
        Ort("Panama",                      8.9943,    -79.5188, null, 0),
        Ort("Asuncion",              -25.3005,    -57.6362, "Paraguay",       54),
        Ort("Lima",                    -12.0931,    -77.0465, "Peru",      107),
        Ort("Basseterre",                    17.2968,    -62.7138, "St. Kitts und Nevis",        0),
        Ort("Castries",                     13.9972,    -61.0018, "St. Lucia",       204),
        Ort("Kingstown",                     13.2035,    -61.2653, "St. Vincent und die Grenadinen",        0),
        Ort("Paramaribo",               5.8232,    -55.1679, "Suriname",        1),
        Ort("Port-of-Spain",               10.6596,    -61.4789, "Trinidad und Tobago",0),
        Ort("Montevideo",            -34.8941,    -56.0675, "Uruguay",    43),
        Ort("Caracas",                 10.4961,    -66.8983, "Venezuela",    909),
        Ort("Washington",              38.8921,    -77.0241, "Vereinigte Staaten",       2),
        // Abhängige Gebiete
        Ort("Charlotte Amalie",        18.3405,    -64.9326, "Amerikanische Jungferninseln (US)",       0),
        Ort("The Valley",              18.2249,    -63.0669, "Anguilla (UK)",        0),
        Ort("Oranjestad",              12.5246,    -70.0265, "Aruba (NL)",    13),
        Ort("Hamilton",                32.2930,    -64.7820, "Bermuda (UK)",  0),
        Ort("Road Town",               18.4328,    -64.6235, "Britische Jungferninseln (UK)", 0),
        Ort("George Town",             19.3022,    -81.3857, "Caymaninseln (UK)",      3),
        Ort("Stanley",                 -51.701,    -57.8492, "Falklandinseln (UK)",    0),
        Ort("Cayenne",                   4.9346,    -52.3303, "Französisch-Guayana (FR)",      32),
        Ort("Nuuk",                     64.1836,    -51.7214, "Grönland (DK)",        0),
        Ort("Basse-Terre",              15.9985,    -61.7220, "Guadeloupe (FR)",       0),
        Ort("Fort-de-France",           14.5997,    -61.0760, "Martinique (FR)",       0),
        Ort("Plymouth",                 16.6802,    -62.2014, "Montserrat (UK)",     114),
        Ort("Willemstad",               12.1034,    -68.9335, "Niederländische Antillen (NL)", 0),
        Ort("San Juan",                 18.4500,    -66.0667, "Puerto Rico (US)",   3),
        Ort("Saint-Pierre",             46.7878,    -56.1968, "St. Pierre und Miquelon (FR)",        0),
        Ort("Cockburn Town",            21.4608,    -71.1363, "Turks- und Caicosinseln (UK)",         0),

        // Kontinent Afrika:
        Ort("Kairo",              30.0571,      31.2272,"Ägypten", 22),
        Ort("Algier",              36.7755,      3.0597, "Algerien",  0),
        Ort("Luanda",              -8.8159,     13.2306,"Angola", 6),
        Ort("Malabo",              03.75230,     8.77410,"Äquatorialguinea", 107),
        Ort("Addis Abeba",        9.0084,      38.7575,"Äthiopien", 2362),
        Ort("Porto-Novo",           6.4779,       2.6323,"Benin",          38),
        Ort("Gaborone",           -24.6570,      25.9089,"Botswana",1014),
        Ort("Ouagadougou",         12.3569,     -1.5352,"Burkina Faso", 305),
        Ort("Bujumbura",             -3.3818,     29.3622,"Burundi", 794),
        Ort("Yamoussoukro",        6.8067,     -5.2728, "Elfenbeinküste", 217),
        Ort("Dschibuti",           11.5806,    43.1425, null,  0),
        Ort("Asmara",              15.3315,    38.9183, "Eritrea", 2363),
        Ort("Mbabane",              -26.3186,    31.1410, "Eswatini", 1243),
        Ort("Libreville",             0.3858,     9.4496, "Gabun",  0),
        Ort("Banjul",               13.4399,   -16.6775, "Gambia",  0),
        Ort("Accra",               5.5401,     -0.2074, "Ghana", 98),
        Ort("Conakry",             9.5370,    -13.6785, "Guinea",  0),
        Ort("Bissau",              11.8598,   -15.5875, "Guinea-Bissau",  0),
        Ort("Jaunde",                  3.8612,     11.5217,"Kamerun",726),
        Ort("Praia",                 14.9195,    -23.5153, "Kap Verde", 0),
        Ort("Nairobi",                -1.2762,     36.7965,"Kenia",       1728),
        Ort("Moroni",                -11.7004,     43.2412,"Komoren", 110),
        Ort("Brazzaville",             -4.2767,     15.2662,"Kongo", 155),
        Ort("Kinshasa",                -4.3369,     15.3271,"Kongo (Demokratische Republik)", 240),
        Ort("Maseru",                -29.2976,     27.4854,"Lesotho", 1673),
        Ort("Monrovia",              6.3106,    -10.8047,"Liberia", 0),
        Ort("Tripolis",               32.8830,     13.1897,"Libyen", 6),
        Ort("Antananarivo",         -18.9201,     47.5237,"Madagaskar", 1288),
        Ort("Lilongwe",             -13.9899,     33.7703, "Malawi", 1024),
        Ort("Bamako",                12.6530,     -7.9864, "Mali", 349),
        Ort("Rabat",                33.9905,     -6.8704,"Marokko",     53),
        Ort("Nouakchott",           18.0669,    -15.9900,"Mauretanien",6),
        Ort("Port Louis",          -20.1654,     57.4896, "Mauritius", 134),
        Ort("Maputo",              -25.9686,     32.5804,"Mosambik",63),
        Ort("Windhuk",             -22.5749,     17.0805,"Namibia", 1721),
        Ort("Niamey",              13.51640,      2.1157, "Niger",           207),
        Ort("Abuja",               9.05800,      7.4891, "Nigeria",         777),
        Ort("Kigali",              -01.94410,     30.0619,"Ruanda",1567),
        Ort("Lusaka",             -15.4145,     28.2809, "Sambia", 1270),
        Ort("Sao Tome",            0.3360,       6.7311, "Sao Tome und Principe", 141),
        Ort("Dakar",              14.6953,    -17.4439, "Senegal", 37),
        Ort("Victoria",           -4.6167,     55.4500, "Seychellen", 0),
        Ort("Freetown",          8.4697,    -13.2659,  "Sierra Leone", 76),
        Ort("Harare",             -17.8227,     31.0496, "Simbabwe", 1480),
        Ort("Mogadischu",           2.0411,     45.3426, "Somalia", 28),
        Ort("Khartoum",           15.5501,     32.5322, "Sudan (Nord)",381),
        Ort("Juba",                 4.8496,     31.6046, "Sudan (Süd)", 466),
        Ort("Pretoria",             -25.7463,     28.1876, "Südafrika", 1271),
        Ort("Dodoma",                -6.167,      35.7497, "Tansania",  1148),
        Ort("Lome",                6.1228,       1.2255, "Togo", 63),
        Ort("N'djamena",           12.1121,      15.0355, "Tschad",            298),
        Ort("Tunis",                36.8117,      10.1761, "Tunesien",           0),
        Ort("Kampala",             0.31330,      32.5714, "Uganda",            1202),
        Ort("Bangui",               4.3621,      18.5873, "Zentralafrikanische Republik", 369),
        // Abhängige Gebiete
        Ort("Mamoudzou",           -12.7806,       45.2278,"Mayotte (FR)",        0),
        Ort("Saint Denis",         -20.8732,       55.4603,"Reunion (FR)",       112),
        Ort("Jamestown",           -15.9244,      -5.7181, "St. Helena (UK)",    292),
        Ort("El Aaiun",             27.1536,     -13.2033, "Westsahara (MA)",      72),

        // Kontinent Australien, Ozeanien
        Ort("Canberra",            -35.2820,     149.1286, "Australien", 605),
        Ort("Suva",                -18.1416,     178.4419, "Fidschi", 0),
        Ort("Bairiki",               01.3282,     172.9784, "Kiribati",            0),
        Ort("Dalap-Uliga-Darrit",   07.11670,    171.36670, "Marshallinseln", 0),
        Ort("Palikir",             06.9177,     158.1854, "Mikronesien (Föderierte Staaten)", 207),
        Ort("Yaren",              -00.5434,     166.9196, "Nauru",9),
        Ort("Wellington",          -41.2865,     174.7762, "Neuseeland", 20),
        Ort("Melekeok",             07.50070,    134.62410, "Palau",             0),
        Ort("Port Moresby",        -09.4656,     147.1969, "Papua-Neuguinea", 39),
        Ort("Honiara",             -9.4333,     159.9500, "Salomonen", 29),
        Ort("Apia",                -13.8314,    -171.7518, "Samoa", 0),
        Ort("Nuku'alofa",          -21.1360,    -175.2164, "Tonga", 0),
        Ort("Vaiaku",              -08.5210,     179.1983, "Tuvalu", 0),
        Ort("Port Vila",           -17.7404,     168.3210, "Vanuatu", 0),
        // Abhängige Gebiete
        Ort("Pago Pago",           -14.2793,    -170.7009, "Amerikanisch-Samoa (US)", 49),
        Ort("Avarua",              -21.2039,    -159.7658, "Cookinseln (NZ)", 208),
        Ort("Papeete",             -17.5350,    -149.5696, "Französisch-Polynesien (FR)", 59),
        Ort("Hagatna",              13.4667,     144.7470, "Guam (US)", 9),
        Ort("West Island",         -12.1869,      96.8283, "Kokosinseln (AU)", 0),
        Ort("Noumea",              -22.2758,     166.4581, "Neukaledonien (FR)", 0),
        Ort("Alofi",               -19.0565,    -169.9237, "Niue (NZ)", 6),
        Ort("Garapan",              15.2069,     145.7197, "Nördliche Marianen (US)", 132),
        Ort("Kingston",            -29.0545,     167.9666, "Norfolkinsel (AU)", 0),
        Ort("Adamstown",           -25.0662,    -130.1027, "Pitcairninseln (UK)", 0),
        Ort("Mata-Utu",            -13.2784,    -176.1430, "Wallis und Futuna (FR)", 0),
        Ort("Flying Fish Cove",    -10.4286,     105.6807, "Weihnachtsinsel (AU)", 0),

        // USA: Bundesstaaten mit Hauptstadt
        Ort("Montgomery",             32.3754,    -86.2996,      "Alabama", 75),
        Ort("Juneau",                 58.3637,   -134.5721,      "Alaska",    0),
        Ort("Phoenix",                33.4483,   -112.0738,      "Arizona", 342),
        Ort("Little Rock",            34.7244,    -92.2789,      "Arkansas", 91),
        Ort("Sacramento",             38.5737,   -121.4871,      "California", 4),
        Ort("Denver",                 39.7551,   -104.9881,      "Colorado", 1613),
        Ort("Hartford",               41.7665,    -72.6732,      "Connecticut", 13),
        Ort("Dover",                  39.1615,    -75.5136,      "Delaware",  5),
        Ort("Tallahassee",            30.4382,    -84.2806,      "Florida", 53),
        Ort("Atlanta",                33.7545,    -84.3897,      "Georgia",304),
        Ort("Honolulu",               21.2920,   -157.8219,      "Hawaii",   34),
        Ort("Boise",                  43.6021,   -116.2125,      "Idaho", 834),
        Ort("Springfield",            39.8018,    -89.6533,      "Illinois", 182),
        Ort("Indianapolis",           39.7670,    -86.1563,      "Indiana",221),
        Ort("Des Moines",             41.5888,    -93.6203,      "Iowa", 267),
        Ort("Topeka",                 39.0474,    -95.6815,      "Kansas", 273),
        Ort("Frankfort",              38.1894,    -84.8715,      "Kentucky",151),
        Ort("Baton Rouge",            30.4493,    -91.1882,      "Louisiana",14),
        Ort("Augusta",                44.3294,    -69.7323,      "Maine",  20),
        Ort("Annapolis",              38.9693,    -76.5197,      "Maryland",  0),
        Ort("Boston",                 42.3589,    -71.0568,      "Massachusetts", 2),
        Ort("Lansing",                42.7336,    -84.5466,      "Michigan", 257),
        Ort("Saint Paul",             44.9446,    -93.1027,      "Minnesota",228),
        Ort("Jackson",                32.3122,    -90.1780,      "Mississippi", 80),
        Ort("Jefferson City",         38.5698,    -92.1941,      "Missouri",181),
        Ort("Helena",                 46.5911,   -112.0205,      "Montana",1262),
        Ort("Lincoln",                40.8136,    -96.7026,      "Nebraska", 379),
        Ort("Carson City",            39.1501,   -119.7519,      "Nevada",1462),
        Ort("Concord",                43.2314,    -71.5597,      "New Hampshire", 84),
        Ort("Trenton",                40.2202,    -74.7642,      "New Jersey",  15),
        Ort("Santa Fe",               35.6816,   -105.9381,      "New Mexico",2152),
        Ort("Albany",                 42.6517,    -73.7551,      "New York",  20),
        Ort("Raleigh",                35.7797,    -78.6434,      "North Carolina", 90),
        Ort("Bismarck",               46.8084,   -100.7694,      "North Dakota",516),
        Ort("Columbus",               39.9622,    -83.0007,      "Ohio",234),
        Ort("Oklahoma City",          35.4931,    -97.4591,      "Oklahoma",359),
        Ort("Salem",                  44.9370,   -123.0272,      "Oregon", 58),
        Ort("Harrisburg",             40.2740,    -76.8849,      "Pennsylvania",108),
        Ort("Providence",             41.8270,    -71.4087,      "Rhode Island",  2),
        Ort("Columbia",               34.0007,    -81.0353,      "South Carolina", 84),
        Ort("Pierre",                 44.3776,   -100.3177,      "South Dakota",442),
        Ort("Nashville",              36.1589,    -86.7821,      "Tennessee",138),
        Ort("Austin",                 30.2687,    -97.7452,      "Texas",140),
        Ort("Salt Lake City",         40.7716,   -111.8882,      "Utah", 1308),
        Ort("Montpelier",             44.2627,    -72.5716,      "Vermont",182),
        Ort("Richmond",               37.5408,    -77.4339,      "Virginia", 48),
        Ort("Olympia",                47.0449,   -122.9016,      "Washington", 27),
        Ort("Charleston",             38.3533,    -81.6354,      "West Virginia",174),
        Ort("Madison",                43.0632,    -89.4007,      "Wisconsin",267),
        Ort("Cheyenne",               41.1389,   -104.8165,      "Wyoming",1856),
    )



/**
 * Returns the first Ort that matches name in the earliest pass that finds anything, or null. Names
 * that occur more than once in the table, such as Berlin, Stanley and Kingston, resolve only to
 * their first row: an exact "Kingston" yields the Jamaika entry and never the Norfolkinsel one,
 * and an exact "Stanley" yields the early row with land null, not the later "Falklandinseln (UK)"
 * row.
 */
fun inListeSuchen(name:String):Ort? {
    // Suche in liste
    var i =  0
    // Pass 1 compares the input unchanged, with case and surrounding blanks, against the ort field
    // only. The land field is not looked at here, so an exact country name such as "Deutschland"
    // falls through to pass 2.
    while (i<ortsliste.size) {
        // Both "Zuerich" and "Zürich" are in the table with the same coordinates and altitude, so
        // either spelling is already caught here.
        if (ortsliste[i].ort == name)
        {
            // Returning inside the loop makes the lowest index win. For example, an exact "Berlin"
            // gives the row at index 4, whose values equal those of the later Berlin row in the
            // Europe block.
            return ortsliste[i]  // Location gefunden
        }
        // The counter i is shared by all three passes, which is why it is set back to 0 before the
        // second and third loops.
        i++
    }
    // Tipfehler-tolerante Suche (Gross/Klein, Leerschlag)
    i =  0
    // Case is folded and only trailing whitespace is removed; leading blanks stay. An input of "
    // Bern" therefore cannot match in this pass and is only rescued in pass 3, where all spaces
    // are stripped. Kotlin's lowercase() does not depend on the device locale, so the result is
    // the same on every system.
    var nameLow = name.lowercase().trimEnd()
    // For each index the name test runs before the land test, but index order still dominates: a
    // land match at an early index beats a name match further down the array.
    while (i<ortsliste.size) {
        // 1. Versuch: Ortsname ohne Unterscheidung von Gross/Klein
        if (ortsliste[i].ort.lowercase() ==  nameLow)
            // For example, "island" hits the row named Island at index 13 here, before Reykjavik,
            // whose land is Island, is ever reached.
            return ortsliste[i]
        // 2. Versuch: Land bzw. Region
        if(ortsliste[i].land!= null){
            // Rows whose land is null are skipped. A land matches when it equals the input after
            // lowercasing, or, when it contains " (" after its first character, when the part
            // before the first '(' with trailing blanks removed equals it. "Grönland (DK)" thus
            // reduces to "grönland", so "grönland" finds Nuuk.
            if(ortsliste[i].land!!.lowercase() == nameLow||
                // 2b. Land ohne Zusatz in Klammern
                ( (ortsliste[i].land!!.indexOf(" (")>0) && (ortsliste[i].land!!.split('(')[0].trimEnd().lowercase( )==nameLow))
            ) {
                // Because the first land hit returns, a country with several rows yields its
                // earliest one. "deutschland" gives Berlin at index 4, and "sudan" gives Khartoum,
                // since "Sudan (Nord)" comes before "Sudan (Süd)". In the same way "kongo" stops
                // at Brazzaville through the plain land "Kongo".
                return ortsliste[i]
            }
        }
        i++
    }
    // 3. Versuch: Anfang des Namens, ohne Leerschläge und Bindestriche
    nameLow = nameLow.replace(" ", "").replace("-", "")
    // nmax is the length of the normalized input. It sets how many leading characters of each
    // candidate are compared in the loop below.
    val nmax:Int = nameLow.length
    // An empty input, or one made only of blanks and hyphens, is empty after normalizing. Without
    // this exit every candidate would be cut to zero characters, the empty strings would compare
    // equal, and the first row, Zuerich, would be returned.
    if(nmax<1){
        // An input that normalizes to nothing yields no location, the same result as when no entry
        // matches.
        return null // Kein Ort gefunden
    }
    // The counter is reset so the prefix pass starts again at the first row, which keeps the same
    // first-in-order priority as the passes before it.
    i =  0
    // Pass 3 is a prefix search. Each candidate is normalized the same way as the input, cut to
    // nmax characters and compared, so the input must be a prefix of the normalized name or land.
    // Short inputs therefore match early rows: a single "b" already returns Berlin at index 4.
    while (i<ortsliste.size) {
        // 3a: Ortsname
        var vergleich =
            ortsliste[i].ort.lowercase().replace(" ", "").replace("-", "")
        // A candidate is cut only when it is longer than nmax, so substring never runs past its
        // end. A candidate shorter than the input stays whole and can never equal it, so "roma"
        // does not find Rom.
        if (vergleich.length > nmax)
            // For "pal" (nmax 3), "pfaffhausen" becomes "pfa" and fails, and "palma" becomes
            // "pal", so Palma at index 8 is returned.
            vergleich = vergleich.substring(0, nmax)
        // Because spaces and hyphens are removed on both sides, "neudelhi" or "neu delhi" reaches
        // the row Neu-Delhi here, as long as no earlier row starts with the same normalized
        // letters.
        if (vergleich == nameLow)
            // As in the earlier passes, the first row whose cut name matches ends the search.
            return ortsliste[i]
        // 3b: Land bzw. Region
        if(ortsliste[i].land != null){
            // The land is normalized whole, with any parenthesized suffix kept. A prefix such as
            // "grönl" therefore matches "grönland(dk)" in the same way the full country name
            // would.
            var vergleich =
                ortsliste[i].land!!.lowercase().replace(" ", "").replace("-", "")
            // The same truncation rule as for names applies, so a land shorter than the input is
            // never cut and cannot match.
            if (vergleich.length > nmax)
                vergleich = vergleich.substring(0, nmax)
            // The name and the land of one row are both tried before moving to the next index. For
            // example, "mall" fails on the name "palm" and then finds Palma through its land
            // "mallorca" cut to "mall".
            if (vergleich == nameLow)
                // A land prefix hit returns the row that carries it, so a prefix of a country
                // returns that country's first row in the table.
                return ortsliste[i]
        }
        // The counter is advanced only after both the name and the land of the current row have
        // failed.
        i++
    }
    // Reached only when no row matched in any of the three passes and the input was not empty
    // after normalizing. Callers have to handle the null result.
    return null // Kein Ort gefunden
}
