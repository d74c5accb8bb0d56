/*
 * Turns plain text into a small HTML page: line breaks become "<br/>", blank text becomes "", and
 * the body gets a background colour, a text colour and a fixed font size and family.
 */
package com.sk.utils;

import org.apache.commons.lang3.StringUtils;

public class HtmlUtil
{
    public static final String convertToHtmlLineBreak(String text)
    {
        return StringUtils.isNotBlank(text) ? StringUtils.replace(text,
                Constants.TEXT_LINE_BREAK, "<br/>") : "";
    }

    public static final String generateHtmlContent(String content)
    {
        return generateHtmlContent(null, null, content);
    }

    public static final String generateHtmlContent(String backgroundColour,
            String textColour, String content)
    {

        // Content is inserted as given, so a null content becomes the text "null".
        return "<html><body bgcolor=\"" + (StringUtils.isBlank(backgroundColour) ? Constants.WHITE_COLOR : backgroundColour)
                + "\" style=\"color:" + (StringUtils.isBlank(textColour) ? Constants.BLACK_COLOR : textColour)
                + "; font-size:16pt; font-family:arial" + "\">" + content + "</body></html>";
    }

}
