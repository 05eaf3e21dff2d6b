/**
 * Decides each monster's next action and applies the player's strikes to monsters, reading and
 * writing the static state in GameCanvas.monsters and Player directly. evaluateMove ranks the
 * states in a fixed order: dying, then hurt or shot, then attack range, then tile-based movement.
 * It uses isInRange, the rangeLimits row for the monster's kind, and isTileBlocked over
 * ResourceUtil.mapData and TileMap.tileInfo. While the player attacks or shoots, the check*Hit
 * methods pass a strike point and x windows to checkHit, whose applyHit sets flags, raises
 * counters and subtracts health. Otherwise clearFlag resets hurt or shotHit, which ends the state
 * 3 that evaluateMove reports. updateFacing may turn a monster around at random.
 */
public class ActionRules {
	/**
	 * One row, indexed by monster kind. isInRange takes its upper bound from column 0 or 1 and its
	 * lower bound from column 3 or 4, and evaluateMove uses column 5 as the limit on playerX minus
	 * monsterX for dir -1 monsters.
	 */
	int rangeLimits[][] = {{15, 80, 3, -15, 50, 18}};
	/**
	 * Public table not read in this class: four rows of three-int entries, holding 10, 12, 7 and
	 * 10 entries.
	 */
	public static int[][][] spawnTable = {
		{{236, 130, 0}, {404, 66, 0}, {499, 2, 0}, {730, 130, 0}, {1022, 130, 0}, {1098, 2, 0}, {1264, 98, 0}, {1384, 130, 0}, {1491, 66, 0}, {1638, 130, 0}},
		{{220, 130, 0}, {484, 130, 0}, {567, 98, 0}, {510, 34, 0}, {791, 130, 0}, {832, 34, 0}, {1044, 66, 0}, {1069, 130, 0}, {1219, 98, 0}, {1461, 66, 0}, {1411, 130, 0}, {1632, 130, 0}},
		{{186, 98, 0}, {374, 34, 0}, {694, 98, 0}, {512, 130, 0}, {941, 130, 0}, {1226, 130, 0}, {1554, 130, 0}},
		{{237, 130, 0}, {392, 66, 0}, {883, 130, 0}, {863, 34, 0}, {1057, 34, 0}, {1138, 130, 0}, {1245, 98, 0}, {1394, 34, 0}, {1583, 130, 0}, {510, 2, 0}}
	};
	/**
	 * Returns 4 when dying, 3 when hurt or shot, 2 to attack, and 0 or 1 from the movement
	 * checks. Earlier checks win, so a dying monster never reports hurt.
	 */
	public final int evaluateMove(int leftRow, int leftCol, int rightRow, int rightCol, int leftBelowRow, int leftBelowCol, int rightBelowRow,int rightBelowCol,int monsterIndex) {
		{
			if(GameCanvas.monsters[monsterIndex].dying)
				return 4;
			if(GameCanvas.monsters[monsterIndex].hurt||GameCanvas.monsters[monsterIndex].shotHit)
				return 3;
			int index = monsterIndex;
			// With Player.facing at 1 or -1, the facing makes no difference. A dir 1 monster needs
			// the player to its right, and a dir -1 monster needs playerX minus monsterX to be at
			// most rangeLimits[kind][5]. isInRange then bounds the gap, and the y values must be
			// within 12 pixels; an attack already under way keeps returning 2. Example: kind 0,
			// dir 1, monster at 100 and player at 160 give a gap of 60, inside 50..80, so it
			// attacks; with the player at 120 the gap of 20 fails.
			if (((((Player.facing == -1 && GameCanvas.monsters[index].dir == 1 && Player.worldX > GameCanvas.monsters[index].worldX)
					|| (Player.facing == 1 && GameCanvas.monsters[index].dir == 1 && Player.worldX > GameCanvas.monsters[index].worldX)
					|| (Player.facing == 1 && GameCanvas.monsters[index].dir == -1
							&& Player.worldX - GameCanvas.monsters[index].worldX <= this.rangeLimits[GameCanvas.monsters[index].kind][5])) || (Player.facing == -1
					&& GameCanvas.monsters[index].dir == -1
					&& Player.worldX - GameCanvas.monsters[index].worldX <= this.rangeLimits[GameCanvas.monsters[index].kind][5]))
					&& isInRange(Player.worldX, GameCanvas.monsters[index].worldX, GameCanvas.monsters[index].kind, GameCanvas.monsters[index].dir)
					&& Math.abs(Player.worldY - GameCanvas.monsters[index].worldY) <= 12)
					|| GameCanvas.monsters[index].attacking)
				return 2;
			// Returns 0 when the tiles ahead don't block, when the monster is outside x 10..1670,
			// or when moveDistance has passed frameTable[kind][0][12] in either direction. A
			// blocked monster inside those limits gets 1.
			if (!isTileBlocked(leftRow, leftCol, rightRow, rightCol, leftBelowRow, leftBelowCol, rightBelowRow, rightBelowCol, monsterIndex) || (GameCanvas.monsters[monsterIndex].worldX >= 10 && GameCanvas.monsters[monsterIndex].worldX <= 1670 ? (GameCanvas.monsters[monsterIndex].moveDistance > GameCanvas.monsters[monsterIndex].frameTable[GameCanvas.monsters[monsterIndex].kind][0][12] || GameCanvas.monsters[monsterIndex].moveDistance < -GameCanvas.monsters[monsterIndex].frameTable[GameCanvas.monsters[monsterIndex].kind][0][12]) : true))
				return 0;
			if (isTileBlocked(leftRow, leftCol, rightRow, rightCol, leftBelowRow, leftBelowCol, rightBelowRow, rightBelowCol, monsterIndex))
				return 1;
		}
		return -1;
	}
	/**
	 * Column index is |1+dir|/2, so dir 1 picks columns 1 and 4, and dir -1 or 0 picks columns 0
	 * and 3. For kind 0 the gap playerX minus monsterX must lie in 50..80 for dir 1, or in -15..15
	 * otherwise.
	 */
	public final boolean isInRange(int playerX, int monsterX, int kind, int dir) {
		return (playerX - monsterX <= rangeLimits[kind][Math.abs(1+dir) / 2] && playerX - monsterX >= rangeLimits[kind][Math.abs(1+dir) / 2 + 3]);
	}
	/**
	 * Blocked means a tile ahead with flag column 3 at 1 and a tile below it with flag column 2 at
	 * 1. The left pair counts only when getDir() is 0, and the right pair only when it is 1.
	 */
	private static boolean isTileBlocked(int leftRow, int leftCol, int rightRow, int rightCol, int leftBelowRow, int leftBelowCol, int rightBelowRow, int rightBelowCol, int monsterIndex) {
		return ((TileMap.tileInfo[ResourceUtil.mapData[leftRow][leftCol]][3] == 1
				&& GameCanvas.monsters[monsterIndex].getDir() == 0
				&& TileMap.tileInfo[ResourceUtil.mapData[leftBelowRow][leftBelowCol]][2] == 1)
				|| (TileMap.tileInfo[ResourceUtil.mapData[rightRow][rightCol]][3] == 1
						&& GameCanvas.monsters[monsterIndex].getDir() == 1
						&& TileMap.tileInfo[ResourceUtil.mapData[rightBelowRow][rightBelowCol]][2] == 1));
	}
	/**
	 * Returns 1 when the player faces 1 and stands right of the monster, or faces -1 and stands
	 * left of it, with the y values within 12 pixels. dir only has to be 1 or -1.
	 */
	public static int isApproaching(int facing, int dir, int playerX, int monsterX, int playerY, int monsterY) {
		return ((facing == 1 && dir == -1 && playerX > monsterX) || (facing == 1 && dir == 1 && playerX > monsterX) || (dir == 1 && facing == -1 && playerX < monsterX) || (dir == -1 && facing == -1 && playerX < monsterX))
				&& Math.abs(playerY - monsterY) <= 12 ? 1 : 0;
	}
	/**
	 * Flips dir only when the monster is not approached by that test, points the same way as the
	 * player, and has the player less than 36 pixels to its left or less than 92 to its right.
	 * Math.abs(nextInt() % 150) spans 0..149, so the < 50 test passes on roughly one call in
	 * three.
	 */
	public final void updateFacing(int monsterIndex, int playerX, int monsterX, int playerY, int monsterY) {
		if (isApproaching(Player.facing, GameCanvas.monsters[monsterIndex].dir, playerX, monsterX, playerY, monsterY) == 0
				&& GameCanvas.monsters[monsterIndex].dir == Player.facing
				&& (Math.abs(playerX - monsterX) < 36 && playerX < monsterX || Math.abs(playerX - monsterX) < 92 && playerX > monsterX)
				&& Math.abs(ResourceUtil.random.nextInt() % 150) < 50)
			GameCanvas.monsters[monsterIndex].dir = -GameCanvas.monsters[monsterIndex].dir;
	}

