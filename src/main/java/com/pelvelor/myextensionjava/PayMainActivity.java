/*
 * Shows a payment page in a WebView and reports its progress back to ActionScript through
 * Showpay.context. The layout and view ids come from the mutable R fields that
 * NativeContext.getFunctions overwrites, so that must run before this activity is created.
 * handlepay reports whether the WebView was found, enables JavaScript, loads Showpay.urlpay and
 * intercepts navigation. Payment-app URL schemes are handed to the system, and every other URL
 * loads in place. Leaving the activity sends a "payback" event so the ActionScript side can check
 * whether the charge went through.
 */
package com.pelvelor.myextensionjava;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytelor.aibeipay.R;

public class PayMainActivity extends Activity {
	private WebView webView;
    private WebSettings settings;
    private WebViewClient webViewClient;
	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myviewforweb);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	
		handlepay();
		
	}
 
	public void handlepay() {
		// The event carries the literal text "null" when the view is not found.
		String content = "null";
		webView = findViewById(R.id.webView);
		if (webView != null) {
			content = "webView存在的";
		}
		Showpay.context.dispatchStatusEventAsync("webView", content);

		settings = webView.getSettings();
        //WebView加载的页面支持JavaScript操作, WebView默认不支持JavaScript
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
       
        webView.loadUrl(Showpay.urlpay);
         
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)  {    
                // Only these three scheme prefixes leave the WebView; they are opened by whichever
                // installed app handles them.
                if ((url.startsWith("weixin://wap/pay?"))
                		|| (url.startsWith("mqqapi://forward"))
                				|| (url.startsWith("alipays://platformapi/startApp?"))
						
						) { 
                    try{
                    	Intent intent = new Intent();  
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        
                        startActivity(intent);
                        
                    }
                     catch (ActivityNotFoundException e)//本地没有安装对应的支付应用，提示用户
                    {  
                        // Reached when no installed app handles the URL.
                        showMsg("提示", "请安装支付软件的最新版本!"); 
                    } 
                }
                else
                {
                    view.loadUrl(url);   
                }
              // Returning true tells the WebView not to load the URL itself, which is why other
              // URLs are loaded explicitly above.
              return true;    
            }    
         });    
    
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and onDestroy calls payback again, so a back
		// press sends "payback" twice.
		payback();
		super.onBackPressed();
		finish(); 
	}

	@Override
	protected void onDestroy() {
		payback();
		super.onDestroy();
	}
	
	private void payback(){

		Showpay.context.dispatchStatusEventAsync("payback", "验证充值是否成功!");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button enabled in onCreate ends up here and finishes without onBackPressed, so
		// only onDestroy sends "payback" for that path.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The dialog title is always "提示", so the title argument appears in the body: showMsg("提示",
	 * "请安装…") shows "提示" on one line and the message on the next. An empty or null msg1 leaves
	 * only the title text.
	 */
	public void showMsg(String title, String msg1) {
		String msg = title;
        if (msg1 != null && msg1.length() != 0) {
            msg += "\n" + msg1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PayMainActivity.this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

}
