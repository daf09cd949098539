// The start under the host stand-in: launches GameActivity with the server stand-ins on loopback,
// runs frames and prints the screen it reached. Run with the README's start command.
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		GameServer server = new GameServer(47701, 47702, 8);
		ReportReceiver reports = new ReportReceiver(47703);
		server.start();
		reports.start();
		try {
			Host host = new Host().launch();
			host.frames(Integer.getInteger("frames", 60));
			System.out.println("Screen reached: " + host.context().getScreen().getClass().getSimpleName());
		} finally {
			server.stop();
			reports.stop();
		}
	}
}
