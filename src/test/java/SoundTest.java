/*
 * Checks the volume screen: the bar's limits, and how a volume of 0 turns sound off so that
 * neither the menu music nor the game music is created.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoundTest {

//the bar stays within 0 to 5, 0 turns sound off and no music starts, Right turns it on
@Test public void volumeZeroSilencesAndRightRestoresSound() {
	Phone.menu(4);
	Phone.waitForState(4);
	// Six Lefts bring any starting volume down to 0 and test that it cannot go below 0.
	for (int i = 0; i < 6; i++) Phone.action(Canvas.LEFT);
	assertEquals(0, Phone.get("volumeLevel"));
	assertFalse(Phone.is("soundOn"));
	Phone.action(Canvas.FIRE);
	Phone.waitForState(7);
	// Waits until the menu has tried to start its music, so the null below means no player was
	// made.
	Phone.waitFor("the menu's music pass", new Phone.Check() { public boolean ok() { return Phone.get("menuStage") == 1; } });
	assertNull("no menu music with sound off", Phone.value("menuPlayer"));
	Phone.play(1);
	assertNull("no game music with sound off", Phone.value("musicPlayer"));
	Phone.menu(4);
	Phone.waitForState(4);
	Phone.action(Canvas.RIGHT);
	assertTrue(Phone.is("soundOn"));
	// Six presses of 6 go past the top of the bar and test that it stops at 5.
	for (int i = 0; i < 6; i++) Phone.press(Canvas.KEY_NUM6);
	assertEquals(5, Phone.get("volumeLevel"));
	Phone.press(Canvas.KEY_NUM5);
	Phone.waitFor("the menu music", new Phone.Check() { public boolean ok() { return Phone.value("menuPlayer") != null; } });
}
}
