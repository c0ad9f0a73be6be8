/*
 * A DecimalFormat with a fixed number of fraction digits and '.' as the decimal separator. The
 * constructors that take a char use a scientific pattern, and the others use a plain one. formate
 * either pads with leading zeros or pads on the left with spaces and marks non-negative exponents
 * with '+', aiming at a total width of nTot.
 */
package WelroTia;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

class MonFormat extends DecimalFormat
{
    /**
     * nTot is the target width used by formate, and nDec is the number of fraction digits.
     */
    int nTot, nDec;
    public boolean zeroDevant;
    
    public MonFormat(int ntot)
    {
        super("#.#");
        init(ntot, 2);
    }
    
    public MonFormat(int ntot, int ndec)
    {
        super("#.#");
        init(ntot, ndec);
    }
    
    public MonFormat(char c, int ntot)
    {
        super("0.00E00");
        // The char only selects this constructor and its value is not read; the default is four
        // fraction digits.
        init(ntot, 4);
    }
    
    public MonFormat(char c, int ntot, int ndec)
    {
        super("0.00E00");
        init(ntot, ndec);
    }
    
    private void init(int ntot, int ndec)
    {
        // A negative width becomes 0, which means no padding, and a negative digit count becomes
        // 2.
        nTot   = (ntot < 0) ? 0 : ntot;
        nDec   = (ndec < 0) ? 2 : ndec;
        setMaximumFractionDigits(nDec);
        setMinimumFractionDigits(nDec);
        DecimalFormatSymbols fs = new DecimalFormatSymbols();
        fs.setDecimalSeparator('.');
        setDecimalFormatSymbols(fs);
        zeroDevant = false;
    }
    
    public String formate(double d)
    {
        String res = null;
        if (zeroDevant)
        {
            // Integer digits are the width minus the point, any minus sign and the fraction
            // digits; for example, nTot 8, nDec 2 and d 3.5 give 5 digits, producing "00003.50".
            setMinimumIntegerDigits(nTot - (d < 0 ? 2 : 1) - nDec);
            res = format(d);
            setMinimumIntegerDigits(0);
        }
        else
        {
            res = format(d);
            int pos = res.indexOf("E");
            // For example, "1.2345E04" becomes "1.2345E+04", while negative exponents are left
            // unchanged.
            if (pos > 0 && res.charAt(1+pos) != '-')
                res = res.substring(0, pos)+"E+"+res.substring(pos+1,res.length());
            
            int lres = res.length();
            // A result already as long as nTot or longer is returned without padding.
            if (lres < nTot)
            {
                String esp = "                                                  ";
                res = esp.substring(0,nTot-lres) + res;
            }
        }
        return res;
    }
}
