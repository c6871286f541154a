import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.TiledLayer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs TileMidlet in MicroEmulator's headless mode, once a JVM, presses keys on the
 * emulator's event thread as a player's phone does, and waits for the game by polling.
 */
final class Phone {

interface Check { boolean ok(); }

static PuzzleCanvas canvas;
static String[] args = {};

static void boot() {
	String[] a = new String[args.length + 6];
	System.arraycopy(args, 0, a, 0, args.length);
	System.arraycopy(new String[] {"--appclassloader", "system", "--resizableDevice", "360", "640", "TileMidlet"}, 0, a, args.length, 6);
	Headless.main(a);
	waitFor("the canvas", new Check() { public boolean ok() { return current() instanceof PuzzleCanvas; } });
	canvas = (PuzzleCanvas) current();
}

//starts the MIDlet and waits for the menu, unless it is running already
static void start() {
	if (canvas == null) {
		boot();
		waitForState(7);
	}
}

static Displayable current() {
	return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
}

static DisplayAccess display() {
	return MIDletBridge.getMIDletAccess().getDisplayAccess();
}

//presses and releases a key, then waits until the event thread has handled it or the MIDlet ended
static void press(int keyCode) {
	display().keyPressed(keyCode);
	display().keyReleased(keyCode);
	final boolean[] done = {false};
	Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() { public void run() { done[0] = true; } });
	waitFor("the key to be handled", new Check() { public boolean ok() { return done[0] || current() != canvas; } });
}

static void action(int gameAction) {
	press(canvas.getKeyCode(gameAction));
}

//a move on the board: presses the arrow and waits until both eggs have stopped
static void move(int gameAction) {
	action(gameAction);
	waitFor("the move to end", new Check() { public boolean ok() {
		return !canvas.moveUpPending && !canvas.moveDownPending && !canvas.moveLeftPending && !canvas.moveRightPending; } });
}

static void sleep(long ms) {
	try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e.toString()); }
}

static void waitFor(String what, Check check) {
	long end = System.currentTimeMillis() + 15000;
	while (!check.ok()) {
		if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
		sleep(10);
	}
}

static void waitForState(final int state) {
	waitFor("screen state " + state, new Check() { public boolean ok() { return canvas.screenState == state; } });
}

//moves the menu highlight down to an item, 1 CONTINUE to 6 EXIT
static void highlight(int item) {
	for (int i = 0; i < 6 && get("menuSelection") != item; i++) action(Canvas.DOWN);
}

//opens a menu item; # leaves a level first
static void menu(int item) {
	start();
	if (canvas.screenState == 12) press(Canvas.KEY_POUND);
	waitForState(7);
	highlight(item);
	action(Canvas.FIRE);
}

//floor beside the eggs' start cells (2,0) and (3,0) of levels 1 and 2, so Left moves both
static void floorBesideStart() {
	board().setCell(1, 0, 1);
	board().setCell(4, 0, 1);
}

//records a highest level reached, as the game does: one record, the store recreated
static void reach(int level) {
	start();
	if (!records("puzzlegame1").isEmpty()) SaveStore.deleteStore("puzzlegame1");
	SaveStore store = new SaveStore();
	store.openStore("puzzlegame1");
	store.addRecord(String.valueOf(level));
	store.closeStore();
}

static Vector records(String name) {
	SaveStore store = new SaveStore();
	store.openStore(name);
	Vector v = store.readRecords();
	store.closeStore();
	return v;
}

//from the menu or a level, records the level as reached and starts it from level select
static void play(int level) {
	reach(level);
	menu(2);
	waitForState(2);
	for (int i = 0; i < (level - 1) / 5; i++) action(Canvas.DOWN);
	for (int i = 0; i < (level - 1) % 5; i++) action(Canvas.RIGHT);
	action(Canvas.FIRE);
	waitForState(12);
}

static int get(String field) {
	return ((Number) value(field)).intValue();
}

static boolean is(String field) {
	return ((Boolean) value(field)).booleanValue();
}

//reads a field of the canvas, private ones too
static Object value(String field) {
	try {
		return field(field).get(canvas);
	} catch (Exception e) {
		throw new RuntimeException(e.toString());
	}
}

static void set(String field, int value) {
	try {
		field(field).setInt(canvas, value);
	} catch (Exception e) {
		throw new RuntimeException(e.toString());
	}
}

private static Field field(String name) throws NoSuchFieldException {
	Field f = PuzzleCanvas.class.getDeclaredField(name);
	f.setAccessible(true);
	return f;
}

static Object call(String method) {
	try {
		Method m = PuzzleCanvas.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(canvas);
	} catch (Exception e) {
		throw new RuntimeException(e.toString());
	}
}

static TiledLayer board() {
	return (TiledLayer) value("boardLayer");
}
}
