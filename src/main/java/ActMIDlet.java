/*
 * Starts the game. The constructor prepares the image slots and the map for the current
 * checkpoint. The first startApp shows a loading canvas, and showLoading loads the numbered images
 * while driving that canvas's progress. switchState picks which screen is current, and the menu
 * canvas is kept as one shared static instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ActMIDlet extends MIDlet {

	static ActMIDlet instance;        

	private static GameCanvas menu = new GameCanvas();

	private boolean firstStart = true;                                      //是否第一次加载

	static int loopIndex;                                                   //游戏加载循环索引
	static int pageCount = 31;                                              //加载图片数
	static final int loadState = 2;                                         //加载状态
	static final int menuState = 3;

	private static boolean loaded = false;                                   //是否加载完毕
	
	public ActMIDlet () {
		instance = this;
		ResourceUtil.initImages (pageCount);
		TileMap.loadMapFile (Player.checkpoint);                            //加载地图 
	}
	
	/**
	 * On the first call this loads /p0.png to /p30.png into slots 0 to 30. Later calls skip
	 * loading but still take 31 steps with 50 ms pauses, so the progress bar always runs its full
	 * length, taking at least about 1.55 s.
	 */
	static void showLoading (Codes loadingCanvas) {             //显示加载进度

		if (!loaded) {
			for (loopIndex = 0; loopIndex < pageCount; loopIndex++) {
                ResourceUtil.message = "/p" + loopIndex + ".png";
				ResourceUtil.loadImage (loopIndex, ResourceUtil.message);
				loadingCanvas.step ();
				loadingCanvas.repaint();
				loadingCanvas.pause (50);
			}

			loaded = true;

		} else {
	                                
			// 图片已加载，只推进进度条
			for (loopIndex = 0; loopIndex < pageCount; loopIndex ++) {
                loadingCanvas.step ();
				loadingCanvas.repaint ();
				loadingCanvas.pause (50);  
			}
		}
	}
	
	public void startApp() {

		// firstStart keeps a resume after pauseApp from rebuilding the loading screen.
		if (firstStart) {
			switchState(loadState);
			firstStart = false;
		}
	
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}

	public static void quit() {

		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	static void switchState(int tag) {

		switch (tag) {

		case 1:
			return;

		case loadState:
	                              
        	Codes loadingCanvas = new Codes();
        	loadingCanvas.init();                            
			Display.getDisplay(instance).setCurrent(loadingCanvas);
            return;

		case menuState:
            menu.init();
        	Display.getDisplay(instance).setCurrent(menu);
            break; 

		default:
			break;
		}
	}
}
