/*
 * Shows a web page in a WebView, using the URL from the launching Intent's "LINK" extra, and swaps
 * to a no-network or load-failed panel when needed. onCreate inflates the layout and checks the
 * network. When online, initView syncs the session cookie, configures the WebView and its clients,
 * then calls checkWebViewUrl. That method requests the URL on a background thread and loads it
 * into the WebView only on HTTP 200, otherwise showing the error panel. The refresh image reruns
 * the same path, and onDestroy detaches and destroys the WebView.
 */
package com.dralaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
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

import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;

import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.annotation.view.ViewInject;

/***
 * 商城Webview
 * */
public class WebviewBusinessActivity extends BaseAcvtivity {
	public Context ctx;
	public WebView m_oWebView;

	/**
	 * Read once in onCreate and may be null; a null or empty value skips the cookie step, and
	 * checkWebViewUrl then returns without loading anything.
	 */
	private String strUrl;
	/*没网络,加载失败视图*/
	@ViewInject(id = R.id.errorText)
	TextView errorText;
	/**
	 * Exactly one of isNetWork_true and isNetWork_false is shown; every branch that changes one
	 * sets the other the opposite way.
	 */
	@ViewInject(id=R.id.isNetWork_true)
	LinearLayout isNetWork_true;
	@ViewInject(id=R.id.isNetWork_false)
	LinearLayout isNetWork_false;
	/**
	 * The click attribute binds to OnnetWork_refresh by name, so renaming that method breaks the
	 * refresh button.
	 */
	@ViewInject(id=R.id.netWork_refresh,click="OnnetWork_refresh")
	ImageView netWork_refresh;
	
