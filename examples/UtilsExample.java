import com.pelronex.utils.AssertionUtils;
import com.pelronex.utils.StringUtils;
import com.pelronex.utils.TimeUtils;

/**
 * Calls the utility library with input from the command line.
 * <pre>
 * java -cp target/classes examples/UtilsExample.java MILLIS MONTH YEAR COMMA_LIST TEXT
 * </pre>
 */
public class UtilsExample
{
  public static void main(final String[] p_args)
  {
    System.out.println("duration: " + TimeUtils.formatDurationMillisValue(Long.parseLong(p_args[0])));
    // NumberFormatException extends IllegalArgumentException, so a non-numeric month or year is
    // reported as rejected, just like a month outside 1 to 12.
    try
    {
      final int month = AssertionUtils.requireInRange(1, 12, Integer.valueOf(p_args[1]), "month");
      System.out.println("last day: " + TimeUtils.getLastDayOfMonth(month, Integer.parseInt(p_args[2])));
    }
    catch (IllegalArgumentException iae)
    {
      System.out.println("rejected: " + iae.getMessage());
    }//catch
    System.out.println("exploded: " + StringUtils.toJavaLiteralDecl(StringUtils.explode(p_args[3], ',')));
    System.out.println("T24 text: " + StringUtils.convertSpecialCharsToHtml(p_args[4]));
  }//main
}//UtilsExample
