/*
 * Checks loosely, for a given locale, whether text looks like a time of day. The constructor
 * captures the locale's AM/PM strings and the quoted literal texts of its long time pattern.
 * isTime runs a small state machine over the text and consults those two lists when it meets
 * something other than digits and a colon.
 */
package GalraVio;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DateTimeFormatChecker implements FormatChecker {
    private ArrayList<String> literalParts;
    private String[] amPmStrings;

    public DateTimeFormatChecker(Locale locale) {
        if (locale == null) {
            locale =  Locale.getDefault();
        }

        this.amPmStrings = (new DateFormatSymbols(locale)).getAmPmStrings();
        // Style 1 is DateFormat.LONG; the cast expects a SimpleDateFormat so the pattern text can
        // be read.
        SimpleDateFormat format = (SimpleDateFormat)DateFormat.getTimeInstance(1, locale);
        this.literalParts = this.parsePattern(format.toPattern());
    }

    @Override
    public boolean isTime(String text) {
        int len = text.length();
        final byte START = 0;
        final byte H1 = 1;
        final byte H2 = 2;
        final byte MIN = 3;
        int state = START;
        int pos = 0;

        // Leading whitespace is skipped, one or two digits may be followed by a colon, and the
        // first character after the colon decides: "9:3" goes START, H1, MIN and returns true,
        // while "12" runs out of text and returns false, as does an empty string.
        while(pos < len) {
            char ch = text.charAt(pos);
            switch(state) {
                case START:
                    if (Character.isWhitespace(ch)) {
                        ++pos;
                    } else if (Character.isDigit(ch)) {
                        ++pos;
                        state = H1;
                    } else {
                        if (!this.startsWithAmPm(text, pos)) {
                            return false;
                        }

                        return true;
                    }
                    break;
                case H1:
                    if (Character.isDigit(ch)) {
                        ++pos;
                        state = H2;
                    } else if (ch == ':') {
                        ++pos;
                        state = MIN;
                    } else {
                        // After one or two hour digits, any character other than a colon passes
                        // only if a literal text from the time pattern starts at that position;
                        // for "930" this test runs at position 2, the third digit.
                        if (!this.endsWithAmPm(text, pos)) {
                            return false;
                        }

                        return true;
                    }
                    break;
                case H2:
                    if (ch == ':') {
                        ++pos;
                        state = MIN;
                    } else {
                        if (!this.endsWithAmPm(text, pos)) {
                            return false;
                        }

                        return true;
                    }
                    break;
                case MIN:
                    return Character.isDigit(ch);
                default:
                    break;
            }
        }

        return false;
    }

    private boolean endsWithAmPm(String value, int pos) {
        for (String literal : this.literalParts) {
            // Empty entries, such as the one a doubled quote in the pattern produces, are skipped
            // so they cannot match everywhere.
            if (!LookupUtils.isNullOrEmpty(literal) && LookupUtils.regionMatches(value, pos, literal, 0, literal.length())) {
                return true;
            }
        }

        return false;
    }

    private boolean startsWithAmPm(String value, int pos) {
        for (String amPmString : this.amPmStrings) {
            if (!LookupUtils.isNullOrEmpty(amPmString) && LookupUtils.regionMatches(value, pos, amPmString, 0, amPmString.length())) {
                return true;
            }
        }

        return false;
    }

    // collects the quoted literal texts of a date format pattern
    private ArrayList<String> parsePattern(String pattern) {
        // The field is still null when the constructor calls this, so the pattern is parsed once;
        // later calls return the stored list whatever pattern they pass.
        if (this.literalParts == null) {
            this.literalParts = new ArrayList<>();
            final byte COPY = 4;
            final byte LITERAL = 5;
            byte state = COPY;
            StringBuilder currentPart = new StringBuilder();

            for(int i = 0; i < pattern.length(); ++i) {
                char ch = pattern.charAt(i);
                switch(state) {
                    case COPY:
                        if (ch == '\'') {
                            state = LITERAL;
                        }
                        break;
                    case LITERAL:
                        if (ch == '\'') {
                            state = COPY;
                            // Text between each pair of quotes is stored trimmed, so a quoted ' z
                            // ' becomes z.
                            this.literalParts.add(currentPart.toString().trim());
                            currentPart.setLength(0);
                        } else {
                            currentPart.append(ch);
                        }
                        break;
                }
            }
        }

        return this.literalParts;
    }
}
