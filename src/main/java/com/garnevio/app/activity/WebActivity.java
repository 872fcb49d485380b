/*
 * Shows web content from one of three sources, checked in this order: an HaAdvert extra, an HaLike
 * extra, or a plain "url" extra. Adverts and liked items set the heading from their own title and
 * render their HTML content against the base URL. Only the url case loads a live page and lets
 * that page's title replace the heading. A progress bar follows the load and hides at 100.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.HaAdvert;
import com.garnevio.app.bean.HaLike;

/**
 * 网页：公共服务传来的 "url"，或首页广告（"haAdvert"）、猜你喜欢（"haLike"）的标题和内容
 */
public class WebActivity extends Activity {

	private TextView tv_title_label;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_hab);
		tv_title_label = (TextView) findViewById(R.id.tv_title_label);
		progressBar = (ProgressBar) findViewById(R.id.pb_web);
		WebView webView = (WebView) findViewById(R.id.wv_web);
		// JavaScript is enabled whichever source is shown.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// For example, 40 keeps the bar visible and 100 hides it.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 只有网址打开的页面用网页自己的标题
				if (getIntent().hasExtra("url")) {
					tv_title_label.setText(title);
				}
			}
		});

		HaAdvert haAdvert = (HaAdvert) getIntent().getSerializableExtra("haAdvert");
		HaLike haLike = (HaLike) getIntent().getSerializableExtra("haLike");
		// If both item extras are present, the advert wins.
		if (haAdvert != null) {
			tv_title_label.setText(haAdvert.getTitle());
			showContent(webView, haAdvert.getContent());
		} else if (haLike != null) {
			tv_title_label.setText(haLike.getTitle());
			showContent(webView, haLike.getContent());
		} else {
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	private void showContent(WebView webView, String content) {
		// With a base URL, relative links and images in the HTML resolve against HTTP_BASE_URL;
		// the null last argument leaves the history URL unset.
		webView.loadDataWithBaseURL(BaseApplication.HTTP_BASE_URL, content, "text/html", "UTF-8", null);
	}
}
