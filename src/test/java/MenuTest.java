import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

//Up and Down wrap the highlight, skipping CONTINUE while there is no saved game
@Test public void highlightWrapsWithinNewGameToExit() {
	Phone.start();
	Phone.highlight(2);
	Phone.action(Canvas.UP);
	assertEquals(6, Phone.get("menuSelection"));
	Phone.action(Canvas.DOWN);
	assertEquals(2, Phone.get("menuSelection"));
	Phone.press(Canvas.KEY_NUM8);
	assertEquals(3, Phone.get("menuSelection"));
	Phone.press(Canvas.KEY_NUM5);
	Phone.waitForState(3);
	Phone.press(Canvas.KEY_POUND);
}

//HELP opens, FIRE returns to the menu
@Test public void helpOpensAndFireReturns() {
	Phone.menu(3);
	Phone.waitForState(3);
	Phone.action(Canvas.FIRE);
	Phone.waitForState(7);
}

//ABOUT opens, # returns to the menu
@Test public void aboutOpensAndPoundReturns() {
	Phone.menu(5);
	Phone.waitForState(5);
	Phone.press(Canvas.KEY_POUND);
	Phone.waitForState(7);
}
}
