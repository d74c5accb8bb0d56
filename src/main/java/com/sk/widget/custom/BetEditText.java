/*
 * Formats the text of a bet entry field from keyboard input. In bet mode with a typed key, the
 * first setData splits the previous entry into a bet number (text before the first '#', minus a
 * leading "*" or "**") and '#'-separated amounts. generateBetValue, fed by
 * populateUserKeyboardFormatVOMap, then rebuilds those amounts in the slot order of the
 * sub-member's or global bet format, adding the typed key to each slot whose key status is 1.
 * Otherwise the same parse sets the keyboard's 3d, 4d or 5d6d flags from the number's length, and
 * later calls read those flags when choosing slots. The second setData builds a '#'-led draw-type
 * string from the selected DrawTypeKeyboard keys.
 */
package com.sk.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.sk.utils.ApplicationData;
import com.sk.utils.DrawTypeUtil;
import com.sk.utils.StringUtil;
import com.sk.view.keyboard.BetKeyboard;
import com.sk.view.keyboard.DrawTypeKeyboard;
import com.sk.vo.SubMemberVO;
import com.sk.vo.UserKeyboardBetFormatVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * To handle Bet and DrawKeyboard operation
 */
public class BetEditText extends EditText {

    private String TAG = "BetEditText";
    /**
     * Position of this field, set through setIndex. Index 0 or 1 makes the bet setData show the
     * passed value untouched, and index 0 makes the draw setData show only "#".
     */
    private int index;

    public BetEditText(Context context) {
        super(context);
    }

    public BetEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public void setData(String betNumberString, String betNumberValueString, int betEditTextCursorPosition, String keyNumberString, BetKeyboard keyboard, String subMemberId) {

        // Fields at index 0 and 1 skip all parsing, so their text is exactly betNumberValueString.
        if (index == 0 || index == 1) {

            // the first two fields take the new value as it is

        } else if (keyboard.isBetModeOn() && !keyNumberString.equals("")) {

            // The bet-mode path rebuilds from the entry before the key press and overwrites the
            // incoming value; e.g. betNumberString "*1234#10#5" gives prefix "*", number "1234"
            // and the amounts after it.
            betNumberValueString = betNumberString;
            String valueToBet = extractBetNumber(betNumberValueString);
            String doublePrefix = "";

            // The "**" test must come before "*", since every "**" string also starts with "*".
            // The prefix is put back in front of the rebuilt text.
            if(StringUtils.startsWith(betNumberValueString, "**")){

                doublePrefix = "**";

            }else if(StringUtils.startsWith(betNumberValueString, "*")){

                doublePrefix = "*";
            }

            String cleanString = valueToBet;

            // A sub-member whose id equals subMemberId overrides the global bet format; with no
            // match or a null list, ApplicationData's format is used.
            SubMemberVO selectedSubMember = null;

            if(ApplicationData.getInstance().getSubMemberObjectList() != null){
                for(SubMemberVO subMemberVO : ApplicationData.getInstance().getSubMemberObjectList()){
                    if(subMemberVO.getId().equals(subMemberId)){
                        selectedSubMember = subMemberVO;
                        break;
                    }
                }
            }

            String betFormat = ApplicationData.getInstance().getBetFormat();

            if(selectedSubMember != null){
                betFormat = selectedSubMember.getBetFormat();
            }

             // The final text is prefix, number and generated amounts, e.g. "*" + "1234" +
             // "#100#5". An empty or null format is passed as "", which matches none of the four
             // named formats in generateBetValue.
             betNumberValueString = doublePrefix + cleanString + generateBetValue(keyboard, cleanString, betNumberValueString, keyNumberString, StringUtils.defaultIfEmpty(betFormat, ""));

        } else {

            // Outside bet mode, or when no key was typed, the number's length picks the bet kind:
            // 3 characters set the 3d flag, 4 the 4d flag, 5 or 6 the 5d6d flag. The length is
            // taken after the "*" replacement, and extractBetNumber has already dropped a leading
            // "*" or "**".
            String valueToBet = extractBetNumber(betNumberValueString);
            String cleanString = StringUtil.replace(valueToBet, "*", "");
            if (cleanString.length() == 3) {

                keyboard.setAllow3dBet(true);

            } else if (cleanString.length() == 4) {

                keyboard.setAllow4dBet(true);

            } else if (cleanString.length() == 5 || cleanString.length() == 6) {

                keyboard.setAllow5d6dBet(true);

            }else{

                // For any other length, including an empty number, the keyboard is cleared if one
                // of the three flags is already set and betting is disabled otherwise. This branch
                // only ever sets flags to true.
                if(keyboard.isAllow3dBet() || keyboard.isAllow4dBet() || keyboard.isAllow5d6dBet()){

                    keyboard.clear();

                }else{

                    keyboard.disableBet();

                }

            }

        }
        // All branches end here, so the cursor always sits after the last character of the shown
        // text.
        setText(betNumberValueString);
        setSelection(betNumberValueString.length());

    }

