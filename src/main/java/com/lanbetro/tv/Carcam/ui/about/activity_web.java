/*
 * Hosts a WebView screen whose content is chosen by the integer "type" extra read in initData.
 * Types 2, 4, 5 and 6 load a bundled asset page picked by the device language, type 3 and any
 * unlisted type load the "url" extra, and types 0 and 1 load nothing. The chrome client drives the
 * progress bar, and the view client records the last finished URL in nowUrl and routes link
 * clicks. A JavaScript bridge named "android" lets page script close the screen, and onBackPressed
 * reads type and nowUrl to choose between closing and stepping back through page history.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class activity_web extends BaseActivity {

	 @BindView(id=R.id.wv)
	 private WebView wv;
	 @BindView(id=R.id.web_progress)
	 private ProgressBar progressBar;
	 
	 @BindView(id=R.id.titleTv)
	 private TextView titleTv;
	 private View titleLayout;
	 
	 private final String TAG = activity_web.class.getSimpleName();
	 
	 private String url;
	 /**
	  * Stays null until the first page finishes loading; onBackPressed treats null as "nothing
	  * shown yet".
	  */
	 private String nowUrl = null;
	 /**
	  * Copied from the intent's "type" extra, defaulting to 0; it selects which page initData
	  * loads and how Back behaves.
	  */
	 private int type = 0;
	 @Override
	 public void setRootView() {
		    setContentView(R.layout.activity_web);
	 }

	@Override
	public void initData() {
		super.initData();
		titleLayout = findViewById(R.id.titleLayout);
		type = getIntent().getIntExtra("type", 0);
		
		// Clients and settings are applied before any loadUrl below, so the first load already
		// runs script and reports progress to these listeners.
		wv.setWebChromeClient(new WebListener());
		wv.setWebViewClient(new WebViewListener());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setDisplayZoomControls(false);
		// File-scheme pages may not read other file URLs or reach other origins from script, even
		// with JavaScript on.
		wv.getSettings().setAllowFileAccessFromFileURLs(false);
		wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
		// Exposes JSInterface to page script as window.android, so a page can call
		// android.finishThisActivity().
		wv.addJavascriptInterface(new JSInterface(), "android");
		
		switch (type) {
		
		// Types 0 and 1 load nothing and leave the WebView blank.
		case 0:
		case 1:
			break;
			
		// The locale checks run in order, so the first match wins and any unmatched locale falls
		// back to the English asset; the header bar is hidden for these pages.
		case 2://help pages
			titleLayout.setVisibility(View.GONE);
			if (SomeUtils.isZh(this)) {
				wv.loadUrl("file:///android_asset/help_cn/index.html");
			}else if (SomeUtils.isJapan(this)) {
				wv.loadUrl("file:///android_asset/help_jp/index.html");
			}else if (SomeUtils.isDe(this)) {
				wv.loadUrl("file:///android_asset/help_de/index.html");
			}else if (SomeUtils.isFr(this)) {
				wv.loadUrl("file:///android_asset/help_fr/index.html");
			}else {
				wv.loadUrl("file:///android_asset/help_en/index.html");
			}
			break;
			
		case 3:
			// Unlike the default branch, this URL is passed straight through without being kept in
			// the url field.
			wv.loadUrl(getIntent().getStringExtra("url"));
			break;
		
		case 4://buy other products
			if (SomeUtils.isZh(this)) {
				wv.loadUrl("file:///android_asset/otherProduct_cn.html");
			}else if (SomeUtils.isJapan(this)) {
				wv.loadUrl("file:///android_asset/otherProduct_jp.html");
			}else if (SomeUtils.isDe(this)) {
				wv.loadUrl("file:///android_asset/otherProduct_de.html");
			}else if (SomeUtils.isFr(this)) {
				wv.loadUrl("file:///android_asset/otherProduct_fr.html");
			}else {
				wv.loadUrl("file:///android_asset/otherProduct_en.html");
			}
			titleTv.setText(getResources().getString(R.string.buy_other));
			break;
			
		case 5://after-sales service
			if (SomeUtils.isZh(this)) {
				wv.loadUrl("file:///android_asset/sales_cn.html");
			}else if (SomeUtils.isJapan(this)) {
				wv.loadUrl("file:///android_asset/sales_jp.html");
			}else if (SomeUtils.isDe(this)) {
				wv.loadUrl("file:///android_asset/sales_de.html");
			}else if (SomeUtils.isFr(this)) {
				wv.loadUrl("file:///android_asset/sales_fr.html");
			}else {
				wv.loadUrl("file:///android_asset/sales_en.html");
			}
			titleTv.setText((getResources().getString(R.string.after_service)));
			break;
			
		case 6://note
			if (SomeUtils.isZh(this)) {
				wv.loadUrl("file:///android_asset/note_cn.html");
			}else if (SomeUtils.isJapan(this)) {
				wv.loadUrl("file:///android_asset/note_jp.html");
			}else if (SomeUtils.isDe(this)) {
				wv.loadUrl("file:///android_asset/note_de.html");
			}else if (SomeUtils.isFr(this)) {
				wv.loadUrl("file:///android_asset/note_fr.html");
			}else {
				wv.loadUrl("file:///android_asset/note_en.html");
			}
			titleTv.setText(getResources().getString(R.string.note_title));
			break;
			
		// Any other type, e.g. 7, loads the "url" extra and also keeps it in the url field.
		default:
			url = getIntent().getStringExtra("url");	
			wv.loadUrl(url);
			break;
		}
		
	}
	
	/**
	 * Values below 100 move the bar and 100 hides it; nothing here makes it visible again for
	 * later loads.
	 */
	class WebListener extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}else {
				progressBar.setProgress(newProgress);
			}
		}
		
	}
	
	class WebViewListener extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Recording the last fully loaded URL switches onBackPressed in help mode from
			// finishing to history navigation.
			nowUrl = url;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("file:///")) {
				wv.loadUrl(url);
			}else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// Shows the error text as a short toast.
			ToastUtil.getShortToastByString(activity_web.this, error.toString());
		}
		
		
	}

	@Override
	public void onBackPressed() {
		// Outside help mode (type 2) Back behaves normally. In help mode it closes the screen only
		// while no page has finished loading; after that it steps back through WebView history
		// when there is any.
		if (type != 2) {
			super.onBackPressed();
		}else{
			if (nowUrl == null) {
				finish();
			}else{
				if (wv.canGoBack()) {
					wv.goBack();
				}
			}
		}
	}

	/**
	 * Only methods marked JavascriptInterface are callable from page script through the "android"
	 * bridge.
	 */
	private final class JSInterface {  
	    @JavascriptInterface  
	    public void finishThisActivity() {  
	    	finish();
	    }  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the bridge registered in initData when the activity is destroyed.
		if (wv != null) {
			wv.removeJavascriptInterface("android"); 
		}
	}
	
}
