/*
 * Runs the app as a bundle inside an in-process OSGi framework started by PluginHost with a
 * recording Services object. Tests then check what reaches the host: a service found by filter,
 * toast and download requests collected in host.requests, and the app shutting down when the
 * bundle stops. Tests that never call startPlugin run with no host. The After hook clears the
 * BundleContextFactory singleton and stops any framework, keeping hosts from leaking between
 * tests. The last test checks BaseService's watch thread apart from any host.
 */
package com.garveto.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.apkplug.Bundle.ApkplugOSGIService;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

import android.content.Intent;

import com.garveto.shoesmatching.LoginActivity;
import com.talrato.shoesmatching.R;

import host.PluginHost;
import jobs.JobTestBase;

/** The app as an OSGi plug-in of a host (Felix, in-process): its service and its requests. */
public class PluginJobsTest extends JobTestBase {
    /**
     * Records each call the app makes on the host as a string in requests, in call order.
     */
    private final PluginHost.Services host = new PluginHost.Services();
    private Framework framework;
    private BundleContext ctx;

    /**
     * The framework must be running before SimpleBundle starts with its context. Every test that
     * uses ctx calls this first.
     */
    private void startPlugin() throws Exception {
        framework = PluginHost.start(host);
        ctx = framework.getBundleContext();
        new SimpleBundle().start(ctx);
    }

    @After
    public void stopHost() throws Exception {
        // The factory outlives the test in the sandbox: leave it without a host.
        Field f = BundleContextFactory.class.getDeclaredField("mcontext");
        f.setAccessible(true);
        f.set(BundleContextFactory.getInstance(), null);
        // framework is null when the test never started the plugin. waitForStop(0) blocks until
        // the framework has fully stopped.
        if (framework != null) {
            framework.stop();
            framework.waitForStop(0);
        }
    }

    /** Empty login on the forced login screen: a BaseAcvtivity message. */
    private void emptyLogin() throws Exception {
        device.open(new Intent(app(), LoginActivity.class).putExtra("ext", true));
        click(R.id.btn_login);
    }

    @Test
    public void getuiThroughThePluglinMainService() throws Exception {
        startPlugin();
        // Looks up the service whose serviceName property is pluglinMain through an agent in
        // real-time mode.
        ApkplugOSGIService main = new OSGIServiceAgent<ApkplugOSGIService>(ctx, ApkplugOSGIService.class,
                "(serviceName=pluglinMain)", OSGIServiceAgent.real_time).getService();
        assertEquals("success", main.ApkplugOSGIService(ctx, "getui", 0));
        // A command other than getui gets an empty string back.
        assertEquals("", main.ApkplugOSGIService(ctx, "push", 0));
    }

    @Test
    public void screenToastGoesToTheHost() throws Exception {
        startPlugin();
        emptyLogin();
        // With a host present, the validation toast is not shown locally. It becomes the only host
        // request, with 1 as its first argument.
        assertEquals("[showToast(1, \"手机号不能为空\")]", host.requests.toString());
    }

    @Test
    public void pluginVersionCheckAsksTheHostToDownload() throws Exception {
        startPlugin();
        launchToMain();
        // Leaving and returning to the app triggers the version check.
        device.toBackgroundAndBack();
        // r is the live list, so the polling lambda sees requests as they are added.
        List<String> r = host.requests;
        assertTrue(device.waitFor(() -> r.stream().anyMatch(s -> s.startsWith("downNewVersion")), 50));
        // The expected download URL is built from the test server's port.
        assertTrue(r.toString(), r.contains("downNewVersion(1, 1, \"http://localhost:" + server.getPort()
                + "/download/androidefitplug1\")"));
        assertTrue(r.contains("searchFile(1, \"\")"));
    }

    @Test
    public void stopEndsTheApp() throws Exception {
        startPlugin();
        launchToMain();
        // Stopping the bundle closes every screen and clears the activity stack's listener.
        new SimpleBundle().stop(ctx);
        device.settle();
        assertNull(device.current());
        assertNull(app().getActivityStack().getCurrentListener());
    }

    @Test
    public void withoutAHostToastsAreTheAppsOwn() throws Exception {
        emptyLogin();
        assertEquals("手机号不能为空", toast());
        // With mcontext cleared, the factory's showToast reports false, leaving the toast to the
        // app.
        assertFalse(BundleContextFactory.getInstance().showToast(1, "x"));
    }

    @Test
    public void watchThreadEndsWithTheService() throws Exception {
        ServiceController<BaseService> service = Robolectric.buildService(BaseService.class).create();
        ((BaseService.ServiceBind) service.get().onBind(new Intent())).startThead();
        service.get().onWatchKiteStatus();
        // The thread is read from a private field so the test can join it.
        Field f = BaseService.class.getDeclaredField("wactchKiteThred");
        f.setAccessible(true);
        Thread watch = (Thread) f.get(service.get());
        service.unbind().destroy();
        // Waits at most 2000 ms for the thread to end after destroy.
        watch.join(2000);
        assertFalse(watch.isAlive());
    }
}