    /**
     * The draw-type text always starts with "#" and stays "#" for index 0. Otherwise each
     * DrawTypeKeyboard key whose status is 1 adds DrawTypeUtil.getDrawType(drawFormat, letter).
     * The keys are checked in the fixed order M, P, T, S, B, K, W, H, whatever order they were
     * pressed in.
     */
    public void setData(String originalValue, String newValue, int betEditTextCursorPosition, String keyValue, DrawTypeKeyboard drawTypeKeyboard, String subMemberId, String drawFormat) {

        String drawTypeValue = "#";

        if (index != 0) {

            Log.d(TAG, "originalValue : " + originalValue + ", newValue : " + newValue + ", betEditTextCursorPosition : " + betEditTextCursorPosition + ", keyValue : " + keyValue);
            if (drawTypeKeyboard.vMagnumKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "M");

            }

            if (drawTypeKeyboard.vPmKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "P");

            }

            if (drawTypeKeyboard.vTotoKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "T");

            }

            if (drawTypeKeyboard.vSgKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "S");

            }

            if (drawTypeKeyboard.vSabahKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "B");

            }

            if (drawTypeKeyboard.vSandakanKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "K");

            }

            if (drawTypeKeyboard.vSarawakKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "W");

            }

            if (drawTypeKeyboard.vHlKey.getStatus() == 1) {

                drawTypeValue += DrawTypeUtil.getDrawType(drawFormat, "H");

            }

        }

        setText(drawTypeValue);
        setSelection(drawTypeValue.length());
    }

    /**
     * Returns the bet number part of an entry: the text before the first '#', minus one leading
     * "**" or "*". For example, "**1234#10#5" gives "1234", "*123" gives "123" and "5678" gives
     * "5678". Only the start is stripped, so "1*23" is returned unchanged. The argument must not
     * be null.
     */
    public String extractBetNumber(String betNumberString){

        String valueToBet = betNumberString;
        int indexOfDelimiter = valueToBet.indexOf("#");
        if(indexOfDelimiter != -1){
            valueToBet = valueToBet.substring(0, indexOfDelimiter);
        }

        String doublePrefix = "";
        if(StringUtils.startsWith(valueToBet, "**")){

            doublePrefix = "**";

        }else if(StringUtils.startsWith(valueToBet, "*")){

            doublePrefix = "*";

        }

        valueToBet = StringUtils.removeStart(valueToBet, doublePrefix);

        return valueToBet;

    }

    /**
     * Rebuilds the '#'-separated amounts that follow the bet number. Slots are handled from the
     * last in the bet format to the first, and each result is prepended, so the output follows
     * format order. B and S come last, which makes them the first two slots. A slot whose key
     * status is 1 gets its old amount plus keyNumberString, and a slot with an old amount keeps
     * it. An empty slot becomes a bare "#" only when some later slot has content (hasValue), so
     * trailing empty slots vanish while gaps before filled ones keep their place.
     */
    private String generateBetValue(BetKeyboard keyboard, String cleanString, String betNumberValueString, String keyNumberString, String betFormat){

        String value = "";
        boolean hasValue = false;

        // Keeps only what follows the first occurrence of the number, e.g. "*1234#10#5" with
        // "1234" gives "#10#5". If the number is not found the result is "", and no old amounts
        // are known.
        betNumberValueString = StringUtils.substringAfter(betNumberValueString, cleanString);

        Log.d(TAG, "betFormat : " + betFormat);

        Map<String, UserKeyboardBetFormatVO> userKeyboardBetFormatVOMap = populateUserKeyboardFormatVOMap(keyboard, betFormat, betNumberValueString);

        // With the 5d6d flag set, the four format blocks are skipped, and only the S and B blocks
        // below run.
        if(!keyboard.isAllow5d6dBet()) {

            // Example for this format with entry "1234#10#5", key "0" and only mBigKey at status
            // 1: A, C and 4A add nothing, S gives "#5" and B gives "#100#5". With only mAKey at
            // status 1 the result is "#####0" instead: A gives "#0" and each earlier slot prepends
            // a placeholder.
            if ("B-S-4A-C-A".equals(betFormat)) {

                // A is the last slot of this format, so it is handled first and needs no
                // placeholder when empty.
                if (keyboard.mAKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("A").getValue() + keyNumberString;
                    }else {
                        value += "#" + keyNumberString;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("A").getValue();
                        hasValue = true;
                    }

                }

                if (keyboard.mCKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("C").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("C").getValue() + value;
                        hasValue = true;
                    }else{

                        if (hasValue){

                            value = "#" + value;

                        }

                    }

                }

                if (keyboard.m4AKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("4A").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("4A").getValue() + value;
                        hasValue = true;
                    }else{

                        // 4A gets no placeholder under the 3d flag, because
                        // populateUserKeyboardFormatVOMap leaves 4A out of the slot list for 3d
                        // bets.
                        if (hasValue && !keyboard.isAllow3dBet()){

                            value = "#" + value;

                        }

                    }

                }

            }else if ("B-S-4A-A-C".equals(betFormat)) {

                // Same scheme with A and C swapped: C is last in this format, so it is handled
                // first.
                if (keyboard.mCKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("C").getValue() + keyNumberString;
                    }else {
                        value += "#" + keyNumberString;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("C").getValue();
                        hasValue = true;
                    }

                }

                if (keyboard.mAKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("A").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("A").getValue() + value;
                        hasValue = true;
                    }else{

                        if (hasValue){

                            value = "#" + value;

                        }

                    }

                }

                if (keyboard.m4AKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("4A").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("4A").getValue() + value;
                        hasValue = true;
                    }else{

                        if (hasValue && !keyboard.isAllow3dBet()){

                            value = "#" + value;

                        }

                    }

                }

            }else if ("B-S-A-C-4A".equals(betFormat)) {

                // In the two formats ending in 4A, 4A is handled first. That is why this 4A block
                // needs no 3d check for a placeholder: nothing has been built before it.
                if (keyboard.m4AKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("4A").getValue() + keyNumberString;
                    }else {
                        value += "#" + keyNumberString;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("4A").getValue();
                        hasValue = true;
                    }

                }

                if (keyboard.mCKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("C").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("C").getValue() + value;
                        hasValue = true;
                    }else{

                        if (hasValue){

                            value = "#" + value;

                        }

                    }

                }

                if (keyboard.mAKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("A").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("A").getValue() + value;
                        hasValue = true;
                    }else{

                        if (hasValue){

                            value = "#" + value;

                        }

                    }

                }

            }else if ("B-S-C-A-4A".equals(betFormat)) {

                Log.d(TAG, "keyboard.m4AKey.getStatus() : " + keyboard.m4AKey.getStatus());

                // Handled in the order 4A, A, C, the reverse of "B-S-C-A-4A".
                if (keyboard.m4AKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("4A").getValue() + keyNumberString;
                    }else {
                        value += "#" + keyNumberString;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("4A") && userKeyboardBetFormatVOMap.get("4A").isHasValue()) {
                        value += "#" + userKeyboardBetFormatVOMap.get("4A").getValue();
                        hasValue = true;
                    }

                }

                Log.d(TAG, "keyboard.mAKey.getStatus() : " + keyboard.mAKey.getStatus());

                if (keyboard.mAKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("A").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("A") && userKeyboardBetFormatVOMap.get("A").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("A").getValue() + value;
                        hasValue = true;
                    }else{

                        if (hasValue){

                            value = "#" + value;

                        }

                    }

                }

                if (keyboard.mCKey.getStatus() == 1) {

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("C").getValue() + keyNumberString + value;
                    }else {
                        value = "#" + keyNumberString + value;
                    }

                    hasValue = true;

                }else{

                    if (userKeyboardBetFormatVOMap.containsKey("C") && userKeyboardBetFormatVOMap.get("C").isHasValue()) {
                        value = "#" + userKeyboardBetFormatVOMap.get("C").getValue() + value;
                        hasValue = true;
                    }else{

                        if (hasValue) {

                            value = "#" + value;

                        }

                    }

                }

            }

        }

        // S and B run for every format, including the 5d6d case and any unrecognised format. S
        // gets no placeholder under the 3d or 5d6d flag, since neither slot list contains S.
        if (keyboard.mSmallKey.getStatus() == 1) {

            if (userKeyboardBetFormatVOMap.containsKey("S") && userKeyboardBetFormatVOMap.get("S").isHasValue()) {
                value = "#" + userKeyboardBetFormatVOMap.get("S").getValue() + keyNumberString + value;
            }else {
                value = "#" + keyNumberString + value;
            }

            hasValue = true;

        }else{

            if (userKeyboardBetFormatVOMap.containsKey("S") && userKeyboardBetFormatVOMap.get("S").isHasValue()) {
                value = "#" + userKeyboardBetFormatVOMap.get("S").getValue() + value;
                hasValue = true;
            }else{

                if (hasValue && !keyboard.isAllow3dBet() && !keyboard.isAllow5d6dBet()){

                    value = "#" + value;

                }

            }

        }

        // B is handled last, so it becomes the first slot. hasValue is not updated because no slot
        // is built after it, and its placeholder is skipped only under the 3d flag.
        if (keyboard.mBigKey.getStatus() == 1) {

            if (userKeyboardBetFormatVOMap.containsKey("B") && userKeyboardBetFormatVOMap.get("B").isHasValue()) {
                value = "#" + userKeyboardBetFormatVOMap.get("B").getValue() + keyNumberString + value;
            }else {
                value = "#" + keyNumberString + value;
            }

        }else{

            if (userKeyboardBetFormatVOMap.containsKey("B") && userKeyboardBetFormatVOMap.get("B").isHasValue()) {
                value = "#" + userKeyboardBetFormatVOMap.get("B").getValue() + value;
            }else{

                if (hasValue && !keyboard.isAllow3dBet()){

                    value = "#" + value;

                }

            }

        }

        return value;

    }

    /**
     * Pairs each old amount with a slot key. The text after the number is split on '#' keeping
     * empty tokens, the token before the first '#' is dropped, and the rest are handed out in slot
     * order. That order is B and S (neither under 3d, and S not under 5d6d), then the format's 4A,
     * C and A slots (4A not under 3d, none under 5d6d). E.g. "#10##5" with "B-S-4A-C-A" and no
     * flags gives B="10", S="" and 4A="5"; C and A keep hasValue false.
     */
    private Map<String, UserKeyboardBetFormatVO> populateUserKeyboardFormatVOMap(BetKeyboard keyboard, String betFormat, String betNumberValueString){

        Map<String, UserKeyboardBetFormatVO> userKeyboardBetFormatVOMap = new HashMap<>();

        List<UserKeyboardBetFormatVO> userKeyboardBetFormatVOList = new ArrayList<>();

        String[] splitValues = StringUtils.splitPreserveAllTokens(betNumberValueString, "#");

        // A null input gives null and "" gives an empty array; either way the map stays empty, so
        // every slot counts as having no old amount.
        if(splitValues != null && splitValues.length > 0){

            List<String> betNumberValueList = new ArrayList<String>(Arrays.asList(splitValues));

            // The first token is whatever precedes the first '#'. generateBetValue passes text
            // that begins right after the number, so this token is normally empty.
            betNumberValueList.remove(0);

            if(!keyboard.isAllow3dBet()){

                userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("B"));

                if(!keyboard.isAllow5d6dBet()){

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("S"));

                }

            }

            if(!keyboard.isAllow5d6dBet()) {

                if ("B-S-4A-C-A".equals(betFormat)) {

                    if(!keyboard.isAllow3dBet()){

                        userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("4A"));

                    }

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("C"));

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("A"));

                } else if ("B-S-4A-A-C".equals(betFormat)) {

                    if(!keyboard.isAllow3dBet()){

                        userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("4A"));

                    }

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("A"));

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("C"));

                } else if ("B-S-A-C-4A".equals(betFormat)) {

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("A"));

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("C"));

                    if(!keyboard.isAllow3dBet()){

                        userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("4A"));

                    }

                } else if ("B-S-C-A-4A".equals(betFormat)) {

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("C"));

                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("A"));

                    if(!keyboard.isAllow3dBet()){

                        userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO("4A"));

                    }

                } else {

                    // For any other format, three slots share the key "", so in the map the last
                    // one overwrites the first two; they still consume up to three amounts from
                    // the list.
                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO(""));
                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO(""));
                    userKeyboardBetFormatVOList.add(new UserKeyboardBetFormatVO(""));

                }
            }

            // Amounts beyond the number of slots are ignored, and slots beyond the number of
            // amounts keep hasValue false.
            for(UserKeyboardBetFormatVO object : userKeyboardBetFormatVOList){

                if(betNumberValueList.isEmpty()){
                    break;
                }

                object.setValue(betNumberValueList.get(0));
                object.setHasValue(true);

                betNumberValueList.remove(0);

            }

            for(UserKeyboardBetFormatVO object : userKeyboardBetFormatVOList){

                userKeyboardBetFormatVOMap.put(object.getKey(), object);

            }

        }

        return userKeyboardBetFormatVOMap;

    }

    public int getIndex() {
        return index;
    }

    /**
     * Must be set before setData, which reads it to choose a branch.
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
