/*
 * Fetches a QR code link and its image on a background thread and shows both, with a button that
 * copies the link to the clipboard. execute shows a progress dialog and runs loadQrCode, which
 * calls the qrCodeUrl API, reads a JSON reply, downloads the image over HTTPS and decodes it into
 * a Bitmap. The results are left in fields, and a message to a main-thread handler then puts them
 * on screen or shows the error text.
 */
package com.sk.activity.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.connection.NetworkManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeActivity extends BaseActivity {
	
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	public static final String SIMPLE_CLASS_NAME = "QrCodeActivity";
	private static final String TAG = SIMPLE_CLASS_NAME;
	
	private ImageView image;
	private TextView lblQrCodeUrl;
	private Button btnCopy;
	
	/**
	 * Written by the worker thread in loadQrCode and read by the handler and the copy button on
	 * the main thread.
	 */
	private String qrCodeUrl;
	private String imagePath;
	private Bitmap qrCode;
	
	private void execute(){
		ProgressDialogUtil.show(this, "", getResources().getString(R.string.label_waiting));
		
		new Thread(new Runnable(){
			public void run(){
				loadQrCode();
				// Hidden after loadQrCode has sent its message, whatever the outcome.
				ProgressDialogUtil.hide();
			}
		}).start();
	}
	
	private Handler loadQrCodeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int status = msg.what;
			Log.d(TAG, "status : "+status);
			// qrCode may be null here when the download or decoding produced no bitmap, because
			// that path does not set an error.
			if(status == Constants.MESSAGE_CODE_SUCCESS){
				Log.d(TAG, "status is success");
				
				Log.d(TAG, "TAG : "+qrCodeUrl);
				lblQrCodeUrl.setText(qrCodeUrl);
				image.setImageBitmap(qrCode);
			}else{
				String errorMsg = data.getString("errorMsg");
				showAlertDialog(QrCodeActivity.this, R.string.alert_dialog_title, errorMsg);
			}
		}
	};
	
	private void initComponentListener(){
		btnCopy.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				setClipboard(QrCodeActivity.this, qrCodeUrl);
			}
		});
	}
	
	private void initComponents(){
		btnCopy = (Button) this.findViewById(R.id.btn_copy);
	}
	
	private void loadQrCode(){
		String errorMsg = null;
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		
		try{
			Map<String, String> requestParams = new HashMap<String, String>();
			String urlString = ApplicationData.getInstance().getProcessUrl() + "/cm/api/qrCodeUrl";
			String result = NetworkManager.connectApi(urlString, requestParams);
			Log.d(TAG, result);
			
			JSONObject json = new JSONObject(result);
			// A status of "1" gives imagePath and qrCodeUrl; any other status gives the server's
			// errorMessage. A missing key or a non-JSON reply throws and ends in the generic
			// network-failure text.
			if("1".equals(json.getString("status"))){
				imagePath = json.getString("imagePath");
				qrCodeUrl = json.getString("qrCodeUrl");
				
				try {
					Log.d(TAG, "imagePath : "+"https://" + ApplicationData.getInstance().getUrl() + imagePath);
					URL url = new URL("https://" + ApplicationData.getInstance().getUrl() +"/"+ imagePath);
					Log.d(TAG, "url : "+url);
					BufferedInputStream is = new BufferedInputStream(url.openStream()); 
					Log.d(TAG, "is : "+is);
					Log.d(TAG, "image : "+image);
					qrCode = BitmapFactory.decodeStream(is);
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				errorMsg = json.getString("errorMessage");
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}
		// Only the error case sets msg.what; on success the bundle carries imagePath under
		// "contentMsg", while the handler reads the fields directly.
		if(errorMsg != null){
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		}else{
			bundle.putString("contentMsg", imagePath);
		}
		msg.setData(bundle);
		loadQrCodeHandler.sendMessage(msg);
	}
	
	/**
	 * Puts the text on the system clipboard as a plain-text clip labelled "Copied Text" and
	 * confirms with a short toast.
	 */
	private void setClipboard(Context context, String text) {
	    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
	    ClipData clip = ClipData.newPlainText("Copied Text", text);
	    clipboard.setPrimaryClip(clip);
	    
	    Toast.makeText(getApplicationContext(),"Copied to Clipboard!", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qrcode);
		this.setTitle(R.string.view_qr_code);
		
		this.enableHomeAsUp();
		
		// The image and label must be bound before execute, because the handler uses them.
		image = (ImageView) this.findViewById(R.id.imgQrCode);
		lblQrCodeUrl = (TextView) this.findViewById(R.id.lblQrCodeUrl);
		
		// btnCopy is bound after the load starts; clicks can only arrive after onCreate returns,
		// so the listener is in place by then.
		execute();
		initComponents();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final SubMenu overFlowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		overFlowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
		
		this.configureMenuItem(overFlowMenu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(menu != null){
				// Opens the overflow submenu on the hardware menu key, passing id 0, which matches
				// the submenu's item id, and flags 0.
				menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
    	switch (item.getItemId()){
    		case android.R.id.home:{
    			this.onBackPressed();
    			break;
    		}
    		case OPTION_MENU_ITEM_MENU:
    			Intent menuIntent = new Intent(QrCodeActivity.this, MenuActivity.class);
    			startActivity(menuIntent);
    			QrCodeActivity.this.finish();
    			break;
    		default:break;
    	}
        // Returns true for every item; home acts as back, and item 1 opens MenuActivity and
        // finishes this screen.
        return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
