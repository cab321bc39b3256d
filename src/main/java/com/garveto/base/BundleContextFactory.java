/*
 * Lazily created singleton that stores the plugin framework's BundleContext, registers this app's
 * ApkplugOSGIService under serviceName pluglinMain, and forwards requests to the service matching
 * serviceName=EiftServices. Each outbound method returns early while no context is set, builds a
 * fresh real-time agent for the call, and prints rather than rethrows any exception from the
 * lookup or the call. Requests are named by the string argument, with the int argument carrying a
 * type such as a toast style.
 */
package com.garveto.base;

import com.app.lib.utils.LogUtils;
import com.garveto.model.VersionOld;

import java.io.InputStream;
import java.util.Dictionary;
import java.util.Hashtable;

import org.apkplug.Bundle.ApkplugOSGIService;
import org.apkplug.Bundle.BundleInstance;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;

/**
 * 数据提供类，作为插件和服务的中间环节
 *
 */
public class BundleContextFactory implements BundleInstance {
	private static BundleContextFactory _instance = null;
	private BundleContext mcontext = null;

	private BundleContextFactory() {
	}

	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized BundleContextFactory getInstance() {
		if (_instance==null) {
			_instance = new BundleContextFactory();
		}
		return _instance;
	}
	public final static int TOAST_TYPE_CENTER_SHORT = 1;
	public final static int TOAST_TYPE_CENTER_LONG = 2;
	public final static int TOAST_TYPE_BOTTOM_SHORT = 3;
	public final static int TOAST_TYPE_BOTTOM_LONG = 4;
	@Override
	public BundleContext getBundleContext() {
		return mcontext;
	}

	@Override
	public void setBundleContext(BundleContext context) {
		this.mcontext = context;
		// Called after mcontext is set because registService registers through it; each call
		// registers another service object.
		registService();
	}

	/**
	 * 注册服务
	 */
	@SuppressWarnings("unchecked")
	public void registService() {
		Dictionary properties = new Hashtable();
		properties.put("serviceName", "pluglinMain");
		ApkplugOSGIService gs = new ApkplugOSGIService() {
			@Override
			public Object ApkplugOSGIService(BundleContext context, String servicetype,int type, Object... args) {				
				LogUtils.e("-------",  servicetype);
				// servicetype must be non-null, since equals is called on it; any other request
				// gets an empty string.
				if(servicetype.equals("getui")){
					return getui(type,args);
				}
				return "";
			}
		};
		mcontext.registerService(
				ApkplugOSGIService.class.getName(),gs, properties);
	}
	/**
	 * Answer for every getui request, whatever k and v hold.
	 */
	public String getui(int k,Object[] v){
		return "success";
	}
	@SuppressWarnings("rawtypes")
	public InputStream getAssertService(String assertsName){
		// Null when no context is set or when the lookup, the call or the cast to InputStream
		// throws; a returned stream belongs to the caller to close.
		if(mcontext ==null)return null;
		InputStream isr = null;
		OSGIServiceAgent<ApkplugOSGIService> agent = new OSGIServiceAgent<ApkplugOSGIService>(
				mcontext, ApkplugOSGIService.class,
				"(serviceName=EiftServices)", OSGIServiceAgent.real_time);
		try {
			isr = (InputStream) agent.getService().ApkplugOSGIService(mcontext,"getAssertResource",1,assertsName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isr;
	}
	public boolean showToast(int type,String msg){
		if(mcontext ==null)return false;
		OSGIServiceAgent<ApkplugOSGIService> agent = new OSGIServiceAgent<ApkplugOSGIService>(
				mcontext, ApkplugOSGIService.class,
				"(serviceName=EiftServices)", OSGIServiceAgent.real_time);
		try {
			agent.getService().ApkplugOSGIService(mcontext,"showToast",type,msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True once a context is set, even if the forwarded call failed; false only without a
		// context.
		return true;
	}
	public void closeApp(){
		if(mcontext ==null)return;
		OSGIServiceAgent<ApkplugOSGIService> agent = new OSGIServiceAgent<ApkplugOSGIService>(
				mcontext, ApkplugOSGIService.class,
				"(serviceName=EiftServices)", OSGIServiceAgent.real_time);
		try {
			agent.getService().ApkplugOSGIService(mcontext,"closeApp",1,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void installNewPlugin(){
		if(mcontext==null) return;
		OSGIServiceAgent<ApkplugOSGIService> agent = new OSGIServiceAgent<ApkplugOSGIService>(
				mcontext, ApkplugOSGIService.class,
				"(serviceName=EiftServices)", OSGIServiceAgent.real_time);
		try {
			agent.getService().ApkplugOSGIService(mcontext,"searchFile",1,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void  checkNewVersion(VersionOld v){
		if(mcontext==null) return;
		OSGIServiceAgent<ApkplugOSGIService> agent = new OSGIServiceAgent<ApkplugOSGIService>(
				mcontext, ApkplugOSGIService.class,
				"(serviceName=EiftServices)", OSGIServiceAgent.real_time);
		try {
			// A null v throws inside the try, so the call only prints the error. Number goes
			// before url.
			agent.getService().ApkplugOSGIService(mcontext,"downNewVersion",1,v.getNumber(),v.getUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
