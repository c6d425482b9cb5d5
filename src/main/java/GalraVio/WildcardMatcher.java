/*
 * Matches a whole string against a pattern in which '*' stands for any run of characters, '?' for
 * one character and '[...]' for a set of characters or ranges such as a-f; a backslash makes the
 * next character literal. The String and shorter overloads convert to char arrays, start at
 * position 0 and compare case-sensitively unless asked otherwise. The core method walks both
 * arrays with two cursors and recurses for each '*'.
 */
package GalraVio;

class WildcardMatcher
{
  public static boolean wildcardMatch(String searchString, String wildcardExpression)
  {
    return wildcardMatch(searchString.toCharArray(), 0, wildcardExpression.toCharArray(), 0);
  }

  public static boolean wildcardMatch(String searchString, String wildcardExpression, boolean caseInsensitive)
  {
    return wildcardMatch(searchString.toCharArray(), 0, wildcardExpression.toCharArray(), 0, caseInsensitive);
  }

  public static boolean wildcardMatch(char[] searchString, int sPos, char[] wildcardExpression, int wPos)
  {
    return wildcardMatch(searchString, sPos, wildcardExpression, wPos, false);
  }

  public static boolean wildcardMatch(char[] searchString, int sPos, char[] wildcardExpression, int wPos, boolean caseInsensitive)
  {

    outer:
    while (wildcardExpression.length != wPos)
    {
      // Input used up while a non-star pattern element remains means no match; a trailing '*'
      // still matches the empty rest.
      if ((searchString.length == sPos) && (wildcardExpression[wPos] != '*'))
 return false;

      if (wildcardExpression[wPos] == '*')
      {
        wPos++;
        if (wildcardExpression.length == wPos)
   return true;
        // Tries the rest of the pattern at each later start. For 'a*c' against 'abbc', the tail
        // 'c' fails at 'bbc' and 'bc' and succeeds at 'c'.
        while (!(wildcardMatch(searchString, sPos, wildcardExpression, wPos, caseInsensitive)))
        {
          if (searchString.length == sPos)
     return false;
          sPos++;
        }

        return true;
      }

      if (wildcardExpression[wPos] == '?')
      {
        wPos++;
        sPos++;
        continue;
      }

      if (wildcardExpression[wPos] == '[')
      {
        wPos++;

        while ((wildcardExpression[wPos] != ']') && (wildcardExpression.length != wPos))
        {
          // with caseInsensitive, members, ranges and the character compare in lower case
          char wc = caseInsensitive ? Character.toLowerCase(wildcardExpression[wPos]) : wildcardExpression[wPos];
          char sc = caseInsensitive ? Character.toLowerCase(searchString[sPos]) : searchString[sPos];
          if (wc != sc)
          {
       // A member followed by '-' forms a range; the test below accepts bounds in either order, so
       // both '[a-f]' and '[f-a]' accept 'c'.
       if (wildcardExpression[wPos + 1] != '-')
       {
         wPos++;
         continue;
       }

       if (wildcardExpression.length <= wPos + 2)
         return false;

       char rangeEnd = caseInsensitive ? Character.toLowerCase(wildcardExpression[wPos + 2]) : wildcardExpression[wPos + 2];

       // character lies outside the range in either direction
       if (((wc > sc) || (rangeEnd < sc))
           && ((wc < sc) || (rangeEnd > sc)))
       {
         wPos += 3;
         continue;
       }
          }

          // matched: skip to the closing bracket
          while (wildcardExpression[wPos] != ']')
          {
       if (wildcardExpression.length == wPos)
       {
         --wPos;
         break;
       }

       ++wPos;
          }
          wPos++;
          sPos++;
          continue outer;
        }

        // The closing bracket was reached with no member or range matching the character.
        return false;
      }
      else {
        // A backslash makes the next pattern character literal, even '*', '?' or '['; a pattern
        // ending in a lone backslash never matches.
        if (wildcardExpression[wPos] == '\\') {
          wPos++;

          if (wildcardExpression.length == wPos) {
     return false;
          }
        }

        char wc = wildcardExpression[wPos];
        char sc = searchString[sPos];

        // Literal characters compare in upper case here, while bracket sets above compare in lower
        // case.
        if (caseInsensitive) {
          wc = Character.toUpperCase(wc);
          sc = Character.toUpperCase(sc);
        }

        if (wc != sc) {
          return false;
        }

        wPos++;
        sPos++;
      }
    }

    // The pattern is used up, so the match holds only if the input is used up too.
    return searchString.length == sPos;
  }
}
