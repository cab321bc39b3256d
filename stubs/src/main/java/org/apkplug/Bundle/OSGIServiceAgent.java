/* Stand-in for apkplug's OSGIServiceAgent: finds a service of the given class that matches an
 * LDAP filter through the BundleContext. */
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class OSGIServiceAgent<T> {
    /** Look the service up again on every getService() call (the only mode there is here). */
    public static final int real_time = 0;

    private final BundleContext context;
    private final Class<T> clazz;
    private final String filter;

    public OSGIServiceAgent(BundleContext context, Class<T> clazz, String filter, int mode) {
        this.context = context;
        this.clazz = clazz;
        this.filter = filter;
    }

    /** The framework applies the filter (a malformed one throws InvalidSyntaxException). Throws
     * when no service of the class matching the filter is registered. */
    public T getService() throws Exception {
        ServiceReference<?>[] refs = context.getServiceReferences(clazz.getName(), filter);
        if (refs == null || refs.length == 0) {
            throw new IllegalStateException("no service " + clazz.getName() + " matching " + filter);
        }
        Object service = context.getService(refs[0]);
        if (service == null) {
            throw new IllegalStateException("service " + filter + " is gone");
        }
        return clazz.cast(service);
    }
}
