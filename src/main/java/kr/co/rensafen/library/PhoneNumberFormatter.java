/*
 * Wraps libphonenumber to parse and format phone numbers, taking the default region from
 * RegionManager. Formatting calls go through parsePhoneNumberWithFallback. That method retries a
 * failed or invalid parse as an international number unless it is strict.
 */
package kr.co.rensafen.library;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import kr.co.rensafen.client.controller.RegionManager;

public class PhoneNumberFormatter {
    private static final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public static String[] countryCodes = {
            "+82","+1","+81","+61","+44"
    };

    /**
     * Uses the country ISO region rather than the content region, and formats NATIONAL before
     * keeping only digits. For example, "02-123-4567" becomes "021234567".
     */
    public static String formatNational(String e164) {
        String region = RegionManager.getInstance().getCountryIso();

        PhoneNumber number = parsePhoneNumber(e164, region);
        String ret = phoneUtil.format(number, PhoneNumberFormat.NATIONAL);

        return digitsOnly(ret);
    }

    private static String digitsOnly(String joined) {
        StringBuilder concat = new StringBuilder();
        char[] original = joined.toCharArray();

        for (char c : original) {
            if (Character.isDigit(c))
                concat.append(c);
        }

        return concat.toString();
    }

    /**
     * A number valid in the content region is shown in NATIONAL form, any other parsed number in
     * INTERNATIONAL form. A number that does not parse is returned unchanged.
     */
    public static String formatForDisplay(String e164) {
        String region = RegionManager.getInstance().getContentRegion();

        String ret = e164;
        PhoneNumber number = parsePhoneNumber(e164, region);
        if(number != null) {
            if (phoneUtil.isValidNumberForRegion(number, region)) {
                ret = phoneUtil.format(number, PhoneNumberFormat.NATIONAL);
            } else {
                ret = phoneUtil.format(number, PhoneNumberFormat.INTERNATIONAL);
            }
        }

        return ret;
    }

    /**
     * Removes at most one leading "0": "0101" gives "101". A null input throws inside the try and
     * returns "".
     */
    public static String stripLeadingZero(String number) {
        String out = "";
        try {
            if (number.startsWith("0"))
                out = number.substring(1, number.length());
            else
                out = number;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;

    }

    public static String toE164(String number) {
        return toE164Checked(number, false);
    }

    /**
     * nullOnFail selects strict parsing. Whenever parsing yields null, the result is "" rather
     * than null.
     */
    public static String toE164Checked(String number, boolean nullOnFail) {
        String region = RegionManager.getInstance().getContentRegion();

        PhoneNumber parsed = parsePhoneNumberWithFallback(number, region, nullOnFail);
        return (parsed != null) ? phoneUtil.format(parsed, PhoneNumberFormat.E164) : "";
    }

    public static PhoneNumber parsePhoneNumber(String number, String region) {
        return parsePhoneNumberWithFallback(number, region, false);
    }

    /** strict가 아니면 파싱 실패 시 번호를 국제번호("+" 또는 "00"로 시작)로 보고 다시 파싱한다. */
    public static PhoneNumber parsePhoneNumberWithFallback(String number, String region, boolean strict) {
        PhoneNumber parsed = null;

        try {
            parsed = phoneUtil.parse(number, region);
            // An invalid number is thrown here so that it also goes to the fallback branch.
            if(!phoneUtil.isValidNumber(parsed)) {
                throw new IllegalArgumentException();
            }

        } catch (Exception e) {
            if(!strict) {
                String fallback;
                // "0082..." becomes "+82..." and "82..." becomes "+82...". The fallback result is
                // not validated.
                if (number.startsWith("00"))
                    fallback = number.replaceFirst("00", "+");
                else
                    fallback = "+" + number;

                try {
                    parsed = phoneUtil.parse(fallback, region);
                } catch (NumberParseException e1) {
                    // 다시 파싱하지 못하면 앞의 결과를 그대로 둔다.
                }
            } else {
                parsed = null;
            }
        }

        return parsed;
    }
}
