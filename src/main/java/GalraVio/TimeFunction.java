/*
 * Formats five string arguments (hour, minute, second, fraction digits and precision) as an H:M:S
 * string with an optional fractional part. Each argument is parsed as an int and fails with its
 * own invalid-argument message. Hour, minute, second and precision are then range-checked. The
 * fraction is only padded or cut to the precision.
 */
package GalraVio;

public class TimeFunction extends FunctionBase implements FormatterFunction
{

    public TimeFunction()
    {
    }

    @Override
    public String evaluate(String[] params)throws ConversionException
    {
        int h = 0;
        int m = 0;
        int s = 0;
        int frac = 0;
        int prec = 0;
        // The count is checked first, so an array of the wrong length fails before any parsing.
        if(params.length != 5)
            throw FunctionErrors.invalidArgument(LookupUtils.functionName(this), "You must set five parameters.", new Object[0]);

        /* Get hour */
        try
        {
            h = Integer.parseInt(params[0]);
        } catch (Exception e)
        {
            throw FunctionErrors.invalidArgument(LookupUtils.functionName(this),"Hour is not a valid value.", new Object[0]);
        }

        /* Get minutes */
        try
        {
            m = Integer.parseInt(params[1]);
        } catch (Exception e)
        {
            throw FunctionErrors.invalidArgument(LookupUtils.functionName(this),"Minutes is not a valid value.", new Object[0]);
        }

        /* Get seconds */
        try
        {
            s = Integer.parseInt(params[2]);
        } catch (Exception e)
        {
            throw FunctionErrors.invalidArgument(LookupUtils.functionName(this),"Seconds is not a valid value.", new Object[0]);
        }

        /* Get fraction */
        try
        {
            frac = Integer.parseInt(params[3]);
        }catch (Exception e)
        {
            throw FunctionErrors.invalidArgument(LookupUtils.functionName(this), "Fraction is not valid.", new Object[0]);
        }

        /* Get desired precision */
        try
        {
            prec = Integer.parseInt(params[4]);
        }catch (Exception e)
        {
            throw FunctionErrors.invalidArgument(LookupUtils.functionName(this), "Precision parameter is not valid.", new Object[0]);
        }

        // Hour must be 0 to 23, minute and second 0 to 59, and precision 0 to 7.
        if (h < 0 || h > 23) throw new ConversionException(LookupUtils.functionName(this), "Value of hour does not fall into the valid range.");
        if (m < 0 || m > 59) throw new ConversionException(LookupUtils.functionName(this),"Value of minute does not fall into the valid range.");
        if (s < 0 || s > 59) throw new ConversionException(LookupUtils.functionName(this),"Value of seconds does not fall into the valid range.");

        if(prec < 0 || prec > 7) throw new ConversionException(LookupUtils.functionName(this),"Value of precision does not fall into the valid range.");

        // The parts are not zero-padded; e.g. 9, 5 and 3 give "9:5:3".
        String result = h + ":" + m + ":" + s;

        String temp = "" + frac;

        // Pad the fraction with zeros or cut it to the requested precision
        if(prec > temp.length())
        {
            // Zeros go on the right: fraction 5 with precision 3 becomes "500", and fraction 0
            // with precision 3 becomes "000".
            int count = (prec - temp.length());
            while(count > 0)
            {
                temp += "0";
                count--;
            }
        }
        else if(prec > 0)
        {
            // A precision no larger than the digit count keeps the leading digits: 12345 with
            // precision 2 becomes "12", and an equal count leaves the digits as they are.
            temp = temp.substring(0,prec);
        }
        else
        {
            // Precision 0 drops the fraction, so no dot is added below.
            temp = "";
        }

        if(temp.length() > 0)
            result += "." + temp;

        return result;
    }
}
