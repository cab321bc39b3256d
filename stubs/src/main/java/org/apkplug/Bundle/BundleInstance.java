/* Stand-in for apkplug's BundleInstance: the object a plug-in hands its BundleContext to. */
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public interface BundleInstance {

    BundleContext getBundleContext();

    void setBundleContext(BundleContext context);
}
