/*
 * Sets up a plain Activity that logs the current configuration language, then forces this
 * activity's resources to English before inflating the main layout.
 */
package com.sk;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cm88.R;

import java.util.Locale;

public class SKActivity extends Activity {
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Resources res = getResources(); // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Log.d("SK : ",conf.locale.getLanguage());
        // The locale is replaced before setContentView, so the main layout inflates with English
        // strings whatever language was logged just above.
        conf.locale = new Locale("en"); 
        res.updateConfiguration(conf, dm);
        
        setContentView(R.layout.main);
    }
}
