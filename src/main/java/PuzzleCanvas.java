/*
 * Runs a two-egg sliding puzzle on a MIDP game canvas. The event thread's paint and keyPressed
 * switch screens through screenState, while run() on a game thread times the splash screens and,
 * in the game state, steps egg moves, pickups, completion and timeout. keyPressed starts a move by
 * setting one direction flag, and run() then moves it one step whenever moveRequest is above zero.
 * resetLevel loads a level's layout into a 7 by 7 tiled layer and places the eggs. Progress is
 * kept in two record stores: "puzzlegame" holds the level to continue and "puzzlegame1" the
 * highest level reached.
 */
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * run() loops forever and sleeps, so it must be started on its own thread rather than the event
 * thread.
 */
public final class PuzzleCanvas
extends GameCanvas
implements Runnable {
	
/**
 * Application whose destroyApp and notifyDestroyed are called by exitGame to end the program.
 */
private TileMidlet midlet;
Thread gameThread; 

/**
 * Tile sheet cut into 5 columns by 3 rows, giving tile indices 1 to 15; the parser writes 1, 14
 * and 15 directly, and the animated tiles cycle through frames 1 to 13.
 */
private Image tilesImage;
private Image background1Image;
private Image background2Image;
private Image background3Image;
/**
 * Both egg images are strips of 10 equal frames: frames 0 to 3 serve walking and frames 3 to 9 the
 * completion sequence.
 */
private Image orangeEggImage;
private Image blueEggImage;
/**
 * Three frames side by side; each lift and each drop of the key bob in run() steps one frame.
 */
private Image keyImage;
/**
 * Drawn whole as the empty volume bar; volume1Image is then drawn over it through a clip whose
 * width grows with volumeLevel.
 */
private Image volume0Image; 
private Image volume1Image; 
private Image yesImage;
private Image noImage;
/**
 * Sheet of 5 columns by 6 rows, one frame per level; its full width also bounds how far right the
 * level-select hand moves before wrapping.
 */
private Image unlockImage;
private Image clockImage;
private Image dayImage;

private Sprite orangeEggSprite;
private Sprite blueEggSprite;
private Sprite keySprite;
/**
 * The lock, unlock and hand sprites are created only when the menu opens level select, so
 * drawLevelSelect relies on that path having run first.
 */
private Sprite lockSprite;
private Sprite unlockSprite;
/**
 * Level-select cursor; its width doubles as the left margin of every level icon.
 */
private Sprite handSprite;
/**
 * Shown at an egg's position when that egg picks up a star, then lifted and hidden by the
 * orangeBonusState steps in run().
 */
private Sprite orangeBonusSprite;
private Sprite blueBonusSprite;
/**
 * 7 by 7 grid; any cell value above 1 blocks an egg, while empty cells, floor cells and the
 * negative animated-tile indices let it pass.
 */
private TiledLayer boardLayer;
/**
 * Holds only boardLayer; the egg, key and bonus sprites are painted separately on top of it.
 */
private LayerManager layerManager;

private InputStream levelStream;	//used to read the level file
private StringBuffer levelText;//used in building the level matrix

//timer and timerTask implement a 0.1 second constant timer
private Timer repaintTimer;
private RepaintTask repaintTask;

/**
 * In-game MIDI loop, created lazily by createMusic and set to null whenever it is released.
 */
private Player musicPlayer;
/**
 * Menu MIDI loop, started once per menu visit from paint and released when a menu item is chosen
 * or the canvas is hidden.
 */
private Player menuPlayer;

/**
 * Graphics for the canvas's off-screen buffer from getGraphics, used only by keyPressed when
 * entering level select; paint draws through the Graphics it is given.
 */
private Graphics canvasGraphics;
/**
 * Each volume control belongs to its player and is touched in keyPressed only after that player is
 * checked for null.
 */
private VolumeControl musicVolume; 
private VolumeControl menuVolume; 

/**
 * Wrapper over the two record stores; each access opens a store, reads or writes, then closes it.
 */
private SaveStore saveStore;
/**
 * Records of "puzzlegame"; the first element, when present, is the level to continue.
 */
private Vector savedLevels;
/**
 * Records of "puzzlegame1"; the first element, when present, is the highest level reached.
 */
private Vector unlockedLevels;
/**
 * readChar, separatorCount and currentChar are scratch state for parsing a level file in
 * resetLevel.
 */
private int readChar;
private int separatorCount;
private char currentChar;

private int p1Col;				//column position for first egg
private int p1Row;				//row position for first egg
private int p2Col;				//column position for second egg
private int p2Row;				//row position for second egg
/**
 * Raised by 10 for each star picked up and cleared by resetLevel.
 */
private int score = 0;
/**
 * Level being played, 1 to 30; while the level-select screen is open it holds the highest level
 * reached instead, which bounds the cursor.
 */
private int currentLevel;
/**
 * Ranges 0 to 5; players get volumeLevel * 20, so level 3 gives a VolumeControl level of 60.
 */
private int volumeLevel = 5;
/**
 * Level under the level-select cursor, from 1 up to currentLevel.
 */
private int selectedLevel = 1;
/**
 * Horizontal distance between level icons: one unlock frame width plus 5 pixels.
 */
private int levelIconSpacing;
/**
 * Last value read from "puzzlegame1"; if that store is empty it keeps its earlier value, 0 at
 * first.
 */
private int maxLevel;

private int targetTileA;		//target tile index for A animation
private int targetTileB;		//target tile index for B animation
private int switchTile;			//switch tile index
private int starTile;			//star tile index
private int targetAFrame = 4;		//initial frame of the target A tile
private int targetBFrame = 7;		//initial frame of the target B tile
private int switchFrame = 11;	//initial frame of the switch tile
private int starFrame = 1;		//initial frame of the star tile

/**
 * run() polls the request fields: a value of 1 advances that tile's animation by one frame.
 */
int starAnimRequest = 0;		//star animation request
int targetAAnimRequest = 0;		//A animation request
/**
 * run() lifts the key 12 pixels at state 2 and drops it back at state 4, moving on to 3 and 0
 * respectively.
 */
int keyBobState = 0;
/**
 * Unlike the other requests, run() sets this to -1 after a step, so another step needs it set back
 * to 1.
 */
int switchAnimRequest = 0;		//switch animation request
int targetBAnimRequest = 0;		//B animation request
/**
 * A value above zero turns a solved board into the completion animation and locks the level.
 */
int completeRequest = 0;
/**
 * Shown at the top right; each star adds 10, and run() fails the level once it reaches 0 while the
 * clock is running.
 */
int timeLeft = 60;				//time left
/**
 * run() restarts the current level only when this is exactly 3.
 */
int restartRequest = 0;

int boardWidth;
/**
 * Steps taken in the current move: a vertical move ends after 4, a horizontal one after 3.
 */
private int moveStep;			//level move step
/**
 * This class only clears it, and each step of a move waits for it to be raised again, so moves
 * advance at the pace of whatever raises it, not the speed of the run() loop.
 */
int moveRequest = 0;			//non-zero if we're in the middle of a move
/**
 * Completion frames advance only on passes where this exceeds 1, after which it is zeroed; this
 * class never increments it.
 */
int animTick = 0;				//animation ticker
int tickCount;					//0.1 second ticks of the repaint timer
/**
 * Bonus display steps: run() lifts the star-bonus sprite 30 pixels at 2 and hides it at 4 or
 * above.
 */
int orangeBonusState = 0;
int blueBonusState = 0;

/**
 * At most one of the four is true, since a direction key sets one only when all four are false.
 */
boolean moveUpPending;			//True if upward move is in progress
boolean moveDownPending;		//True if downward move is in progress
boolean moveLeftPending;		//True if leftward move is in progress
boolean moveRightPending;		//True if rightward move is in progress
private boolean completing = false; 	//level complete animation notifier
private boolean	levelComplete = false;	//level complete notifier
private boolean running = true;			//program running notifier
/**
 * Set once both eggs sit on their targets; it blocks move keys until completeRequest turns it into
 * the locked completion state.
 */
boolean solved = false;
private boolean	paused = false;			//pause notifier
/**
 * Set on timeout; drawGame then shows the try-again banner and move keys are ignored.
 */
private boolean failed = false;			//fail notifier
/**
 * Enables the timeout check in run(); false after completion or failure.
 */
boolean timerRunning = true;			//timer running notifier
/**
 * Set together with failed on timeout and cleared again on restart.
 */
boolean timedOut = false;	
/**
 * True while the exit prompt is shown, from hideNotify until # exits or * dismisses it.
 */
private boolean exitDialog = false;
/**
 * Set when completion starts; it stops the solved check and the move keys from acting again on the
 * same level.
 */
boolean levelLocked = false;
boolean orangeBonusShown = false;
boolean blueBonusShown = false;
/**
 * Cleared when the volume reaches 0 and set again by any volume increase; the music helpers only
 * start players while it is true.
 */
private boolean soundOn = true;
/**
 * Decides whether the menu shows and can select CONTINUE, item 1.
 */
private boolean hasSavedGame = false;
//screen states: 1 continue, 2 level select, 3 help, 4 sound, 5 about, 6 exit, 7 menu, 8 logo, 9 splash, 12 game
public volatile int screenState;

private int menuSpacing = 40; 	//menu item spacing
/**
 * Menu item images are drawn at menuX and stacked down from menuY, menuSpacing apart.
 */
private int menuX;
private int menuY;
/**
 * Highlighted menu item, 1 to 6; its number becomes the new screenState when chosen, so item order
 * must match the state numbers.
 */
private int menuSelection = 1;
/**
 * Only its length is used, to count the img0 to img5 menu images.
 */
private String[] menuItems = {"CONTINUE","NEWGAME","HELP","SOUND","ABOUT","EXIT"};
/**
 * 0 means the menu music has yet to start; paint starts it and sets 1, and each path back to the
 * menu sets 0 again.
 */
private int menuStage;



/**
 * Loads the images and game sprites, builds the board layer, restores state from both record
 * stores and prepares level 1; any failure is rethrown unchecked, so a missing resource stops
 * construction.
 */
public PuzzleCanvas(TileMidlet startMidlet){
	// false keeps key events flowing to keyPressed instead of suppressing the game keys.
	super(false);
	menuStage = 0;
	midlet=startMidlet;
	setFullScreenMode(true);

//Initialize canvas		
canvasGraphics = getGraphics();
	
try {	
		tilesImage = Image.createImage("/Tiles.png");
		background1Image = Image.createImage("/bg1.png");
		background2Image = Image.createImage("/bg2.png");
		background3Image = Image.createImage("/bg3.png");
		orangeEggImage = Image.createImage("/orange_egg.png");
		blueEggImage = Image.createImage("/blue_egg.png");
		keyImage = Image.createImage("/key.png");
		volume0Image = Image.createImage("/vol0.png");
		volume1Image = Image.createImage("/vol1.png");
		yesImage = Image.createImage("/yes.png");
		noImage = Image.createImage("/no.png");
		clockImage = Image.createImage("/clock.png");
		dayImage = Image.createImage("/day.png");

				// Both bonus sprites share one image but are separate sprites, so each egg's bonus
				// can show and move on its own.
				orangeBonusSprite = new Sprite(Image.createImage("/Bonus.png"));
		orangeBonusSprite.setVisible(false);			
		blueBonusSprite = new Sprite(Image.createImage("/Bonus.png"));
		blueBonusSprite.setVisible(false);
		orangeEggSprite = new Sprite(orangeEggImage, orangeEggImage.getWidth() / 10, orangeEggImage.getHeight());		
	    blueEggSprite= new Sprite(blueEggImage,  blueEggImage.getWidth() / 10, blueEggImage.getHeight());
	    keySprite = new Sprite(keyImage, keyImage.getWidth() / 3, keyImage.getHeight());
        layerManager = new LayerManager();
        // 7 by 7 cells; each tile is one fifth of the sheet width by one third of its height.
        boardLayer = new TiledLayer(7,7,tilesImage,tilesImage.getWidth() / 5,tilesImage.getHeight() / 3);
        layerManager.append(boardLayer);
        // createAnimatedTile returns negative indices, so cells holding these tiles read as 1 or
        // below and never block an egg.
        targetTileA = boardLayer.createAnimatedTile(targetAFrame);
        targetTileB = boardLayer.createAnimatedTile(targetBFrame);
        switchTile = boardLayer.createAnimatedTile(switchFrame);
        starTile = boardLayer.createAnimatedTile(starFrame);
       	// Starts on the logo; run() moves on to the splash and then the menu.
       	screenState = 8;  
        
        // menuX puts the menu images 280 pixels in from the right edge, whatever the screen width.
        menuY = (getHeight() / 3) + 35;
		menuX = getWidth() - 280;
        saveStore = new SaveStore();
		savedLevels = new Vector();
		unlockedLevels = new Vector();
		// Each record store is read and closed before the next one is opened.
		saveStore.openStore("puzzlegame");
		savedLevels = saveStore.readRecords();
		saveStore.closeStore();
		saveStore.openStore("puzzlegame1");
		unlockedLevels = saveStore.readRecords();
		saveStore.closeStore();
		// Starts on NEWGAME, item 2; CONTINUE is item 1.
		menuSelection = 2;
		currentLevel = 1;
		// resetLevel clears hasSavedGame, so the saved-game check has to come after it.
		resetLevel();
		// A level kept in "puzzlegame" is offered as CONTINUE after the game starts again.
		if (savedLevels.size()>0) hasSavedGame = true;
		}
	catch(Exception e){
		throw toUnchecked(e);
		}

	}	//end constructor

//wraps checked exceptions so they can leave methods that cannot declare them
private static RuntimeException toUnchecked(Exception e) {
	// Runtime exceptions pass through unchanged; checked ones are replaced by a RuntimeException
	// carrying only their toString text, so their stack trace is lost.
	if (e instanceof RuntimeException) return (RuntimeException) e;
	return new RuntimeException(e.toString());
}

/**
 * Restores every per-level flag and counter, places the board and eggs for currentLevel, then
 * reads that level's text file into boardLayer. It expects currentLevel from 1 to 30, as only
 * those cases set levelStream, and it starts the repaint timer if none is running.
 */
private synchronized void resetLevel() {
	try{
	// Does nothing if a timer already exists, so repeated resets keep a single timer.
	startTimer();
	levelLocked = false;	
	levelComplete = false; 	 	
	paused = false;
	hasSavedGame = false;
	boardWidth = 8; 	
	starAnimRequest = 0;
	targetAAnimRequest = 0;
	keyBobState = 0;
	targetBAnimRequest = 0;
	switchAnimRequest = 0;
	completeRequest = 0;
	restartRequest = 0;
	animTick = 0;	
	score = 0;
	timeLeft = 60;
	timerRunning = true;
	moveRequest = 0;
	moveStep = 0;
	moveUpPending = false;
	moveDownPending = false;		
	moveRightPending = false;
	moveLeftPending = false;
	levelText = new StringBuffer();
	// Only levels 5, 17, 18 and 27 make the key visible again below.
	keySprite.setVisible(false);
	orangeEggSprite.setFrame(0);
	blueEggSprite.setFrame(0);
   
	
	// Each case picks the layout file and board origin, sets both eggs' grid cells and places
	// their sprites in pixels; p1 is the orange egg and p2 the blue one.
	switch(currentLevel){              //set starting positions for each level
		case 1: levelStream = getClass().getResourceAsStream("/levels/levelt1.txt");
				// Levels 1 to 10 put the board at (23, 125) with sprites just left of and above
				// their cells; from level 11 on the board is at (7, 112), except level 23, and
				// sprites sit half a cell over.
				boardLayer.setPosition(23, 125);
				//orange egg starting position
				p1Col = 2;					
				p1Row = 0;				
				//blue egg starting position
				p2Col = 3;				
				p2Row = 0;
				// With 32-pixel cells the orange egg lands at 96 - 32/7 = 92 across and 96 - 32/4
				// = 88 down.
				orangeEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellHeight() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
				blueEggSprite.setPosition(4*boardLayer.getCellWidth() - (boardLayer.getCellHeight() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
						    	 			    	 			
				break;
				
		case 2: levelStream = getClass().getResourceAsStream("/levels/levelt2.txt");
		        boardLayer.setPosition(23, 125);
		    	//orange egg starting position
		        p1Col = 2;											
				p1Row = 0;				
		    	//blue egg starting position
				p2Col = 3;			    	
				p2Row = 0;	
				orangeEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
				blueEggSprite.setPosition(4*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		    	
		    	break;
		    	
		case 3: levelStream = getClass().getResourceAsStream("/levels/levelt3.txt");
				boardLayer.setPosition(23, 125);
		        //orange egg starting position
				p1Col = 0;
				p1Row = 0;
		        //blue egg starting position
				p2Col = 5;
				p2Row = 0;				
				orangeEggSprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), p2Row*boardLayer.getCellHeight()+3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
				blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
				break;
		    	
		case 4: levelStream = getClass().getResourceAsStream("/levels/levelt4.txt");
		        boardLayer.setPosition(23, 125);
		        //orange egg starting position
		        p1Col = 0;
		        p1Row = 0;		    	
		        //blue egg starting position
		    	p2Col = 5;			    	
		    	p2Row = 0;	
		    	orangeEggSprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), p2Row*boardLayer.getCellHeight()+3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		    	blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
		    	
		    	break;
		 
		 case 5: levelStream = getClass().getResourceAsStream("/levels/levelt5.txt");
		         boardLayer.setPosition(23, 125);
		         //orange egg starting position
		         p1Col = 0;
		    	 p1Row = 0;
		    	 //blue egg starting position
		         p2Col = 5;			    	
		    	 p2Row = 3;	
		    	 orangeEggSprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		    	 blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 6*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
		    	 // The key lies on the board and opens a blocked cell when an egg touches it in
		    	 // run().
		    	 keySprite.setVisible(true);	    	 			    
		    	 keySprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 8),5*boardLayer.getCellHeight()+ (boardLayer.getCellHeight() / 9));
		    	
		         break;
		         
		 case 6: levelStream = getClass().getResourceAsStream("/levels/levelt6.txt");
		         boardLayer.setPosition(23, 125);
		        //orange egg starting position
		         p1Col = 0;
		         p1Row = 0;		    	
		    	 //blue egg starting position
		         p2Col = 5;			    	
		    	 p2Row = 0;	
		    	 orangeEggSprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), p2Row*boardLayer.getCellHeight()+3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		    	 blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
		    	
		    	 break;
		    	 
		 case 7: levelStream = getClass().getResourceAsStream("/levels/levelt7.txt"); 
		         boardLayer.setPosition(23, 125);
		         p1Col = 0;
		         p1Row = 0;
		         p2Col = 5;
		         p2Row = 3;
		         orangeEggSprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		    	 blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 6*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
		         break;
		       
		 case 8: levelStream = getClass().getResourceAsStream("/levels/levelt8.txt"); 
		    	 boardLayer.setPosition(23, 125);
		         p1Col = 0;
		         p1Row = 2;
		         p2Col = 5;
		         p2Row = 1;
		         orangeEggSprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 5*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		    	 blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 4*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
		        break;
		 
		 case 9: levelStream = getClass().getResourceAsStream("/levels/levelt9.txt"); 
		         boardLayer.setPosition(23, 125);
		        //orange egg starting position
		         p1Col = 0;
		         p1Row = 0;		    	
		    	 //blue egg starting position
		         p2Col = 5;			    	
		    	 p2Row = 0;	
		    	 orangeEggSprite.setPosition(p1Col*boardLayer.getCellWidth()+1*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), p2Row*boardLayer.getCellHeight()+3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		    	 blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 3*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
		        break;
		        
		 case 10: levelStream = getClass().getResourceAsStream("/levels/levelt10.txt"); 
		          boardLayer.setPosition(23, 125);
		          p1Col = 1;
		          p1Row = 3;
		          p2Col = 4;
		          p2Row = 3;
		          orangeEggSprite.setPosition(2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 6*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));
		      	  blueEggSprite.setPosition(5*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 7), 6*boardLayer.getCellHeight() - (boardLayer.getCellHeight() / 4));			        
		        	
		          break;
		          
		 case 11: levelStream = getClass().getResourceAsStream("/levels/levelt11.txt"); 
		          boardLayer.setPosition(7, 112);
		          p1Col = 6;
		          p1Row = 4;
		          p2Col = 2;
		          p2Row = 1;
		          // Orange at column 6, row 4 is drawn at 7w - w/2, 6h + h/2; with 32-pixel cells
		          // that is (208, 208).
		          orangeEggSprite.setPosition(7*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 6*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));			        
		          		          
		          break;
		          
		 case 12: levelStream = getClass().getResourceAsStream("/levels/levelt12.txt"); 
		          boardLayer.setPosition(7, 112);		         
		          p1Col = 1;
		          p1Row = 1;
		          p2Col = 5;
		          p2Row = 1;
		          orangeEggSprite.setPosition(2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		    	break;
		    	
		 case 13: levelStream = getClass().getResourceAsStream("/levels/levelt13.txt"); 
		          boardLayer.setPosition(7, 112); 
		          p1Col = 0;
		          p1Row = 2;
		          p2Col = 3;
		          p2Row = 4;
		          orangeEggSprite.setPosition(boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(4*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 6*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
				
		    	break;
		    	
		 case 14: levelStream = getClass().getResourceAsStream("/levels/levelt14.txt"); 
		         boardLayer.setPosition(7, 112);      
		          p1Col = 1;
		          p1Row = 2;
		          p2Col = 5;
		          p2Row = 2;
		          orangeEggSprite.setPosition(2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));				
		    	break;
		    	
		 case 15: levelStream = getClass().getResourceAsStream("/levels/levelt15.txt"); 
		         boardLayer.setPosition(7, 112);      
		          p1Col = 2;
		          p1Row = 2;
		          p2Col = 4;
		          p2Row = 2;
		          orangeEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(5*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));				
		    	
		 break;
		 
 		case 16: levelStream = getClass().getResourceAsStream("/levels/levelt16.txt"); 
		         boardLayer.setPosition(7, 112);          
		          p1Col = 4;
		          p1Row = 2;
		          p2Col = 2;
		          p2Row = 2;
		          orangeEggSprite.setPosition(5*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		
		 
		    	break;
		    	
 		case 17: levelStream = getClass().getResourceAsStream("/levels/levelt17.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 0;
		          p1Row = 2;
		          p2Col = 6;
		          p2Row = 4;
		          orangeEggSprite.setPosition(boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(7*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 6*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		
		     	keySprite.setVisible(true);	    	 			    
		     	keySprite.setPosition(p1Col*boardLayer.getCellWidth()+2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2)+2,3*boardLayer.getCellHeight()- (boardLayer.getCellHeight() / 6));
		    	break;    
		    	
 		case 18: levelStream = getClass().getResourceAsStream("/levels/levelt18.txt"); 
		         boardLayer.setPosition(7, 112);          
		          p1Col = 2;
		          p1Row = 2;
		          p2Col = 4;
		          p2Row = 2;
		          orangeEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(5*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		
		          keySprite.setVisible(true);	    	 			    
		     	  keySprite.setPosition(p1Col*boardLayer.getCellWidth()+2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2)+2,7*boardLayer.getCellHeight()- (boardLayer.getCellHeight() / 6));
		          break;     
		  
 		case 19: levelStream = getClass().getResourceAsStream("/levels/levelt19.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 6;
		          p1Row = 0;
		          p2Col = 0;
		          p2Row = 0;
		          orangeEggSprite.setPosition(7*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		
		      	  break;
		      	  
 		case 20: levelStream = getClass().getResourceAsStream("/levels/levelt20.txt"); 
		         boardLayer.setPosition(7, 112);          
		          p1Col = 0;
		          p1Row = 2;
		          p2Col = 6;
		          p2Row = 2;
		          orangeEggSprite.setPosition(boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(7*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		
		          break;     
		            	  
 		case 21: levelStream = getClass().getResourceAsStream("/levels/levelt21.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 5;
		          p1Row = 0;
		          p2Col = 4;
		          p2Row = 0;
		          orangeEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(5*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;
 
 		case 22: levelStream = getClass().getResourceAsStream("/levels/levelt22.txt"); 
		         boardLayer.setPosition(7, 112);          
		          p1Col = 1;
		          p1Row = 0;
		          p2Col = 5;
		          p2Row = 0;
		          orangeEggSprite.setPosition(2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;
  
 		case 23: levelStream = getClass().getResourceAsStream("/levels/levelt23.txt"); 
		          // Only level 23 places the board at x 52.
		          boardLayer.setPosition(52, 112);          
		          p1Col = 4;
		          p1Row = 0;
		          p2Col = 2;
		          p2Row = 4;
		          orangeEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(4*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 6*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;   
		  
 		case 24: levelStream = getClass().getResourceAsStream("/levels/levelt24.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 5;
		          p1Row = 0;
		          p2Col = 1;
		          p2Row = 0;
		          orangeEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;
		  
 		case 25: levelStream = getClass().getResourceAsStream("/levels/levelt25.txt"); 
		         boardLayer.setPosition(7, 112);          
		          p1Col = 5;
		          p1Row = 3;
		          p2Col = 3;
		          p2Row = 4;
		          orangeEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 5*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(4*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 6*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;
		         
 		case 26: levelStream = getClass().getResourceAsStream("/levels/levelt26.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 0;
		          p1Row = 0;
		          p2Col = 2;
		          p2Row = 2;
		          orangeEggSprite.setPosition(boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 2*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;
 
 		case 27: levelStream = getClass().getResourceAsStream("/levels/levelt27.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 2;
		          p1Row = 1;
		          p2Col = 4;
		          p2Row = 1;
		          orangeEggSprite.setPosition(3*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(5*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          keySprite.setVisible(true);	    	 			    
			      keySprite.setPosition(p1Col*boardLayer.getCellWidth()+4*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2)+2,5*boardLayer.getCellHeight()- (boardLayer.getCellHeight() / 6));
		          break;
		       		          
 		case 28: levelStream = getClass().getResourceAsStream("/levels/levelt28.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 6;
		          p1Row = 1;
		          p2Col = 3;
		          p2Row = 1;
		          orangeEggSprite.setPosition(7*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(4*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;
		          
 		case 29: levelStream = getClass().getResourceAsStream("/levels/levelt29.txt"); 
		          boardLayer.setPosition(7, 112);          
		          p1Col = 3;
		          p1Row = 1;
		          p2Col = 6;
		          p2Row = 2;
		          orangeEggSprite.setPosition(4*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(7*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 4*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break; 
		               		          
 		case 30: levelStream = getClass().getResourceAsStream("/levels/levelt30.txt"); 
		         boardLayer.setPosition(7, 112);          
		          p1Col = 5;
		          p1Row = 1;
		          p2Col = 1;
		          p2Row = 3;
		          orangeEggSprite.setPosition(6*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 3*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));
		          blueEggSprite.setPosition(2*boardLayer.getCellWidth() - (boardLayer.getCellWidth() / 2), 5*boardLayer.getCellHeight() + (boardLayer.getCellHeight() / 2));		    
		          break;		                 
		}
	
	//read tile level layout into text		
	while ((readChar = levelStream.read()) != -1) {
	  levelText.append((char) readChar);
	  }
	levelStream.close();
	
	// Each recognised character fills the next column of the current row: '1' floor, '2' star, '5'
	// target A, 'a' target B, 'b' switch, 'e' tile 14, 'f' tile 15. A row "15a" sets columns 0 to
	// 2 to 1, targetTileA and targetTileB. column starts at -1 so the first character lands
	// in column 0.
	int column = -1;
	int row = 0;
	
	//convert level file characters to board layout
	for (int i = 0; i < levelText.length();i++) {
		currentChar = levelText.charAt(i);
		//if cuirrent char is '1', then this is part of the main board - set empty tile
		if(currentChar == '1'){
			// The column index stops at 6, so extra characters on a row keep overwriting column 6.
			if (column < 6) column++;
			boardLayer.setCell(column, row, 1); 
			}
		//otherwise, check to see whether current char is star tile, target tile or switch tile
		else if(currentChar == '2'){
			if (column < 6) column++;
			boardLayer.setCell(column, row,starTile); 
			}
		else if(currentChar == '5'){
			if (column < 6) column++;
			boardLayer.setCell(column, row,targetTileA); 
			}		
		else if(currentChar == 'a'){
			if (column < 6) column++;
			boardLayer.setCell(column, row,targetTileB); 
			}
		else if(currentChar =='b'){
			if (column < 6) column++;
			boardLayer.setCell(column, row,switchTile); 
			}
		else if(currentChar =='e'){
			if (column < 6) column++;
			boardLayer.setCell(column, row,14); 
			}
		else if(currentChar =='f'){
			if (column < 6) column++;
			boardLayer.setCell(column, row,15); 
			}
		else{
		//otherwise, this is a line separator character
			separatorCount++;
			// A line break of two separator characters, such as CR LF, advances the row once: the
			// first moves to the next row and resets column, the second only clears the count.
			if (separatorCount == 1){
   				// Rows stop at 6, matching the 7-row layer.
   				if (row < 6) row++;	
   				column = -1;
   				}
   				else if(separatorCount >= 2){
   				separatorCount = 0;
   				}
   			}
	}
	}
	catch(Exception e){
		throw toUnchecked(e);
		}
	}

/**
 * Creates and starts game music the first time it is needed while sound is on, and stops it when
 * sound is off; an existing player with sound on is left as it is.
 */
private void updateMusic() {
try {
	if (soundOn) {
	  if (musicPlayer == null) {
		  createMusic();
	      musicPlayer.start();
	      }
	    }
	else if (musicPlayer != null){
	      musicPlayer.stop();
	}
	}
catch(Exception e) {
	throw toUnchecked(e);
	}
}
	
/**
 * Restarts musicPlayer when sound is on, so it must exist then; keyPressed calls createMusic when
 * the exit prompt closes, which supplies the player for the next resume.
 */
private void resumeMusic(){
try {
	if (soundOn) {
	      musicPlayer.start();
	}
	else if (musicPlayer!=null){
	  musicPlayer.stop();
	}	
	}
catch(Exception e) {
	throw toUnchecked(e);
	}
}

/**
 * Stops and frees the game player and clears the reference, so the next updateMusic builds a new
 * one.
 */
private void releaseMusic(){
try {
if (musicPlayer != null) {
	  musicPlayer.stop();
	  musicPlayer.deallocate();
	  musicPlayer = null;
  }	
	}
catch(Exception e) {
	throw toUnchecked(e);
	}
}

/**
 * Builds a looping MIDI player (loop count -1 repeats forever) and realizes it, which is needed
 * before its VolumeControl can be fetched, then sets the volume; playback is not started here.
 */
private void createMusic() {
try {   
	musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/ingame1.mid"),"audio/midi"); 
	musicPlayer.setLoopCount(-1);
	musicPlayer.realize();
	musicVolume = (VolumeControl)musicPlayer.getControl("VolumeControl");
	musicVolume.setLevel(volumeLevel * 20);
	}
catch(Exception e) {
	throw toUnchecked(e);
	}	
}

/**
 * Drops the previous level's stream and text before resetLevel builds new ones; resetLevel has
 * already closed the stream after reading.
 */
private synchronized void clearLevelData(){
	if (levelStream!=null){	
	levelStream = null;	
	}
	if (levelText!=null){	
	levelText = null;	
	}
	
}	
/**
 * Paints one game frame: backgrounds, board, sprites, the time and level readouts, then whichever
 * banners the current flags call for.
 */
private void drawGame(Graphics g){
try {
	//draw background
	g.drawImage(background1Image, 0, 0, Graphics.LEFT | Graphics.TOP);
	// Level 6 draws all three backgrounds with bg3 last; level 4 adds only bg2 and level 9 only
	// bg3.
	if  (currentLevel % 2 == 0) {
		g.drawImage(background2Image, 0, 0, Graphics.LEFT | Graphics.TOP);	
		}
	if  (currentLevel % 3 == 0){
		g.drawImage(background3Image, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	//draw level board
	layerManager.paint(g, 17, 17);
	keySprite.paint(g);
	orangeEggSprite.paint(g);
	blueEggSprite.paint(g);
	orangeBonusSprite.paint(g);
	blueBonusSprite.paint(g);
	g.setColor(0xff0000);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
    // The clock's right edge sits one clock width in from the screen edge, leaving that space for
    // the time text drawn right-aligned at the edge.
    g.drawImage(clockImage, getWidth()-clockImage.getWidth(), 0, Graphics.RIGHT | Graphics.TOP);
    g.drawImage(dayImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.drawString(":" + timeLeft, getWidth(),-1, Graphics.RIGHT | Graphics.TOP);
    g.drawString(":" + currentLevel, dayImage.getWidth(),-1, Graphics.LEFT | Graphics.TOP);
    // Banner images are loaded from resources on every frame they are shown.
    if (paused && !exitDialog) g.drawImage(Image.createImage("/game-paused.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	// Levels up to 29 get the level-complete banner; completing level 30 gets the full-screen
	// congratulations image instead.
	if (levelComplete && !paused && !exitDialog && currentLevel <= 29) g.drawImage(Image.createImage("/levelcomp.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	if  (failed && !paused && !exitDialog)g.drawImage(Image.createImage("/tryagain.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	if  (currentLevel >= 30 && levelComplete ) g.drawImage(Image.createImage("/congrtzbg.png"), 0, 0, Graphics.LEFT | Graphics.TOP);	
	}
catch(Exception e) {
	throw toUnchecked(e);
	}
}

/**
 * Draws the current screen and, for states 1, 6 and 7, also acts: it resumes or restores a game,
 * exits, or starts menu music.
 */
public final void paint(Graphics g) {
try {
switch(screenState)  {
	case  1:		//continue the saved game
	  // A paused game resumes as it stands; otherwise the saved level is loaded. Nothing is drawn
	  // on this pass, since screenState becomes 12 and the next paint shows the game.
	  if (!running){
		  running = true;
		  startTimer();
		  updateMusic();
		  screenState = 12;
		  return;
	  }
	  running = true;
	  updateMusic();
	  saveStore.openStore("puzzlegame");
	  savedLevels = saveStore.readRecords();
	  saveStore.closeStore();
	  if (savedLevels.size()>0) currentLevel = Integer.parseInt(savedLevels.elementAt(0).toString());
	  // Deleting the record means the level is continued only once; saveProgress writes it again
	  // when the game is left.
	  SaveStore.deleteStore("puzzlegame");
	  resetLevel();
	  screenState = 12;
	  return;
	case  7:		//main menu
	  g.drawImage(Image.createImage("/menu/menu.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
	  // Without a saved game the loop starts at 1, so CONTINUE's slot stays blank and the other
	  // items keep their positions.
	  if (hasSavedGame){   
		  for (int i = 0; i < menuItems.length; i++) {
	 			g.drawImage(Image.createImage("/menu/img"+ i + ".png"), menuX, menuY + menuSpacing * i, Graphics.LEFT | Graphics.TOP);
	  	  		}
	  		}
	  else{
	  	for (int i = 1; i < menuItems.length; i++) {
	 			g.drawImage(Image.createImage("/menu/img"+ i + ".png"), menuX, menuY + menuSpacing * i, Graphics.LEFT | Graphics.TOP);
	  	  		}	  	
	  	 }
	  // Highlight images follow the items: selection n uses img(n+5) drawn over row n-1, so
	  // NEWGAME, item 2, uses img7 at menuY + 40.
	  g.drawImage(Image.createImage("/menu/img" + (menuSelection+5) + ".png"), menuX, (menuY - menuSpacing) +  menuSpacing * menuSelection, Graphics.LEFT | Graphics.TOP);
	  // Requests another paint at once, so the menu keeps repainting while it is shown.
	  repaint();
      // menuStage 0 marks a fresh menu visit: game music is released and menu music started once,
      // then menuStage becomes 1.
      if (menuStage == 0){
  		releaseMusic();
   		if (soundOn) {
			// Together with the next test this builds a fresh menu player whenever sound is on.
			if (menuPlayer != null) menuPlayer = null;
   	    	if (menuPlayer == null) {
   		          menuPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/test11.mid"), "audio/midi");
   	              menuPlayer.setLoopCount(-1);
   	              menuPlayer.realize();
   	              menuVolume= (VolumeControl)menuPlayer.getControl("VolumeControl");
   	              menuVolume.setLevel(volumeLevel * 20);
    		      menuPlayer.start();
   	            	}
     		    }
   		else if (menuPlayer!=null) {
       		   menuPlayer.stop();
   	  	      }
      menuStage = 1;
      }   	    
	break;
	case  2:		//level select
		drawLevelSelect(g);
	break;	
	case  3:		//help
		g.setColor(255,255,255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Image.createImage("/helpscreen.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
		Image helpImage = Image.createImage("/helptext.png");
		g.drawImage(helpImage, (getWidth() - helpImage.getWidth()) / 2,0, Graphics.LEFT | Graphics.TOP);	
	break;
	case  4:		//sound
		g.setColor(255,255,255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Image.createImage("/helpscreen.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
		Image soundImage = Image.createImage("/sound.png");
		g.drawImage(soundImage, (getWidth() - soundImage.getWidth()) / 2,0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(volume0Image,getWidth()/2,getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		// Only the part of volume1Image inside this clip shows, 10 pixels per volume step from 25
		// pixels left of centre: level 3 reveals 30 pixels, level 5 all 50.
		g.setClip((getWidth() / 2)-25, (getHeight() / 2) - 15, 10 * volumeLevel,40);
	    g.drawImage(volume1Image,getWidth()/2,getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	break;
	case  5:		//about
		g.setColor(255,255,255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Image.createImage("/helpscreen.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
		Image aboutImage = Image.createImage("/about.png");
		g.drawImage(aboutImage, (getWidth() - aboutImage.getWidth()) / 2,0, Graphics.LEFT | Graphics.TOP);
		
	break;
	case  6:		//exit
		exitGame();
	break;
	case  8:		//logo splash
		g.setColor(255,255,255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Image.createImage("/logo.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
    break;
	case  9:		//game splash
		g.setColor(255,255,255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Image.createImage("/splash.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
	break;	
	case  12:		//game
		drawGame(g);
		// The game is drawn again and the prompt laid over it; in keyPressed # confirms the exit
		// and * dismisses it.
		if (exitDialog) {
 		  	  drawGame(g);
			  g.drawImage(Image.createImage("/exit.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
			  g.drawImage(yesImage,getWidth()-yesImage.getWidth(), getHeight()-yesImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			  g.drawImage(noImage,0, getHeight()-noImage.getHeight(),Graphics.LEFT | Graphics.TOP);
			  }	   
	break;
	}
	}
catch(Exception e) {
	throw toUnchecked(e);
	}
}

/**
 * Draws 30 level icons in 6 rows of 5: lock icons for levels above currentLevel, which holds the
 * highest level reached here, unlock frames for the rest, then the cursor.
 */
private void drawLevelSelect(Graphics g){
try {
	g.drawImage(Image.createImage("/helpscreen.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
	Image selectImage = Image.createImage("/select.png");
	g.drawImage(selectImage, (getWidth() - selectImage.getWidth()) / 2,0, Graphics.LEFT | Graphics.TOP);
	g.setColor(0,255,0);
	// Icon i sits in row i/5 and column i%5 at x = levelIconSpacing * column + hand width and y =
	// (row + 1) * height / 7 - height / 20; on a 320-pixel-high screen row 2 is at 137 - 16 = 121.
	for (int i=0;i<30;i++){
	if (i<5){
	  lockSprite.setPosition((levelIconSpacing * i) + (handSprite.getWidth()), getHeight()/7 - getHeight()/20);
	  }
	if (i<10 && i>=5){
	  lockSprite.setPosition((levelIconSpacing * (i-5)) + (handSprite.getWidth()), (2*getHeight()/7) - getHeight()/20);
	  }
	if (i<15 && i>=10){
	  lockSprite.setPosition((levelIconSpacing * (i-10)) + (handSprite.getWidth()), (3*getHeight()/7) - getHeight()/20);
	  }
	if (i<20 && i>=15){
	  lockSprite.setPosition((levelIconSpacing * (i-15)) + (handSprite.getWidth()), (4*getHeight()/7) - getHeight()/20);
	  }
	if (i<25 && i>=20){
	  lockSprite.setPosition((levelIconSpacing * (i-20)) + (handSprite.getWidth()), (5*getHeight()/7) - getHeight()/20);
	  }	
	if (i<30 && i>=25){
	  lockSprite.setPosition((levelIconSpacing * (i-25)) + (handSprite.getWidth()), (6*getHeight()/7) - getHeight()/20);
	  }	
	
	
	// With currentLevel 7, icons 0 to 6 (levels 1 to 7) stay open and icons 7 to 29 get the lock.
	if (i>=currentLevel) lockSprite.paint(g);
	}
	for (int i=0;i<30;i++){
	if (i<currentLevel){ 
		if (i<5){
		  unlockSprite.setPosition((levelIconSpacing * i) + (handSprite.getWidth()), getHeight()/7 - getHeight()/20);
		  }
	    if (i<10 && i>=5){
		  unlockSprite.setPosition((levelIconSpacing * (i-5)) + (handSprite.getWidth()), (2*getHeight()/7) - getHeight()/20);
		  }
	    if (i<15 && i>=10){
		  unlockSprite.setPosition((levelIconSpacing * (i-10)) + (handSprite.getWidth()), (3*getHeight()/7) - getHeight()/20);
	  }
	    if (i<20 && i>=15){
		  unlockSprite.setPosition((levelIconSpacing * (i-15)) + (handSprite.getWidth()), (4*getHeight()/7) - getHeight()/20);
		  }
	    if (i<25 && i>=20){
		  unlockSprite.setPosition((levelIconSpacing * (i-20)) + (handSprite.getWidth()), (5*getHeight()/7) - getHeight()/20);
		  }		
	    if (i<30 && i>=25){
		  unlockSprite.setPosition((levelIconSpacing * (i-25)) + (handSprite.getWidth()), (6*getHeight()/7) - getHeight()/20);
		  }
	    // Frame i of the 5 by 6 unlock sheet is the picture for level i + 1.
	    unlockSprite.setFrame(i);
	    unlockSprite.paint(g);
	}
	}
	// Painted last so the cursor stays on top of the icons.
	handSprite.paint(g);
	}
catch(Exception e) {
	throw toUnchecked(e);
	}
}

/**
 * Clears the running flag and asks the MIDlet to shut down; notifyDestroyed tells the platform the
 * MIDlet has entered the destroyed state.
 */
private void exitGame() {
    running = false;
    midlet.destroyApp(false);
    midlet.notifyDestroyed();
	} 

/**
 * Schedules a RepaintTask every 100 ms starting now, but only if no timer exists, so calls can
 * repeat without stacking timers.
 */
private void startTimer() {
      if (repaintTimer == null) {
      repaintTimer = new Timer();
      repaintTask = new RepaintTask(this);
      repaintTimer.schedule(repaintTask, 0, 100);
      }
}

/**
 * Cancels and drops the timer; a cancelled java.util.Timer accepts no new tasks, so startTimer has
 * to build a new one.
 */
private void stopTimer() {
   	if (repaintTimer != null) {
   	repaintTimer.cancel();     
   	repaintTimer = null;
   	}   
   }

/**
 * Game-thread loop that never returns: it times the splash screens, repaints level select and, in
 * the game state, updates moves, pickups, completion and timeout once per pass. running is tested
 * only once, when the thread starts.
 */
public final void run(){
if (running) {
while (true) {	
//Game title splash screen
if (screenState == 8) {
	// The logo shows for 2 seconds and the splash for 1 second, then the menu follows.
	pause(2000);
    screenState = 9;
    repaint();
    }

//Puzzle title splash screen
else if(screenState == 9) {
    pause(1000);
    screenState = 7;
    // menuStage 0 makes the first menu paint start the menu music.
    menuStage = 0;
    repaint();
    }

else if(screenState == 2){
    // Level select repaints on every pass, so cursor moves show at once.
    repaint();	
	}

else if (screenState == 12){	
//level complete logic
	if (levelComplete){
	// After completion the loop waits 3 seconds with the banner showing, then moves on to the next
	// level. The move is skipped if the exit dialog opened, the game stopped or the level was left
	// or started again during the wait.
	// Level 30 is the last: finishing it saves progress and returns to the menu with nothing to
	// continue.
	timerRunning = false;
	if (currentLevel <=29){	
	pause(3000);	  
	if (!exitDialog && running && levelComplete && screenState == 12){   
	levelComplete = false;
	// Raising currentLevel before clearLevelData and resetLevel is what loads the next level's
	// file.
	currentLevel++;
	clearLevelData();
	resetLevel();
	timerRunning = true;
	timeLeft = 60;
	}	  
    }
	else if (currentLevel>=30){
	pause(3000);
	if (!exitDialog && running && levelComplete && screenState == 12){  
	levelComplete = false;
	menuSelection = 2;
	// With currentLevel 30, saveProgress raises the highest-level record to 30 and leaves no
	// continue record, since it writes one only for levels 1 to 29.
	saveProgress();
	clearLevelData();
	resetLevel();
	menuStage = 0;
	hasSavedGame = false;
	screenState = 7;
	}
	}
	}
	// The key bob acts only on states 2 and 4; the lift and drop cancel out, so the key ends where
	// it started.
	if (keyBobState == 2){
		keySprite.nextFrame();
		keySprite.move(0,-12);
		keyBobState = 3;
	}
	
	if (keyBobState == 4){
		keySprite.nextFrame();
		keySprite.move(0,12);
		keyBobState = 0;
	}
//handle bonus sprites
	  if (orangeBonusState == 2){
	  // The bonus sprite rises 30 pixels once and is hidden when its state reaches 4.
	  orangeBonusSprite.move(0, -30);
	  orangeBonusState = 3;
	  }
	  if (orangeBonusState >= 4){
	  orangeBonusSprite.setVisible(false);
	  orangeBonusShown = false;
	  orangeBonusState = 0;
	  }
	  if (blueBonusState == 2){
	  blueBonusSprite.move(0, -30);
	  blueBonusState = 3;
	  }
	  if (blueBonusState >= 4){
	  blueBonusSprite.setVisible(false);
	  blueBonusShown = false;
	  blueBonusState = 0;
	  }
	  
//egg move logic
	if(moveRequest > 0){
		// Up: orange rises and blue drops a quarter cell per step; with 32-pixel cells each step
		// is 8 pixels and the grid row changes at step 4.
		if (moveUpPending){
		moveStep++; //move anim frame
		if (p1Row > 0){
		if(boardLayer.getCell(p1Col, p1Row - 1) > 1){
		 //do nothing if board cell above the egg is a block
		}	
		else{
		//move egg up
		if(moveRequest > 0){
		orangeEggSprite.nextFrame();
		orangeEggSprite.move(0, -boardLayer.getCellHeight()/4);
		}
		// Vertical walking cycles frames 0 to 3.
		if(orangeEggSprite.getFrame() == 4) orangeEggSprite.setFrame(0);
			if (moveStep == 4){
			// The grid row follows the sprite only on the last step, so during a move p1Row still
			// names the starting cell.
			p1Row--;
			// Leaving a switch cell turns it into tile 14, which blocks from then on, unless the
			// sprites show orange exactly one cell above blue in the same column.
			if(boardLayer.getCell(p1Col, p1Row + 1) == switchTile && (orangeEggSprite.getY() != blueEggSprite.getY() - boardLayer.getCellHeight() ||
					orangeEggSprite.getX() != blueEggSprite.getX())){
				boardLayer.setCell(p1Col, p1Row + 1,14); //change board cell to active cell after moving to it
			}
			//spawn bonus sprite at the egg if the orange egg picks up a star
			    if (boardLayer.getCell(p1Col, p1Row) == starTile){
				  boardLayer.setCell(p1Col, p1Row,1);
				  orangeBonusSprite.setPosition(orangeEggSprite.getX(), orangeEggSprite.getY());
				  orangeBonusSprite.setVisible(true);
				  orangeBonusShown = true;
				  // A star pays 10 points and 10 more time: 42 left becomes 52, and the cell turns
				  // to floor so it pays only once.
				  score+=10;
				  timeLeft+=10;
 		    	}  
			}
			}
		}
		// Blue's half uses the same moveStep, so both eggs finish on the same pass.
		if (p2Row < 6){
		if (boardLayer.getCell(p2Col, p2Row + 1) <= 1){				
		//move egg down
		if(moveRequest > 0){
		blueEggSprite.nextFrame();
		blueEggSprite.move(0, boardLayer.getCellHeight()/4);
		}
		if(blueEggSprite.getFrame() == 4 )blueEggSprite.setFrame(0);
			if (moveStep == 4){
			p2Row++;
			if(boardLayer.getCell(p2Col, p2Row - 1) == switchTile && (orangeEggSprite.getY() != blueEggSprite.getY() - boardLayer.getCellHeight() ||
					orangeEggSprite.getX() != blueEggSprite.getX())){
				boardLayer.setCell(p2Col, p2Row - 1,14); //change board cell to active cell after moving to it
			}
			//spawn bonus sprite at the egg if the blue egg picks up a star
		      if (boardLayer.getCell(p2Col, p2Row) == starTile){
			  boardLayer.setCell(p2Col, p2Row,1);
			  blueBonusSprite.setPosition(blueEggSprite.getX(), blueEggSprite.getY());
			  blueBonusSprite.setVisible(true);
			  blueBonusShown = true;
			  score+=10;
			  timeLeft+=10;
 		     }  
			}	
			} 
		}
		// The move ends after 4 steps even if neither egg could move.
		if(moveStep >= 4){
		moveUpPending = false;	
		moveStep = 0;
		}
		}
		else if (moveDownPending){
		moveStep++;//move anim frame
		if (p2Row > 0){
		if(boardLayer.getCell(p2Col, p2Row - 1) > 1){
		//do nothing if board cell above the egg is a block
		}	
		else{
		//move egg up
		if(moveRequest > 0){
		blueEggSprite.nextFrame();
		blueEggSprite.move(0, -boardLayer.getCellHeight()/4);
		}
			if(blueEggSprite.getFrame() == 4) blueEggSprite.setFrame(0);
			if (moveStep == 4){
			p2Row--;
			if(boardLayer.getCell(p2Col, p2Row + 1) == switchTile && (orangeEggSprite.getY() != blueEggSprite.getY() + boardLayer.getCellHeight() ||
					orangeEggSprite.getX() != blueEggSprite.getX())){
				boardLayer.setCell(p2Col, p2Row + 1,14); //change board cell to active cell after moving to it
				}
			//spawn bonus sprite at the egg if the blue egg picks up a star
		      if (boardLayer.getCell(p2Col, p2Row) == starTile){
			  boardLayer.setCell(p2Col, p2Row,1);
			  blueBonusSprite.setPosition(blueEggSprite.getX(), blueEggSprite.getY());
			  blueBonusSprite.setVisible(true);
			  blueBonusShown = true;
			  score+=10;
			  timeLeft+=10;
 		     }  
			}
			}
		}
		if(p1Row < 6){
		if (boardLayer.getCell(p1Col, p1Row + 1) <= 1){				
		//move egg down
		if(moveRequest > 0){
		orangeEggSprite.nextFrame();
		orangeEggSprite.move(0, boardLayer.getCellHeight()/4);
		}
		if(orangeEggSprite.getFrame() == 4) orangeEggSprite.setFrame(0);
			if (moveStep == 4){
			p1Row++;
			if(boardLayer.getCell(p1Col, p1Row - 1) == switchTile && (orangeEggSprite.getY() != blueEggSprite.getY() + boardLayer.getCellHeight() ||
					orangeEggSprite.getX() != blueEggSprite.getX())){
				boardLayer.setCell(p1Col, p1Row - 1,14); //change board cell to active cell after moving to it
			}
			//spawn bonus sprite at the egg if the orange egg picks up a star
			   if (boardLayer.getCell(p1Col, p1Row) == starTile){
			   boardLayer.setCell(p1Col, p1Row,1);
			   orangeBonusSprite.setPosition(orangeEggSprite.getX(), orangeEggSprite.getY());
			   orangeBonusSprite.setVisible(true);
			   orangeBonusShown = true;
			   score+=10;
			   timeLeft+=10;
 		    	}  
			}
			} 
		}
		if(moveStep >= 4){
			moveDownPending = false;	
			moveStep = 0;
		}
		}
		else if (moveLeftPending){
		// Horizontal steps are a third of a cell: with 30-pixel cells that is 10 pixels per step,
		// and the column changes at step 3.
		moveStep++;//move anim frame
		if (p1Col > 0){
		if(boardLayer.getCell(p1Col - 1, p1Row) > 1){
			
		//do nothing if board cell left of the egg is a block
		}	
		else{
		//move egg left
		if(moveRequest > 0){
		orangeEggSprite.nextFrame();
		orangeEggSprite.move(-boardLayer.getCellWidth()/3, 0);
		}
			// Horizontal walking cycles frames 0 to 2.
			if(orangeEggSprite.getFrame() == 3) orangeEggSprite.setFrame(0);
			if (moveStep == 3){
			p1Col--;
			if(boardLayer.getCell(p1Col + 1, p1Row) == switchTile && (orangeEggSprite.getX() != blueEggSprite.getX() - boardLayer.getCellWidth() ||
					orangeEggSprite.getY() != blueEggSprite.getY())){
				boardLayer.setCell(p1Col + 1, p1Row,14); //change board cell to active cell after moving to it
			}
			//spawn bonus sprite at the egg if the orange egg picks up a star
		      if (boardLayer.getCell(p1Col, p1Row) == starTile){
			    boardLayer.setCell(p1Col, p1Row,1);
			    orangeBonusSprite.setPosition(orangeEggSprite.getX(), orangeEggSprite.getY());
			    orangeBonusSprite.setVisible(true);
			    orangeBonusShown = true;
			    score+=10;
			    timeLeft+=10;
 		    	}  
			}
			}
		}
		if(p2Col < 6){
		if (boardLayer.getCell(p2Col + 1, p2Row) <= 1){				
		//move egg right
		if(moveRequest > 0){
		blueEggSprite.nextFrame();
		blueEggSprite.move( boardLayer.getCellWidth()/3, 0);
		}
			if(blueEggSprite.getFrame() == 3) blueEggSprite.setFrame(0);
			if (moveStep == 3){
			p2Col++;
			if(boardLayer.getCell(p2Col - 1, p2Row) == switchTile && (orangeEggSprite.getX() != blueEggSprite.getX() - boardLayer.getCellWidth() ||
					orangeEggSprite.getY() != blueEggSprite.getY())){
				boardLayer.setCell(p2Col - 1, p2Row,14); //change board cell to active cell after moving to it
			}
			//spawn bonus sprite at the egg if the blue egg picks up a star
			  if (boardLayer.getCell(p2Col, p2Row) == starTile){
			    boardLayer.setCell(p2Col, p2Row,1);
			    blueBonusSprite.setPosition(blueEggSprite.getX(), blueEggSprite.getY());
			    blueBonusSprite.setVisible(true);
			    blueBonusShown = true;
			    score+=10;
			    timeLeft+=10;
 		     }  
			}
			} 
		}
		if(moveStep >= 3){
		moveLeftPending = false;	
		moveStep = 0;
		}
		}
		else if (moveRightPending){
		moveStep++;//move anim frame
		if (p2Col > 0){
		if(boardLayer.getCell(p2Col - 1, p2Row) > 1){								
		//do nothing if board cell left of the egg is a block
		}	
		else{
		//move egg left
		if(moveRequest > 0){
		blueEggSprite.nextFrame();
		blueEggSprite.move(-boardLayer.getCellWidth()/3, 0);
		}
			if(blueEggSprite.getFrame() == 3) blueEggSprite.setFrame(0);
			if (moveStep == 3){
			p2Col--;
			if(boardLayer.getCell(p2Col + 1, p2Row) == switchTile && (orangeEggSprite.getX() != blueEggSprite.getX() + boardLayer.getCellWidth() ||
					orangeEggSprite.getY() != blueEggSprite.getY())){
				boardLayer.setCell(p2Col + 1, p2Row,14); //change board cell to active cell after moving to it
			}
			//spawn bonus sprite at the egg if the blue egg picks up a star
		      if (boardLayer.getCell(p2Col, p2Row) == starTile){
			    boardLayer.setCell(p2Col, p2Row,1);
			    blueBonusSprite.setPosition(blueEggSprite.getX(), blueEggSprite.getY());
			    blueBonusSprite.setVisible(true);
			    blueBonusShown = true;
			    score+=10;
			    timeLeft+=10;
 		     }  
			}
			}
		}
		if(p1Col < 6){			
		if (boardLayer.getCell(p1Col + 1, p1Row) <= 1){				
		//move egg right
		if(moveRequest > 0){						
		orangeEggSprite.nextFrame();
		orangeEggSprite.move(boardLayer.getCellWidth()/3, 0);
		}
			if(orangeEggSprite.getFrame() == 3) orangeEggSprite.setFrame(0);
			if (moveStep == 3){
			p1Col++;
			if(boardLayer.getCell(p1Col - 1, p1Row) == switchTile && (orangeEggSprite.getX() != blueEggSprite.getX() + boardLayer.getCellWidth() ||
					orangeEggSprite.getY() != blueEggSprite.getY())){
				boardLayer.setCell(p1Col - 1, p1Row,14); //change board cell to active cell after moving to it
			}
			//spawn bonus sprite at the egg if the orange egg picks up a star
		      if (boardLayer.getCell(p1Col, p1Row) == starTile){
			    boardLayer.setCell(p1Col, p1Row,1);
			    orangeBonusSprite.setPosition(orangeEggSprite.getX(), orangeEggSprite.getY());
			    orangeBonusSprite.setVisible(true);
			    orangeBonusShown = true;
			    score+=10; 
			    timeLeft+=10;
 		    	}  
			}
			} 
		}
			if(moveStep >= 3){
			moveRightPending = false;	
			moveStep = 0;
			}
		}
	//reset move request
	moveRequest = 0;
	}
	//is the current level5 and have the eggs picked up the key?
	if(currentLevel == 5){
	// Touching the key with either egg opens one fixed cell per level by writing floor tile 1
	// there. Levels 17, 18 and 27 below do the same with their own cells. The test is by bounds:
	// MicroEmulator's pixel test throws for any frame but the first of a one-row strip.
	if(orangeEggSprite.collidesWith(keySprite, false) || blueEggSprite.collidesWith(keySprite, false)){
	keySprite.setVisible(false);
	boardLayer.setCell(4, 3,1); //clear locked board cell
	}
	}
	
	//is the current level17 and have the eggs picked up the key?
	if(currentLevel == 17){
	if(orangeEggSprite.collidesWith(keySprite, false) || blueEggSprite.collidesWith(keySprite, false)){
	keySprite.setVisible(false);
	boardLayer.setCell(2, 4,1); //clear locked board cell
	}
	}
	
	//is the current level18 and have the eggs picked up the key?
	if(currentLevel == 18){
	if(orangeEggSprite.collidesWith(keySprite, false) || blueEggSprite.collidesWith(keySprite, false)){
	keySprite.setVisible(false);
	boardLayer.setCell(5, 1,1); //clear locked board cell
	}
	}
	//is the current level27 and have the eggs picked up the key?
	if(currentLevel == 27){
	if(orangeEggSprite.collidesWith(keySprite, false) || blueEggSprite.collidesWith(keySprite, false)){
	keySprite.setVisible(false);
	boardLayer.setCell(3, 4,1); //clear locked board cell
	}
	}
	
	
	//check for collision with the next level cell & launch bob animation	
	if(orangeEggSprite.collidesWith(boardLayer,false) && blueEggSprite.collidesWith(boardLayer,false) && !levelLocked){ 
		// Solved means orange on target B and blue on target A; the bounds tests above only
		// confirm that both sprites overlap non-empty board cells.
		if(boardLayer.getCell(p1Col, p1Row) == targetTileB && boardLayer.getCell(p2Col, p2Row) == targetTileA){
		solved = true;
		// Frame 3 is the first frame of the completion sequence.
		orangeEggSprite.setFrame(3);
		blueEggSprite.setFrame(3);	
	}
	}
	// A positive completeRequest starts the completion animation and locks the level, so no second
	// solve or move can start.
	if (completeRequest > 0){
	completing = true;
	repaint();
	completeRequest = 0;
	solved = false;
	levelLocked = true;
	}
	
	if (completing){
	// Frames 3 to 9 play one per pass on which animTick exceeds 1; frame 9 ends the sequence after
	// a one-second hold, and the next pass shows level complete.
	if((orangeEggSprite.getFrame() > 2) && (orangeEggSprite.getFrame() < 10) && (animTick > 1)) {
		orangeEggSprite.nextFrame();
		blueEggSprite.nextFrame();
		repaint();
		animTick = 0;
	} // bob intro
	if(orangeEggSprite.getFrame() == 9){
	 pause(1000);
	 levelComplete = true;
	 completing = false;	
	}
  }
	
//handle animation requests	
	if (starAnimRequest == 1){			//star tile animation
	// At frame 3 a request only resets starFrame to 1 and stays set, so the next pass shows frame
	// 2; the visible cycle is 2, 3, 2, 3.
	if (starFrame < 3){
	starFrame++;
	boardLayer.setAnimatedTile(starTile, starFrame);
	starAnimRequest = 0;
	}
	else{
	starFrame = 1;
	}
	}

	if (targetAAnimRequest == 1){			//target tile animation
	// Target A cycles 5, 6, 7 the same way, resetting to 4 without drawing it; target B cycles 8,
	// 9, 10 from 7.
	if (targetAFrame < 7){
	targetAFrame++;
	boardLayer.setAnimatedTile(targetTileA, targetAFrame);
	targetAAnimRequest = 0;
	}
	else{
	targetAFrame = 4;
	}
	}
	
	if (targetBAnimRequest == 1){			//target tile animation
	if (targetBFrame < 10){
	targetBFrame++;
	boardLayer.setAnimatedTile(targetTileB, targetBFrame);
	targetBAnimRequest = 0;
	}
	else{
	targetBFrame = 7;
	}
	}
	
	if (switchAnimRequest == 1){			//switch tile animation
	// The switch tile steps through 12 and 13 from 11.
	if (switchFrame < 13){
	switchFrame++;
	boardLayer.setAnimatedTile(switchTile, switchFrame);
	switchAnimRequest = -1;
	}
	else{
	switchFrame = 11;
	}
	}
//time left logic	
 	if (!levelComplete && !paused && !completing && timerRunning){ 	
 		// Timeout stops play: running goes false, which also leaves the move and 0 keys inert
 		// until restartRequest reaches 3.
 		if(timeLeft <= 0){ 	
	 	failed = true;
	 	running = false;
	 	timerRunning = false;
	 	timedOut = true;
 		}	
	}
	
	// Restart resets the clock, clears the failure and sets running again before reloading the
	// level.
	if (restartRequest == 3){
	if(currentLevel > 0 && currentLevel <= 30){	
		timerRunning = true;
		timeLeft = 60;
		failed = false;
	    running = true;
	    clearLevelData();
 	    resetLevel();
 	    restartRequest = 0;
 	    timedOut = false;
 	}
	}		
 // Repaints on every pass of the game loop.
 repaint();	
 }
}
}
}

/**
 * Called when the canvas leaves the screen: in a game it saves progress, freezes play behind the
 * exit prompt, stops the timer and frees game music; on the menu it frees menu music. menuStage 0
 * makes the menu restart its music when next painted.
 */
public final void hideNotify()  {
try {
   if (screenState == 12)  {
       // Progress is written before play stops, so the continue record holds the level that was on
       // screen.
       saveProgress();
       running = false;
       exitDialog = true;
       stopTimer();
       if (musicPlayer != null) {
           musicPlayer.stop();
           musicPlayer.deallocate();
           musicPlayer = null;
       }
   }
   menuStage = 0;
   if (screenState == 7)
   {
   if (menuPlayer != null) {
       menuPlayer.stop();
       menuPlayer.deallocate();
       menuPlayer = null;
       }
   }
   }
catch(Exception e) {
   throw toUnchecked(e);
   }
}

/**
 * Sleeps the calling thread, and an interrupt surfaces as a RuntimeException; it is called only
 * from run(), so the event thread never blocks here.
 */
private static void pause(int time) {
try {        //Wait time in milliseconds
      Thread.sleep(time); 
   }
   catch(Exception ie) {
      throw toUnchecked(ie);
   }
}

/**
 * Updates both stores for currentLevel: "puzzlegame1" is rewritten when currentLevel beats the
 * stored highest level, and "puzzlegame" is cleared and, for levels 1 to 29, rewritten. A stored
 * highest of 4 with current level 6 leaves "6" in both stores.
 */
private void saveProgress(){
saveStore.openStore("puzzlegame1");
unlockedLevels = saveStore.readRecords();
if (unlockedLevels.size()>0) maxLevel = Integer.parseInt(unlockedLevels.elementAt(0).toString());
saveStore.closeStore();
// Level 1 is never written as the highest level, and an empty store leaves maxLevel as it was.
if (maxLevel < currentLevel && currentLevel > 1) {
// Deleting before adding keeps the store to one record, which is what elementAt(0) reads back.
if (unlockedLevels.size()>0)SaveStore.deleteStore("puzzlegame1"); 
saveStore.openStore("puzzlegame1");
saveStore.addRecord(String.valueOf(currentLevel));	            	
saveStore.closeStore();
}            
saveStore.openStore("puzzlegame");
savedLevels = saveStore.readRecords();
saveStore.closeStore();
if (savedLevels.size()>0) SaveStore.deleteStore("puzzlegame"); 
if (currentLevel > 0 && currentLevel <=29){
saveStore.openStore("puzzlegame");
saveStore.addRecord(String.valueOf(currentLevel));
saveStore.closeStore();
}
}

/**
 * Handles keys on the event thread by screen: menu and level-select navigation, volume, help and
 * about exits, and in the game pause, exit, restart and the four move directions. Moves are only
 * started here; run() carries them out.
 */
protected final void keyPressed(int keyCode) {
try {
// getGameAction maps the phone key to UP, DOWN, LEFT, RIGHT or FIRE; the number keys 2, 4, 6, 8
// and 5 are also tested directly.
int action = getGameAction(keyCode);
switch (screenState) {
case 1:
	if (keyCode == Canvas.KEY_POUND) {
	menuStage = 0;
	screenState = 7;
	repaint();
	}
break;
// Left or 4 lowers the volume and right or 6 raises it, each step worth 20 on the players; #, fire
// or 5 returns to the menu.
case 4: 
	if (action == LEFT || keyCode == Canvas.KEY_NUM4) {
	if (volumeLevel>0){	
	volumeLevel--;
	}                            
	if (musicPlayer != null){
	musicVolume.setLevel(volumeLevel * 20);
	}
	if (menuPlayer != null){
	menuVolume.setLevel(volumeLevel * 20);
	}
	// Reaching 0 turns sound off, so neither menu nor game music starts until the volume is raised
	// again.
	if (volumeLevel == 0)soundOn=false;
	}
	screenState = 4;
	repaint();
	if (action == RIGHT || keyCode == Canvas.KEY_NUM6) {
	if (volumeLevel<5){	
	volumeLevel++;
	}
	// Any right press turns sound on, even when the volume is already 5.
	soundOn=true;
	if (musicPlayer != null)musicVolume.setLevel(volumeLevel * 20);
	if (menuPlayer != null) menuVolume.setLevel(volumeLevel * 20);
	}
	screenState = 4;
	repaint();
	if (keyCode == Canvas.KEY_POUND || action == FIRE || keyCode == Canvas.KEY_NUM5) {
	menuStage = 0;
	screenState = 7;
	repaint();
	}
break;
case 12:
// # ends the app while the exit prompt is up; otherwise it leaves the game for the menu.
if (keyCode == Canvas.KEY_POUND){
if (exitDialog){
    exitGame();
    repaint();
    return;
    }
// After finishing level 30, # drops the continue record and records 30 as the highest level if it
// is higher, leaving nothing to continue.
if (currentLevel >= 30 && levelComplete) {
hasSavedGame = false;
    running = false;         
    paused = false;
    stopTimer();
    selectedLevel = 1;
    saveStore.openStore("puzzlegame");
    savedLevels = saveStore.readRecords();
    saveStore.closeStore();
    if (savedLevels.size()>0) SaveStore.deleteStore("puzzlegame"); 
    saveStore.openStore("puzzlegame1");
    unlockedLevels = saveStore.readRecords();
    if (unlockedLevels.size()>0) maxLevel = Integer.parseInt(unlockedLevels.elementAt(0).toString());
    saveStore.closeStore();
    if (maxLevel < currentLevel && currentLevel > 1) {
    if (unlockedLevels.size()>0)SaveStore.deleteStore("puzzlegame1"); 
    saveStore.openStore("puzzlegame1");
    saveStore.addRecord(String.valueOf(currentLevel));	                    	
    saveStore.closeStore();
    }
    releaseMusic();
    menuStage = 0;
    screenState = 7;
    repaint();
}
else{
	// Leaving mid-game saves this level as the one to continue, so the menu shows CONTINUE.
	running = false;
    paused = false;
    stopTimer();
    selectedLevel = 1;
    saveProgress();	            
    saveStore.openStore("puzzlegame1");
    unlockedLevels = saveStore.readRecords();
    if (unlockedLevels.size()>0) maxLevel = Integer.parseInt(unlockedLevels.elementAt(0).toString());
    saveStore.closeStore();
    if (maxLevel < currentLevel && currentLevel > 1) {
    if (unlockedLevels.size()>0)SaveStore.deleteStore("puzzlegame1"); 
    saveStore.openStore("puzzlegame1");
    saveStore.addRecord(String.valueOf(currentLevel));
    saveStore.closeStore();
    }
    releaseMusic();
    menuStage = 0;
    screenState = 7;
    repaint();
	// repaint only queues a paint, which runs after this handler returns, so setting the flag
	// afterwards still shows CONTINUE.
	hasSavedGame = true;
}
}
// * closes the exit prompt, pauses a running game, or resumes a paused one.
if (keyCode == Canvas.KEY_STAR){
if (exitDialog) {
	exitDialog = false;
	// A fresh player is built here but started at once only after the final level; otherwise the
	// game stays paused and the next * resumes it through resumeMusic.
	createMusic();
	if (currentLevel>=30 && levelComplete) {
		paused = false;
		running = true;        
		resumeMusic();
	}	
	else {
		paused = true;
		running = false;
	}
}
else if (running){
// Pausing stops the repaint timer; resuming below starts a new one.
if (currentLevel <=30 && !levelComplete){
if (musicPlayer != null) musicPlayer.stop();
paused = true;
running = false;
stopTimer();
}
}
else if (!running){
menuStage = 0;	
resumeMusic();
paused = false;
running = true; 
exitDialog = false;
startTimer();	
}
repaint();
}

//egg moves are ignored once the level is locked or solved
if (!levelLocked && !solved){
if (action == UP || keyCode == Canvas.KEY_NUM2){
if (running){
			if (!moveUpPending && !moveDownPending && !moveRightPending && !moveLeftPending && !failed){ //don't process input if move is in progress
	   			if  (p1Row > 0 || p2Row < 6){ //are there boundaries to cross?
                // An up press is refused when orange stands on a switch exactly one cell below
                // blue in the same column.
                if (boardLayer.getCell(p1Col, p1Row)!= switchTile || (orangeEggSprite.getY() != blueEggSprite.getY() + boardLayer.getCellHeight()||
                    	orangeEggSprite.getX() != blueEggSprite.getX())){                                           
                	orangeEggSprite.setFrame(0);
                	blueEggSprite.setFrame(0);
		   			// moveRequest is cleared so the first step waits for a fresh request, and the
		   			// bonus sprites are hidden as the move starts.
		   			moveRequest = 0;
		   			moveUpPending = true;//move egg 1 upwards
		   			moveStep = 0;
		   			orangeBonusSprite.setVisible(false);
		   			blueBonusSprite.setVisible(false);
		   			}
                }
			}
	}   
}	
else if (action == DOWN || keyCode == Canvas.KEY_NUM8){
if (running){
			if (!moveUpPending && !moveDownPending && !moveRightPending && !moveLeftPending && !failed){ //don't process input if move is in progress
	   			if  (p2Row > 0 || p1Row < 6){ //are there boundaries to cross?
                // A down press is refused when blue stands on a switch exactly one cell below
                // orange in the same column.
                if (boardLayer.getCell(p2Col, p2Row)!= switchTile || (orangeEggSprite.getY() != blueEggSprite.getY() - boardLayer.getCellHeight()||
                    	orangeEggSprite.getX() != blueEggSprite.getX())){                                           
                	orangeEggSprite.setFrame(0);
                	blueEggSprite.setFrame(0);
		   			moveRequest = 0;
		   			moveDownPending = true;//move egg 1 downwards
		   			moveStep = 0;
		   			orangeBonusSprite.setVisible(false);
		   			blueBonusSprite.setVisible(false);
		   			}
                }
			}
	}
}	

else if (action == RIGHT || keyCode == Canvas.KEY_NUM6){
if (running){
			if (!moveUpPending && !moveDownPending && !moveRightPending && !moveLeftPending && !failed){ //don't process input if move is in progress
	   			if  (p2Col > 0 || p1Col < 6){ //are there boundaries to cross?
                // A right press is refused when blue stands on a switch with orange exactly one
                // cell to its left in the same row.
                if (boardLayer.getCell(p2Col, p2Row)!= switchTile || (orangeEggSprite.getX() != blueEggSprite.getX() - boardLayer.getCellWidth()||
                    	orangeEggSprite.getY() != blueEggSprite.getY())){                                           
                	orangeEggSprite.setFrame(0);
                	blueEggSprite.setFrame(0);
		   			moveRequest = 0;
		   			moveRightPending = true;
		   			moveStep = 0;
		   			orangeBonusSprite.setVisible(false);
		   			blueBonusSprite.setVisible(false);
		   			}
                }
			}
	}   
}	

else if (action == LEFT || keyCode == Canvas.KEY_NUM4){
if (running){
			if (!moveUpPending && !moveDownPending && !moveRightPending && !moveLeftPending && !failed){ //don't process input if move is in progress
	   			if  (p1Col > 0 || p2Col < 6){ //are there boundaries to cross?
                // A left press is refused when orange stands on a switch exactly one cell right of
                // blue in the same row.
                if (boardLayer.getCell(p1Col, p1Row)!= switchTile || (orangeEggSprite.getX() != blueEggSprite.getX() + boardLayer.getCellWidth()||
                    	orangeEggSprite.getY() != blueEggSprite.getY())){                                           
                	orangeEggSprite.setFrame(0);
                	blueEggSprite.setFrame(0);
		   			moveRequest = 0;
		   			moveLeftPending = true;
		   			moveStep = 0;
		   			orangeBonusSprite.setVisible(false);
		   			blueBonusSprite.setVisible(false);
		   			}
                }
			}
	}
}
}
//Restart level request
if (keyCode == Canvas.KEY_NUM0){
// Ignored while not running, so after a timeout only the restartRequest path in run() restarts the
// level.
if (running){
if (currentLevel <= 0 || currentLevel > 30) return;	
completing = false;	
levelComplete = false;
orangeBonusSprite.setVisible(false);
blueBonusSprite.setVisible(false);
clearLevelData();
resetLevel();
}	
}
break;

case 3:
if (action == FIRE || keyCode == Canvas.KEY_NUM5||keyCode == Canvas.KEY_POUND){
menuStage = 0;
screenState = 7;
repaint();
}
break;

case 5:
	if  (keyCode == Canvas.KEY_POUND || action == FIRE || keyCode == Canvas.KEY_NUM5) {
	menuStage = 0;
	screenState = 7;
	repaint();
	}
break;

case 7:
    if (action == FIRE ||keyCode == Canvas.KEY_NUM5) {
    // The highlighted item number becomes the screen state directly, so NEWGAME opens level select
    // and EXIT leads paint to exitGame.
    screenState = menuSelection;
    if (menuPlayer !=null){
 	   menuPlayer.stop();
 	   menuPlayer.deallocate();
 	   menuPlayer = null;
    } 	   
    if (screenState == 2) {	
    	selectedLevel = 1;
        levelLocked = false;
        running = true;
        saveStore.openStore("puzzlegame1");
        unlockedLevels = saveStore.readRecords();
        // Entering level select sets currentLevel to the highest level reached, 1 by default; the
        // icons and cursor limits read it from here.
        if (unlockedLevels.size()>0) currentLevel = Integer.parseInt(unlockedLevels.elementAt(0).toString());
        else currentLevel = 1;
	    saveStore.closeStore();
	    canvasGraphics.drawImage(Image.createImage("/helpscreen.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
	    // The level-select sprites are built fresh each time this screen is entered.
	    lockSprite = new Sprite(Image.createImage("/lock.png"));
	    handSprite = new Sprite(Image.createImage("/hand.png"));
	    unlockImage = Image.createImage("/unlock.png");
	    unlockSprite = new Sprite(unlockImage, unlockImage.getWidth() / 5, unlockImage.getHeight() / 6);
	    handSprite.setPosition(handSprite.getWidth(),getHeight()/7 - getHeight()/20);
	    levelIconSpacing = unlockSprite.getWidth()+5;
    }        	    
}
else if (action == UP || keyCode == Canvas.KEY_NUM2) {	
menuSelection--;		
    if (hasSavedGame){
	// Up wraps from the top item to EXIT: with a saved game item 1 wraps to 6, and without one the
	// lowest item is 2.
	if (menuSelection <= 0) menuSelection = 6;
	}	
	else{
	if (menuSelection < 2) menuSelection = 6;
	}
}
else if (action == DOWN || keyCode == Canvas.KEY_NUM8) {	
menuSelection++;
    if (hasSavedGame){
	if (menuSelection > 6) menuSelection = 1;
	}	
	else{
	if (menuSelection > 6) menuSelection = 2;
	}    
}	
repaint();	
break;

case 2:
// Right stops at the highest level reached. The hand moves one slot while its x is below the
// unlock sheet's width, else wraps to the next row's start; with 40-pixel frames, a 30-pixel hand
// and spacing 45, x runs 30, 75, 120, 165, 210 and the press at 210 wraps.
if (action == RIGHT ||keyCode == Canvas.KEY_NUM6){
if (selectedLevel < currentLevel){ 
selectedLevel++;	
	if  ((handSprite.getX()+handSprite.getWidth()) < unlockImage.getWidth()+handSprite.getWidth()){
		handSprite.move(levelIconSpacing, 0);
		}
	else{
		handSprite.setPosition(handSprite.getWidth(),handSprite.getY()+getHeight()/7);
		}		
}
}
else if (action == LEFT || keyCode == Canvas.KEY_NUM4){
if (selectedLevel > 1){	
	selectedLevel--;
	if  (handSprite.getX() > 2*handSprite.getWidth() ){
		handSprite.move(-levelIconSpacing, 0);
		}
	else{
		// Left from the first slot jumps to the row above at x = 5 * spacing - 5.
		handSprite.setPosition((levelIconSpacing*5)- 5,handSprite.getY()-getHeight()/7);
		}	
	}
}
else if (action == DOWN || keyCode == Canvas.KEY_NUM8) {
// Down moves a whole row only if the level five further on is unlocked: from level 3 with 9
// reached it goes to 8, but with 7 reached it stays.
if (currentLevel > (selectedLevel+4)){		
selectedLevel+=5;
handSprite.setPosition(handSprite.getX(),handSprite.getY()+getHeight()/7);	
    }
}
else if (action == UP || keyCode == Canvas.KEY_NUM2){
if (selectedLevel > 5){
selectedLevel-=5;
handSprite.setPosition(handSprite.getX(),handSprite.getY()-getHeight()/7);
}
}
// Fire plays the level under the cursor: updateMusic starts game music and resetLevel loads the
// level before the state switches to 12.
if  (action == FIRE || keyCode == Canvas.KEY_NUM5 ) {
    if (!running)running = true;
    currentLevel = selectedLevel;
    updateMusic();
    resetLevel();
    screenState = 12;
	repaint();
	}
break;

}
}
catch(Exception e) {
	throw toUnchecked(e);
	}
} //end keyPressed()
} //end class PuzzleCanvas
