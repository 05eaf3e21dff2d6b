import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// The rules that play rests on, on a small map of its own: a floor on row 5, a wall tile at
// column 3 of row 4, and no floor under column 6.
public class RulesTest {

	private Player player;

	@Before
	public void arrange() {
		ResourceUtil.mapRows = 7;
		ResourceUtil.mapCols = 10;
		ResourceUtil.mapData = new int[7][10];
		for (int col = 0; col < 10; col++) {
			ResourceUtil.mapData[5][col] = col == 6 ? 0 : 2;
		}
		ResourceUtil.mapData[4][3] = 1;
		Player.checkpoint = 0;
		player = new Player();
	}

	private static Monster monster(int x, int dir) {
		Monster monster = new Monster(x, 130, 0);
		monster.dir = dir;
		return monster;
	}

	@Test
	public void tileCollisionIsWalkFallOrWall() {
		Player.worldY = 130;
		Player.worldX = 8;
		assertEquals(1, TileMap.checkTileCollision());
		Player.worldX = 6 * 32;
		assertEquals(2, TileMap.checkTileCollision());
		Player.worldX = 3 * 32;
		assertEquals(0, TileMap.checkTileCollision());
		// standing on the wall tile
		Player.worldY = 98;
		assertEquals(1, TileMap.checkTileCollision());
	}

	@Test
	public void evaluateMoveRanksDyingHurtAttackThenMovement() {
		Monster monster = monster(100, -1);
		GameCanvas.monsters = new Monster[] {monster};
		Player.worldX = 400;
		Player.worldY = 130;
		// rows 4 and 5, columns 3 and 5: the wall ahead on the left stops it, the right is open
		assertEquals(0, monster.evaluateMove(4, 3, 4, 5, 5, 3, 5, 5, 0));
		monster.dir = 1;
		assertEquals(1, monster.evaluateMove(4, 3, 4, 5, 5, 3, 5, 5, 0));
		monster.attacking = true;
		assertEquals(2, monster.evaluateMove(4, 3, 4, 5, 5, 3, 5, 5, 0));
		monster.shotHit = true;
		assertEquals(3, monster.evaluateMove(4, 3, 4, 5, 5, 3, 5, 5, 0));
		monster.dying = true;
		assertEquals(4, monster.evaluateMove(4, 3, 4, 5, 5, 3, 5, 5, 0));
	}

	// A first-frame strike lands at the player's x; the reach depends on the player's facing and
	// the monster's direction.
	private static boolean strikes(int facing, Monster monster, int playerX) {
		monster.hurt = false;
		Player.facing = facing;
		Player.worldX = playerX;
		Player.attacking = true;
		Player.attackFrame = 1;
		monster.checkAttackHit(1);
		return monster.hurt;
	}

	@Test
	public void checkHitReachesByFacingAndTheStruckMonstersDirection() {
		Player.worldY = 130;
		Monster left = monster(200, -1);
		Monster right = monster(200, 1);
		// monster 0 faces the other way from the one struck
		GameCanvas.monsters = new Monster[] {right, left};
		assertTrue(strikes(-1, left, 225));
		assertFalse(strikes(-1, left, 219));
		assertTrue(strikes(-1, left, 260));
		assertFalse(strikes(-1, left, 261));
		GameCanvas.monsters = new Monster[] {left, right};
		assertFalse(strikes(-1, right, 235));
		assertTrue(strikes(-1, right, 236));
		assertTrue(strikes(1, right, 236));
		assertFalse(strikes(1, right, 237));
		assertTrue(strikes(1, right, 200));
		assertFalse(strikes(1, right, 199));
		Player.worldY = 143;
		assertFalse(strikes(1, right, 220));
		assertEquals(50, right.attackBox[0][0]);
	}

	@Test
	public void aSpikeRisesOnItsPeriodAndSparesAJump() {
		GameCanvas.monsters = new Monster[] {monster(1000, -1)};
		// section 0's first spike: x 685, period 20
		Player.worldX = 680;
		Player.worldY = 130;
		Scene.updateCamera();
		for (int tick = 1; tick < 20; tick++) {
			Scene.tickSpikes();
			Scene.checkSpikeHit();
		}
		assertEquals(63, Player.vitals[0]);
		Player.pendingAction = 3;
		Scene.tickSpikes();
		Scene.checkSpikeHit();
		assertEquals(63, Player.vitals[0]);
		Player.pendingAction = 0;
		Scene.checkSpikeHit();
		assertEquals(62, Player.vitals[0]);
		// nine updates later it has sunk again
		Player.blinking = false;
		for (int i = 0; i < 9; i++) {
			Scene.updateSpikes();
		}
		Scene.checkSpikeHit();
		assertEquals(62, Player.vitals[0]);
	}

	@Test
	public void aPickupHealsOnceUpToTheMaximum() {
		GameCanvas.monsters = new Monster[] {monster(1000, -1)};
		Player.vitals[0] = 58;
		Player.worldX = 912;
		Player.worldY = 66;
		player.runAction(0);
		assertEquals(63, Player.vitals[0]);
		Player.vitals[0] = 40;
		player.runAction(0);
		assertEquals(40, Player.vitals[0]);
	}
}
