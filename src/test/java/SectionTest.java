/*
 * Moves between sections on the canvas with its thread stopped. Before each test, any fade and tip
 * are cleared and section 0 is entered with no section marked cleared. enter reloads a section's
 * map and monsters directly. runIntoThePit runs the player into the pit near the right end until
 * the fall's action 5 begins.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Moving between the sections and the game's ends, through GameCanvas.
public class SectionTest {

	@BeforeClass
	public static void startAGame() throws Exception {
		Emulator.start();
		Emulator.newGame();
	}

	@Before
	public void arrange() {
		// A fade left over from an earlier test would make tick skip the frames below.
		GameCanvas.fadeTimer = 0;
		HudPanel.showTip = false;
		enter(0);
		for (int i = 0; i < Player.checkpoints.length; i++) {
			Player.checkpoints[i] = 0;
		}
	}

	// As the first entry into a section does, without passing the trial end; its monsters are
	// kept up on row 1, out of the player's way.
	private static void enter(int section) {
		Player.checkpoint = section;
		TileMap.loadMapFile(section);
		Emulator.canvas.player.reset();
		GameCanvas.resetScene();
		Emulator.moveMonsters(1000, 2);
	}

	private static void runIntoThePit() {
		Emulator.place(1608, 130);
		Emulator.press(Canvas.RIGHT);
		for (int ticks = 0; Player.pendingAction != 5 && ticks < 40; ticks++) {
			Emulator.frames(1);
		}
	}

	@Test
	public void aClearedSectionLeadsOnAfterTheFadeAndTheLeftEdgeLeadsBack() {
		Player.checkpoints[0] = 1;
		Emulator.place(1728, 130);
		Emulator.press(Canvas.RIGHT);
		Emulator.frames(1);
		// One tick past the right edge of a cleared section enters section 1 with its own
		// monsters, with the player at x 8.
		assertEquals(1, Player.checkpoint);
		assertEquals(ActionRules.spawnTable[1].length, GameCanvas.monsters.length);
		assertEquals(8, Player.worldX);
		// The 50-tick fade holds the player still and clears transitioning only on its last tick.
		Emulator.frames(49);
		assertTrue(Player.transitioning);
		assertEquals(8, Player.worldX);
		Emulator.frames(1);
		assertFalse(Player.transitioning);

		Emulator.press(Canvas.LEFT);
		Emulator.frames(1);
		assertEquals(0, Player.checkpoint);
		// Back in section 0, the player appears at 1760 - 33 = 1727, facing left.
		assertEquals((55 << 5) - 33, Player.worldX);
		assertEquals(-1, Player.facing);
	}

	@Test
	public void anUnclearedExitHoldsThePlayerAndShowsTheTipWhileThere() {
		Emulator.place(1728, 130);
		Emulator.press(Canvas.RIGHT);
		Emulator.frames(2);
		assertEquals(0, Player.checkpoint);
		// An uncleared section holds the player at 1760 - 25 = 1735 and shows the tip.
		assertEquals((55 << 5) - 25, Player.worldX);
		assertTrue(HudPanel.showTip);
		Emulator.press(Canvas.LEFT);
		Emulator.frames(1);
		assertFalse(HudPanel.showTip);
	}

	@Test
	public void theFirstEntryIntoSectionTwoEndsTheTrialAndTheMenuOffersANewGame() {
		enter(1);
		Player.checkpoints[1] = 1;
		Emulator.place(1728, 130);
		Emulator.press(Canvas.RIGHT);
		Emulator.frames(3);
		// Entering section 2 sets showEnding, and the next tick opens the menu.
		assertEquals(2, Player.checkpoint);
		assertTrue(HudPanel.showEnding);
		assertTrue(GameCanvas.menuVisible);
		Emulator.frames(5);
		assertEquals(8, Player.worldX);

		// resumable is false at the ending, so fire starts a new game in section 0 with its
		// dialogue.
		Emulator.press(Canvas.FIRE);
		assertEquals(0, Player.checkpoint);
		assertFalse(HudPanel.showEnding);
		assertTrue(HudPanel.hidden);
		Emulator.skipDialogue();
	}

	@Test
	public void noHealthShowsTheBannerThenContinueRestartsTheSection() {
		// A spike takes the last health. defeats is set here to check that continuing keeps it.
		Player.defeats = 3;
		Player.vitals[0] = 2;
		Emulator.place(680, 130);
		for (int ticks = 0; !GameCanvas.levelDone && ticks < 40; ticks++) {
			Emulator.frames(1);
		}
		assertEquals(5, Player.pendingAction);
		// The end banner's colour shows at (60, 110) while action 5 runs and is gone once the menu
		// opens.
		assertEquals(0xFF8000, Emulator.pixel(60, 110));
		Emulator.frames(31);
		assertTrue(GameCanvas.menuVisible);
		assertFalse(0xFF8000 == Emulator.pixel(60, 110));

		Emulator.press(Canvas.FIRE);
		assertFalse(GameCanvas.menuVisible);
		assertEquals(0, Player.checkpoint);
		assertEquals(63, Player.vitals[0]);
		assertEquals(8, Player.worldX);
		// Continue restarts section 0 at x 8 with full health and keeps the three defeats.
		assertEquals(3, Player.defeats);
	}

	@Test
	public void theFallIntoTheLastPitWinsOnlyOnceTheSectionIsCleared() {
		enter(3);
		runIntoThePit();
		// Falling into the pit of an uncleared section empties health and leaves fell false.
		assertEquals(0, Player.vitals[0]);
		assertFalse(Emulator.canvas.player.fell);

		enter(3);
		Player.checkpoints[3] = 1;
		runIntoThePit();
		assertEquals(63, Player.vitals[0]);
		// Once the section is cleared, the fall wins: health stays and fell is set, so fire in the
		// menu starts a new game.
		assertTrue(Emulator.canvas.player.fell);
		Emulator.frames(32);
		assertTrue(GameCanvas.menuVisible);
		Emulator.press(Canvas.FIRE);
		assertEquals(0, Player.checkpoint);
		assertEquals(0, Player.checkpoints[3]);
		Emulator.skipDialogue();
	}

	@Test
	public void checkBoundsKeepsSectionZerosLeftWallAndTheLastRightEdge() {
		Emulator.place(-4, 130);
		Emulator.canvas.player.checkBounds();
		// Section 0's left wall clamps x -4 to 0 without a section change.
		assertEquals(0, Player.worldX);
		assertEquals(0, Player.checkpoint);

		enter(3);
		Player.checkpoints[3] = 1;
		Emulator.place(1740, 98);
		Emulator.canvas.player.checkBounds();
		assertEquals(3, Player.checkpoint);
		// When cleared, the last section's right edge holds the player at 1735 with no tip.
		assertEquals((55 << 5) - 25, Player.worldX);
		assertFalse(HudPanel.showTip);

		// no tip during map observation
		Player.checkpoints[3] = 0;
		Scene.observing = true;
		Emulator.canvas.player.checkBounds();
		assertFalse(HudPanel.showTip);
		Scene.observing = false;

		// the left edge of a later section leads back even when it is not cleared
		Emulator.place(0, 130);
		Emulator.canvas.player.checkBounds();
		assertEquals(2, Player.checkpoint);
		// Section 3's left edge leads back to section 2 and starts a transition.
		assertTrue(Player.transitioning);
		// no second change while the first runs
		Emulator.place(0, 130);
		Emulator.canvas.player.checkBounds();
		// While transitioning, a second crossing changes nothing.
		assertEquals(2, Player.checkpoint);
	}
}
