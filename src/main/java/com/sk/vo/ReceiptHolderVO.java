/*
 * Parses a raw receipt string into per-line records and a display text, with character offsets
 * that locate each line and any cancellable number inside that display text. The constructor does
 * all work at once: it splits on newline, turns each line into a PositionReceiptHolderVO while
 * keeping a running offset, then joins the display parts with a newline after each. Offsets match
 * getDisplayReceiptContent because both come from the same list.
 */
package com.sk.vo;

import com.sk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReceiptHolderVO {

    /**
     * One receipt line: the part before the first "^" is shown, the part after it is server data,
     * and startPos/endPos give the line's span in the joined display text, with endPos exclusive.
     */
    public static class PositionReceiptHolderVO {

        /**
         * Set true only when the server part starts with "0"; only then are cancelNumber and the
         * void link offsets filled, otherwise they stay null and 0.
         */
        private boolean isAllowedToCancelNumber = false;

        private int startPos;

        private int endPos;

        private String rawReceiptLineContent;

        private String displayReceiptLineContent;

        private String serverReceiptLineContent;

        private boolean isDisplayFontInRed;

        private String cancelNumber;

        private int voidLinkStartPos;

        private int voidLinkEndPos;

        public PositionReceiptHolderVO(int startPos, int endPos, String rawReceiptLineContent, String displayReceiptLineContent, String serverReceiptLineContent,
                boolean isDisplayFontInRed) {
            this.startPos = startPos;
            this.endPos = endPos;
            this.rawReceiptLineContent = rawReceiptLineContent;
            this.displayReceiptLineContent = displayReceiptLineContent;
            this.serverReceiptLineContent = serverReceiptLineContent;
            this.isDisplayFontInRed = isDisplayFontInRed;

            // is valid for void a number
            if (StringUtils.startsWith(serverReceiptLineContent, "0")) {
                this.isAllowedToCancelNumber = true;

                // Only the text before the first "=" is used; with no "=" the whole trimmed line
                // is the first element. Example: " (12)=5 " trims to "(12)=5" and splits to "(12)"
                // and "5".
                String[] aryNumber = StringUtils.split(StringUtils.trim(displayReceiptLineContent), "=");

                if (aryNumber.length > 0) {

                    // number wrapped in parentheses
                    if (aryNumber[0].startsWith("(")) {
                        // Removes every "(" and ")", so "(12)" becomes "12".
                        cancelNumber = StringUtils.replaceEachRepeatedly(aryNumber[0], new String[] {
                                "(", ")" }, new String[] {
                                "", "" });
                    }
                    // second whitespace-separated token
                    else if (StringUtils.containsWhitespace(StringUtils.trim(aryNumber[0]))) {
                        // "A 1234=5" or "A\t1234=5" gives "1234". Only the second token is kept.
                        cancelNumber = StringUtils.split(aryNumber[0])[1];
                    }
                    // the whole part before "=", without the spaces around it
                    else {
                        cancelNumber = StringUtils.trim(aryNumber[0]);
                    }
                }

                // Adds the line's start to the number's position within the line. Example: a line
                // at startPos 7 showing "(12)=5" with cancelNumber "12" has indexOf 1, so the link
                // spans 8 to 10.
                this.voidLinkStartPos = startPos + StringUtils.indexOf(displayReceiptLineContent, cancelNumber);
                this.voidLinkEndPos = this.voidLinkStartPos + cancelNumber.length();
            }
        }

        public String getCancelNumber() {
            return cancelNumber;
        }

        public String getDisplayReceiptLineContent() {
            return displayReceiptLineContent;
        }

        public int getEndPos() {
            return endPos;
        }

        public String getRawReceiptLineContent() {
            return rawReceiptLineContent;
        }

        public String getServerReceiptLineContent() {
            return serverReceiptLineContent;
        }

        public int getStartPos() {
            return startPos;
        }

        public int getVoidLinkEndPos() {
            return voidLinkEndPos;
        }

        public int getVoidLinkStartPos() {
            return voidLinkStartPos;
        }

        public boolean isAllowedToCancelNumber() {
            return isAllowedToCancelNumber;
        }

        public boolean isDisplayFontInRed() {
            return isDisplayFontInRed;
        }

        public void setDisplayFontInRed(boolean isDisplayFontInRed) {
            this.isDisplayFontInRed = isDisplayFontInRed;
        }

        public void setVoidLinkEndPos(int voidLinkEndPos) {
            this.voidLinkEndPos = voidLinkEndPos;
        }

        public void setVoidLinkStartPos(int voidLinkStartPos) {
            this.voidLinkStartPos = voidLinkStartPos;
        }
    }

    private static final String LINE_SEPARATOR = "\n";

    private String rawReceiptContent;

    private List<PositionReceiptHolderVO> positionReceiptHolderVOList;

    private String displayReceiptContent;

    public ReceiptHolderVO(String rawReceiptContent) {
        this.rawReceiptContent = rawReceiptContent;
        positionReceiptHolderVOList = createPositionReceiptHolderVOListing(splitReceiptContentByLine(rawReceiptContent));
        displayReceiptContent = generateDisplayReceiptContent(positionReceiptHolderVOList);
    }

    private List<PositionReceiptHolderVO> createPositionReceiptHolderVOListing(List<String> lineList) {
        List<PositionReceiptHolderVO> positionReceiptHolderVOList = new ArrayList<PositionReceiptHolderVO>();

        // Start of the next line in the display text; each line moves it by its display length
        // plus one for the newline appended in generateDisplayReceiptContent. Example: lines "AB"
        // and "CDE" get spans 0-2 and 3-6, matching "AB\nCDE\n".
        int currentPos = 0;
        for (String lineContent : lineList) {

            // Without "^" the whole line is display text and the server part is empty, so such a
            // line never becomes cancellable.
            String sDisplayReceiptLineContent = StringUtils.substringBefore(lineContent, "^");
            String sServerReceiptLineContent = StringUtils.substringAfter(lineContent, "^");
            boolean isDisplayFontInRed;

            // Red lines are detected case-insensitively by a leading "<r>" and trailing "</r>";
            // the text goes through StringUtil.removeSpecialReceiptSymbol before its length is
            // measured, so offsets follow what is shown.
            if (StringUtils.startsWithIgnoreCase(sDisplayReceiptLineContent, "<r>") && StringUtils.endsWithIgnoreCase(sDisplayReceiptLineContent, "</r>")) {
                isDisplayFontInRed = true;
                sDisplayReceiptLineContent = StringUtil.removeSpecialReceiptSymbol(sDisplayReceiptLineContent);
            }
            else {
                isDisplayFontInRed = false;
            }

            int startPos = currentPos;
            int endPos = sDisplayReceiptLineContent.length();
            // startPos is 0 only for the first line, so endPos always ends up as startPos plus the
            // display length.
            if (startPos != 0) {
                endPos += startPos;
            }

            currentPos = endPos + 1;

            PositionReceiptHolderVO positionReceiptHolderVO = new PositionReceiptHolderVO(startPos, endPos, lineContent, sDisplayReceiptLineContent,
                    sServerReceiptLineContent, isDisplayFontInRed);

            positionReceiptHolderVOList.add(positionReceiptHolderVO);
        }

        return positionReceiptHolderVOList;
    }

    private String generateDisplayReceiptContent(List<PositionReceiptHolderVO> positionReceiptHolderVOList) {
        StringBuilder displayReceiptContentBuilder = new StringBuilder();
        for (PositionReceiptHolderVO positionReceiptHolderVO : positionReceiptHolderVOList) {
            displayReceiptContentBuilder.append(positionReceiptHolderVO.getDisplayReceiptLineContent()).append(LINE_SEPARATOR);
        }

        return displayReceiptContentBuilder.toString();
    }

    private List<String> splitReceiptContentByLine(String rawReceiptContent) {
        List<String> lineList = new ArrayList<String>();
        // Null, empty or whitespace-only input gives no lines and an empty display text.
        // String.split drops trailing empty strings, so a final newline adds no line.
        if (StringUtils.isNotBlank(rawReceiptContent)) {
            lineList = Arrays.asList(rawReceiptContent.split(LINE_SEPARATOR));
        }

        return lineList;
    }

    public String getDisplayReceiptContent() {
        return displayReceiptContent;
    }

    public List<PositionReceiptHolderVO> getPositionReceiptHolderVOList() {
        return positionReceiptHolderVOList;
    }

    public String getRawReceiptContent() {
        return rawReceiptContent;
    }
}