	/**
	 * Toggled by the chrome client in initView: hidden at 100 percent and shown again when a later
	 * load reports less.
	 */
	private ProgressBar bar;
	private String action;
	/**
	 * Kept so onDestroy can remove the WebView from the inflated layout before destroying it.
	 */
	private View rootView;
	/**
	 * 设置Cookie
	 * */
	public void setCSessionId(String p_sDataUrl) {
		CookieManager oCookieManager = CookieManager.getInstance();
		// The session cookie is removed before getCookie is read below, so a logged-out user is
		// not sent an old session.
		if (!isLogin()) {    //未登录，清除cookie
			oCookieManager.removeSessionCookie();
		}
		oCookieManager.setAcceptCookie(true);
		String sCookie = oCookieManager.getCookie(p_sDataUrl);
		// A missing or empty cookie, or no app session id, leaves the cookie as it is. Otherwise the
		// session cookie is set unless the page's cookies ("a=1; ASP.NET_SessionId=abc") already
		// hold the app's id, read as in FragmentPage1.
		if (sCookie != null && sCookie.equals("") != true && getApp().getSessionId() != null){
			String[] oTemp = sCookie.split("ASP\\.NET_SessionId=");
			// A length below 2 means the name is absent from the cookie string, so the cookie is
			// written; otherwise only a different id triggers a write.
			if (oTemp.length < 2 || getApp().getSessionId().equals(oTemp[1].split(";")[0]) != true){
				// The cookie is written for a fixed domain rather than for p_sDataUrl, so pages
				// are matched by that domain.
				oCookieManager.setCookie(".webshop.example", "ASP.NET_SessionId="+ getApp().getSessionId());// 设置cookies
			}
		}
	
	}
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);;
		rootView=View.inflate(this, R.layout.webviewhelp, null);
		setContentView(rootView);
		ctx = this;
		
		this.strUrl = getIntent().getStringExtra("LINK");
		
		bar=(ProgressBar)findViewById(R.id.myProgressBar);
		m_oWebView = (WebView) findViewById(R.id.webview_help);
		/*
		 * 判断网络
		 */
		if (isNetWork()) {
			isNetWork_true.setVisibility(View.VISIBLE);
			isNetWork_false.setVisibility(View.GONE);
			initView();
		
		}else {
			isNetWork_false.setVisibility(View.VISIBLE);
			isNetWork_true.setVisibility(View.GONE);
			netWork_refresh.setVisibility(View.VISIBLE);
		}
	}
	
	public void OnnetWork_refresh(View v){
		if (isNetWork()) {
			isNetWork_true.setVisibility(View.VISIBLE);
			isNetWork_false.setVisibility(View.GONE);
			initView();
		}else {
			isNetWork_false.setVisibility(View.VISIBLE);
			isNetWork_true.setVisibility(View.GONE);
			// The text goes to the inherited handler with Cons.Common_Code; this activity's views
			// are not changed beyond the panel swap.
			handler.sendMessage(handler.obtainMessage(Cons.Common_Code, "网络不给力"));
		}
	}

	/*
	 * 初始化webview
	 * */
	private void initView() {
		if(strUrl!=null && !strUrl.equals("") ){
			setCSessionId(strUrl);
		}
		m_oWebView.getSettings().setSupportMultipleWindows(false);// 多窗口支持
		m_oWebView.getSettings().setAllowFileAccess(true);
		m_oWebView.getSettings().setSavePassword(false);
		m_oWebView.getSettings().setJavaScriptEnabled(true);
		m_oWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 指定webview内部的渲染优先级
		m_oWebView.getSettings().setBuiltInZoomControls(false);               // 不显示内置缩放控件
		m_oWebView.getSettings().setSupportZoom(false);                       // 不支持缩放
		m_oWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);     //关闭WebView中缓存
		m_oWebView.getSettings().setUseWideViewPort(true);// 解决小屏手机只显示一部分问题
		m_oWebView.getSettings().setLoadWithOverviewMode(true);// 解决小屏手机只显示一部分问题，充满全屏
		m_oWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		int nDensity = getResources().getDisplayMetrics().densityDpi;// 取得屏幕密度
		// Picks the default zoom by screen density: low gives CLOSE, medium gives MEDIUM, and high
		// gives FAR. Any other value, such as 320 dpi, falls to the default branch and gives
		// MEDIUM.
		switch (nDensity)
		{
			// 标清
			case DisplayMetrics.DENSITY_LOW:
				m_oWebView.getSettings().setDefaultZoom(	WebSettings.ZoomDensity.CLOSE);
				break;
			// 中清
			case DisplayMetrics.DENSITY_MEDIUM:
				m_oWebView.getSettings().setDefaultZoom(	WebSettings.ZoomDensity.MEDIUM);
				break;
			// 高清
			case DisplayMetrics.DENSITY_HIGH:
				m_oWebView.getSettings().setDefaultZoom(	WebSettings.ZoomDensity.FAR);
				break;
			// 其他分辨率
			default:
				m_oWebView.getSettings().setDefaultZoom(	WebSettings.ZoomDensity.MEDIUM);
				break;
		}
		m_oWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView oView, String oUrl)
			{
				if(oUrl!=null&&oUrl.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(oUrl));
					startActivity(intent);
					
				}else if(oUrl!=null&&oUrl.startsWith("http://closewindow")){
					finish();//<a	href="http://closewindow">
				}else{
					oView.loadUrl(oUrl);
				}
				return true;
			}
			// Returning true keeps every key event from the WebView and hands it to the host
			// activity.
			@Override
			public boolean shouldOverrideKeyEvent(WebView oView, KeyEvent oKeyEvent)
			{
				super.shouldOverrideKeyEvent(oView, oKeyEvent);
				return true;
			}
			
			
			@Override
			public void onPageStarted(WebView oView, String sUrl, Bitmap oFavicon)
			{
				super.onPageStarted(oView, sUrl, oFavicon);
			}
			
			
			@Override
			public void onPageFinished(WebView oView, String sUrl)
			{
				super.onPageFinished(oView, sUrl);
			}
			@Override
			public void onReceivedError(WebView oView, int nErrorCode,String sDescription, String sFailingUrl)
			{
				super.onReceivedError(oView, nErrorCode, sDescription, sFailingUrl);
			}
			//处理Https证书错误
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error){	
				//证书无效时取消加载
				handler.cancel();	
			}  
		});
		m_oWebView.setWebChromeClient(new WebChromeClient(){
			// Reaching 100 hides the bar; any lower value shows it again if hidden, so each new
			// navigation brings the bar back.
			@Override
			public void onProgressChanged(WebView view,int newProgress){
				if(newProgress == 100){  
					bar.setVisibility(View.GONE);
		       }  
		       else{  
		           if(View.GONE==bar.getVisibility()){  
		         	  bar.setVisibility(View.VISIBLE);  
		           }  
		         bar.setProgress(newProgress);  
		       }   
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view,String title){
				super.onReceivedTitle(view,title);
			}
		});	
		
		m_oWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条覆盖在内容区域外侧
		// Called after both clients are set, so the load that follows a successful check uses
		// them.
		checkWebViewUrl(m_oWebView,strUrl);
        
		m_oWebView.requestFocus();
	}
	@Override
	public void onBackPressed(){
		finish();
		return;		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
	/*检测服务器请求是否响应正常*/
	private void checkWebViewUrl(final WebView webView, final String url) {
	    if (isFinishing() || webView == null || url == null || url.equals("")) {
	        return;
	    }
	    new AsyncTask<String, Void, Integer>() {
	        @Override
	        protected Integer doInBackground(String... params) {
	            // Stays -1 when the URL is malformed or the connection throws, and onPostExecute
	            // counts that as a failure.
	            int iRstCode = -1;
	            URL oUrl = null;
	            try {
	                oUrl = new URL(params[0]);
	                HttpURLConnection urlConnection = (HttpURLConnection) oUrl.openConnection();
	                iRstCode = urlConnection.getResponseCode();
	                urlConnection.disconnect();
	            } catch (Exception oEx) {
	                Log.e("webview", "Loading webView error:" + oEx.getMessage());
	            }
	            return iRstCode;
	        }

	        @Override
	        protected void onPostExecute(Integer result) {
	            // Checked again because the activity may have finished while the request was
	            // running.
	            if (isFinishing() || webView == null || url == null || url.equals("")) {
	                return;
	            }
	            // Any code but 200, including -1, shows the error panel. The text is changed to
	            // "加载失败" only while a network exists; otherwise the layout's own no-network text
	            // stays.
	            if (result != HttpURLConnection.HTTP_OK) {
	            	if(isNetWork())
					    errorText.setText("加载失败");
	            	isNetWork_false.setVisibility(View.VISIBLE);
	    			isNetWork_true.setVisibility(View.GONE);
	            } else {
	                // The page is requested a second time here, now by the WebView, with the
	                // cookie set earlier.
	                webView.loadUrl(url);
	            }
	        }
	    }.execute(url);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only after an earlier destroy; the WebView is detached before destroy() and the
		// field is cleared so it is not used afterwards.
		if(m_oWebView!=null)
		{
			((ViewGroup) rootView).removeView(m_oWebView);
			m_oWebView.removeAllViews();
			m_oWebView.destroy();
			m_oWebView=null;
		}     
	}
}
