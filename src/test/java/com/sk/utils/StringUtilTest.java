/*
 * Pins StringUtil's list splitting and receipt-symbol stripping against expected outputs on small
 * inputs.
 */
package com.sk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void parseToListSplitsOnLiteralSeparatorKeepingEmptyFields() {
        assertEquals(Arrays.asList("1", "", "x|y", ""), StringUtil.parseToList("1;;x|y;", ";"));
        // "|" and "*" stay literal, so the separator is not treated as a regular expression.
        assertEquals(Arrays.asList("a", "b*c"), StringUtil.parseToList("a|b*c", "|"));
        // A lone "@" stays inside a field when the separator is "@@".
        assertEquals(Arrays.asList("a@b", "c"), StringUtil.parseToList("a@b@@c", "@@"));
    }

    @Test
    public void parseToListOfNothingIsAnEmptyListThatTakesEntries() {
        List<String> members = StringUtil.parseToList("", ",");
        assertTrue(members.isEmpty());
        // Inserting would throw on a fixed-size or unmodifiable list, so passing shows the empty
        // result takes entries.
        members.add(0, "agent1");
        assertTrue(StringUtil.parseToList(null, ";").isEmpty());
    }

    @Test
    public void removeSpecialReceiptSymbolLeavesTheShownText() {
        // Both <R> and </r> are removed, and so is the "^0ab" suffix.
        assertEquals("Page 1\nVOID 1234\n1234=1B", StringUtil.removeSpecialReceiptSymbol("Page 1\n<R>VOID 1234</r>\n1234=1B^0ab"));
    }
}
