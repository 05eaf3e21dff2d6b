/*
 * Starts a game from the menu and checks section 0's monsters and the player's start at 8. It then
 * reopens the menu with a soft key and quits through its second entry.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

	@Test
	public void startBeginsAGameAndExitEndsTheMidlet() throws Exception {
		GameCanvas canvas = Emulator.start();
		ActMIDlet midlet = ActMIDlet.instance;
		Emulator.press(Canvas.FIRE);
		assertFalse(GameCanvas.menuVisible);
		assertEquals(0, Player.checkpoint);
		assertEquals(ActionRules.spawnTable[0].length, GameCanvas.monsters.length);
		assertEquals(236, GameCanvas.monsters[0].worldX);
		Emulator.frames(1);
		assertEquals(8, Player.worldX);

		// During play the soft key opens the same menu; down and fire choose exit.
		canvas.keyPressed(-6);
		assertTrue(GameCanvas.menuVisible);
		Emulator.press(Canvas.DOWN);
		Emulator.press(Canvas.FIRE);
		// Quitting clears ActMIDlet.instance, and the emulator no longer reports this MIDlet as
		// current.
		assertNull(ActMIDlet.instance);
		assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
