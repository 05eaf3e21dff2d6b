import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Starts ActMIDlet in MicroEmulator's headless host, as the README's start command does in its
// window, then stops the game thread so that a test steps the game itself.
final class Emulator {

	static GameCanvas canvas;
	static Image screen;

	static GameCanvas start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "ActMIDlet"});
		for (int i = 0; i < 200 && !(Display.getDisplay(ActMIDlet.instance).getCurrent() instanceof GameCanvas); i++) {
			Thread.sleep(50);
		}
		canvas = (GameCanvas) Display.getDisplay(ActMIDlet.instance).getCurrent();
		Thread thread = canvas.thread;
		canvas.thread = null;
		thread.join();
		screen = Image.createImage(240, 320);
		return canvas;
	}

	static void press(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	static void release(int gameAction) {
		canvas.keyReleased(canvas.getKeyCode(gameAction));
	}

	static void place(int x, int y) {
		Player.worldX = x;
		Player.worldY = y;
		// the spikes' reach is measured on the screen
		Scene.updateCamera();
	}

	// Keeps the monsters somewhere out of the test's way.
	static void moveMonsters(int x, int y) {
		for (int i = 0; i < GameCanvas.monsters.length; i++) {
			GameCanvas.monsters[i].worldX = x;
			GameCanvas.monsters[i].worldY = y;
		}
	}

	// One frame of the game thread: a tick unless the menu is open, then a paint.
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			if (!GameCanvas.menuVisible) {
				canvas.tick();
			}
			paint();
		}
	}

	static void paint() {
		canvas.paint(screen.getGraphics());
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	// Runs frames until the player's action is back to 0, and returns how many it took.
	static int framesUntilIdle() {
		int n = 0;
		while (Player.pendingAction != 0 && n < 100) {
			frames(1);
			n++;
		}
		return n;
	}

	// Chooses the menu's first entry, then presses fire through the dialogue and the hint.
	static void newGame() {
		press(Canvas.FIRE);
		skipDialogue();
	}

	static void skipDialogue() {
		while (HudPanel.hidden || HudPanel.showHint) {
			frames(1);
			press(Canvas.FIRE);
		}
	}
}
