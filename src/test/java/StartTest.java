/*
 * Times the start-up sequence by polling screenState every 5 ms from boot, noting each new state
 * and the moment it first appeared. The logo (state 8), then the splash (state 9), must come
 * before the menu (state 7).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

//logo for 2 s, splash for 1 s, then the menu with its music player
@Test public void logoThenSplashThenMenuWithMusic() {
	long start = System.currentTimeMillis();
	Phone.boot();
	StringBuffer states = new StringBuffer();
	// Indexed by screen state; 13 entries cover states 0 to 12.
	long[] since = new long[13];
	int last = 0;
	while (last != 7) {
		int state = Phone.canvas.screenState;
		if (state != last) {
			states.append(state).append(' ');
			since[state] = System.currentTimeMillis();
			last = state;
		}
		assertTrue("menu within 10 s", System.currentTimeMillis() - start < 10000);
		Phone.sleep(5);
	}
	assertEquals("8 9 7 ", states.toString());
	// Each length is the time from entering one state to entering the next, e.g. logo runs from
	// the first 8 to the first 9.
	long logo = since[9] - since[8], splash = since[7] - since[9];
	assertTrue("logo shown about 2 s, was " + logo, logo >= 1500 && logo < 2600);
	assertTrue("splash shown about 1 s, was " + splash, splash >= 900 && splash < 1600);
	Phone.waitFor("the menu's music pass", new Phone.Check() { public boolean ok() { return Phone.get("menuStage") == 1; } });
	assertNotNull("the menu music", Phone.value("menuPlayer"));
}
}
