import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

public class PlayTest {

//only reached levels are open to the hand, and FIRE starts the chosen one with its music
@Test public void levelSelectStopsAtHighestReachedLevel() {
	Phone.reach(3);
	Phone.menu(2);
	Phone.waitForState(2);
	assertEquals("levels 1 to 3 open", 3, Phone.get("currentLevel"));
	Sprite hand = (Sprite) Phone.value("handSprite");
	int x = hand.getX(), y = hand.getY();
	for (int i = 0; i < 4; i++) Phone.action(Canvas.RIGHT);
	Phone.action(Canvas.DOWN);
	assertEquals(3, Phone.get("selectedLevel"));
	assertEquals(x + 2 * Phone.get("levelIconSpacing"), hand.getX());
	assertEquals(y, hand.getY());
	Phone.action(Canvas.LEFT);
	Phone.action(Canvas.FIRE);
	Phone.waitForState(12);
	assertEquals(2, Phone.get("currentLevel"));
	assertNotNull("game music", Phone.value("musicPlayer"));
}

//level 1 solved with Left, Down, Left, Down completes and loads level 2
@Test public void solvingLevelOneLoadsLevelTwo() {
	Phone.play(1);
	int[] moves = {Canvas.LEFT, Canvas.DOWN, Canvas.LEFT, Canvas.DOWN};
	for (int i = 0; i < moves.length; i++) Phone.move(moves[i]);
	Phone.waitFor("the level-complete banner", new Phone.Check() { public boolean ok() { return Phone.is("levelComplete"); } });
	assertEquals(9, ((Sprite) Phone.value("orangeEggSprite")).getFrame());
	Phone.waitFor("level 2", new Phone.Check() { public boolean ok() { return Phone.get("currentLevel") == 2 && !Phone.canvas.levelLocked; } });
	Phone.waitFor("the clock back to 60", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft >= 59; } });
}

//a block or the edge stops one egg while the other moves; Up moves blue down, Left moves it right
@Test public void blockStopsOneEggOnly() {
	Phone.play(1);
	TiledLayer board = Phone.board();
	board.setCell(1, 0, 14);
	board.setCell(4, 0, 1);
	board.setCell(3, 1, 1);
	Phone.move(Canvas.LEFT);
	assertEquals(2, Phone.get("p1Col"));
	assertEquals(4, Phone.get("p2Col"));
	Phone.move(Canvas.UP);
	assertEquals(0, Phone.get("p1Row"));
	assertEquals(1, Phone.get("p2Row"));
}

//a switch left behind becomes a block, unless the other egg steps onto it
@Test public void switchLeftBehindBecomesBlock() {
	Phone.play(1);
	TiledLayer board = Phone.board();
	int switchTile = Phone.get("switchTile");
	board.setCell(2, 0, switchTile);
	Phone.floorBesideStart();
	Phone.move(Canvas.RIGHT);
	assertEquals("the eggs swapped", 3, Phone.get("p1Col"));
	assertEquals(2, Phone.get("p2Col"));
	assertEquals("blue stands on the switch", switchTile, board.getCell(2, 0));
	Phone.move(Canvas.RIGHT);
	assertEquals(1, Phone.get("p2Col"));
	assertEquals(14, board.getCell(2, 0));
}

//a star adds 10 s and turns to floor
@Test public void starAddsTenSeconds() {
	Phone.play(1);
	TiledLayer board = Phone.board();
	board.setCell(1, 0, Phone.get("starTile"));
	board.setCell(4, 0, 1);
	int before = Phone.canvas.timeLeft;
	Phone.move(Canvas.LEFT);
	assertEquals(before + 10, Phone.canvas.timeLeft, 1);
	assertEquals(1, board.getCell(1, 0));
}

//on level 5 the key, at cell (0,2), opens the locked cell (4,3)
@Test public void keyOpensItsCellOnLevelFive() {
	Phone.play(5);
	TiledLayer board = Phone.board();
	assertTrue("locked", board.getCell(4, 3) > 1);
	board.setCell(0, 1, 1);
	board.setCell(0, 2, 1);
	Phone.move(Canvas.DOWN);
	assertTrue(board.getCell(4, 3) > 1);
	Phone.move(Canvas.DOWN);
	Phone.waitFor("the key", new Phone.Check() { public boolean ok() { return Phone.board().getCell(4, 3) == 1; } });
	assertFalse(((Sprite) Phone.value("keySprite")).isVisible());
}

//every level file fills the 7x7 board with known cells, both targets and walkable start cells
@Test public void everyLevelFileParses() {
	Phone.menu(3);
	Phone.waitForState(3);
	TiledLayer board = Phone.board();
	for (int level = 1; level <= 30; level++) {
		board.fillCells(0, 0, 7, 7, 0);
		Phone.set("currentLevel", level);
		Phone.call("resetLevel");
		assertEquals("level " + level + " ends on a whole row break", 0, Phone.get("separatorCount"));
		int targets = 0;
		for (int row = 0; row < 7; row++) for (int col = 0; col < 7; col++) {
			int cell = board.getCell(col, row);
			assertTrue("level " + level + " cell " + col + "," + row, cell == 1 || cell == 14 || cell == 15 || (cell <= -1 && cell >= -4));
			if (cell == -1 || cell == -2) targets++;
		}
		assertEquals("level " + level + " targets", 2, targets);
		assertTrue(board.getCell(Phone.get("p1Col"), Phone.get("p1Row")) <= 1);
		assertTrue(board.getCell(Phone.get("p2Col"), Phone.get("p2Row")) <= 1);
	}
	Phone.press(Canvas.KEY_POUND);
}
}
