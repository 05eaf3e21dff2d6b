/*
 * Starting the MIDlet leaves every page image loadable, section 0's map at 55 by 7 tiles, and the
 * game canvas shown with its menu open.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class LaunchTest {

	@Test
	public void loadsImagesAndSectionZeroThenShowsTheMenu() throws Exception {
		Emulator.start();
		for (int i = 0; i < ActMIDlet.pageCount; i++) {
			assertNotNull("/p" + i + ".png", ResourceUtil.getImage(i));
		}
		assertEquals(55, ResourceUtil.mapCols);
		assertEquals(7, ResourceUtil.mapRows);
		assertEquals(2, ResourceUtil.mapData[5][0]);
		assertTrue(Display.getDisplay(ActMIDlet.instance).getCurrent() instanceof GameCanvas);
		assertTrue(GameCanvas.menuVisible);
		assertTrue(HudPanel.showMenu);
	}
}
