/*
 * Exception whose message ends with the format, or "null" when none is given.
 */
package app.ads;

public final class UnsupportedFormatException
  extends Exception
{
  public UnsupportedFormatException(InputFormat paramInputFormat)
  {
    super("Unhandled input format: ".concat(String.valueOf(paramInputFormat)));
  }
}
