/*
 * JUnit rule that gives each test its own LiveOpsServer: before starts one on PORT with the spaces
 * file, after stops it, and awaitRequest polls the requests it recorded.
 */
package testsupport;

import static org.junit.Assert.fail;

import java.io.File;

import liveopsserver.LiveOpsServer;

import org.junit.rules.ExternalResource;

/**
 * Runs the LiveOps server replacement of stubs/ on the port of the manifest's liveops_server_url
 * for one test, serving the given popup spaces file (the sample one by default).
 */
public class LiveOpsServerRule extends ExternalResource {

	public static final int PORT = 18765;

	public final File spaces;
	public LiveOpsServer server;

	public LiveOpsServerRule() {
		this(new File("stubs/liveopsserver/popup_spaces.json"));
	}

	public LiveOpsServerRule(File spaces) {
		this.spaces = spaces;
	}

	@Override
	protected void before() throws Throwable {
		server = new LiveOpsServer(PORT, spaces);
		server.start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Waits up to 10 s, idling the UI thread, for a request that starts with prefix, e.g. "POST /registration". */
	public String awaitRequest(String prefix) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idles first so that UI-thread work which sends the request can run; the first
			// recorded request with the prefix wins.
			Game.idle();
			for (String request : server.requests())
				if (request.startsWith(prefix))
					return request;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		// fail throws, so null is never returned.
		fail("no request " + prefix + "; got " + server.requests());
		return null;
	}
}
