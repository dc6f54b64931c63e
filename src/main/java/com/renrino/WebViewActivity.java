/*
 * Shows a web page under a title bar: the static launcher puts a title and URL into the Intent
 * extras, and onCreate reads them back under the same keys, sets the title text and loads the URL
 * into the WebView.
 */
package com.renrino;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.control.TitleTop;

public class WebViewActivity extends BaseActivity {
	
	/**
	 * The extra keys "title" and "url" must match the ones onCreate reads; otherwise both values
	 * arrive as null.
	 */
	public static void startActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	private TitleTop titleTop;
	private WebView webView;
	private String title;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hladetail);
		addBackListener();
		webView = (WebView) findViewById(R.id.web_view);
		titleTop = (TitleTop) findViewById(R.id.title_top);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		titleTop.setTitleText(title);
		((TextView)findViewById(R.id.title_text)).setTextSize(16);
		webView.loadUrl( url);
		
	}

}
