// Stand-in backend (stubs/): starts it once for the test run, on the port the proxy setting names.
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.concurrent.FutureTask;

public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        int port = Integer.parseInt(System.getProperty("backend.port", "18080"));
        // started from a daemon thread, so the server's threads are daemons too and never keep the JVM alive
        FutureTask<Backend> start = new FutureTask<>(() -> Backend.start(port));
        Thread thread = new Thread(start, "backend-start");
        thread.setDaemon(true);
        thread.start();
        start.get();
    }
}
