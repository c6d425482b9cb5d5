/*
 * Decides whether a string begins like a date. It uses the locale's month and weekday names and
 * the quoted literal text of its long date pattern, all loaded once in the constructor. matches
 * skips leading whitespace, reads either a name or a run of digits, and decides from the character
 * that follows. It returns as soon as one clue settles the answer, so the rest of the string is
 * not examined.
 */
package GalraVio;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Checks if the value is a DateLiteral.
 */
public class DateLiteralMatcher implements ValueMatcher
{
    /**
     * Name tables come from DateFormatSymbols and can contain empty entries, such as the unused
     * first weekday slot; the matchers skip those entries.
     */
    private String[] monthNames = null;
    private String[] shortMonthNames = null;
    private String[] weekdayNames = null;
    private String[] shortWeekdayNames = null;
    /**
     * Holds the text found between single quotes in the locale's long date pattern, each piece
     * trimmed.
     */
    private ArrayList<String> datePatternLiterals = null;
    
    /**
     * Creates a new instance of the <c>DateLiteralMatcher</c> class.
     * @param locale The locale.
     */
    public DateLiteralMatcher(Locale locale)
    {
        // A null locale falls back to the JVM default.
        if(locale == null) locale = Locale.getDefault();
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        monthNames = symbols.getMonths();
        shortMonthNames = symbols.getShortMonths();
        weekdayNames = symbols.getWeekdays();
        shortWeekdayNames = symbols.getShortWeekdays();

        // toPattern needs a SimpleDateFormat, so a locale whose long date format is another
        // DateFormat type would fail this cast.
        SimpleDateFormat fmt = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG, locale);
        // extractQuotedLiterals fills this field itself and returns it, so this assignment keeps
        // the same list.
        datePatternLiterals = extractQuotedLiterals(fmt.toPattern());
    }

    /**
     * Returns a flag that indicates whether the specified value represented as a string is a date literal.
     * @param value The value to examine.
     * @return True if a date literal, otherwise false.
     */
    @Override
    public boolean matches(String value)
    {
        int length = value.length();
        // Modes: 0 means no token has been read yet, 2 means eight digits were read, 3 means four,
        // 4 means two, and 5 means a single digit. Modes 2 to 5 look only at the character right
        // after the digits.
        int mode = 0;
        int i = 0;
        while(i < length)
        {
            char nextCharacter = value.charAt(i);
            switch(mode)
            {
                case 0: // start
                    if(Character.isWhitespace(nextCharacter)) 
                    {
                        i++;
                        continue;
                    }
                    // Names are tried before digits. For example, in an English locale "Mar 3"
                    // matches at once.
                    if(matchesMonthName(value, i)) 
                        return true;
                    if(matchesWeekdayName(value, i)) 
                        return true;
                    // The longest digit run is tried first. "20240115T" fits eight digits,
                    // "2024-01" fits four, "15/01" fits two, and "3-4" fits one digit; each of
                    // these returns true.
                    if(isDigits(value, i, 8)) 
                    {
                        mode = 2; // YYYYMMDD
                        i += 8;
                        continue;
                    }
                    if(isDigits(value, i, 4)) 
                    {
                        mode = 3; // YYYY
                        i += 4;
                        continue;
                    }
                    if(isDigits(value, i, 2)) 
                    {
                        mode = 4; // YY
                        i += 2;
                        continue;
                    }
                    if(Character.isDigit(nextCharacter)) 
                    {
                        mode = 5; // D
                        i++;
                        continue;
                    }
                    return false;
                // Eight digits count only when followed by 'T'. A bare "20240115" runs out of
                // input and returns false.
                case 2: // YYYYMMDD
                    if(nextCharacter == 'T') 
                        return true;
                    return false;
                case 3: // YYYY
                    if(nextCharacter == '-' || nextCharacter == '/')
                        return true;
                    
                    if(matchesDatePatternLiteral(value, i))
                        return true;
                    
                    return false;
                // After two digits, spaces are skipped so "15 March" can reach the month check.
                // ':' and '.' are accepted as well, so "12:30" and "12.5" also return true.
                case 4: // YY
                    if(nextCharacter == '-' || nextCharacter == '/' || nextCharacter == ':' || nextCharacter == '.')
                        return true;
                    
                    if(nextCharacter == ' ') 
                    {
                        i++;
                        continue;
                    }
                    
                    if(matchesMonthName(value, i) || matchesDatePatternLiteral(value, i)) 
                        return true;
                    
                    return false;
                case 5: // D
                    if(nextCharacter == '-' || nextCharacter == '/')
                        return true;
                    
                    if(matchesDatePatternLiteral(value, i))
                        return true;
                    
                    return false;
                default:
                    break;
            }
        }
        // Running out of input means no clue was found. Examples are an empty or whitespace-only
        // string, or a lone "2024".
        return false;
    }

    private boolean matchesMonthName(String value, int startIndex)
    {
        for(String name : monthNames)
        {
            if(LookupUtils.isNullOrEmpty(name)) continue;
            if(LookupUtils.regionMatches(value, startIndex, name, 0, name.length()))
                return true;
        }
        for(String name : shortMonthNames)
        {
            if(LookupUtils.isNullOrEmpty(name)) continue;
            if(LookupUtils.regionMatches(value, startIndex, name, 0, name.length()))
                return true;
        }
        return false;
    }

    private boolean matchesWeekdayName(String value, int startIndex)
    {
        for(String name : weekdayNames)
        {
            if(LookupUtils.isNullOrEmpty(name)) continue;
            if(LookupUtils.regionMatches(value, startIndex, name, 0, name.length()))
                return true;
        }
        for(String name : shortWeekdayNames)
        {
            if(LookupUtils.isNullOrEmpty(name)) continue;
            if(LookupUtils.regionMatches(value, startIndex, name, 0, name.length()))
                return true;
        }
        return false;
    }

    private boolean isDigits(String value, int startIndex, int length)
    {
        // Too few remaining characters gives false instead of an index error.
        if(value.length() < (startIndex + length)) return false;
        int end = startIndex + length;
        for(int i = startIndex; i < end; i++)
        {
            if(!Character.isDigit(value.charAt(i))) return false;
        }
        return true;
    }

    private boolean matchesDatePatternLiteral(String value, int startIndex)
    {
        for(String s : datePatternLiterals)
        {
            if(LookupUtils.isNullOrEmpty(s)) continue;
            if(LookupUtils.regionMatches(value, startIndex, s, 0, s.length()))
                return true;
        }
        return false;
    }

    private ArrayList<String> extractQuotedLiterals(String pattern)
    {
        // The list is built only while the field is still null, which is the case when the
        // constructor calls this method.
        if(datePatternLiterals == null)
        {
            datePatternLiterals = new ArrayList<>();
            int mode = 0;
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < pattern.length(); i++)
            {
                char nextCharacter = pattern.charAt(i);
                switch(mode)
                {
                    case 0: // start
                        // Text between a pair of quotes is collected and trimmed. An unclosed
                        // quote drops its text, and two adjacent quotes add an empty string, which
                        // matchesDatePatternLiteral skips.
                        if(nextCharacter == '\'') mode = 1;
                        break;
                    case 1: // inside literal
                        if(nextCharacter == '\'')
                        {
                            mode = 0;
                            datePatternLiterals.add(sb.toString().trim());
                            sb.setLength(0);
                        }
                        else 
                            sb.append(nextCharacter);
                        break;
                    default:
                        break;
                }
            }
        }
        return datePatternLiterals;
    }
}
