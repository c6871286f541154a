/*
 * Checks the one-second clock driven by RepaintTask and what follows from it: the countdown, the
 * time-out and automatic restart, the pause key and the 0 restart key. Each test first gets a
 * level running through Phone.play, which drives the real MIDlet through key presses, then watches
 * the canvas's public fields by polling with Phone.waitFor. Setting timeLeft straight to 1 brings
 * on the time-out at once instead of waiting out a whole minute.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class ClockTest {

//one tick a second; at 0 the try-again image, then the level restarts about 3 s later
@Test public void clockCountsDownAndTimeOutRestartsLevel() {
	Phone.play(1);
	// Opens the floor beside both start cells, so the Left below shifts the orange egg from column
	// 2 to column 1.
	Phone.floorBesideStart();
	Phone.move(Canvas.LEFT);
	final int start = Phone.canvas.timeLeft;
	Phone.waitFor("a tick", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft < start; } });
	// Timing starts at the first decrement seen, so the span measured runs between two real ticks;
	// the 700 to 1500 ms bounds leave room for the 10 ms polling and the timer's drift.
	long tick = System.currentTimeMillis();
	Phone.waitFor("the next tick", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft < start - 1; } });
	long second = System.currentTimeMillis() - tick;
	assertTrue("a tick a second, was " + second + " ms", second > 700 && second < 1500);
	Phone.canvas.timeLeft = 1;
	Phone.waitFor("the time-out", new Phone.Check() { public boolean ok() { return Phone.is("failed"); } });
	long out = System.currentTimeMillis();
	// Lets the time-out settle before Right is pressed, so the press lands while timedOut holds.
	Phone.sleep(300);
	Phone.move(Canvas.RIGHT);
	assertEquals("no moves after the time-out", 1, Phone.get("p1Col"));
	Phone.waitFor("the restart", new Phone.Check() { public boolean ok() { return !Phone.canvas.timedOut; } });
	long restart = System.currentTimeMillis() - out;
	assertTrue("restart after about 3 s, was " + restart + " ms", restart > 2000 && restart < 4000);
	// This is the double overload with a delta of 1, so 59 also passes if a tick falls between the
	// restart and this read.
	assertEquals(60, Phone.canvas.timeLeft, 1);
	assertEquals("laid out again", 2, Phone.get("p1Col"));
}

//# during the level-complete wait, then a level from level select: that level stays, its clock runs out
@Test public void levelChosenAfterLeavingDuringTheBannerStaysAndTimesOut() {
	Phone.play(1);
	int[] moves = {Canvas.LEFT, Canvas.DOWN, Canvas.LEFT, Canvas.DOWN};
	for (int i = 0; i < moves.length; i++) Phone.move(moves[i]);
	Phone.waitFor("the level-complete wait", new Phone.Check() { public boolean ok() { return Phone.is("levelComplete") && !Phone.canvas.timerRunning; } });
	Phone.press(Canvas.KEY_POUND);
	Phone.play(1);
	// Waits long enough for any pending level-complete step to run, so a switch to level 2 would
	// be caught by the next assertion.
	Phone.sleep(3500);
	assertEquals("the chosen level", 1, Phone.get("currentLevel"));
	Phone.canvas.timeLeft = 1;
	Phone.waitFor("the time-out", new Phone.Check() { public boolean ok() { return Phone.is("failed"); } });
	Phone.waitFor("the restart", new Phone.Check() { public boolean ok() { return !Phone.canvas.timedOut; } });
}

//* stops the clock, the eggs and the music; * again resumes them
@Test public void starPausesAndResumes() {
	Phone.play(1);
	Phone.floorBesideStart();
	Player music = (Player) Phone.value("musicPlayer");
	assertEquals(Player.STARTED, music.getState());
	Phone.press(Canvas.KEY_STAR);
	assertTrue(Phone.is("paused"));
	// Player.stop returns a started player to PREFETCHED, so this state shows the music was
	// stopped rather than closed.
	assertEquals(Player.PREFETCHED, music.getState());
	final int time = Phone.canvas.timeLeft;
	Phone.move(Canvas.LEFT);
	// Spans at least one ten-tick second, so a running clock would have changed timeLeft.
	Phone.sleep(1500);
	assertEquals(time, Phone.canvas.timeLeft);
	assertEquals(2, Phone.get("p1Col"));
	Phone.press(Canvas.KEY_STAR);
	assertFalse(Phone.is("paused"));
	assertEquals(Player.STARTED, music.getState());
	Phone.move(Canvas.LEFT);
	assertEquals(1, Phone.get("p1Col"));
	Phone.waitFor("the clock", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft < time; } });
}

//0 lays the level out again from its file, the clock back to 60
@Test public void zeroRestartsLevel() {
	Phone.play(1);
	Phone.floorBesideStart();
	// Overwrites a cell with floor, so the assertion after 0 shows the cell was read again from
	// the level file.
	Phone.board().setCell(6, 6, 1);
	Phone.move(Canvas.LEFT);
	Phone.waitFor("a tick", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft < 60; } });
	Phone.press(Canvas.KEY_NUM0);
	assertEquals(2, Phone.get("p1Col"));
	assertEquals(3, Phone.get("p2Col"));
	assertEquals("from levelt1.txt", 14, Phone.board().getCell(6, 6));
	assertEquals(60, Phone.canvas.timeLeft, 1);
}
}
