package jobs;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import host.Device;

import com.dralaza.activity.MainActivity;
import com.garveto.base.BaseApplication;
import com.garveto.core.Cons;
import com.garveto.shoesmatching.LoginActivity;
import com.talrato.shoesmatching.R;

/**
 * A job run through the app as the manifest joins it, against the backend replacement server
 * started on a free loopback port for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /** The seeded account of stubs/backend-data.json. */
    protected static final String PHONE = "13800000000", PASSWORD = "123456";
    protected static BackendServer server;
    protected final Device device = new Device();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
        Cons.Port = String.valueOf(server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeApp() {
        device.close();
    }

    protected BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher and waits for the main screen. */
    protected MainActivity launchToMain() throws Exception {
        device.launch();
        assertTrue("main screen", device.waitFor(() -> device.current() instanceof MainActivity, 60));
        device.settle();
        return (MainActivity) device.current();
    }

    /** Points the app's requests at a loopback port where nothing listens, as if the backend were down. */
    protected void backendDown() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            app().getHttp().setPort(String.valueOf(free.getLocalPort()));
        }
    }

    /** Logs the seeded account in through the login screen, from the main screen. */
    protected void logIn() throws Exception {
        device.open(new Intent(app(), LoginActivity.class));
        type(R.id.edit_login_name, PHONE);
        type(R.id.edit_login_password, PASSWORD);
        click(R.id.btn_login);
        assertTrue("logged in", device.waitFor(() -> app().isLogin() && !(device.current() instanceof LoginActivity), 100));
    }

    protected void click(int id) throws Exception {
        device.find(id).performClick();
        device.settle();
    }

    protected void type(int id, String text) {
        ((TextView) device.find(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
