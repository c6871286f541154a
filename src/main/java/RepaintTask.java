import java.util.TimerTask;

/**
 * The 0.1 second tick of PuzzleCanvas. It only raises the requests and counters that the game loop
 * in PuzzleCanvas.run() consumes, then repaints the canvas.
 */
public final class RepaintTask
extends TimerTask {

private PuzzleCanvas canvas;

public RepaintTask(PuzzleCanvas gameCanvas) {
	canvas = gameCanvas;
}

public void run() {
	canvas.tickCount++;
	//every tick: one step of a move, the bob ticker and the completion request
	canvas.moveRequest = 1;
	canvas.animTick++;
	if (canvas.solved) canvas.completeRequest = 1;
	//every 3rd tick: the next frame of the star, target and switch tiles
	if (canvas.tickCount % 3 == 0) {
		canvas.starAnimRequest = 1;
		canvas.targetAAnimRequest = 1;
		canvas.targetBAnimRequest = 1;
		canvas.switchAnimRequest = 1;
	}
	//every 5th tick: the key bob and the rising bonus sprites; the loop handles bob states 2 and 4
	if (canvas.tickCount % 5 == 0) {
		if (canvas.keyBobState == 0 || canvas.keyBobState == 1 || canvas.keyBobState == 3) canvas.keyBobState++;
		if (canvas.orangeBonusShown) canvas.orangeBonusState++;
		if (canvas.blueBonusShown) canvas.blueBonusState++;
	}
	//every second: the clock, and the count towards the restart after a time-out
	if (canvas.tickCount % 10 == 0) {
		if (canvas.timerRunning && !canvas.levelLocked) canvas.timeLeft--;
		if (canvas.timedOut) canvas.restartRequest++;
	}
	canvas.repaint();
}
}
