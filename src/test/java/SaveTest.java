/*
 * Covers saving and continuing: the # key writes the current level to the "puzzlegame" store and
 * the highest reached level to "puzzlegame1". The menu's CONTINUE item appears only while a level
 * is saved. Each test uses Phone.reach to put a known value in "puzzlegame1" first, so what is
 * read back afterwards can only have come from the game's own write.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest {

//# saves the level to continue and the highest reached, and the menu offers CONTINUE
@Test public void poundSavesAndMenuOffersContinue() {
	Phone.play(4);
	// Lowers the stored reached level to 1, so the "4" read back below must have been written by
	// the # press.
	Phone.reach(1);
	Phone.press(Canvas.KEY_POUND);
	Phone.waitForState(7);
	assertEquals("4", Phone.records("puzzlegame").elementAt(0));
	assertEquals("4", Phone.records("puzzlegame1").elementAt(0));
	Phone.highlight(2);
	// From NEW GAME, Up now stops on CONTINUE at 1; one more Up wraps to EXIT at 6, and Down wraps
	// back to 1.
	Phone.action(Canvas.UP);
	assertEquals("CONTINUE", 1, Phone.get("menuSelection"));
	Phone.action(Canvas.UP);
	assertEquals(6, Phone.get("menuSelection"));
	Phone.action(Canvas.DOWN);
	assertEquals(1, Phone.get("menuSelection"));
}

//CONTINUE resumes the level left with # where it stood
@Test public void continueResumesWhereTheLevelStood() {
	Phone.play(2);
	Phone.floorBesideStart();
	// With floor on both sides, Left takes orange from column 2 to 1 and blue from 3 to 4, the
	// positions expected after continuing.
	Phone.move(Canvas.LEFT);
	// A board change made after the move; finding it again after CONTINUE shows the saved board
	// was kept rather than read back from the file.
	Phone.board().setCell(6, 6, 14);
	Phone.menu(1);
	Phone.waitForState(12);
	assertEquals(2, Phone.get("currentLevel"));
	assertEquals(1, Phone.get("p1Col"));
	assertEquals(4, Phone.get("p2Col"));
	assertEquals(14, Phone.board().getCell(6, 6));
	final int time = Phone.canvas.timeLeft;
	Phone.waitFor("the clock", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft < time; } });
}

//completing level 30 shows the congratulations, records 30 and leaves nothing to continue
@Test public void finishingLevelThirtyEndsTheGame() {
	Phone.play(30);
	Phone.reach(29);
	// Places the two targets so that the single Up below finishes the level.
	Phone.board().setCell(5, 0, Phone.get("targetTileB"));
	Phone.board().setCell(1, 4, Phone.get("targetTileA"));
	Phone.move(Canvas.UP);
	Phone.waitFor("the congratulations", new Phone.Check() { public boolean ok() { return Phone.is("levelComplete"); } });
	assertEquals(30, Phone.get("currentLevel"));
	Phone.waitForState(7);
	assertEquals("30", Phone.records("puzzlegame1").elementAt(0));
	assertTrue(Phone.records("puzzlegame").isEmpty());
	Phone.highlight(2);
	Phone.action(Canvas.UP);
	assertEquals("no CONTINUE", 6, Phone.get("menuSelection"));
	Phone.play(1);
	Phone.waitFor("the clock of a new game", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft < 60; } });
}

//SaveStore gives back what was added, in order, and nothing once the store is deleted
@Test public void saveStoreKeepsRecordsUntilDeleted() {
	Phone.start();
	SaveStore store = new SaveStore();
	store.openStore("savetest");
	store.addRecord("12");
	store.addRecord("7");
	store.closeStore();
	store.openStore("savetest");
	Vector records = store.readRecords();
	store.closeStore();
	assertEquals(2, records.size());
	assertEquals("12", records.elementAt(0));
	assertEquals("7", records.elementAt(1));
	SaveStore.deleteStore("savetest");
	// Phone.records opens the store with creation on, so after the delete it finds a new, empty
	// store.
	assertTrue(Phone.records("savetest").isEmpty());
}
}
