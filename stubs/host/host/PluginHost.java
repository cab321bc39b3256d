package host;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.apkplug.Bundle.ApkplugOSGIService;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.branevo.showmodel.MainSurfaceView;
import com.dralaza.activity.MainActivity;
import com.garveto.base.SimpleBundle;
import com.garveto.shoesmatching.LoginActivity;
import com.talrato.shoesmatching.R;

/**
 * Stand-in for the host that loads the app as a plug-in: starts an OSGi framework (Apache Felix),
 * serves (serviceName=EiftServices), hands SimpleBundle the framework's BundleContext and runs the
 * app under Robolectric (against the backend that the manifest's url and Cons.Port name), printing
 * each request the app's code makes of its host.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHost {
    private final Device device = new Device();

    /** The EiftServices service: does what each request asks and keeps a line for each. */
    public static class Services implements ApkplugOSGIService {
        public final List<String> requests = new ArrayList<>();

        @Override
        public Object ApkplugOSGIService(BundleContext context, String type, int arg, Object... args) {
            StringBuilder line = new StringBuilder(type).append('(').append(arg);
            for (Object a : args) {
                line.append(", ").append(a instanceof String ? "\"" + a + "\"" : a);
            }
            requests.add(line.append(')').toString());
            System.out.println("[host] " + line);
            Application app = RuntimeEnvironment.getApplication();
            if (type.equals("showToast")) { // 1, 2 centre, 3, 4 bottom; even types long
                Toast t = Toast.makeText(app, String.valueOf(args[0]), arg % 2 == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (arg <= 2) {
                    t.setGravity(Gravity.CENTER, 0, 0);
                }
                t.show();
            } else if (type.equals("getAssertResource")) {
                try {
                    return app.getAssets().open(String.valueOf(args[0]));
                } catch (IOException e) {
                    return null;
                }
            }
            return null; // closeApp, searchFile, downNewVersion: kept in requests
        }
    }

    /** Starts a framework that serves services as (serviceName=EiftServices). */
    public static Framework start(Services services) throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        config.put("felix.service.urlhandlers", "false");
        Framework framework = new Felix(config);
        framework.start();
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("serviceName", "EiftServices");
        framework.getBundleContext().registerService(ApkplugOSGIService.class, services, props);
        return framework;
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(PluginHost.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Framework framework = start(new Services());
        BundleContext ctx = framework.getBundleContext();
        SimpleBundle plugin = new SimpleBundle();
        plugin.start(ctx);
        ApkplugOSGIService main = new OSGIServiceAgent<ApkplugOSGIService>(ctx, ApkplugOSGIService.class,
                "(serviceName=pluglinMain)", OSGIServiceAgent.real_time).getService();
        System.out.println("> pluglinMain getui: \"" + main.ApkplugOSGIService(ctx, "getui", 0) + "\"");

        System.out.println("> start the app");
        device.launch();
        device.waitFor(() -> device.current() instanceof MainActivity, 60);
        device.settle();
        System.out.println("> the app is covered and comes back");
        device.toBackgroundAndBack();
        device.settle();
        System.out.println("> login screen (forced), login with no phone");
        Application app = RuntimeEnvironment.getApplication();
        device.open(new Intent(app, LoginActivity.class).putExtra("ext", true));
        device.find(R.id.btn_login).performClick();
        device.settle();
        System.out.println("> foot model asset NavInfo.json");
        System.out.println("  " + new MainSurfaceView(app).loadLocalFileEx("NavInfo.json").length + " bytes");
        System.out.println("> back, 确定");
        device.current().onBackPressed();
        device.find(R.id.btn_pos).performClick();
        device.settle();
        System.out.println(device.current() == null ? "== the app has closed" : "== " + device.current());
        plugin.stop(ctx);
        framework.stop();
        framework.waitForStop(0);
    }
}
