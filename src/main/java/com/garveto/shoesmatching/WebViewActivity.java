/*
 * Shows a web page whose address and title come from the webUrl and webTitle intent extras, as
 * sent for the bundled terms page. onCreate sets the title and keeps the screen on, then initView
 * configures the WebView and loads the address.
 */
package com.garveto.shoesmatching;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.lib.core.CommandEvent;
import com.app.lib.utils.RelayoutTool;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class WebViewActivity extends BaseAcvtivity {
	
	@ViewInject(id = R.id.web)
	public WebView m_oWebView;
	
	@ViewInject(id = R.id.txt_title_text)
	TextView txt_title_text;
	
	private String webUrl;
	private String webTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this, R.layout.activity_webview));
		webUrl = getIntent().getStringExtra("webUrl");
		webTitle = getIntent().getStringExtra("webTitle");
		txt_title_text.setText(webTitle);
		getWindow().getDecorView().setKeepScreenOn(true);
		initView();
	}
	
	private void initView() {
		webUrl = getIntent().getStringExtra("webUrl");
		webTitle = getIntent().getStringExtra("webTitle");
		txt_title_text.setText(webTitle);
		getWindow().getDecorView().setKeepScreenOn(true);
		// Scrollbars overlay the content; the page gets JavaScript, a wide viewport and overview
		// mode, laid out in a single column.
		m_oWebView.setVerticalScrollbarOverlay(true);
		WebSettings webSettings = m_oWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Nothing is loaded when the webUrl extra is absent, which leaves the view blank.
		if (webUrl != null) {
            m_oWebView.loadUrl(webUrl);
        }
	}
	
	
	@Override
	public void recivedCommand(CommandEvent event) {
		super.recivedCommand(event);
	}
	
	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
	}
}
