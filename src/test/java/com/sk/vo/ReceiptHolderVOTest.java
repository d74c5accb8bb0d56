/*
 * Checks that every voidable receipt line gives its bet number and a void link covering that
 * number in the displayed text.
 */
package com.sk.vo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReceiptHolderVOTest {

    @Test
    public void aVoidableLinesNumberIsFoundWhateverTheSpacingBeforeItsAmounts() {
        // The spacing varies: a space before "=", a tab after BOX, a space after IBOX.
        ReceiptHolderVO receipt = new ReceiptHolderVO("Page 1\n1234 =B1^01\nBOX\t5678=S2^02\nIBOX 9012=B3^03");
        List<String> links = new ArrayList<>();
        for (ReceiptHolderVO.PositionReceiptHolderVO line : receipt.getPositionReceiptHolderVOList()) {
            if (line.isAllowedToCancelNumber()) {
                links.add(line.getCancelNumber() + " "
                        + receipt.getDisplayReceiptContent().substring(line.getVoidLinkStartPos(), line.getVoidLinkEndPos()));
            }
        }
        assertEquals(List.of("1234 1234", "5678 5678", "9012 9012"), links);
    }
}
