package unnamed;

/**
 * Prints messages and stack traces to standard output; the enabled flag is set true once and never
 * changed.
 */
public final class Logger
{

    private static boolean enabled;
    
    static
    {
        enabled = true;
    }
    
    public static void log(String string)
    {
        if (enabled)
            System.out.println(string);
    }
    
    public static void logException(Exception e)
    {
        if (enabled)
            e.printStackTrace();
    }
}
