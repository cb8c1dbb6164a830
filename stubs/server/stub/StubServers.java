// Starts the stand-in servers (the API server and the XMPP host) in the test JVM, outside Robolectric's sandbox.
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stub.api.ApiServer;
import stub.xmpp.XmppHost;

/**
 * Surefire runs this listener before the first test; the start command calls {@link #startAll()}.
 * Ports 80 and 443 are this machine's: the JVM's hosts file points the code's host names here.
 */
public class StubServers extends RunListener {
	/** The loopback address the servers listen on, the one the JVM's hosts file gives every host. */
	public static final String IP = System.getProperty("stub.ip", "127.0.0.1");

	public static void startAll() throws Exception {
		String dir = System.getProperty("stub.dir", "target");
		ApiServer.start(IP, 80, 443, dir + "/stubs.jks", dir + "/api-server.log");
		XmppHost.start(IP, dir + "/stubs.jks");
	}

	@Override
	public void testRunStarted(Description description) throws Exception {
		startAll();
	}
}
