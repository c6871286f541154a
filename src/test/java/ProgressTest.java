import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProgressTest {

//after the emulator starts again, the level left with # is offered as CONTINUE and starts from its
//start, and the level reached is open in level select
@Test public void continueAndReachedLevelKeptAfterRestart() {
	System.setProperty("user.home", "target/home");
	Phone.args = new String[] {"--rms", "file"};
	Phone.play(3);
	Phone.reach(1);
	Phone.menu(6);
	Phone.waitFor("the MIDlet to end", new Phone.Check() { public boolean ok() { return !(Phone.current() instanceof PuzzleCanvas); } });
	Phone.canvas = null;
	Phone.start();
	Phone.action(Canvas.UP);
	assertEquals("CONTINUE", 1, Phone.get("menuSelection"));
	Phone.canvas.timeLeft = 5;
	Phone.action(Canvas.FIRE);
	Phone.waitForState(12);
	assertEquals(3, Phone.get("currentLevel"));
	assertEquals(0, Phone.get("p1Col"));
	assertEquals(5, Phone.get("p2Col"));
	assertTrue("clock back to 60", Phone.canvas.timeLeft >= 59);
	assertTrue(Phone.records("puzzlegame").isEmpty());
	Phone.menu(2);
	Phone.waitForState(2);
	assertEquals(3, Phone.get("currentLevel"));
	Phone.action(Canvas.RIGHT);
	Phone.action(Canvas.RIGHT);
	Phone.action(Canvas.RIGHT);
	assertEquals(3, Phone.get("selectedLevel"));
}
}
