/*
 * Shows a web page in a WebView inside a tab fragment, with a progress bar and an offline panel
 * that has a refresh button. onCreateView builds the view once, reads the page URL from the
 * fragment arguments and, when the network is up, calls initView. initView first syncs the session
 * cookie through setCSessionId, then configures the WebView and its clients, and last calls
 * checkWebViewUrl. checkWebViewUrl requests the URL on a background thread and loads it into the
 * WebView only when the response is HTTP 200; otherwise it swaps in the error panel. The refresh
 * button runs the same network check and initView path again.
 */
package com.dralaza.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.ToastUtil;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseFragment;
import com.garveto.base.BaseFragmentActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentPage1 extends BaseFragment {
	private ProgressBar bar;
	public WebView m_oWebView;
	public Context ctx;
	private String strUrl;
	/**
	 * Panel shown instead of the content when the device is offline or when the URL check fails.
	 */
	LinearLayout isNetWork_false;
	LinearLayout isNetWork_true;
	ImageView netWork_refresh;
	TextView errorText;
	private String action;

	public FragmentPage1(BaseFragmentActivity _ctx) {
		super(_ctx);
	}
	
	/**
	 * The stored id is the text after "ASP.NET_SessionId=" up to the next ';'. For example,
	 * "a=1; ASP.NET_SessionId=abc" gives "abc", which is compared with the app's session id.
	 */
	public void setCSessionId(String strUrl) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Without a login, session cookies are cleared first, so no earlier session id goes out
		// with the page request.
		if(!isLogin())
		{
			cookieManager.removeSessionCookie();
		}
		cookieManager.setAcceptCookie(true);
		String cookieStr = cookieManager.getCookie(strUrl);
		// The cookie is only rewritten when a cookie exists, the app has a session id, and the
		// stored id is missing or differs.
		if(cookieStr != null && !cookieStr.equals("") && getApp().getSessionId() != null){
			// If the cookie has no ASP.NET_SessionId part, for example "x=1", the split gives one
			// element and the app's id is written.
			String [] strArray = cookieStr.split("ASP\\.NET_SessionId=");
			 if(strArray.length < 2 || !getApp().getSessionId().equals(strArray[1].split(";")[0])){
				 // The id is written under a fixed cookie domain, not under the host of strUrl.
				 cookieManager.setCookie(".webapp.example", "ASP.NET_SessionId=" + getApp().getSessionId());
			 }
		}
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives view recreation, so the view lookups, the listener and the first load
		// run only once per fragment instance.
		if (null == rootView) {
			rootView = RelayoutTool.relayoutViewHierarchy(mCrrutAct,R.layout.tabbar_fragment_1);
			m_oWebView = (WebView) rootView.findViewById(R.id.web);
			// The page URL is the argument stored under "ItemActionType"; initView and
			// checkWebViewUrl both read it from strUrl.
			strUrl = getArguments().getString("ItemActionType");
			getArguments().getString("ItemText");
			ctx = mCrrutAct;
			bar = (ProgressBar)rootView.findViewById(R.id.myProgressBar);
			m_oWebView = (WebView) rootView.findViewById(R.id.webview_help);
			isNetWork_false  = (LinearLayout)rootView.findViewById(R.id.isNetWork_false);
			isNetWork_true  = (LinearLayout)rootView.findViewById(R.id.isNetWork_true);
			netWork_refresh = (ImageView)rootView.findViewById(R.id.netWork_refresh);
			errorText = (TextView)rootView.findViewById(R.id.errorText);
			// Each tap checks the network again; when it is up, initView runs again, which
			// reapplies the settings and repeats the URL check.
			netWork_refresh.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					if (isNetWork()) {
						isNetWork_true.setVisibility(View.VISIBLE);
						isNetWork_false.setVisibility(View.GONE);
						initView();
					} else {
						isNetWork_false.setVisibility(View.VISIBLE);
						isNetWork_true.setVisibility(View.GONE);
						ToastUtil.defaultToast(mCrrutAct, "网络不给力");
					}
				}});
			if (isNetWork()) {
				isNetWork_true.setVisibility(View.VISIBLE);
				isNetWork_false.setVisibility(View.GONE);
				initView();
			} else {
				isNetWork_false.setVisibility(View.VISIBLE);
				isNetWork_true.setVisibility(View.GONE);
				netWork_refresh.setVisibility(View.VISIBLE);
			}
		}
		return rootView;
	}
	private void initView() {

		// The cookie is synced before any load, so the first request already carries the session
		// id.
		setCSessionId(strUrl);
		m_oWebView.getSettings().setSupportMultipleWindows(false);
		m_oWebView.getSettings().setAllowFileAccess(true);
		m_oWebView.getSettings().setSavePassword(false);
		m_oWebView.getSettings().setJavaScriptEnabled(true);
		m_oWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		m_oWebView.getSettings().setSupportZoom(false);
		m_oWebView.getSettings().setBuiltInZoomControls(false);
		// LOAD_NO_CACHE makes every load fetch the page from the network.
		m_oWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_oWebView.getSettings().setUseWideViewPort(true);
		m_oWebView.getSettings().setLoadWithOverviewMode(true);
		int nDensityDpi = this.getResources().getDisplayMetrics().densityDpi;
		// Low density gets CLOSE, medium gets MEDIUM and high gets FAR; any other density, such as
		// xhdpi, falls back to MEDIUM.
		switch (nDensityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		default:
			m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		}
		
		WebViewClient webViewClient = new WebViewClient() {
			// tel: links open through an ACTION_VIEW intent, and every other URL loads in this
			// same WebView; returning true tells the WebView the app has handled the navigation.
			public boolean shouldOverrideUrlLoading(WebView oView, String oUrl) {
				if ((null != oUrl) && oUrl.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(oUrl));
					startActivity(intent);
				} else {
					oView.loadUrl(oUrl);
				}
				return true;
			}
			
			// Returning true means the WebView does not handle key events itself.
			public boolean shouldOverrideKeyEvent(WebView oView,KeyEvent oKeyEvent) {
				super.shouldOverrideKeyEvent(oView, oKeyEvent);
				return true;
			}
			
			public void onPageStarted(WebView oView, String sUrl,Bitmap oFavicon) {
				super.onPageStarted(oView, sUrl, oFavicon);
			}
			
			public void onPageFinished(WebView oView, String sUrl) {
				super.onPageFinished(oView, sUrl);
			}
			
			public void onReceivedError(WebView oView, int nErrorCode,String sDescription, String sFailingUrl) {
				super.onReceivedError(oView, nErrorCode, sDescription,sFailingUrl);
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling rejects the SSL error, so a page with a certificate problem does not
				// load.
				handler.cancel();
			}

			
		};
		m_oWebView.setWebViewClient(webViewClient);
		// 设置WebChromeClient会捕获一些alert，confirm，prompt信息并返回给程序。
		m_oWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// At 100 the bar hides; below 100 it is shown if hidden and set to the new value.
				// For example, 40 shows the bar at 40 and a later 100 hides it.
				if(newProgress == 100){
				//隐藏进度条
				 bar.setVisibility(View.GONE); }
				else{
				if(View.GONE == bar.getVisibility()){
				//显示进度条
				 bar.setVisibility(View.VISIBLE); }
				  bar.setProgress(newProgress); }
				super.onProgressChanged(view, newProgress);	
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			
		});
			
		m_oWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The page is not loaded here; it loads only after the check in checkWebViewUrl succeeds.
		checkWebViewUrl(m_oWebView, strUrl);
		m_oWebView.requestFocus();
	}

	@Override
	public void custHandleMessage(Message msg) {
	}
	private void checkWebViewUrl(final WebView webView, final String url) {
        // A null or empty URL returns at once, so nothing loads and the error panel is not shown
        // either.
        if (url == null || url.equals("")) {
           return;
        }
        new AsyncTask<String, Void, Integer>() {

           /**
            * 如果请求没有响应则返回-1
            */
           @Override
           protected Integer doInBackground(String... params) {
              // -1 stays as the result when opening or reading the connection throws, for example
              // on a malformed URL or no route, and onPostExecute treats it as a failure.
              int responseCode = -1;
              try {
                 URL url = new URL(params[0]);
                 HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                 // getResponseCode sends the request; it runs in doInBackground because Android
                 // does not allow network calls on the main thread.
                 responseCode = connection.getResponseCode();
                 connection.disconnect();

              } catch (Exception e) {
                 Log.e("webview", "Loading webView error:" + e.getMessage());
              }
              return responseCode;
           }

           /**
            * 根据HttpResponseCode判断
            */
           @Override
           protected void onPostExecute(Integer result) {
              // Any code other than 200, such as 404 or -1, shows the error panel. The "加载失败" text
              // is set only when the network is up; otherwise the panel keeps its current text.
              if (result != HttpURLConnection.HTTP_OK) {
            	 if(isNetWork())
            	 {
            		 errorText.setText("加载失败");
            	 }
            	 isNetWork_false.setVisibility(View.VISIBLE);
            	 isNetWork_true.setVisibility(View.GONE);
              } else {
                 // onPostExecute runs on the main thread, so the WebView can be used here.
                 webView.loadUrl(url);
              }
           }

        }.execute(url);
	}
}
