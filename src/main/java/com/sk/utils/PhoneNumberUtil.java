/*
 * Returns the number of a contact's phone entry of the given type from the contacts provider, or
 * null when the query gives no cursor or no row; with several matches the first row wins.
 */
package com.sk.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class PhoneNumberUtil {
	public static String getContactPhoneNumber(Context context, String contactId, int phoneType) {
		String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? and "
							+ ContactsContract.CommonDataKinds.Phone.TYPE + " = ?"; 
		String[] selectionArgs = { 
			String.valueOf(contactId), 
			String.valueOf(phoneType)
		}; 

		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, selection, selectionArgs, null);

		if (cursor != null) {
			try {
				int columnIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
				if (cursor.moveToFirst()) {
					return cursor.getString(columnIndex);
				}
			}
			finally {
				// Closing in finally also covers the return inside the try and a missing number
				// column.
				cursor.close();
			}
		}

		return null;
	}

}
