import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProgressTest {

//job 16: a level reached and left is open in level select after the emulator starts again
@Test public void reachedLevelOpensAfterRestart() {
	System.setProperty("user.home", "target/home");
	Phone.args = new String[] {"--rms", "file"};
	Phone.play(3);
	Phone.reach(1);
	Phone.menu(6);
	Phone.waitFor("the MIDlet to end", new Phone.Check() { public boolean ok() { return !(Phone.current() instanceof PuzzleCanvas); } });
	Phone.canvas = null;
	Phone.menu(2);
	Phone.waitForState(2);
	assertEquals(3, Phone.get("currentLevel"));
	Phone.action(Canvas.RIGHT);
	Phone.action(Canvas.RIGHT);
	Phone.action(Canvas.RIGHT);
	assertEquals(3, Phone.get("selectedLevel"));
}
}
