/*
 * Checks two text helpers with fixed samples: Translit turning city names from Cyrillic to Latin
 * and back, and PhoneCountry stripping a number to digits, laying it out with its country prefix
 * and judging its length.
 */
package com.priravik.priravik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the city search (transliterated query) and the login (phone layout and validity) rest on.
 */
public class CitySearchAndPhoneTest {

    @Test
    public void cityQueryIsTransliteratedBothWays() {
        assertEquals("Moskva", Translit.cyr2lat("Москва"));
        assertEquals("Щёлково", Translit.lat2cyr("Shchyolkovo"));
        assertEquals("Майский", Translit.lat2cyr("Mayskiy"));
        // Digits and spaces pass through lat2cyr unchanged, so a numbered city name keeps its
        // suffix.
        assertEquals("Кызыл 2", Translit.lat2cyr("Kyzyl 2"));
    }

    @Test
    public void phoneIsLaidOutAndCheckedByItsCountry() {
        assertEquals("79123456789", PhoneCountry.digitsOnly("+7 (912) 345-67-89"));
        assertTrue(PhoneCountry.formatPhone("7912").startsWith("+7"));
        assertTrue(PhoneCountry.isValid("+79123456789"));
        // Ten digits after +7 fail isValid yet pass isTooShort; the full eleven flip both answers.
        assertFalse(PhoneCountry.isValid("+7912345678"));
        assertTrue(PhoneCountry.isTooShort("+7912345678"));
        assertFalse(PhoneCountry.isTooShort("+79123456789"));
        assertEquals("", PhoneCountry.format(""));
    }
}
