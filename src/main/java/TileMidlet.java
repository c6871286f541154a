import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It builds the one PuzzleCanvas, shows it and runs its game loop.
 */
public final class TileMidlet
extends MIDlet {

private PuzzleCanvas canvas;

public void startApp() {
	// startApp is called again after pauseApp, so the canvas and its loop are made only once.
	if (canvas == null) {
		canvas = new PuzzleCanvas(this);
		canvas.gameThread = new Thread(canvas);
		canvas.gameThread.start();
	}
	Display.getDisplay(this).setCurrent(canvas);
}

public void pauseApp() {
}

//called by PuzzleCanvas.exitGame before notifyDestroyed
protected void destroyApp(boolean unconditional) {
}
}
