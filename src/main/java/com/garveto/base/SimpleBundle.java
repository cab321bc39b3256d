/*
 * Plugin entry point: start hands the framework's BundleContext to BundleContextFactory, which
 * registers the app's service; stop exits the application, then removes all activity-stack command
 * listeners.
 */
package com.garveto.base;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * 作为插件，主要用来获取插件上下文
 */
public class SimpleBundle implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		BundleContextFactory.getInstance().setBundleContext(context);
	}

	@Override
	public void stop(BundleContext context) {
		((BaseApplication)BaseApplication.getInstance()).exit();
		((BaseApplication)BaseApplication.getInstance()).getActivityStack().removeCommandAllListener(true);
	}
}
