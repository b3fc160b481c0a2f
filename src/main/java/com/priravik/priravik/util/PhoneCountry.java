package com.priravik.priravik.util;

/**
 * Countries the phone field knows: SIM country code (MCC), dial code and the number's layout,
 * where each '#' is one digit of the national number. Numbers are matched to a country by their
 * dial code.
 */
public enum PhoneCountry {
    /**
     * Russia and Kazakhstan share +7. find keeps the first country of equal code length, so every
     * +7 number resolves to Russia.
     */
    RUSSIA("250", "+7", " (###) ###-##-##"),
    KAZAKHSTAN("401", "+7", " (###) ###-##-##"),
    UKRAINE("255", "+380", " (##) ###-##-##"),
    BELARUS("257", "+375", " (##) ###-##-##"),
    MOLDOVA("259", "+373", " (###) ##-###"),
    GEORGIA("282", "+995", " (###) ##-##-##"),
    ARMENIA("283", "+374", " (##) ###-###"),
    AZERBAIJAN("400", "+994", " (##) ###-##-##"),
    MONGOLIA("428", "+976", " ####-####"),
    IRAN("432", "+98", " (###) ###-####"),
    UZBEKISTAN("434", "+998", " (##) ###-##-##"),
    TAJIKISTAN("436", "+992", " (##) ###-##-##"),
    KYRGYZSTAN("437", "+996", " (###) ###-###"),
    TURKMENISTAN("438", "+993", " (##) ##-##-##");

    /**
     * Digits a number of no known country needs, dial code included, before it is long enough.
     */
    private static final int MIN_UNKNOWN_LENGTH = 10;

    private final String mccCode;
    private final String dialCode;
    private final String mask;

    PhoneCountry(String mccCode, String dialCode, String mask) {
        this.mccCode = mccCode;
        this.dialCode = dialCode;
        this.mask = mask;
    }

    public String getMccCode() {
        return mccCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * Counts the '#' in the mask: " (###) ###-##-##" gives 10.
     */
    private int getNumberLength() {
        int length = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == '#') length++;
        }
        return length;
    }

    /**
     * The country whose dial code starts the digits; longer dial codes are tried first, so "992"
     * is Tajikistan and not Iran's "98". Null when none fits.
     */
    private static PhoneCountry find(String digits) {
        PhoneCountry result = null;
        for (PhoneCountry country : values()) {
            String code = country.dialCode.substring(1);
            // dialCode.length() - 1 is the code's length without the '+'. The strict > keeps the
            // earlier country on a tie.
            if (digits.startsWith(code) && (result == null || code.length() > result.dialCode.length() - 1)) {
                result = country;
            }
        }
        return result;
    }

    public static String digitsOnly(String phone) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') result.append(c);
        }
        return result.toString();
    }

    /**
     * Digits only, keeping a leading '+' when the number has one.
     */
    public static String clean(String phone) {
        String digits = digitsOnly(phone);
        // "+" is kept only when it comes first after spaces: " +7 912" gives "+7912".
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }

    /**
     * "+" and the digits laid out by the country's mask, as far as the digits go: "+7912" gives
     * "+7 (912". Digits beyond the mask, or of no known country, follow without layout.
     */
    public static String formatPhone(String phone) {
        String digits = digitsOnly(phone);
        PhoneCountry country = find(digits);
        if (country == null) {
            // With no digits this gives "+" alone.
            return "+" + digits;
        }

        StringBuilder result = new StringBuilder(country.dialCode);
        // The national part: for "7912" with +7 it is "912".
        String number = digits.substring(country.dialCode.length() - 1);
        int next = 0;
        // Stops once the digits run out, so no mask characters trail them: "+7 (912", not "+7
        // (912) ".
        for (int i = 0; i < country.mask.length() && next < number.length(); i++) {
            char m = country.mask.charAt(i);
            result.append(m == '#' ? number.charAt(next++) : m);
        }
        // Extra digits are appended without layout, for example an eleventh national digit for
        // Russia.
        result.append(number.substring(next));
        return result.toString();
    }

    /**
     * Like formatPhone, except that an empty field stays empty.
     */
    public static String format(String phone) {
        // "" and "  " give "", while "+" alone still gives "+".
        if (digitsOnly(phone).isEmpty() && !phone.trim().startsWith("+")) {
            return "";
        }
        return formatPhone(phone);
    }

    /**
     * A number of a known country with exactly as many digits as its mask holds.
     */
    public static boolean isValid(String phone) {
        String digits = digitsOnly(phone);
        PhoneCountry country = find(digits);
        // "+7 912 345-67-89" has 11 digits. Taking off 1 for the code leaves 10, which matches the
        // mask, so it is valid.
        return country != null && digits.length() - (country.dialCode.length() - 1) == country.getNumberLength();
    }

    /**
     * A number that is too long is not too short either, so false here does not mean valid.
     */
    public static boolean isTooShort(String phone) {
        String digits = digitsOnly(phone);
        PhoneCountry country = find(digits);
        if (country == null) {
            return digits.length() < MIN_UNKNOWN_LENGTH;
        }
        return digits.length() - (country.dialCode.length() - 1) < country.getNumberLength();
    }
}
