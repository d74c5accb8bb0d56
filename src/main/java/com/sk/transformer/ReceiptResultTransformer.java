/*
 * Fills a ReceiptMasterVO from a ';'-separated result string. Part 1 is records per search, part 2
 * is the total page count and part 3 holds the records. Records are split on '@@' and their fields
 * on '|'. Part 0 is never read.
 */
package com.sk.transformer;

import com.sk.utils.StringUtil;
import com.sk.vo.ReceiptMasterVO;
import com.sk.vo.ReceiptVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReceiptResultTransformer extends AbstractBaseTransformer {
	public static final String RESULT_DELIM_1 = ";";
	public static final String RESULT_DELIM_2 = "@@";
	public static final String RESULT_DELIM_3 = "|";

	public void parseResult(ReceiptMasterVO<?> result, String resultString) {
		List<ReceiptVO> dataList = new ArrayList<ReceiptVO>();

		List<String> statusList = StringUtil.parseToList(resultString, RESULT_DELIM_1);
		// A blank part becomes 0; other text is trimmed and parsed, so " 20 " gives 20, while
		// non-numeric text throws NumberFormatException.
		result.setRecPerSearch(StringUtils.isBlank(statusList.get(1)) ? 0 : Integer.parseInt(statusList.get(1).trim()));
		result.setTotalPage(StringUtils.isBlank(statusList.get(2)) ? 0 : Integer.parseInt(statusList.get(2).trim()));

		List<String> recList = StringUtil.parseToList(statusList.get(3), RESULT_DELIM_2);
		List<String> recDataList;
		ReceiptVO receiptVO;
		for (String rec : recList) {
			// Each record needs at least seven fields, or the get calls below throw
			// IndexOutOfBoundsException.
			recDataList = StringUtil.parseToList(rec, RESULT_DELIM_3);
			receiptVO = new ReceiptVO();
			receiptVO.setBetOrderId(recDataList.get(0));
			receiptVO.setUsername(recDataList.get(1));
			receiptVO.setCurrency(recDataList.get(2));
			// Only "1" marks the receipt voided; "0", "true" or an empty field give false.
			receiptVO.setVoided(parseBooleanFlag(recDataList.get(3)));
			receiptVO.setReceiptPhoneNo(recDataList.get(4));
			receiptVO.setBetContent(recDataList.get(5));
			receiptVO.setReceiptContent(recDataList.get(6));
			dataList.add(receiptVO);
		}
		result.setReceiptVOList(dataList);
	}
}
