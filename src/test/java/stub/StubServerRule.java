package stub;

import org.junit.rules.ExternalResource;

/**
 * Starts the server stand-in in-process once, on a free port, and before each test points the
 * app's address setting (system property manager.server, read by ConstValue on each call) at it.
 * Use: {@code @Rule public StubServerRule server = new StubServerRule();}
 */
public class StubServerRule extends ExternalResource {

	private static StubServer server;

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = new StubServer(0);
		}
		System.setProperty("manager.server", server.base());
		return server;
	}

	@Override
	protected void before() throws Throwable {
		server();
	}
}
