/*
 * Shows a screen of share targets and, when one is tapped, passes a fixed title, description,
 * image link and download link to ShareUtil.share along with a platform name chosen by the tapped
 * view's id. ShareSDK is initialised in initView during onCreate and stopped in onDestroy, so
 * sharing is only set up between those two calls.
 */
package com.renrino.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.util.ShareUtil;

public class RecommendActivity extends BaseActivity {

    /**
     * Static launcher that needs only a Context; no extras are attached, so this screen takes no
     * input.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,RecommendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recommend);
        initView();
    }

    private void initView() {
        addBackListener();
        // The SDK is initialised before any listener is attached, so a tap can never reach
        // ShareUtil ahead of initialisation.
        ShareSDK.initSDK(this);
        findViewById(R.id.lay_share_weixin).setOnClickListener(listener);
        findViewById(R.id.lay_share_wenxin_pyq).setOnClickListener(listener);
        findViewById(R.id.lay_share_qq).setOnClickListener(listener);
        findViewById(R.id.lay_share_weibo).setOnClickListener(listener);
    }

    /**
     * One listener serves all four share views, and every tap builds the same title, text and
     * links.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = "e血液病是由云杉科技开发的一款专门为血液肿瘤临床科室医务工作者，血液病患者以及医疗行业相关从业人员提供临床诊疗咨询等相关服务的互联网工具。";
            String title = "e血液病";
            String imageUrl = "http://static.example/resources/ic_launcher-h.png";
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.renrino";
            // Each view id maps to the platform name string passed as the first argument; a view
            // id not listed here falls through and does nothing.
            switch (v.getId()) {
                case R.id.lay_share_weixin:
                    ShareUtil.share("Wechat",title,content,imageUrl,url,RecommendActivity.this);
                    break;
                case R.id.lay_share_wenxin_pyq:
                    ShareUtil.share("WechatMoments",title,content,imageUrl,url,RecommendActivity.this);
                    break;
                case R.id.lay_share_qq:
                    ShareUtil.share("QQ",title,content,imageUrl,url,RecommendActivity.this);
                    break;
                case R.id.lay_share_weibo:
                    ShareUtil.share("SinaWeibo",title,content,imageUrl,url,RecommendActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK that initView started, pairing the init and stop calls over the
        // activity's lifetime.
        ShareSDK.stopSDK(this);
    }
}
