/*
 * Shows a download-detail web page built from ConstValue.serverBase() plus a fixed path. The
 * screen slides in, with JavaScript enabled and file access turned off for the WebView.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sylefen.manager.R;

public class UpdateSoftActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Applies the slide-up enter and slide-down exit animations for this screen.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        
        WebView wv = (WebView) findViewById(R.id.aboutWebView);
        // 设置支持js
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
		if("2".equals("1")){
        	wv.loadUrl(ConstValue.serverBase() + "/xsb/#/downDetailFromAppAndroid");
        }else{
        	wv.loadUrl(ConstValue.serverBase() + "/jlh/#/downDetailFromAppAndroid");
        }
    }
    
	/**
	 * Closes the screen; its argument is the view that was clicked.
	 */
	public void fanhui(View view) {
		finish();
	}
}
