import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {

//EXIT destroys the MIDlet and tells the host, which takes the display back
@Test public void exitEndsTheMidlet() {
	Phone.menu(6);
	Phone.waitFor("the MIDlet to end", new Phone.Check() { public boolean ok() { return !(Phone.current() instanceof PuzzleCanvas); } });
	assertFalse(Phone.is("running"));
}
}
