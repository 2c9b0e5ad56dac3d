/*
 * Holds app-wide mutable state in public static fields with no locking: seven customer lists, a
 * list of call numbers, a position starting at -1 and an active flag.
 */
package cz.pelraren.pexeso.core.utils;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {
	
	public final static String STARTED_FROM_SETTINGS = "start_from_settings";
	public static List<Integer> idzakaznik= new ArrayList<Integer>();
	public static List<String> zakaznik_name= new ArrayList<String>();
	public static List<String> zakaznik_note= new ArrayList<String>();
	public static List<String> zakaznik_sale= new ArrayList<String>();
	public static List<String> zakaznik_adress= new ArrayList<String>();
	public static List<String> zakaznik_phone= new ArrayList<String>();
	public static List<String> zakaznik_card= new ArrayList<String>();


	/**
	 * CallsUtils.sendData appends incoming numbers here.
	 */
	public static List<String> calls= new ArrayList<String>();
	public static int pos =-1;

	public static boolean active=true;
	
}
