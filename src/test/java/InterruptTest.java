import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class InterruptTest {

//a call covering a level saves and shows the exit dialog; * closes it into pause, * resumes,
//and # in the dialog exits
@Test public void callSavesThenDialogPausesResumesAndExits() {
	Phone.play(3);
	Phone.reach(1);
	cover();
	assertEquals("3", Phone.records("puzzlegame").elementAt(0));
	assertEquals("3", Phone.records("puzzlegame1").elementAt(0));
	int time = Phone.canvas.timeLeft;
	Phone.sleep(1200);
	assertEquals("the clock stops", time, Phone.canvas.timeLeft);
	Phone.press(Canvas.KEY_STAR);
	assertFalse(Phone.is("exitDialog"));
	assertTrue(Phone.is("paused"));
	Phone.press(Canvas.KEY_STAR);
	assertFalse(Phone.is("paused"));
	Phone.waitFor("the clock", new Phone.Check() { public boolean ok() { return Phone.canvas.timeLeft < 60; } });
	cover();
	Phone.press(Canvas.KEY_POUND);
	Phone.waitFor("the MIDlet to end", new Phone.Check() { public boolean ok() { return Phone.current() != Phone.canvas; } });
}

//the phone shows another screen over the canvas, as a call does, then gives the canvas back
private static void cover() {
	Phone.display().setCurrent(new Form("call"));
	Phone.waitFor("the exit dialog", new Phone.Check() { public boolean ok() { return Phone.is("exitDialog"); } });
	Phone.display().setCurrent(Phone.canvas);
	Phone.waitFor("the canvas", new Phone.Check() { public boolean ok() { return Phone.current() == Phone.canvas; } });
}
}
