/*
 * Drives the player character of a tile-based scrolling level. A per-tick state machine keyed by
 * pendingAction steps animation frames, jumps with gravity, attacks, shots and health pickups, and
 * draw renders the current pose and its effects into a view shifted 100 px down the screen. Most
 * state is static and shared with GameCanvas, Scene, TileMap and HudPanel, which read flags such
 * as attacking, shooting and the monster index opponent. checkBounds keeps the player inside the
 * section's map. At an open edge it changes checkpoint, loads that section's map and resets the
 * per-life state, while the update* methods each move one timed effect on by one frame per call.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

final class Player {
	//Player variable library
	static int[] vitals = {63, 29, 10, 0, -21, 3, 5
	};
	
	public static int gauge = 0;
	/**
	 * Attack animation length per level. runAction ends an attack when attackFrame reaches
	 * count-1, so level 0 lasts two ticks: frame 1, then 2, which resets to 0.
	 */
	private int[] frameCounts = {
         3, 6, 10
    };
    /**
     * Ten entries, matching the largest attack frame count in frameCounts.
     */
    static int[] hitFrames = {
         0, 1, 0, 0, 1, 0, 0, 1, 1, 0
    };
    static int[] hitOffsets = {
         0, 0, 0, 0, 0, 0, 0, 30, 30, 0
    };
    /**
     * Five entries, as many as the values spinFrame holds between runAction calls (0 to 4).
     */
    static int[] spinHitFrames = {
         0, 1, 1, 1, 0
    };
	/**
	 * Per-section unlock flags for the four sections. checkBounds lets the player leave a section
	 * to the right only when its entry is 1, and the fall exit in section 3 also needs
	 * checkpoints[3] == 1.
	 */
	public static int[] checkpoints = new int[4];
	/**
	 * Values select the runAction and draw branch: 0 stand, 1 run, 2 attack, 3 jump or fall, 4
	 * hurt, 5 end of level, 6 crouch and spin, 7 rope strike, 8 shot. Most branches set it back to
	 * 0 when their animation ends.
	 */
	static int pendingAction;										// Current action state.
    static int worldX;                                              // Player world X position.
    static int worldY;                                              // Player world Y position.
    private static int idleFrame;                                   // Idle animation frame index.
    private static int runFrame;                                    // Run animation frame index.
    static int attackFrame;                                         // Attack animation frame index.
    private static int jumpFrame;                                   // Jump/fall animation frame index.
    private int hurtFrame;                                          // Hurt animation frame index.
	static int facing;                                              // Player facing direction.
	/**
	 * Phase 1 rises until velocity reaches 0, phase 2 falls until landing, and phase 3 plays the
	 * landing frames.
	 */
	static int jumpPhase;                                           // Jump phase state (1/2/3).
	/**
	 * Set to 1 by trigger() during a jump. While it is positive and the tile check reports 2, each
	 * jump tick drifts worldX by vitals[6].
	 */
	int jumpTimer;													// Remaining jump timer.
	private int crouchFrame;	                                    // Crouch phase state.
    private int ropePoseFrame;                                      // Rope strike pose frame.
    private int shotPoseFrame;                                      // Shot pose animation frame.
	static int spinFrame;                                           // Spin/finisher animation frame.
    private int ropeFrame;                                          // Rope strike animation frame.
    private int swingFrame;                                         // Vine swing animation frame.
    private int shotFlashFrame;                                     // Shot flash animation frame.
    /**
     * Saved by saveAnchor at run frame 5 and on landing. The landing strike and jump slash are
     * drawn at this anchor instead of the current position, and the fade sprite takes its Y from
     * baseY.
     */
    private int baseX;                                              // Cached world X anchor.
    private int baseY;                                              // Cached world Y anchor.
	/**
	 * 1 shows the jump slash while rising, 2 shows the landing strike until strikeFrame wraps, and
	 * 0 shows neither.
	 */
	int comboStep;													// Combo progression index.
	int slashFrame;													// Jump slash animation frame.
    private int strikeFrame;                                        // Strike animation frame.
    private boolean fading;                                         // Fade sprite active flag.
    private int fadeFrame;                                          // Drop blink/fade frame.
    private int fadeDir;                                            // Drop blink/fade direction.
	static boolean showEffect;                                      // Throw effect active flag.
	private int effectFrame;                                        // Throw effect frame index.
    /**
     * Index into frameCounts, so it must stay within 0..2.
     */
    int level;                                                    	// Combo/attack level selector.
	long lastTime;													// Reserved timing field.
	long startTime;													// Reserved timing field.
	boolean busy;													// Busy timer/flag.
	private boolean bubbleShown;                                    // Bubble display flag.
	boolean hasDropped;												// Set when a jump starts, cleared on landing.
	static int shotX;                                               // Shot X coordinate.
    private static int shotY;                                       // Shot Y coordinate.
	static int shotDir;                                             // Shot direction (1/-1).
	static int shotState;                                           // Shot state (-1 or 1).
    private static int shotTimer;                                   // Shot live timer.
	private int shotFrame;	                                        // Shot animation frame.
	private int fireFrame;                                          // Fire effect frame for left hit.
    private int fireFrame2;                                         // Fire effect frame for right hit.
    static int hitCount;                                            // Combo hit counter.
    /**
     * Index into GameCanvas.monsters. The update methods and draw read that monster's hurt,
     * shotHit, dying and worldX, so it must remain a valid index.
     */
    static int opponent;                                            // Monster that gave or took the last hit.
    static int tickCount;                                           // Idle tick counter.
    private int bubbleFrame;                                        // Bubble animation frame.
	static boolean attacking;	                                    // Attack state flag (1/0).
	static boolean shooting;                                        // Shooting state flag.
	/**
	 * Section index 0..3. A section change loads the map file "/data" + checkpoint + ".res".
	 */
	static int checkpoint;											// Active map checkpoint index.
	static boolean glowing;                                         // Crash effect active flag.
    private int glowFrame;                                          // Crash effect frame.
	/**
	 * While true, draw renders nothing, so flipping it every tick makes the player flicker.
	 */
	private static boolean blinkOn;                                 // Blink toggle.
    static boolean blinking;                                        // Blink active flag.
    private int blinkTimer;                                         // Blink timer.
	//Some control and switch variables
    private static boolean reversed = false;                        // Reverse-direction transition flag.
    /**
     * Blocks further edge crossings in checkBounds and hides the fade sprite. In this class only
     * reset() clears it; resetState does not.
     */
    public static boolean transitioning = false;			        // Map transition in progress flag.
	/**
	 * Kept through resetState when pendingAction is 5, and cleared on any other reset.
	 */
	public static int defeats;										// Monsters defeated in this section.
	public boolean fell;											// Out-of-bounds fall detected.
	//Player animation attribute table:{frameWidth, frameHeight, imageCode, offset, xOffsetFacingLeft, xOffsetFacingRight}
	static int[][] animTable = {
			{29, 38, ResourceUtil.imageSlot2, 4},// stand
			{33, 37, ResourceUtil.imageSlot3, 1, 0, -4},// run
			{74, 41, ResourceUtil.imageSlot4, -3,-35,-10},// st,end
			{28, 38, ResourceUtil.imageSlot5, 0, 0, 1},// jump
			{35, 32, ResourceUtil.imageSlot6, 6,10,-16},// stab
			{38, 37, ResourceUtil.imageSlot24, 4, -1, -8},// ko
			{28, 34, ResourceUtil.imageSlot7, 4, 1, 0, 10},// sit
			{38, 34, ResourceUtil.imageSlot8, 4,-10,1,10},// down
			{36, 32, ResourceUtil.imageSlot9, 6, 1, -8, 5}
	};//drop
	// Effect attribute table:{width, height, srcX, srcY, offsetX, offsetY, facingOffsetLeft, facingOffsetRight}
	private int[][] bodyBoxes = {
			{13, 7, 0, 70, 0, 0, 11, 5},
			{47, 32, 13, 46, -17,-24},
			{69, 41, 13, 0, -29, -34},
			{93, 36, 83, 5, -39, -29},
			{116, 24, 60, 53, -49,-15}
		};
	private int[][] ropeBoxes = {
			{21, 6, 0, 0, 0, 0, 0},
			{28, 6, 21, 0, -2, 5, -1},
			{38, 6, 49, 0, -7, 0, -2},
			{45, 13, 0, 6, -14, 0, -6},
			{49, 19, 45, 6, -16, 3, -9},
			{45, 18, 0, 19, -15, 1, -9},
			{34, 16, 46, 25, -21, 18, -7},
			{20, 14, 80, 25, -16, 27, -5}
		};
	private int[][] slashBox = {
			{16, 16, 4, 0, 0, 6, 22}
		};
	private int[][] comboBox = {
			{70, 22, 7, 176, 0, -20, 16}
		};
	private int[][] shotBox = {
			{32, 38, 5, 48, 0, 18, 4}
		};
	private int[][] fadeBox = {
			{20, 31, 5, 176, 22, -16, 10}
		};
	private DirectGraphics directGraphics = null;
	boolean onLadder;
	/**
	 * Set when the player falls out of the map while onLadder is true.
	 */
	public boolean dead;
	
	/**
	 * Starts at section 0 with every section flag cleared.
	 */
	public Player() {
		this.resetAll();
	}
	private void resetAll() {
		Player.checkpoint = 0;
		this.reset();
		for (int i = 0; i < Player.checkpoints.length; ++i) {
			Player.checkpoints[i] = 0;
		}
	}
	/**
	 * Full restart of a life. It clears the transition flags, restores health to 63, zeroes gauge
	 * and vitals[3], then resets position and per-life state. Because reversed is cleared first,
	 * the player always respawns at the left start.
	 */
	public final void reset() {
		Player.transitioning = false;
		Player.reversed = false;
		Player.vitals[3] = 0;
		Player.vitals[0] = 63;
		Player.gauge = 0;
		this.resetState();
	}
	/**
	 * Restores position and every animation and effect counter, with reversed choosing the spawn
	 * edge. Normally the player starts at x 8 facing right. After a leftward section change the
	 * player appears at the right end facing left, e.g. with 50 map columns at 50*32-33 = 1567.
	 */
	private void resetState() {
		this.fell = false;
		Player.vitals[4] = -21;
		Player.worldY = 130;
		if (!Player.reversed) {
			Player.worldX = 8;
			if (this.onLadder) {
				this.onLadder = false;
			}
			Player.facing = 1;
		}else {
			Player.worldX = (ResourceUtil.mapCols << 5) - 33;
			Player.facing = -1;
		}
		Player.idleFrame = 0;
		Player.runFrame = 0;
		Player.attackFrame = 0;
		Player.jumpFrame = 0;
		this.hurtFrame = 0;
		this.jumpTimer = 0;
		this.crouchFrame = 0;
		this.ropePoseFrame = 0;
		this.shotPoseFrame = 0;
		Player.spinFrame = 0;
		this.ropeFrame = 0;
		this.swingFrame = 0;
		this.shotFlashFrame = 0;
		this.comboStep = 0;
		this.slashFrame = 0;
		this.strikeFrame = 0;
		this.fading = false;
		this.fadeFrame = 0;
		Player.showEffect = false;
		this.effectFrame = 0;
		this.level = 0;
		this.lastTime = 0L;
		this.startTime = 0L;
		this.busy = false;
		this.hasDropped = false;
		this.bubbleShown = false;
		Player.shotState = -1;
		Player.shotTimer = 0;
		this.shotFrame = 0;
		this.fireFrame = 0;
		this.fireFrame2 = 0;
		Player.hitCount = 0;
		Player.opponent = 0;
		Player.tickCount = 0;
		this.bubbleFrame = 0;
		Player.attacking = false;
		Player.shooting = false;
		Player.glowing = false;
		// -1 so that the first updateGlow call lands on frame 0.
		this.glowFrame = -1;
		Player.blinkOn = false;
		Player.blinking = false;
		this.blinkTimer = 0;
		if (Player.pendingAction != 5) {
			Player.defeats = 0;
		}
		Player.pendingAction = 0;
	}
	/**
	 * Maps facing to a column index: -1 gives 0, any other value gives 1. Tables hold the
	 * left-facing value first, so getFacing()+4 or +6 picks the column by direction, and draw
	 * multiplies it to reach the right-facing sprite rows.
	 */
	static int getFacing() {
		int facing;
		if(Player.facing==-1) {
			facing=0;
		}else {
			facing=1;
		}
		return facing;
	}
	/**
	 * Follows facing only while no fade is playing, so a running fade keeps the direction it
	 * started with.
	 */
	public final void updateFade() {
		if (!this.fading) {
			if (Player.facing == -1) {
				this.fadeDir = 0;
			}else {
				this.fadeDir = 1;
			}
		}
	}
	public final void saveAnchor() {
		this.baseX = Player.worldX;
		this.baseY = Player.worldY;
	}
	/**
	 * A live shot moves 12 px per call and alternates two sprite frames. It expires once shotTimer
	 * passes 10, i.e. after 11 calls and 132 px, and that also clears shooting.
	 */
	public final void updateShot() {
		if (Player.shotState == 1) {
			this.shotFrame = ++this.shotFrame % 2;
			Player.shotX += Player.shotDir * 12;
			if (++Player.shotTimer > 10) {
				this.shotFrame = 0;
				Player.shotState = -1;
				Player.shotTimer = 0;
				Player.shooting = false;
			}
		}
	}
	/**
	 * shotBox[0][2] (5) is used as the cycle length. The effect ends on the fourth call, when the
	 * frame reaches 4, after showing frames 1, 2 and 3.
	 */
	public final void updateEffect() {
		if (Player.showEffect) {
			this.effectFrame = ++this.effectFrame % this.shotBox[0][2];
			if (this.effectFrame == this.shotBox[0][2] - 1) {
				this.effectFrame = 0;
				Player.showEffect = false;
			}
		}
	}
	/**
	 * While the opponent is hurt, cycles fireFrame through 1, 2, 3, 0 with the same length 5. It
	 * never clears the monster's flag itself.
	 */
	public final void updateHitEffect() {
		if (GameCanvas.monsters[Player.opponent].hurt) {
			this.fireFrame = ++this.fireFrame % this.shotBox[0][2];
			if (this.fireFrame == this.shotBox[0][2] - 1) {
				this.fireFrame = 0;
			}
		}
	}
	/**
	 * Same loop as updateHitEffect, driven by the opponent's shotHit flag.
	 */
	public final void updateShotHitEffect() {
		if (GameCanvas.monsters[Player.opponent].shotHit) {
			this.fireFrame2 = ++this.fireFrame2 % this.shotBox[0][2];
			if (this.fireFrame2 == this.shotBox[0][2] - 1) {
				this.fireFrame2 = 0;
			}
		}
	}
	/**
	 * From the reset value -1 it shows frames 0 to 3 and ends when the frame reaches 4. A later
	 * glow steps on from 0, so it shows frames 1 to 3.
	 */
	public final void updateGlow() {
		if (Player.glowing) {
			this.glowFrame = ++this.glowFrame % this.shotBox[0][2];
			if (this.glowFrame == this.shotBox[0][2] - 1) {
				this.glowFrame = 0;
				Player.glowing = false;
			}
		}
	}
	/**
	 * Toggles blinkOn on calls 1 to 14, an even count, so blinkOn ends where it began. Call 15
	 * does nothing, and call 16 stops the blink and resets the timer.
	 */
	public final void updateBlink() {
		if (Player.blinking) {
			if (++this.blinkTimer < 15) {
				Player.blinkOn = !Player.blinkOn;
			}
			else if (this.blinkTimer > 15) {
				Player.blinking = false;
				Player.blinkOn = false;
				this.blinkTimer = 0;
			}
		}
	}
	/**
	 * Runs ten calls: frames 1 to 9, then 10 ends it. draw takes one 32-px column per frame.
	 */
	public final void updateBubble() {
		if (this.bubbleShown) {
			this.bubbleFrame = ++this.bubbleFrame % 11;
			if (this.bubbleFrame == 10) {
				this.bubbleFrame = 0;
				this.bubbleShown = false;
			}
		}
	}
	/**
	 * tickCount advances only while the opponent is not hurt, because && stops before the
	 * increment. Every second such tick clears hitCount, so the combo lapses about two ticks after
	 * hits stop.
	 */
	public static void updateCombo() {
		if (!GameCanvas.monsters[Player.opponent].hurt && ++Player.tickCount % 2 == 0) {
			Player.hitCount = 0;
		}
	}
	/**
	 * Advances the state chosen by action by one tick. First, any platform of the current section
	 * flagged 1 that the player stands on is used up: its flag goes to 0, the bubble shows and
	 * health rises by 10 up to 63, e.g. 58 becomes 63.
	 */
	public final void runAction(int action) {
		for (int i = 0; i < Scene.platforms[Player.checkpoint].length; ++i) {
			if (Scene.platforms[Player.checkpoint][i][2] == 1 && Scene.isLanded(Player.worldX, Player.worldY, Scene.platforms[Player.checkpoint][i][0], Scene.platforms[Player.checkpoint][i][1], i)) {
				this.bubbleShown = true;
				Scene.platforms[Player.checkpoint][i][2] = 0;
				Player.vitals[0] += 10;
				if (Player.vitals[0] > 63) {
					Player.vitals[0] = 63;
				}
			}
		}
		if (action == 0) {
			Player.attacking = false;//stand
			Player.idleFrame = ++Player.idleFrame % 5;
		}else if (action == 1) {
			Player.attacking = false;//run
			Player.runFrame = ++Player.runFrame % 8;
			// Run frame 5 saves the anchor and starts the fade sprite, which is drawn from baseY.
			if (Player.runFrame == 5) {
				this.saveAnchor();
				this.fading = true;
			}
			// A tile check result of 2 starts a fall at once, and a result of 1 lets the 8-px run
			// step in the facing direction go ahead.
			if (TileMap.checkTileCollision() == 2) {
				this.startJump();
			}
			if (TileMap.checkTileCollision() == 1) {
				Player.worldX += Player.facing << 3;
			}
		}else if (action == 2) {
			// Clears the current opponent's shot-hit flag, which also hides its shot hit effect in
			// draw.
			GameCanvas.monsters[Player.opponent].shotHit = false;
			Player.attacking = true;
			Player.attackFrame = ++Player.attackFrame % this.frameCounts[this.level];
			if (Player.attackFrame == this.frameCounts[this.level] - 1) {
				Player.attackFrame = 0;
				Player.pendingAction = 0;
			}
		}else if (action == 3) {
			// Drift happens only after trigger() has set jumpTimer and only while the tile check
			// reports 2, at 5 px (vitals[6]) per tick.
			if (this.jumpTimer > 0 && TileMap.checkTileCollision() == 2) {
				Player.worldX += Player.facing * Player.vitals[6];//jump speed x
			}
			switch (Player.jumpPhase) {
				// Rising: velocity starts at -21 and gains 3 per tick. After seven ticks (moves of
				// 18, 15, 12, 9, 6, 3 and 0 px, 63 px in all) it is 0 and the fall phase begins.
				case 1: {
					Player.jumpFrame = ++Player.jumpFrame % 12;
					this.slashFrame = ++this.slashFrame % 4;
					if (this.slashFrame == 3) {
						this.comboStep = 0;
					}
					applyGravity();
					if (Player.vitals[4] == 0) {
						Player.jumpPhase = 2;
					}
					break;
				}
				// Falling: the pose holds at frame 9 while gravity keeps speeding the drop.
				case 2: {
					Player.jumpFrame = ++Player.jumpFrame % 12;
					if (Player.jumpFrame > 9) {
						Player.jumpFrame = 9;
					}
					applyGravity();
					boolean fellDead = false;
					// Dropping off the end of the last section leaves the level
					if (Player.worldY > 208 && Player.checkpoint == 3 && Player.worldX > 1612 && Player.checkpoints[3] == 1) {
						Player.pendingAction = 5;
						Player.transitioning = true;
						this.fell = true;
						Player.worldY = 0;
						Player.worldX -= 32;
					}
					else if (Player.worldY > 208 + Player.animTable[0][2]) {
						Player.worldY = -32;
						Player.worldX -= 32;
						System.out.println("fall?");
						if (!this.onLadder) {
							fellDead = true;
						}
						else {
							Player.pendingAction = 4;
							this.dead = true;
							fellDead = false;
						}
					}
					if (fellDead) {
						Player.pendingAction = 5;
						Player.vitals[0] = 0;
						break;
					}
					// Lands when the tile check gives 1, or gives 0 with a nonzero tileInfo column
					// 2 under either bottom corner. Landing saves the anchor and sets comboStep 2,
					// so draw plays the landing strike there.
					if ((TileMap.checkTileCollision() == 0 && (getFacing() == 0 || getFacing() == 1) && (TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomLeftRow][TileMap.bottomLeftCol]][2] != 0 || TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomRightRow][TileMap.bottomRightCol]][2] != 0)) || TileMap.checkTileCollision() == 1) {
						// The feet row: row 7 lands the player at Y (7<<5)-30 = 194.
						Player.worldY = (TileMap.bottomLeftRow << 5) - 30;
						Player.jumpFrame = 9;
						this.saveAnchor();
						this.comboStep = 2;
						Player.jumpPhase = 3;
						break;
					}
					break;
				}
				// Landing plays frames 10 to 12 from frame 9. At 12 the jump state is restored for
				// the next jump, three ticks after touching down.
				case 3: {
					Player.jumpFrame = ++Player.jumpFrame % 13;
					if (Player.jumpFrame == 12) {
						Player.jumpFrame = 0;
						Player.vitals[4] = -21;
						this.jumpTimer = 0;
						this.hasDropped = false;
						Player.pendingAction = 0;
					}
					break;
				}
			}
		}
		else if (action == 4) {
			// Hurt lasts three ticks. On the third, every pose counter is zeroed so the next state
			// starts from frame 0.
			this.hurtFrame = ++this.hurtFrame % 4;
			if (this.hurtFrame == 3) {
				Player.idleFrame = (Player.runFrame = (Player.attackFrame = (this.hurtFrame = (this.crouchFrame = (this.ropePoseFrame = (this.shotPoseFrame = (Player.spinFrame = (this.ropeFrame = (this.swingFrame = (this.shotFlashFrame = 0))))))))));
				this.busy = false;
				Player.vitals[4] = -21;
				Player.pendingAction = 0;
			}
		}	
		else if (action == 6) {
			// Two crouch ticks bring crouchFrame to 2, and on that same call the spin starts
			// because the second test sees the new value. spinFrame then runs 1 to 5, and the move
			// ends on the sixth call, with attacking set throughout the spin.
			if (this.crouchFrame < 2) {
				this.crouchFrame = ++this.crouchFrame % 4;
			}
			if (this.crouchFrame >= 2) {
				Player.attacking = true;
				Player.spinFrame = ++Player.spinFrame % 6;
				if (Player.spinFrame == 5) {
					this.crouchFrame = 0;
					Player.spinFrame = 0;
					this.busy = false;
					Player.pendingAction = 0;
				}
			}
		}
		else if (action == 7)
		{
			Player.attacking = false;
			Player.shooting = false;
			// The pose climbs to 4 and holds. The swing sprite toggles from pose 1 and the strike
			// runs from pose 2, so the strike ends on the ninth call, when ropeFrame reaches 8,
			// unless the ground gives way first.
			if (this.ropePoseFrame < 4) {
				++this.ropePoseFrame;
			}
			if (this.ropePoseFrame >= 1) {
				this.swingFrame = ++this.swingFrame % 2;
			}
			if (this.ropePoseFrame >= 2) {
				Player.attacking = true;
				// ropeFrame 8 is cleared before this method returns, so ropeBoxes (8 rows) is
				// only read with 0..7.
				this.ropeFrame = ++this.ropeFrame % 9;
				// Losing ground cancels the rope strike and starts a fall. Otherwise the strike
				// pushes the player 12 px per tick where the tile check allows.
				if (TileMap.checkTileCollision() == 2) {
					this.startJump();
					this.busy = false;
					this.ropePoseFrame = 0;
					this.ropeFrame = 0;
				}
				else {
					if (TileMap.checkTileCollision() == 1) {
						Player.worldX += Player.facing * 12;
					}
					if (this.ropeFrame == 8) {
						this.ropePoseFrame = 0;
						this.ropeFrame = 0;
						this.busy = false;
						Player.pendingAction = 0;
					}
				}
			}
		}
		else if (action == 8) {
			// Pose and flash advance together, and the shot fires on the third call.
			this.shotPoseFrame = ++this.shotPoseFrame % 4;
			this.shotFlashFrame = ++this.shotFlashFrame % 4;
			// On the last shot pose frame a shot spawns at the player and travels in the facing
			// direction.
			if (this.shotPoseFrame == 3) {
				this.shotPoseFrame = 0;
				this.shotFlashFrame = 0;
				Player.shotState = 1;
				Player.shotDir = Player.facing;
				Player.shotX = Player.worldX;
				Player.shotY = Player.worldY;
				Player.shooting = true;
				this.busy = false;
				Player.pendingAction = 0;
			}
		}
		else if (action == 5) {
			// End state: it only flags the level as finished for GameCanvas, and no frame counters
			// move.
			GameCanvas.levelDone = true;
			return;
		}
	}
	/**
	 * Velocity is updated before position, so the first step from -21 moves by -18.
	 */
	private static void applyGravity() {
		Player.vitals[4] += Player.vitals[5];
		Player.worldY += Player.vitals[4];
	}
	/**
	 * Starts a fall without the rising phase: phase 2, a velocity of one gravity step (3) and the
	 * falling pose, frame 9.
	 */
	private void startJump() {
		Player.jumpFrame = 9;
		Player.jumpPhase = 2;
		Player.vitals[4] = Player.vitals[5];
		this.hasDropped = true;
		Player.pendingAction = 3;
	}
	/**
	 * From standing it starts a run. During a jump it enables horizontal drift. Other states
	 * ignore it.
	 */
	public final void trigger() {
		if (Player.pendingAction == 0) {
			Player.pendingAction = 1;
		}
		if (Player.pendingAction == 3) {
			this.jumpTimer = 1;
		}
	}
	/**
	 * At zero or negative health, clears the combo and shot timers and switches to state 5, whose
	 * runAction branch flags the level as done.
	 */
	public static void checkDeath() {
		if (Player.vitals[0] <= 0) {
			Player.hitCount = 0;
			Player.shotTimer = 0;
			Player.pendingAction = 5;
		}
	}
		/**
		 * Draws nothing while Scene.observing or the blink is on. Screen position is world minus
		 * scroll, with Y shifted down 100 px. Each sprite is a horizontal strip: the clip is set
		 * to one frame's rectangle and the image is shifted left by frame times width. draw also
		 * advances strikeFrame and fadeFrame, so those two effects run at the draw rate.
		 */
		public final void draw(final Graphics g, final int action) {
		if (!Scene.observing && !Player.blinkOn) {
			switch (action) {
				case 0: {
					drawFrame(g, Player.animTable[0][2], 
							getFacing(), Player.animTable[0][0], Player.animTable[0][1], Player.animTable[0][3], Player.idleFrame, 5, 0, 0);
					break;
				}
				case 1: {//run
					drawFrame(g, Player.animTable[1][2], 
							getFacing(), Player.animTable[1][0], Player.animTable[1][1], Player.animTable[0][3], Player.runFrame, 8, 0, 0);
					break;
				}
				case 2: {
					drawFrame(g, Player.animTable[2][2], 
							getFacing(), Player.animTable[2][0], Player.animTable[2][1], Player.animTable[0][3], Player.attackFrame, 9, Player.animTable[2][getFacing() + 4], Player.animTable[2][3]);
					break;
				}
				case 3: {
					drawFrame(g, Player.animTable[3][2], getFacing(), 
							Player.animTable[3][0], Player.animTable[3][1], Player.animTable[0][3], Player.jumpFrame, 12, Player.animTable[3][getFacing() + 4], Player.animTable[3][3]);
					// The jump slash is drawn only while rising, at the saved anchor with slashBox
					// offsets.
					if (this.comboStep == 1 && jumpPhase==1) {
						g.setClip(this.baseX + this.slashBox[0][5] - Scene.scrollX, 
								this.baseY + this.slashBox[0][6] - Scene.scrollY + 100, this.slashBox[0][0], this.slashBox[0][1]);
						g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot15), this.baseX + this.slashBox[0][5] - this.slashFrame * this.slashBox[0][0] - this.slashBox[0][3] - Scene.scrollX, this.baseY + this.slashBox[0][6] - this.slashBox[0][4] - Scene.scrollY + 100, 20);
					}
					break;
				}
				case 4: {
					drawFrame(g, Player.animTable[4][2], 
							getFacing(), Player.animTable[4][0], Player.animTable[4][1], Player.animTable[0][3], this.hurtFrame, 3, Player.animTable[4][getFacing() + 4], Player.animTable[4][3]);
					break;
				}
				case 6: {
					drawFrame(g, Player.animTable[6][2], 
							getFacing(), Player.animTable[6][0], Player.animTable[6][1], Player.animTable[0][3], this.crouchFrame, 4, Player.animTable[6][getFacing() + 4], Player.animTable[6][3]);
					// The spin sprite's size and source come from bodyBoxes row spinFrame, and its
					// X offset comes from row 0, column 6 or 7 by facing.
					if (this.crouchFrame >= 2) {
						g.setClip(Player.worldX + this.bodyBoxes[0][getFacing() + 6] + this.bodyBoxes[Player.spinFrame][4] - Scene.scrollX, 
								Player.worldY + 32 + this.bodyBoxes[Player.spinFrame][5] - Scene.scrollY + 100, this.bodyBoxes[Player.spinFrame][0], this.bodyBoxes[Player.spinFrame][1]);
						g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot10), Player.worldX + this.bodyBoxes[0][getFacing() + 6] + this.bodyBoxes[Player.spinFrame][4] - this.bodyBoxes[Player.spinFrame][2] - Scene.scrollX, Player.worldY + 32 + this.bodyBoxes[Player.spinFrame][5] - this.bodyBoxes[Player.spinFrame][3] - Scene.scrollY + 100, 20);
					}
					break;
				}
				case 7: {
					drawFrame(g, Player.animTable[7][2], 
							getFacing(), Player.animTable[7][0], Player.animTable[7][1], Player.animTable[0][3], this.ropePoseFrame, 5, Player.animTable[7][getFacing() + 4], Player.animTable[7][3]);
					// Right-facing strike frames are read 41 px lower in the sheet: the image is
					// raised by getFacing()*41 while the clip stays in place.
					if (this.ropePoseFrame >= 2) {
						g.setClip(Player.worldX + this.ropeBoxes[this.ropeFrame][getFacing() + 4] - Scene.scrollX, 
								Player.worldY + 20 + this.ropeBoxes[this.ropeFrame][6] - Scene.scrollY + 100, this.ropeBoxes[this.ropeFrame][0], this.ropeBoxes[this.ropeFrame][1]);
						g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot11), Player.worldX + this.ropeBoxes[this.ropeFrame][getFacing() + 4] - this.ropeBoxes[this.ropeFrame][2] - Scene.scrollX, Player.worldY - getFacing() * 41 + 20 + this.ropeBoxes[this.ropeFrame][6] - this.ropeBoxes[this.ropeFrame][3] - Scene.scrollY + 100, 20);
					}
					// Math.abs(facing+1)/2 is 1 facing right and 0 facing left. So the swing
					// sprite sits at worldX-18 facing right and worldX+11 facing left, and its
					// right-facing frames are 12 px lower in the sheet.
					if (this.ropePoseFrame >= 1) {
						g.setClip(Player.worldX - Player.facing * (11 + Math.abs(Player.facing + 1) / 2 * 7) - Scene.scrollX, 
								Player.worldY + 26 - Scene.scrollY + 100, 39, 12);
						g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot12), Player.worldX - Player.facing * (11 + Math.abs(Player.facing + 1) / 2 * 7) - this.swingFrame * 39 - Scene.scrollX, Player.worldY + 26 - getFacing() * 12 - Scene.scrollY + 100, 20);
					}
					break;
				}
				case 8: {
					drawFrame(g, Player.animTable[8][2], 
							getFacing(), Player.animTable[8][0], Player.animTable[8][1], Player.animTable[0][3], this.shotPoseFrame, 3, Player.animTable[8][getFacing() + 4], Player.animTable[8][3]);
					// Math.abs(facing-1)/2 is 1 only when facing left, which moves the 79x23 flash
					// to worldX-34 instead of worldX-17. Right-facing frames are 23 px lower in
					// the sheet.
					g.setClip(Player.worldX - 17 - Math.abs(Player.facing - 1) / 2 * 17 - Scene.scrollX, 
							Player.worldY + 18 - Scene.scrollY + 100, 79, 23);
					g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot13), Player.worldX - 17 - Math.abs(Player.facing - 1) / 2 * 17 - this.shotFlashFrame * 79 - Scene.scrollX, Player.worldY + 18 - getFacing() * 23 - Scene.scrollY + 100, 20);
					break;
				}
			}
			// Landing strike: six frames, 0 to 5, from comboBox at the saved anchor, after which
			// comboStep returns to 0.
			if (this.comboStep == 2) {
				g.setClip(this.baseX + this.comboBox[0][5] - Scene.scrollX, 
						this.baseY + this.comboBox[0][6] - Scene.scrollY + 100, this.comboBox[0][0], this.comboBox[0][1]);
				g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot15), this.baseX + this.comboBox[0][5] - this.strikeFrame * this.comboBox[0][0] - this.comboBox[0][3] - Scene.scrollX, this.baseY + this.comboBox[0][6] - this.comboBox[0][4] - Scene.scrollY + 100, 20);
				this.strikeFrame = ++this.strikeFrame % 7;
				if (this.strikeFrame == 6) {
					this.strikeFrame = 0;
					this.comboStep = 0;
				}
			}
			if (this.fading && !Player.transitioning) {
				// With fadeBox[0][5] = -16, the sprite trails 8 px further per frame. Facing right
				// (fadeDir 1) the offset is -16-8f, so frame 2 gives -32; facing left it is 33+8f,
				// so frame 2 gives 49. X follows the current worldX and Y the saved baseY, and
				// right-facing frames come from 31 px lower.
				final int fadeOffset = this.fadeDir * this.fadeBox[0][5] - (this.fadeDir * this.fadeFrame << 3) - Math.abs(this.fadeDir - 1) * (this.fadeBox[0][5] - 17 - (this.fadeFrame << 3));
				g.setClip(Player.worldX + fadeOffset - Scene.scrollX, 
						this.baseY + this.fadeBox[0][6] - Scene.scrollY + 100, this.fadeBox[0][0], this.fadeBox[0][1]);
				g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot15), Player.worldX + fadeOffset - this.fadeFrame * this.fadeBox[0][0] - this.fadeBox[0][3] - Scene.scrollX, this.baseY + this.fadeBox[0][6] - this.fadeBox[0][4] - this.fadeDir * this.fadeBox[0][1] - Scene.scrollY + 100, 20);
				// Five frames, 0 to 4, then the fade ends.
				this.fadeFrame = ++this.fadeFrame % 6;
				if (this.fadeFrame == 5) {
					this.fading = false;
					this.fadeFrame = 0;
				}
			}
			// Drawn only while part of the 53-px sprite overlaps the 176-px-wide view. A
			// left-moving shot is shifted 25 px left.
			if (Player.shotState == 1 && Player.shotX - Scene.scrollX < 176 && Player.shotX - Scene.scrollX + 53 > 0) {
				g.setClip(Player.shotX - Math.abs(Player.shotDir - 1) / 2 * 25 - Scene.scrollX, Player.shotY + 18 - Scene.scrollY + 100, 53, 11);
				g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot14), Player.shotX - Math.abs(Player.shotDir - 1) / 2 * 25 - this.shotFrame * 53 - Scene.scrollX, Player.shotY + 18 - Scene.scrollY + 100, 20);
			}
			// Effect X values are midpoints between the player and the current opponent. The hit
			// effect adds 68 on the player side when facing right, and the shot hit effect starts
			// from shotX instead of worldX.
			final int effectX = Math.abs(Player.worldX + 39 + GameCanvas.monsters[Player.opponent].worldX) / 2;
			if (Player.showEffect) {
				drawEffect(g, effectX, this.effectFrame);
			}
			final int hitX = Math.abs(Player.worldX + Math.abs(Player.facing + 1) / 2 * 68 + GameCanvas.monsters[Player.opponent].worldX) / 2;
			if (GameCanvas.monsters[Player.opponent].hurt && !GameCanvas.monsters[Player.opponent].dying) {
				drawEffect(g, hitX, this.fireFrame);
			}
			final int shotHitX = Math.abs(Player.shotX + Math.abs(Player.facing + 1) / 2 * 68 + GameCanvas.monsters[Player.opponent].worldX) / 2;
			if (GameCanvas.monsters[Player.opponent].shotHit && !GameCanvas.monsters[Player.opponent].dying) {
				drawEffect(g, shotHitX, this.fireFrame2);
			}
			if (Player.glowing) {
				drawEffect(g, Player.worldX, this.glowFrame);
			}
			// The 32x45 bubble sits 3 px further right when facing right.
			if (this.bubbleShown) {
				g.setClip(Player.worldX + Math.abs(Player.facing + 1) / 2 * 3 - Scene.scrollX, Player.worldY - Scene.scrollY + 100, 32, 45);
				g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot19), Player.worldX + Math.abs(Player.facing + 1) / 2 * 3 - (this.bubbleFrame << 5) - Scene.scrollX, Player.worldY - Scene.scrollY + 100, 20);
			}
		}
	}
	/**
	 * facing here is the 0/1 index from getFacing, so offset shifts only the right-facing frame.
	 * trimX and trimY move the frame box and come from animTable columns 4/5 and 3 in the callers.
	 */
	private void drawFrame(Graphics g, int imgCode, int facing, int cropX, int cropY, int offset, int frame, int frameCount,int trimX,final int trimY) {
		this.directGraphics=DirectUtils.getDirectGraphics(g);//转Graphics为DirectGraphics以帮助mirror
		g.setClip(Player.worldX + facing * offset+trimX - Scene.scrollX, 
				Player.worldY + trimY - Scene.scrollY + 100, cropX, cropY);
		// The mirrored strip has its frames in reverse order, so frame f comes from column
		// frameCount-1-f; with 5 frames, frame 1 is column 3. Anchor 20 is TOP|LEFT, and the clip
		// narrows the strip to one frame.
		if (facing==1) {
			this.directGraphics.drawImage(ResourceUtil.getImage(imgCode), Player.worldX + facing * offset +trimX- (frameCount - 1 - frame%frameCount) * cropX - Scene.scrollX, 
					Player.worldY + trimY - Scene.scrollY + 100, 20, DirectGraphics.FLIP_HORIZONTAL);
		}else {
			// Left-facing frames are taken in stored order, frame f at column f.
			g.drawImage(ResourceUtil.getImage(imgCode), Player.worldX + facing * offset - frame * cropX +trimX- Scene.scrollX, 
					Player.worldY + trimY - Scene.scrollY + 100, 20);
		}
	}
	/**
	 * Clips a 32x38 box at x, 5 px above worldY. The sheet is drawn 48 px left of the clip plus 32
	 * px per frame, and facing right reads the row 38 px lower.
	 */
	private static void drawEffect(final Graphics g, final int x, final int frame) {
		g.setClip(x - Scene.scrollX, Player.worldY - 5 - Scene.scrollY + 100, 32, 38);
		g.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot15), x - 48 - (frame << 5) - Scene.scrollX, Player.worldY - 5 - getFacing() * 38 - Scene.scrollY + 100, 20);
	}
	/**
	 * Keeps the player on walkable tiles and inside the section, and handles section changes. A
	 * tile check of 0 snaps X back to the tile edge: at column 10, facing right gives 320-20 = 300
	 * and facing left gives 342.
	 */
	public final void checkBounds() {
		if (TileMap.checkTileCollision() == 0) {
			if (Player.facing == 1) {
				Player.worldX = (TileMap.bottomRightCol << 5) - 20;
			}
			else {
				Player.worldX = (TileMap.bottomLeftCol << 5) + 22;
			}
		}
		// The edges are X at or below 0, or at or beyond the map width minus 25, e.g. 1575 with 50
		// columns.
		if (Player.worldX <= 0 || Player.worldX >= (ResourceUtil.mapCols << 5) - 25) {
			Player.checkpoint = Player.checkpoint % 4;
			// Section 0 has a hard left wall. Later sections hand back to the previous one, which
			// resetState enters from its right end because reversed is set.
			if (Player.worldX <= 0 && Player.checkpoint == 0) {
				Player.worldX = 0;
			}
			else if (Player.worldX <= 0 && Player.checkpoint > 0 && !Player.transitioning) {
				--Player.checkpoint;
				Player.reversed = true;
				Player.transitioning = true;
				GameCanvas.fadeTimer = 50;
			}
			else if (Player.worldX >= (ResourceUtil.mapCols << 5) - 25 && Player.checkpoint < 3 && !Player.transitioning && Player.checkpoints[Player.checkpoint]==1){
				if (++Player.checkpoint == 2 && !HudPanel.showEnd) {
					HudPanel.showEnding = true;
				}
				Player.reversed = false;
				Player.transitioning = true;
				GameCanvas.fadeTimer = 50;
			}
			else if (Player.worldX >= (ResourceUtil.mapCols << 5) - 25 && (Player.checkpoint==3 || Player.checkpoints[Player.checkpoint]==0) && !Player.transitioning){
				Player.worldX = (ResourceUtil.mapCols << 5) - 25;
				if(Player.checkpoints[Player.checkpoint]!=1 && !Scene.observing) {
					HudPanel.showTip = true;
				}
			}
			// After a section change, loads that section's map, then resets the player and the
			// scene. The new spawn X (8, or 33 px short of the right end) lies inside both limits,
			// so the change does not repeat on the next call.
			if (Player.transitioning) {
				ResourceUtil.loadTileMap("/data" + Player.checkpoint + ".res");
				this.resetState();
				GameCanvas.resetScene();
			}
		}
	}
}
