/*
 * Maps the launching intent's type code to a toolbar title and an address, sets up the toolbar,
 * then loads the address in a WebView. The theme is applied before setContentView so the inflated
 * views take the chosen skin's colours.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * Shows a web page in the app. IntentExtraUrlType picks the page: 1 about the app, 2 common
 * questions, 3 help, 4 user agreement, 5 privacy statement, 6 the app record-number lookup; 10 the
 * page IntentExtraUrlPath titled IntentExtraUrlTitle (the about-me page's promotions).
 */
public class WebBrowser extends ToolbarActivity {
    /**
     * Base of the app's own pages; cases 2 to 5 append a page file name to it.
     */
    private static final String SITE = "http://www.repeater.example/";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_web_browser);
        ThemeUtil.applyLightStatusBar(this);
        String url;
        // A missing extra gives 0, which falls to the default branch just as 10 does; there, both
        // title and address come straight from the intent's other two extras.
        switch (getIntent().getIntExtra("IntentExtraUrlType", 0)) {
            case 1:
                title = "关于";
                url = SITE;
                break;
            case 2:
                title = "常见问题";
                url = SITE + "question.html";
                break;
            case 3:
                title = "使用帮助";
                url = SITE + "help.html";
                break;
            case 4:
                title = "用户协议";
                url = SITE + "agreement.html";
                break;
            case 5:
                title = "隐私声明";
                url = SITE + "privacy.html";
                break;
            case 6:
                title = "备案查询";
                url = "https://beian.miit.gov.cn/";
                break;
            default:
                title = getIntent().getStringExtra("IntentExtraUrlTitle");
                url = getIntent().getStringExtra("IntentExtraUrlPath");
                break;
        }
        // setupActionBar takes no arguments, so the title chosen above and this bar id are set
        // before the call.
        actionBarId = R.id.web_browser_abc;
        setupActionBar();
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
