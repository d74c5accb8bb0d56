/*
 * Lets the user submit a deposit by choosing a bank account, entering an amount and attaching a
 * picture of the slip. On create, a worker thread fetches the bank list and posts the outcome to
 * loadDepositBanksHandler, which builds the spinner and wires the listeners only on success.
 * Picking a picture writes a shrunk tmp_ copy beside the chosen file and keeps the full bitmap in
 * photo for the preview and the validation check. Submitting checks the three inputs, then a
 * worker thread uploads the tmp_ copy as Base64, and saveDepositHandler either clears the form or
 * shows the error.
 */
package com.sk.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.OptionVO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositActivity extends BaseActivity {
	
	public static final String SIMPLE_CLASS_NAME = "DepositActivity";
	private static final String TAG = "CashTransferActivity";
	
	private Spinner cbbBank;
	
	private EditText txtAmount;
	
	private OptionVO selectedBankOptionVO;

	/**
	 * Captured on the UI thread at submit and read by the worker thread in
	 * performDepositSubmitButtonClicked, together with amount.
	 */
	private String bankAccountId;

	private String amount;
	
	/**
	 * Full-size bitmap of the chosen slip; it is shown and checked for null before submit, but the
	 * upload reads the tmp_ file instead.
	 */
	private Bitmap photo;
	
	public static int TAKE_PICTURE = 1;
	
	/**
	 * Request code for the picture chooser, matched in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1;
	
	private ImageView image;
	
	private Button btnSubmit;
	
	/**
	 * The picture's file as resolved by getPath; compressBitmap and the upload both derive the
	 * tmp_ path from its parent and name.
	 */
	private File selectedFile;
	
	/**
	 * Filled by loadDepositBanks on the worker thread and read afterwards by initComponents on the
	 * UI thread, so initComponents must not run before a successful load.
	 */
	private List<OptionVO> bankOptionVOList;
	
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = Menu.NONE;

	/**
	 * Menu.NONE is 0 and Menu.FIRST is 1, so the submenu gets id 0 and its single entry id 1;
	 * onKeyUp and onOptionsItemSelected rely on these ids.
	 */
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = Menu.NONE;
	
	private static final int OPTION_MENU_ITEM_MENU = Menu.FIRST;

	
	/**
	 * Called from loadDepositBanksHandler once the bank list has arrived; the ArrayAdapter shows
	 * each OptionVO through its toString. Listeners are attached last, so the picture and submit
	 * buttons do nothing until a load succeeds.
	 */
	private void initComponents() {
		ArrayAdapter<OptionVO> adapter = new ArrayAdapter<OptionVO>(this,android.R.layout.simple_spinner_item, bankOptionVOList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
		cbbBank = (Spinner) findViewById(R.id.cbb_bank);
		cbbBank.setAdapter(adapter);
		
		
		txtAmount = (EditText) findViewById(R.id.txt_amount);
		
		image = (ImageView) findViewById(R.id.imageButton);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		initComponentListener();
	}
	
	/**
	 * Queries the DATA column of the first row for the URI. A null cursor, an empty result or a
	 * null value all yield the string "Not found", which onActivityResult turns into a File that
	 * compressBitmap then tries to open.
	 */
	public static String getPath(Context context, Uri uri ) {
		String result = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null){
			if ( cursor.moveToFirst() ) {
				int column_index = cursor.getColumnIndexOrThrow(projection[0]);
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		if(result == null) {
			result = "Not found";
		}
		return result;
	}

	private void initComponentListener() {
		// Opens a chooser for any image type; the result comes back in onActivityResult under
		// SELECT_PICTURE.
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedBankOptionVO = (OptionVO) cbbBank.getSelectedItem();
				
				// An empty bank list leaves nothing selected.
				bankAccountId = selectedBankOptionVO != null ? selectedBankOptionVO.getValue() : "";
				amount = txtAmount.getText().toString();
				
				// Checks run in the order bank, amount, picture, so only the first missing input
				// is reported; whitespace-only text counts as empty, but the untrimmed amount is
				// what gets sent.
				if(bankAccountId.trim().equals("")){
					showAlertDialog(DepositActivity.this, R.string.alert_dialog_title, 
							R.string.error_empty_bank);
				} else if(amount.trim().equals("")){
					showAlertDialog(DepositActivity.this, R.string.alert_dialog_title, 
							R.string.error_empty_amount);
				} else if(photo == null){
					showAlertDialog(DepositActivity.this, R.string.alert_dialog_title, 
							R.string.error_empty_deposit_slip);
				} else {
					ProgressDialogUtil.show(DepositActivity.this, "", getResources()
							.getString(R.string.label_waiting));
					// The network call runs off the UI thread; the dialog is hidden from the
					// worker thread after the result has been posted to saveDepositHandler.
					new Thread(new Runnable() {
						public void run() {
							performDepositSubmitButtonClicked();

							ProgressDialogUtil.hide();
						}
					}).start();
				}
			}
		});
	}
	
	
	/**
	 * Created without a Looper on the UI thread that builds the activity, so handleMessage runs
	 * there and may touch views; the worker thread only posts to it.
	 */
	private Handler loadDepositBanksHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			int status = msg.what;
			Log.d(TAG, "status : " + status);
			if (status == Constants.MESSAGE_CODE_SUCCESS) {
				Log.d(TAG, "status is success");
				initComponents();
			} else {
				showAlertDialog(DepositActivity.this, R.string.alert_dialog_title, bundle.getString("errorMsg"));
			}
		}
	};

	private Handler saveDepositHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			int status = msg.what;
			// Success resets the amount and the preview image, but photo, selectedFile and the
			// spinner keep their values, so submitting again reuses the same slip.
			if (status == Constants.MESSAGE_CODE_SUCCESS) {
				txtAmount.setText("");
				image.setImageResource(R.drawable.camera);
				
				DepositActivity.this.showAlertDialog(DepositActivity.this, R.string.view_deposit, R.string.message_deposit_saved);
			} else {
				DepositActivity.this.showAlertDialog(DepositActivity.this, R.string.alert_dialog_title, bundle.getString("errorMsg"));
			}
		}
	};

	/**
	 * Runs on a worker thread. Sends the bank account, the amount and the compressed slip (the
	 * tmp_ file written by compressBitmap, as Base64) and reports to saveDepositHandler.
	 */
	private void performDepositSubmitButtonClicked() {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();

		String processUrl = ApplicationData.getInstance().getProcessUrl()
				+ Constants.API_URL_SAVE_DEPOSIT;

		String errorMsg = null;
		try {
			// Reads the tmp_ copy next to the original, not the original itself; if the copy is
			// missing, the catch below reports the network-failure string.
			File slip = new File(selectedFile.getParent(), "tmp_" + selectedFile.getName());
			byte[] slipBytes = new byte[(int) slip.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(slip));
			in.readFully(slipBytes);
			in.close();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bankAccountId", bankAccountId);
			params.put("amount", amount);
			// NO_WRAP keeps the Base64 text on a single line with no line breaks.
			params.put("slip", Base64.encodeToString(slipBytes, Base64.NO_WRAP));
			String json = NetworkManager.connectApi(processUrl, params);

			Log.d(TAG, json);
			JSONObject jsonObject = new JSONObject(json);
			// Any status other than "1" counts as failure and takes the server's errorMessage; a
			// missing key or malformed JSON throws and is reported as a network failure.
			if (!"1".equals(jsonObject.getString("status"))) {
				errorMsg = jsonObject.getString("errorMessage");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		if (errorMsg != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		}

		msg.setData(bundle);
		saveDepositHandler.sendMessage(msg);
	}
	
	/**
	 * Decodes f with inSampleSize = size, so 4 keeps one pixel in four along each side, which is
	 * 1/16 of the pixels. The result is written as JPEG at the given quality. Each retry doubles
	 * size and quarters quality with integer division: 4/50, then 8/12, then 16/3, then 32/0. Any
	 * exception is printed and thrown on as an IOException.
	 */
	public void compressBitmap(File f, int size, int quality) throws IOException {
		try
	    {
	        //decode image with inSampleSize 
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inSampleSize = size;  
	        
	        //resize to desired dimensions  
	        FileInputStream fis = new FileInputStream(f);  
	        // If the file is not a decodable image, decodeStream gives null, so the compress call
	        // below throws and ends as the IOException.
	        Bitmap b = BitmapFactory.decodeStream(fis, null, o);  
	        fis.close();  
	        
	        //save to temp file
	        Log.d(TAG, "tmp file : " + f.getParent() + "/tmp_" + f.getName());
	        // Each pass overwrites the same tmp_ file, so only the last pass's output remains.
	        FileOutputStream out = new FileOutputStream(f.getParent() + "/tmp_" +  f.getName());  
	        b.compress(Bitmap.CompressFormat.JPEG, quality, out);  
	        out.close();
	
	        // The retry runs while the written tmp_ file is too big. Integer division in KiB means
	        // it only starts at 1,049,600 bytes or more, because 1,049,599 / 1024 is 1024, which is
	        // not greater than 1024.
	        if(new File(f.getParent(), "tmp_" + f.getName()).length()/1024 > 1024) {
	        	// Retries from the original file f rather than from the tmp_ copy, so each pass
	        	// samples the full picture at the new, coarser rate; b is recycled only after the
	        	// deeper passes return.
	        	compressBitmap(f, size * 2, quality / 4);
	        }
	        b.recycle();
	        
	    }catch (Exception e) {
	        e.printStackTrace();  
	        throw new IOException(e);
	    }
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		
		// A cancelled chooser returns a result other than RESULT_OK and leaves photo and
		// selectedFile unchanged.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && null != returnedIntent) {
			try {
				Log.d(TAG, "File path : " + getPath(this, returnedIntent.getData() ) );
				
				selectedFile = new File(getPath(this, returnedIntent.getData()));
				// Starts at one sixteenth of the pixels and JPEG quality 50; the retries in
				// compressBitmap tighten both until the tmp_ copy is under its size limit.
				compressBitmap(selectedFile, 4, 50);
				
				Log.d(TAG, "File Size : " + selectedFile.length());
				// Loaded from the content URI at full size for the preview; this is what the
				// submit check looks at, while the upload sends the compressed copy.
				photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), returnedIntent.getData());
				
				image.setImageBitmap(photo);
				image.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
				showAlertDialog(DepositActivity.this, R.string.alert_dialog_title, R.string.error_load_picture);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deposit);

		setTitle(R.string.view_deposit);
		enableHomeAsUp();
		
		execute();
	}
	
	private void execute() {
		ProgressDialogUtil.show(DepositActivity.this,"", getResources()
				.getString(R.string.label_waiting));
		new Thread(new Runnable() {
			public void run() {
				loadDepositBanks();

				ProgressDialogUtil.hide();
			}
		}).start();
	}

	/**
	 * Runs on the worker thread started by execute and reports to loadDepositBanksHandler.
	 */
	private void loadDepositBanks() {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();

		String processUrl = ApplicationData.getInstance().getProcessUrl()
				+ "/cm/api/loadDepositBanks";

		String errorMsg = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String json = NetworkManager.connectApi(processUrl, params);

			Log.d(TAG, json);
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			if ("1".equals(status)) {

				JSONArray metaDataArray = jsonObject.getJSONArray("banks");
				
				// A fresh list is made for each successful response; an empty banks array still
				// counts as success, leaving the spinner empty so that submit shows the empty-bank
				// error.
				bankOptionVOList = new ArrayList<OptionVO>();
				
				if(metaDataArray != null && metaDataArray.length() != 0) {
					for (int i = 0, j = metaDataArray.length(); i < j; i++) {
						JSONObject tempJSONObject = metaDataArray.getJSONObject(i);
						// Each bank becomes an OptionVO built from its id and accountNo strings; a
						// missing key throws and fails the whole load.
						bankOptionVOList.add(new OptionVO(tempJSONObject.getString("id"), tempJSONObject.getString("accountNo")));
					}
				}
			} else {
				errorMsg = jsonObject.getString("errorMessage");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		// what is set only on failure; a successful load keeps the value Message.obtain()
		// supplied, and the handler compares that with MESSAGE_CODE_SUCCESS.
		if (errorMsg != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		} else {
			bundle.putBoolean("contentMsg", false);
		}

		msg.setData(bundle);
		loadDepositBanksHandler.sendMessage(msg);
	}


	/** Prepare and display overflow menu items on pressing Hard MENU key */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// A submenu stands in for the overflow menu: its id lets onKeyUp open it, and its single
		// entry leads to MenuActivity.
		final SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID,
				OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE,
				getResources().getString(R.string.menu_title_exit)); // Title of
																	// overflow
																	// menu

		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1,
				getResources().getString(R.string.menu_menu))
				.setIcon(R.drawable.menu);

		configureMenuItem(overflowMenu);
		// Kept so onKeyUp can open the submenu; until this runs, menu is null and the key falls
		// through to super.
		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	/** Simulate overflow menu on pressing Hard MENU key */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
			menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/** Set Intent to menu item */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			// Opens MenuActivity and finishes this screen, so it is not left on the back stack.
			case OPTION_MENU_ITEM_MENU :
				Intent menuIntent = new Intent(this, MenuActivity.class);
				startActivity(menuIntent);
				finish();
				break;

			case android.R.id.home :
				onBackPressed();
				break;
		}

		// Returns true for every item, including ids not handled here.
		return true;
	}

}
