/*
 * Copies a SharedPreferences store to and from XML. Export writes one element per non-null,
 * non-excluded entry under a "preferences" root, with the value's class simple name as the tag,
 * the key in a "name" attribute and the value as text. Import clears the editor and walks the XML
 * with a pull parser. It accepts that element form and also lowercase type tags with a "value"
 * attribute or text. It then adds four fixed flags and saves.
 */
package cz.pelraren.pexeso.core.backup;

import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ImportExportSharedPreferences {
	  private static final String PREFERENCES = "preferences";
	  private static final String NAME = "name";
	  
	  /**
	   * These type names equal the tag names export produces from each value's class, so import
	   * can match them exactly, for example "Integer".
	   */
	  private static final String BOOLEAN = Boolean.class.getSimpleName();
	  private static final String FLOAT = Float.class.getSimpleName();
	  private static final String INTEGER = Integer.class.getSimpleName();
	  private static final String LONG = Long.class.getSimpleName();
	  private static final String STRING = String.class.getSimpleName();
	  
	  /**
	   * The writer is closed by export once the document is finished, so the caller never handles
	   * it.
	   */
	  public static void exportToFile(SharedPreferences sp, File to, Set<String> excluded) throws IOException {
	    FileWriter fw = new FileWriter(to);
	    export(sp, fw, excluded);
	  }
	  
	  /**
	   * Key order follows whatever the map returned by getAll yields; a null excluded set exports
	   * every key.
	   */
	  public static void export(SharedPreferences sp, Writer to, Set<String> excluded) throws IOException {
	    Map<String, ?> entries = sp.getAll();
	    
	    XmlSerializer serializer = Xml.newSerializer();
	    serializer.setOutput(to);
	    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
	    serializer.startDocument("UTF-8", true);
	    
	    serializer.startTag("", PREFERENCES);
	    
	    for (Map.Entry<String, ?> entry : entries.entrySet()) {
            String key = entry.getKey();
	      
	      // Null values are skipped, so such keys are absent from the file and will be missing
	      // after an import, which clears first.
	      if (excluded == null || !excluded.contains(key)) {
		    Object v = entry.getValue();
	          
	          if (v == null) {
	            continue;
	          }
	          
	          // For an Integer 5 stored under "count", this writes <Integer
	          // name="count">5</Integer>.
	          String type = v.getClass().getSimpleName();
	          String value = v.toString();
	          
	          serializer.startTag("", type);
	          serializer.attribute("", NAME, key);
	          serializer.text(value);
	          serializer.endTag("", type);
	      }
	    }
	    
	    serializer.endTag("", PREFERENCES);
	    serializer.endDocument();
	    // Closing here flushes the FileWriter passed in by exportToFile.
	    to.close();
	  }
	  
	  public static boolean importFromFile(SharedPreferences sp, File from) throws Exception {
	    FileReader fr = new FileReader(from);
	    return importFromReader(sp, fr);
	  }
	  
	  /**
	   * Returns the result of the final commit; a type tag it does not recognise throws before
	   * anything is saved.
	   */
	  public static boolean importFromReader(SharedPreferences sp, Reader from) throws Exception {
	    SharedPreferences.Editor editor = sp.edit();
	    
	    XmlPullParser parser = Xml.newPullParser();
	    
	    parser.setInput(from);
	    
	    int event = parser.getEventType();
	    // Clearing is queued on the editor, so keys missing from the file disappear only once the
	    // edits are saved at the end.
	    editor.clear();
	    String name = null;
        Boolean boolVal = null;
	    String key = null;
	    // true when the current tag carries its value as text, not in a "value" attribute
	    boolean end = false;
	    // Each skipped branch uses continue, which still advances the parser but bypasses the end
	    // = true at the bottom of the loop.
	    for (; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
	      if (event == XmlPullParser.START_TAG) {
	          name = parser.getName();
	          if (name.equals("map")) {
	              continue;
	          }
	          // The key is taken from the "name" attribute of every non-"map" start tag and used
	          // by the next text event.
	          key = parser.getAttributeValue("", NAME);
            //TODO: это не пойдет!!! нужен нормальный конвертор
            //БУЛ она как строка содержит в атрибуте
	          try {
	              // A tag without a "value" attribute makes bool null, so equals throws and the
	              // catch lets the loop fall through to end = true, treating the value as text.
	              String bool = parser.getAttributeValue("", "value");
                  if (bool.equals("true")) {
                      boolVal = true;
                  } else if (bool.equals("false")) {
                      boolVal = false;
                  } else {
                      end = true;
                      continue;
                  }
                  // With end false, the next text event, even indentation whitespace, stores
                  // boolVal under key; for <boolean name="sound" value="true"/> that gives
                  // putBoolean("sound", true), and end = true afterwards stops a second write.
                  end = false;
                  continue;
	          } catch (Exception e) {
	              // no "value" attribute, the value follows as text
	          }
	      } else {
	          if (event != XmlPullParser.TEXT || name != null && name.equals("map")) {
	              continue;
	          }
              if (name != null)
	          Log.d("NAME", name);
	          Log.d("TEXT", parser.getText());
              if (boolVal != null)
                  Log.d("VAL", boolVal.toString());

	          // Text before any start tag has a null name and is ignored.
	          if (name == null && end) {continue;}
              String TEXT = parser.getText();
              if (!end) {
                  editor.putBoolean(key, boolVal);
              } else {
              // Text starting with a newline is indentation between elements, not a value, so it
              // is dropped.
              if (name.equals("map") || TEXT.startsWith("\n")) {
                  continue;
              }
              if (BOOLEAN.equals(name)) {
                  editor.putBoolean(key, Boolean.parseBoolean(TEXT));
              } else if (FLOAT.equals(name)) {
                  editor.putFloat(key, Float.parseFloat(TEXT));
              } else if (INTEGER.equals(name)) {
                  editor.putInt(key, Integer.parseInt(TEXT));
              } else if (LONG.equals(name)) {
                  editor.putLong(key, Long.parseLong(TEXT));
              } else if (STRING.equals(name)) {
                  editor.putString(key, TEXT);
              } else if ("string".equals(name)) {
                  editor.putString(key, TEXT);
              } else if ("integer".equals(name)) {
                  editor.putInt(key, Integer.parseInt(TEXT));
              } else if ("long".equals(name)) {
                  editor.putLong(key, Long.parseLong(TEXT));
              } else if ("boolean".equals(name)) {
                  editor.putBoolean(key, Boolean.parseBoolean(TEXT));
              } else if ("float".equals(name)) {
                  editor.putFloat(key, Float.parseFloat(TEXT));
              } else if (!PREFERENCES.equals(name)) {
                  throw new Exception("Unkown type " + name);
              }
              }
	      }
	      // Reached after a start tag with no value attribute and after each handled text or end
	      // event, so later text is read as a typed value.
	      end = true;
	    }
        // These four flags are written after the file's entries, so they overwrite any values the
        // file held for the same keys.
        editor.putBoolean("calculator_migrated", true);
        editor.putBoolean("app_first_run", false);
        editor.putBoolean("bestsellers_group", true);
        editor.putBoolean("init_basic", true);
	    editor.apply();
	    // commit runs after apply on the same editor and gives the boolean success result that is
	    // returned.
	    return editor.commit();
	  }
	}
