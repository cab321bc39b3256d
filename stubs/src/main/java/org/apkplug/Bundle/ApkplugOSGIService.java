/* Stand-in for apkplug's ApkplugOSGIService: the one-method service that host and plug-ins
 * register with the OSGi framework and call by a service type name. */
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public interface ApkplugOSGIService {

    Object ApkplugOSGIService(BundleContext context, String servicetype, int type, Object... args);
}
