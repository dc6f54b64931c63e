/*
 * Full-screen dialog that shows the medication helper page in a WebView. On create it builds a
 * JSON payload with the user's mobile number and a target URL, signs it with AppSiganatureUtils
 * using the current time, and POSTs the signed form to the partner endpoint. setWebView runs
 * before the POST, so JavaScript and the link handling already apply to the first page that loads.
 */
package com.renrino;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrino.base.FullScreenDialog;
import com.renrino.util.AppSiganatureUtils;
import com.renrino.util.LoginUtil;

import org.apache.http.util.EncodingUtils;

/**
 * 用药助手webview dialog
 */
public class MediHelpDialogHZ extends FullScreenDialog {

	private String loginUrl;
	
	public MediHelpDialogHZ(Context mContext)  {
		super(mContext, R.style.Dialog_Fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initView();
	}

	/**
	 * Called from onCreate after setContentView, so every findViewById here resolves against
	 * activity_web_view.
	 */
	private void initView(){
		findViewById(R.id.left_image).setOnClickListener(backOnClickListener);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("用药助手");
		
		WebView mWebView = (WebView) findViewById(R.id.web_view);
        setWebView(mWebView);
        
		JSONObject json = new JSONObject();
		json.put("name", "YOUR_APP_ID");
		json.put("mobile", LoginUtil.userInfo.mobile);
		json.put("targetUrl", "http://partner.example/partner/index.html#/redirect");
		// The same dataStr and millis go into both the signature and the POST body; if they
		// differed, the signature would not match the data sent.
		String dataStr = json.toString();
		long millis = System.currentTimeMillis();
		String siganature =AppSiganatureUtils.createSiganature(dataStr, "YOUR_APP_ID", "YOUR_APP_SECRET", millis);
		// The body is form-style key=value pairs joined by "&", with the JSON string appended as
		// the data value.
		String postDatas = "appId=YOUR_APP_ID&siganature="+siganature+"&timestamp="+millis+"&data="+dataStr;
		mWebView.postUrl("http://partner.example/wechatAuth/createCookieFromPartner?", EncodingUtils.getBytes(postDatas, "UTF-8"));
	}
	
    @SuppressWarnings("deprecation")
    private void setWebView(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setBlockNetworkImage(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(false);
        webSetting.setUseWideViewPort(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")||url.startsWith("geo:")||url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }
	
	

}