	/**
	 * Chooses one x window on strikeX minus monster.worldX: the right pair when hitDir is 1 and
	 * the monster's dir is -1, the left pair for other dirs, and the vertical-named pairs when
	 * hitDir is not 1. The y test uses Player.worldY and a fixed 12, and dying monsters are
	 * skipped so they take no further hits.
	 */
	private void checkHit(int hitDir, int rightRange, int rightOffset, int leftRange, int leftOffset, int rightVerticalRange, int rightVerticalOffset,
			int leftVerticalRange, int leftVerticalOffset, int verticalTolerance, int strikeX, int damage, int effectType, int monsterIndex,int gain) {
		if (GameCanvas.monsters[monsterIndex].dying)
			return;
		if (hitDir == 1) {
			if (GameCanvas.monsters[monsterIndex].dir == -1) {
				if (strikeX - GameCanvas.monsters[monsterIndex].worldX <= rightRange && strikeX - GameCanvas.monsters[monsterIndex].worldX >= rightOffset
						&& Math.abs(Player.worldY - GameCanvas.monsters[monsterIndex].worldY) <= 12) {
					applyHit(damage, effectType, monsterIndex,gain);
					return;
				}
			} else if (strikeX - GameCanvas.monsters[monsterIndex].worldX <= leftRange && strikeX - GameCanvas.monsters[monsterIndex].worldX >= leftOffset
					&& Math.abs(Player.worldY - GameCanvas.monsters[monsterIndex].worldY) <= 12) {
				applyHit(damage, effectType, monsterIndex,gain);
				return;
			}
		} else if (GameCanvas.monsters[monsterIndex].dir == -1) {
			if (strikeX - GameCanvas.monsters[monsterIndex].worldX <= rightVerticalRange && strikeX - GameCanvas.monsters[monsterIndex].worldX >= rightVerticalOffset
					&& Math.abs(Player.worldY - GameCanvas.monsters[monsterIndex].worldY) <= 12) {
				applyHit(damage, effectType, monsterIndex,gain);
			}
		} else if (strikeX - GameCanvas.monsters[monsterIndex].worldX <= leftVerticalRange && strikeX - GameCanvas.monsters[monsterIndex].worldX >= leftVerticalOffset
				&& Math.abs(Player.worldY - GameCanvas.monsters[monsterIndex].worldY) <= 12) {
			applyHit(damage, effectType, monsterIndex,gain);
		}
	}
	/**
	 * Applies one landed hit: the effectType flag makes evaluateMove return 3 until clearFlag
	 * resets it.
	 */
	private static void applyHit(int damage, int effectType, int monsterIndex,int gain) {
		// Player.opponent records which monster took the last hit.
		Player.opponent = monsterIndex;
		if(effectType==1)
			GameCanvas.monsters[monsterIndex].hurt = true;
		if(effectType==2)
			GameCanvas.monsters[monsterIndex].shotHit = true;
		Player.tickCount = 0;
		Player.hitCount++;
		// The gains passed are 0 or 1, so gauge stops at 29.
		if (Player.gauge < 29)
			Player.gauge+=gain;
		// attackBox[0][0] serves as health: at 5 with damage 3 it drops to 2, and a second such
		// hit makes it -1, which starts the death animation at frame 0.
		GameCanvas.monsters[monsterIndex].attackBox[0][0] -= damage;
		if (GameCanvas.monsters[monsterIndex].attackBox[0][0] <= 0) {
			GameCanvas.monsters[monsterIndex].dying = true;
			GameCanvas.monsters[monsterIndex].deathFrame = 0;
		}
	}
	/**
	 * Flag 1 clears hurt and flag 2 clears shotHit, matching the effectType values applyHit sets.
	 */
	private static void clearFlag(int flag, int monsterIndex) {
		if (flag == 1)
			GameCanvas.monsters[monsterIndex].hurt = false;
		if (flag == 2){
			GameCanvas.monsters[monsterIndex].shotHit = false;
		}
	}
	/**
	 * The only strike that passes gain 1, so only these hits fill the gauge. Example: worldX 200,
	 * facing -1 and a hitOffsets entry of 10 put the strike point at 190.
	 */
	public final void checkAttackHit(int monsterIndex) {
		if (Player.attacking) {
			// Damage lands only on frames marked 1, with the strike point moved hitOffsets pixels
			// along the facing.
			if (Player.hitFrames[Player.attackFrame] == 1) {
				checkHit(Player.facing, 36, 0, 36, 0, 60, 20, 60, 36, 12, Player.worldX + Player.facing * Player.hitOffsets[Player.attackFrame], Player.vitals[2], 1, monsterIndex,1);
			}
		} else
			clearFlag(1, monsterIndex);
	}
	/**
	 * Counts only while pendingAction is 7, striking at the player's own x with damage from
	 * animTable[7][6].
	 */
	public final void checkRopeHit(int monsterIndex) {
		if (Player.attacking) {
			if (Player.pendingAction == 7) {
				checkHit(Player.facing, 36, 0, 36, 0, 60, 20, 60, 36, 12, Player.worldX, Player.animTable[7][6], 1, monsterIndex,0);
			}
		} else
			clearFlag(1, monsterIndex);
	}
	public final void checkShotHit(int monsterIndex) {
		if(Player.shooting){
			if(Player.shotState==1){
				// The shot strikes at shotX, accepts differences of -40..56, and sets shotHit
				// instead of hurt.
				checkHit(Player.shotDir, 56, -40, 56, -40, 104, 10, 104, 10, 12, Player.shotX, Player.animTable[8][6], 2, monsterIndex,0);
			}
		}else
			clearFlag(2, monsterIndex);
	}
	/**
	 * Uses a 0..75 window when hitDir is 1 and 0..60 otherwise, on frames marked 1 in
	 * spinHitFrames, with no gauge gain.
	 */
	public final void checkSpinHit(int monsterIndex) {
		if(Player.attacking){
			if(Player.spinHitFrames[Player.spinFrame] == 1){
				checkHit(Player.facing, 75, 0, 75, 0, 60,0, 60, 0, 12, Player.worldX, Player.animTable[7][6], 1, monsterIndex,0);
			}
		}else
			clearFlag(1, monsterIndex);
	}
}
