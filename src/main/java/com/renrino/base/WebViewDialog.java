/*
 * Shows a page in a full-screen WebView under a title bar whose back control dismisses the dialog.
 * The constructors resolve the address: anything starting with "http" is used as given, and other
 * paths are appended to a fixed resources base. onCreate inflates the layout, then configures and
 * loads the WebView. For the news index only, it then sends a reader-count request carrying nesId
 * and the logged-in user's id.
 */
package com.renrino.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.request.UpdateReadersRequest;
import com.renrino.util.LogUtil;
import com.renrino.util.LoginUtil;

public class WebViewDialog extends FullScreenDialog {
    /**
     * Values for resIndex; only RES_INDEX_NEWS triggers the reader request in initData.
     */
    public final static int RES_INDEX_NEWS = 0;
    public final static int RES_INDEX_REPORT = 1;
    private WebView mWebView;
    private String webUrl;
    private TextView titleText;
    private int resIndex;
    private String titleTxt;
    private Context mContext;
    private String nesId;

    public WebViewDialog(Context mContext, String url, int resIndex, String titleTxt) {
        super(mContext, R.style.Dialog_Fullscreen);
        // The prefix test also accepts "https". A relative path such as "a.html" becomes the
        // resources base followed by "a.html". A null url throws NullPointerException.
        if (url.startsWith("http")) {
            this.webUrl = url;
        } else {
            this.webUrl = "http://www.app-host.example/resources/" + url;
        }
        this.resIndex = resIndex;
        this.titleTxt = titleTxt;
        this.mContext = mContext;
    }

    /**
     * Only this constructor sets nesId, which the news index sends with the reader request.
     */
    public WebViewDialog(Context mContext, String url, int resIndex, String titleTxt,String nesId) {
        super(mContext, R.style.Dialog_Fullscreen);
        if (url.startsWith("http")) {
            this.webUrl = url;
        } else {
            this.webUrl = "http://www.app-host.example/resources/" + url;
        }
        this.resIndex = resIndex;
        this.titleTxt = titleTxt;
        this.mContext = mContext;
        this.nesId = nesId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(titleTxt);
        mWebView = (WebView) findViewById(R.id.webView);
        setWebView(mWebView);
        mWebView.loadUrl(webUrl);
        LogUtil.i(webUrl);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // A WebView keeps one client, so this one replaces the client set just above; its
        // callbacks only pass through to the defaults.
        mWebView.setWebViewClient(new WebViewClient() {
            //页面结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //页面开始
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //请求错误
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    private void initData() {
        // Other indexes, such as RES_INDEX_REPORT, only show the page.
        switch (resIndex) {
            case RES_INDEX_NEWS:
                updateReaderRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 添加点击记录
     */
    private void updateReaderRequest() {
        // LoginUtil.userInfo must be set before this dialog is created with the news index, since
        // its id is read here. No progress bar is shown, and a failure is only logged.
        dispatchNetWork(new UpdateReadersRequest(nesId, LoginUtil.userInfo.id), false, "", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {

            }

            @Override
            public void onFail(int code, String errorDes) {
                LogUtil.i(errorDes);
            }
        });
    }

    private void setWebView(WebView webView) {
        // Settings are read from mWebView while the scroll style is set on the parameter; initView
        // passes mWebView, so both act on the same view.
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);

        // A single-column layout, with overview mode and wide viewport off, keeps pages at the
        // WebView's width instead of zooming out.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
    }
}
