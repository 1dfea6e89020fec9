package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	@Before
	public void startServer() throws Exception {
		BackendServer.start(AppRunner.port());
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	@Test
	public void startUpReachesTheMainScreen() throws Exception {
		Activity main = AppRunner.launch(null);
		assertTrue(String.valueOf(main), main instanceof MainActivity);
	}
}
