/*
 * Provides a fixed, built-in list of stations, each with SID, URSI code, name, latitude and
 * longitude. Callers look stations up by position in the list or by URSI code, or take the whole
 * list as display strings. An index outside the list yields null rather than an exception. No UDD
 * file is read here: every entry is built directly by a Station constructor, so its name and
 * coordinates come from this table.
 */
package CyvaVo;

import General.Search;

public class Stations
	{
	/**
	 * Entries are listed in ascending URSI order, e.g. "BV53Q" before "BVJ03" because '5' sorts
	 * before 'J'. getIndex finds entries by binary search, so a new entry has to be placed to keep
	 * that order. Every longitude is written between 0 and 360, so a western site such as BOULDER
	 * appears as 254.7 rather than as a negative value.
	 */
	private static final Station[] stations = new Station[] 
		{
		new Station(924 , "AE42L", "ALICE SPRING",	-24.	, 133.8),
		new Station( 37 , "AN438", "ANYANG",		 37.2	, 126.5),
		new Station(908 , "AS00Q", "ASCENSION ISLAND",
									 			 -7.95	, 345.6),
		new Station( 38 , "AT138", "ATHENS",		 38.	,  23.5),
		new Station(140 , "BC840", "BOULDER",		 40.	, 254.7),
		new Station( 89 , "BJJ32", "BERMUDA",		 32.4	, 295.3),
		new Station(938 , "BV53Q", "BUNDOORA",		-37.7	, 145.05),
		new Station(  3 , "BVJ03", "BOA VISTA",		  2.8	, 299.3),
		new Station( 23 , "CAJ2M", "CACHOEIRA PAULISTA",
									 			-23.2	, 314.2),
		new Station(821 , "CGK21", "CAMPO GRANDE",	-20.5	, 305.0),
		new Station(125 , "CL424", "CHUNG-LI",		 25.	, 121.2),
		new Station( 82 , "CO764", "COLLEGE AK",	 64.9	, 212.0),
		new Station(809 , "CXM9B", "CACHIMBO",		 -9.5	, 305.2),
		new Station( 49 , "DB049", "DOURBES",		 50.1	,   4.6),
		new Station( 98 , "DS932", "DYESS AFB",		 32.4	, 260.2),
		new Station(912 , "DW41K", "DARWIN",		-12.5	, 130.9),
		new Station( 40 , "EA036", "EL ARENOSILLO",	 37.1	, 353.3),
		new Station( 41 , "EB040", "ROQUETES",		 40.8	,   0.3),
		new Station( 84 , "EG931", "EGLIN AFB",		 30.4	, 273.2),
		new Station(918 , "EL41Q", "ELLIOTT",		-17.6	, 133.5),
		new Station( 83 , "FF051", "FAIRFORD, UK",	 51.7	, 358.5),
		new Station(904 , "FZA0M", "FORTALEZA",		 -3.8	, 322.0),
		new Station( 62 , "GA762", "GAKONA",		 62.38	, 215.0),
		new Station(933 , "GR13L", "GRAHAMSTOWN",	-33.3	,  26.5),
		new Station( 53 , "GSJ53", "GOOSE BAY",		 53.3	, 299.7),
		new Station( 19 , "HA419", "HAINAN",		 19.4	, 109.0),
		new Station(242 , "HAJ43", "HANSCOM AFB",	 42.5	, 288.7),
		new Station(152 , "IR352", "IRKUTSK",		 52.4	, 104.3),
		new Station( 12 , "JI91J", "JICAMARCA",		-12.0	, 283.2),
		new Station( 55 , "JR055", "JULIUSRUH",		 54.6	,  13.4),
		new Station(  9 , "KJ609", "KWAJALEIN",		  9.0	, 167.2),
		new Station( 93 , "KS759", "KING SALMON",	 58.4	, 203.6),
		new Station( 97 , "LM42B", "LEARMONTH",		-21.8	, 114.1),
		new Station(928 , "LV12P", "LOUISVALE",		-28.5	,  21.2),
		new Station( 42 , "MHJ45", "MILLSTONE HILL",
														 42.6	, 288.5),
		new Station( 18 , "MU12K", "MADIMBO",		-22.39	,	30.88),
		new Station(169 , "NO369", "NORILSK",		 69.2	,  88.0),
		new Station( 61 , "NQJ61", "NARSSARSSUAQ",	 61.2	, 314.6),
		new Station( 26 , "OK426", "OKINAWA",		 26.3	, 127.8),
		new Station( 91 , "PA836", "PT ARGUELLO",	 34.8	, 239.5),
		new Station( 50 , "PQ052", "PRUHONICE",		 50.0	,  14.6),
		new Station( 85 , "PRJ18", "RAMEY",			 18.5	, 292.9),
		new Station(151 , "PSJ5J", "PORT STANLEY",	-51.6	, 302.1),
		new Station( 52 , "RL052", "CHILTON",		 51.5	, 359.4),
		new Station(142 , "RO041", "ROME",			 41.9	,  12.5),
		new Station(903 , "SAA0K", "SAO LUIS DGS-256",
									 			 -2.6	, 315.8),
		new Station( 67 , "SMJ67", "SONDRESTROM",	 66.98	, 309.06),
		new Station( 96 , "SN437", "OSAN AB",		 37.1	, 127.0),
		new Station( 77 , "THJ77", "QAANAAQ",		 77.5	, 290.6),
		new Station( 36 , "TO535", "KOKUBUNJI",		 35.7	, 139.5),
		new Station( 70 , "TR169", "TROMSO",		 69.6	,  19.2),
		new Station(827 , "TUJ2O", "TUCUMAN",		-26.9	, 294.6),
		new Station( 88 , "VT139", "SAN VITO",		 40.6	,  17.8),
		new Station( 81 , "WP937", "WALLOPS IS",	 37.9	, 284.5),
		new Station( 30 , "WU430", "WUHAN",			 30.5	, 114.4),
		new Station(915 , "WY41N", "WYNDHAM",		-15.4	, 128.1),
		new Station(162 , "YA462", "YAKUTSK",		 62.0	, 129.6),
		new Station(167 , "ZH466", "ZHIGANSK",		 66.8	, 123.4)
		};
	
	/**
	 * Returns null when getIndex gives a position outside the array.
	 */
	public static Station getStation(String ursi)
		{
		return getStation(getIndex(ursi));
		}
	
	/**
	 * Hands back the shared entry itself. Changes a caller makes to it are seen by every later
	 * lookup.
	 */
	public static Station getStation(int index)
		{
		if (index >= 0 && index < stations.length)
			{
			return stations[index];
			}
		else
			{
			return null;
			}
		}
	
	public static String getURSI(int index)
		{
		if (index >= 0 && index < stations.length)
			{
			return stations[index].getUrsi();
			}
		else
			{
			return null;
			}
		}
	
	/**
	 * The probe station is built from the URSI alone. Its constructor trims and upper-cases the
	 * code, so " ae42l " is searched as "AE42L". A null ursi throws NullPointerException.
	 */
	public static int getIndex(String ursi)
		{
		return Search.binarySearch(stations, new Station(ursi));
		}
	
	/**
	 * Each item is the URSI, three spaces and the name, in array order, e.g. "AE42L   ALICE
	 * SPRING" at index 0. A position in this list is therefore also a valid argument for
	 * getStation(int) and getURSI.
	 */
	public static String[] getComboList()
		{
		String[] comboList = new String[stations.length];
		Station station = null;
		for (int i = 0; i < stations.length; i++)
			{
			station = stations[i];
			comboList[i] = station.getUrsi() + "   " + station.getName();
			}
		return comboList;
		}
	}
