/*
 * Static checks for form fields, plus two InputFilters that strip disallowed characters as text is
 * typed or pasted. Every check calls a String method on its argument first, so a null argument
 * throws NullPointerException.
 */
package il.co.calrivia.validation;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class InputValidators {

    public static boolean isValidPhone(String phone) {
        // Dashes are removed before checking: "050-123-4567" becomes "0501234567", 10 digits, and
        // passes. Spaces are not removed, so "050 1234567" fails the digits-only match.
        phone = phone.replaceAll("-","");
        if (phone.trim().isEmpty())
			return false;
        
        if (!phone.matches("[0-9]+"))
            return false;

        if (phone.length() != 9 && phone.length() != 10)
            return false;

        return true;
    }

    public static boolean isValidName(String name) {
        char[] chars = name.trim().toCharArray();
        // The trimmed name needs at least two characters, each a letter in any script, a space, an
        // apostrophe or a hyphen.
        if (chars.length<=1) {
            return false;
        }
        for(Character c : chars) {
            if (!Character.isLetter(c) && c!=' ' && c!='\'' && c!='-'){
                return false;
            }
        }
        return true;
    }

    public static boolean isValidFullName(String fullName) {
        char[] chars = fullName.trim().toCharArray();
        // Length is checked on the untrimmed string, which must have at least 5 characters and
        // contain a space.
        if ((fullName.length()<5) || (!fullName.contains(" "))) {
            return false;
        }
        for(Character c : chars) {
            if (!Character.isLetter(c) && c!=' ' && c!='\'' && c!='-'){
                return false;
            }
        }
        if (fullName.contains(" ")) {
            // The first name is the text before the first space and the last name is everything
            // after it. For example, "A Bcd" fails because "A" has length 1.
            String firstName = fullName.split(" ")[0];
            String lastName = org.apache.commons.lang3.StringUtils.substringAfter(fullName, " ");
            if (firstName.trim().length() <= 1 || lastName.trim().length() <= 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        email = email.replaceAll("\\s", "");
        if (email.isEmpty()) {
            return false;
        }
        String emailPattern = "[-a-zA-Z0-9_.]+@(?:[-a-zA-Z0-9]+[.])+[a-zA-Z]{2,4}";
        return Pattern.compile(emailPattern)
                .matcher(email).matches();
    }

    public static boolean isNotBlank(String input) {
        return !input.trim().isEmpty();
    }

    public static boolean isValidPassword(String password) {
        // The trimmed length must be at least 6, and no space may appear anywhere in the password.
        return (password.trim().length() >= 6) && !password.contains(" ");
    }

    public static boolean isStrongPassword(String password) {
        // Requires at least 8 characters, at least one letter and one digit, and only letters,
        // digits and the listed symbols.
        return password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d$@$!%*#?&]{8,}$");
    }

    public static boolean isEqualTrimmed(String value1,String value2) {
        // Two values that are blank after trimming count as not equal, even though they match.
        if (value1.trim().isEmpty() || value2.trim().isEmpty()) {
            return false;
        }
        return (value1.trim().equals(value2.trim()));
    }
    
    public static class LetterInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder stringBuilder = new StringBuilder();

            // Keeps letters, whitespace, apostrophes, hyphens and double quotes from the inserted
            // range; for example, pasting "ab1" yields "ab".
            for (int i=start;i<end;i++) {
                char cs = source.charAt(i);
                if (Character.isLetter(cs) || Character.isWhitespace(cs) || cs=='\'' || cs=='-' || cs=='\"')
                stringBuilder.append(cs);
            }

             // null keeps the source text unchanged
             if (stringBuilder.length() == end - start) {
                 return null;
             }

            return stringBuilder.toString();

        }
    }

    public static class DigitInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder stringBuilder = new StringBuilder();

            for (int i=start;i<end;i++) {
                char cs = source.charAt(i);
                // Keeps only characters for which Character.isDigit is true, which includes digits
                // from non-Latin scripts; for example, "a1b2" yields "12".
                if (Character.isDigit(cs))
                    stringBuilder.append(cs);
            }

             // null keeps the source text unchanged
             if (stringBuilder.length() == end - start) {
                 return null;
             }

            return stringBuilder.toString();

        }
    }
}
