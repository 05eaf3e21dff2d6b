/*
 * Plays section 0 on the canvas with its thread stopped. One game is started for the class, and
 * before each test the player and scene are reset and the monsters moved to the far end. As a
 * result, only a test that places a monster meets one.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Play in section 0, through GameCanvas's keys, ticks and paints.
public class PlayTest {

	@BeforeClass
	public static void startAGame() throws Exception {
		Emulator.start();
		Emulator.newGame();
	}

	// Each test starts from the player's reset, with the monsters kept at the far end.
	@Before
	public void arrange() {
		Emulator.canvas.player.reset();
		GameCanvas.resetScene();
		Emulator.moveMonsters(1670, 130);
	}

	@Test
	public void runStopsAtTheWallAndFallsOffALedgeWithTheCameraFollowing() {
		Emulator.press(Canvas.RIGHT);
		assertEquals(1, Player.pendingAction);
		Emulator.frames(5);
		// Starting from 8 at 8 px a tick, five ticks reach 48.
		assertEquals(48, Player.worldX);
		// the wall tile at column 4
		Emulator.frames(10);
		// Ten more ticks would reach 128, the left side of the wall column at 4 × 32, but the
		// player stops at 108.
		assertEquals(108, Player.worldX);
		Emulator.release(Canvas.RIGHT);
		assertEquals(0, Player.pendingAction);

		// the ledge of row 3 ends at column 16
		Emulator.place(500, 66);
		Emulator.press(Canvas.RIGHT);
		Emulator.frames(5);
		// Running off the ledge turns the run into the falling action 3.
		assertEquals(3, Player.pendingAction);
		assertEquals(Player.worldX - 90, Scene.scrollX);
		Emulator.framesUntilIdle();
		// The fall ends on the floor at y 130.
		assertEquals(130, Player.worldY);
	}

	@Test
	public void jumpDriftsAndLandsOnALedge() {
		Emulator.place(400, 130);
		Emulator.press(Canvas.UP);
		assertEquals(3, Player.pendingAction);
		Emulator.frames(1);
		Emulator.press(Canvas.RIGHT);
		Emulator.frames(1);
		// Pressing right during the jump drifts the player 5 px in one tick, from 400 to 405.
		assertEquals(405, Player.worldX);
		Emulator.framesUntilIdle();
		assertEquals(66, Player.worldY);
	}

	@Test
	public void fireAgainLengthensTheAttackAndTheDigitKeysStartTheSpecialMoves() {
		Emulator.press(Canvas.FIRE);
		assertEquals(2, Player.pendingAction);
		assertEquals(0, Emulator.canvas.player.level);
		Emulator.press(Canvas.FIRE);
		Emulator.press(Canvas.FIRE);
		Emulator.press(Canvas.FIRE);
		// Three more presses during action 2 raise level only to its cap of 2.
		assertEquals(2, Emulator.canvas.player.level);
		// At level 2 the attack lasts 9 ticks.
		assertEquals(9, Emulator.framesUntilIdle());

		int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7};
		for (int i = 0; i < keys.length; i++) {
			Emulator.canvas.keyPressed(keys[i]);
			assertEquals(6 + i, Player.pendingAction);
			assertTrue(Emulator.canvas.player.busy);
			Emulator.framesUntilIdle();
			assertFalse(Emulator.canvas.player.busy);
		}
		// move 8 fires the shot, which flies 12 px a tick
		assertEquals(1, Player.shotState);
		int shotX = Player.shotX;
		Emulator.frames(1);
		assertEquals(shotX + 12, Player.shotX);
	}

	@Test
	public void aMonsterAttacksInReachAndItsDefeatScoresAndClearsTheSection() {
		Monster monster = GameCanvas.monsters[0];
		monster.worldX = 300;
		monster.dir = -1;
		Emulator.place(300, 130);
		int ticks = 0;
		while (Player.vitals[0] == 63 && ticks++ < 30) {
			Emulator.frames(1);
		}
		// One monster blow costs 3 of the 63 health points and puts the player in action 4.
		assertEquals(60, Player.vitals[0]);
		assertEquals(4, Player.pendingAction);
		Emulator.framesUntilIdle();

		// the last blow on the section's last monster
		monster.attackBox[0][0] = 10;
		// Set one short of the section's count, so this blow clears the section.
		Player.defeats = ActionRules.spawnTable[0].length - 1;
		Emulator.press(Canvas.FIRE);
		Emulator.frames(1);
		assertTrue(monster.dying);
		assertEquals(1, Player.hitCount);
		Emulator.frames(20);
		assertEquals(100, Player.vitals[3]);
		// checkpoints[0] set to 1 marks section 0 as cleared.
		assertEquals(1, Player.checkpoints[0]);
	}

	@Test
	public void spikesHurtOnceABlinkAndAPickupHealsOnce() {
		Emulator.place(680, 130);
		int ticks = 0;
		while (Player.vitals[0] == 63 && ticks++ < 40) {
			Emulator.frames(1);
		}
		// one point, though three of its segments are in reach
		assertEquals(62, Player.vitals[0]);
		// Blinking keeps the spike from hurting again over the next ten frames.
		assertTrue(Player.blinking);
		Emulator.frames(10);
		assertEquals(62, Player.vitals[0]);

		// after the blink, which hides the player
		Emulator.canvas.player.reset();
		Player.vitals[0] = 40;
		Emulator.place(912, 66);
		Emulator.frames(1);
		// The pickup at (912, 66) heals 10, from 40 to 50.
		assertEquals(50, Player.vitals[0]);
		// the bubble over the player
		assertEquals(0x40C040, Emulator.pixel(Player.worldX - Scene.scrollX + 16, Player.worldY - Scene.scrollY + 120));
		Emulator.place(912, 66);
		Emulator.frames(1);
		// Once taken, it heals nothing on a second visit.
		assertEquals(50, Player.vitals[0]);
	}

	@Test
	public void theHudShowsHealthTheComboCountAndTheMonsters() {
		Player.vitals[0] = 30;
		Emulator.paint();
		// Health 30 fills a red bar 30 px wide from x 45, so x 74 is red and x 75 is not.
		assertEquals(0xFF0000, Emulator.pixel(45 + 29, 27));
		assertFalse(0xFF0000 == Emulator.pixel(45 + 30, 27));

		assertFalse(0xF0F0F0 == Emulator.pixel(115, 195));
		Player.hitCount = 2;
		Emulator.paint();
		assertEquals(0xF0F0F0, Emulator.pixel(115, 195));

		GameCanvas.monsters[0].worldX = 150;
		Emulator.paint();
		assertEquals(0xD02020, Emulator.pixel(200, 240));
	}
}
