package utils.io;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * class containing static methods for printing different type of structures.
 *
 */


public class Print {

    /**
     * printHashtable
     * @param hashtable - List to be printed
     * @param writer - stream to which the list is printed
     *
     */

	public static void printHashtable(Hashtable hashtable, PrintStream writer) {
        String key,value;
        if(hashtable!=null)	{
			for (Enumeration e = hashtable.keys() ; e.hasMoreElements() ;) {
				// Keys and values are cast to String, so any other type throws ClassCastException.
				key = (String)e.nextElement();
				value = (String)(hashtable.get(key));
				writer.print("(" + key + ")" + "   " + "(" + value + ")" + System.getProperty("line.separator"));
				// Flushing after every entry shows partial output if a later entry fails.
				writer.flush();
			}
        }
    }
}
