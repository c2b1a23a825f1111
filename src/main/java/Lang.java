/*
 * Reads id=text lines of a UTF-8 resource into a static table that get looks up by an int id's
 * decimal string.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Lang
{
  private static Hashtable strings = new Hashtable();

  /** Reads a UTF-8 string table, one string a line written id=text. */
  public static void load(String name)
    throws IOException
  {
    InputStreamReader in = new InputStreamReader(Lang.class.getResourceAsStream(name), "UTF-8");
    StringBuffer line = new StringBuffer();
    int c;
    do {
      c = in.read();
      // End of stream also ends a line, so a last line with no newline still counts.
      if ((c == '\n') || (c == -1)) {
        String s = line.toString().trim();
        int eq = s.indexOf('=');
        // Skips lines with no '=' or an empty id; a repeated id keeps its later text.
        if (eq > 0) strings.put(s.substring(0, eq), s.substring(eq + 1));
        line.setLength(0);
      } else {
        line.append((char) c);
      }
    } while (c != -1);
    in.close();
  }

  public static String get(int id)
  {
    return (String) strings.get(String.valueOf(id));
  }
}
