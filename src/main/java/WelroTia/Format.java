/*
 * Formats a number in scientific notation with four fraction digits, for example 12345 as
 * 1.2345E04.
 */
package WelroTia;

 public class Format
{
    Format(){}

    public static String start(double nb)
    {
        MonFormat mf = new MonFormat('E',11);
        return mf.format(nb);
    }
}
