package lib.app;

import java.util.regex.Pattern;

/**
 * Checks a mainland China mobile number: 11 digits starting with 1 and a second digit of 3 to 9.
 */
public class PhoneValidator {
    /**
     * Anchored and matched whole, so spaces, a country prefix or a twelfth digit fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValid(String phone) {
        // A null number is invalid.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
