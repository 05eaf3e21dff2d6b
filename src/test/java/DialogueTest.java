/*
 * Steps the intro dialogue and map observation by hand on the canvas, with its thread stopped.
 * Name order runs the dialogue test first, and the second test starts a game itself only if the
 * dialogue or the menu is still up.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The intro dialogue, the hint that follows it, and map observation, through GameCanvas: the
// dialogue comes first, as in a new game.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialogueTest {

	private static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		canvas = Emulator.start();
	}

	// Presses fire after each frame that shows text, until the box is done; returns the pieces.
	private static String typeOut(boolean whileHidden) {
		StringBuffer pieces = new StringBuffer();
		// Fire is pressed only after a frame that shows text, so each typed piece is recorded
		// once, followed by '|'.
		while (whileHidden ? HudPanel.hidden : HudPanel.showHint) {
			Emulator.frames(1);
			String text = canvas.hud.text;
			if (text.length() > 0) {
				assertTrue(text, text.length() <= 16);
				pieces.append(text).append('|');
				Emulator.press(Canvas.FIRE);
			}
		}
		return pieces.toString();
	}

	@Test
	public void aNewGameTypesTheFourLinesInTurnThenTheHintThenPlays() {
		Emulator.press(Canvas.FIRE);
		assertTrue(HudPanel.hidden);
		assertTrue(GameCanvas.dialogOpen);
		// Saved to show that monster 0 stays put while the dialogue runs.
		int monsterX = GameCanvas.monsters[0].worldX;
		Emulator.frames(3);
		// Three ticks do not slide the box to 172, so it is not yet active.
		assertFalse(HudPanel.active);

		String[][] pages = canvas.hud.pages;
		String typed = typeOut(true);
		// The lines alternate between the upper and lower box, each split into pieces of up to 16
		// characters.
		assertEquals(chunks(pages[0][0]) + chunks(pages[1][0]) + chunks(pages[0][1]) + chunks(pages[1][1]), typed);
		assertEquals(monsterX, GameCanvas.monsters[0].worldX);
		assertFalse(GameCanvas.dialogOpen);

		assertTrue(HudPanel.showHint);
		assertEquals(chunks(canvas.hud.hintText), typeOut(false));
		Emulator.press(Canvas.RIGHT);
		Emulator.frames(1);
		// One run tick moves the player 8 px, from 8 to 16.
		assertEquals(16, Player.worldX);
	}

	private static String chunks(String line) {
		StringBuffer pieces = new StringBuffer();
		// For example, a 20-character line gives a 16-character piece and a 4-character one.
		for (int i = 0; i < line.length(); i += 16) {
			pieces.append(line.substring(i, Math.min(i + 16, line.length()))).append('|');
		}
		return pieces.toString();
	}

	@Test
	public void keyZeroFreezesPlayAndTheArrowsMoveTheViewWithinTheMap() {
		if (HudPanel.hidden || GameCanvas.menuVisible) {
			Emulator.newGame();
		}
		Emulator.release(Canvas.RIGHT);
		Player.worldX = 500;
		Emulator.frames(1);
		int monsterX = GameCanvas.monsters[0].worldX;
		canvas.keyPressed(Canvas.KEY_NUM0);
		assertTrue(Scene.observing);
		Emulator.press(Canvas.RIGHT);
		// The earlier frame put the camera at 500 - 90 = 410, so one press moves it to 426.
		assertEquals(426, Scene.scrollX);
		Emulator.frames(5);
		assertEquals(426, Scene.scrollX);
		assertEquals(500, Player.worldX);
		assertEquals(monsterX, GameCanvas.monsters[0].worldX);
		assertEquals(0xF0F0F0, Emulator.pixel(110, 10));

		for (int i = 0; i < 100; i++) {
			Emulator.press(Canvas.RIGHT);
			Emulator.press(Canvas.UP);
		}
		// A hundred presses clamp the view at the map's right end, 1520, and at the top, -128.
		assertEquals((55 << 5) - 240, Scene.scrollX);
		assertEquals(-128, Scene.scrollY);
		for (int i = 0; i < 200; i++) {
			Emulator.press(Canvas.LEFT);
			Emulator.press(Canvas.DOWN);
		}
		assertEquals(0, Scene.scrollX);
		assertEquals(0, Scene.scrollY);

		canvas.keyPressed(Canvas.KEY_NUM0);
		assertFalse(Scene.observing);
		Emulator.frames(1);
		// Leaving observation returns the camera to 90 px behind the player on the next tick.
		assertEquals(Player.worldX - 90, Scene.scrollX);
		assertFalse(0xF0F0F0 == Emulator.pixel(110, 10));
	}
}
