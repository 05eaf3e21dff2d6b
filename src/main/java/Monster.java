/*
 * Advances one monster per tick and draws it. update turns the monster's box into the tile rows
 * and columns of its four corners and takes its state from evaluateMove. It then runs the player's
 * hit checks, and then patrols, walks, attacks, takes a hit or plays its death according to that
 * state, changing Player fields on a landed attack or a defeat. draw takes a state code from its
 * caller and picks the matching row of frameTable. drawSprite clips one frame out of an image
 * strip and mirrors it through DirectGraphics when getDir is 1.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
维护怪物的位置、碰撞状态和绘制逻辑
*/

final class Monster extends ActionRules {

    int hitState;
    int worldX;
    int worldY;
    private int frameCount;
    private int animTimer;
    int deathFrame;
    int dir;

    //共享四边网格索引及其关联动作碰撞的临时变量
    private int rowTop;
    private int colLeft;
    private int rowTop2;
    private int colRight;
    private int rowBottom;
    private int colLeft2;
    private int rowBottom2;
    private int colRight2;
    int kind;
    private int moveTicks;
    private int stepCounter;
    private int idleTicks;
    int moveDistance;
	boolean attacking;                                               
    boolean dying; 

    private int approachState;                                 
    boolean hurt;                                                  
    boolean shotHit;
                                                                       
    private boolean enabled;                                             
    private boolean hideSprite;

    private int blinkCount;

    /**
     * Only row 0 is read. Column 1 is the 3 points taken from Player.vitals[0] per landed attack,
     * and column 2 is the 100 added to Player.vitals[3] on defeat.
     */
    int[][] attackBox = {                                    //[1] 伤害值 [2] 击败奖励
		{80, 3, 100},
	};
                                               
    /**
     * Fetched again for the Graphics passed to each drawSprite call, which mirrors images through
     * it with FLIP_HORIZONTAL.
     */
    private DirectGraphics graphicsHandle = null;                               //绘图API                   
        
	//宽, 高, 图片, 偏移Y, 朝向偏移, 左/右偏移X, 碰撞内缩, 移动间隔, 移动速度, 帧数...

    int[][][] frameTable = {
        {// 行走
            {78, 38, ResourceUtil.imageSlot16, 0, 21, -1, 0, 2, 1, 3, 6, 8, 50},
            // 攻击
            {77, 61, ResourceUtil.imageSlot17, -23, 1, 0, 0, 5, 4},
            // 受击 / 死亡
            {60, 62, ResourceUtil.imageSlot18, -24, 18, 0, 0, 4}
        },
     };

    public Monster(int startX, int startY, int kind) {
        this.kind = kind;
        this.hitState = 0;
        this.worldX = startX;
        this.worldY = startY;
        this.frameCount = 0;
        this.animTimer = 0;
        this.deathFrame = -1;
        this.dir = -1;
        this.moveDistance = 0;
        this.idleTicks = 0;
        this.stepCounter = 0;
        this.moveTicks = 0;
        this.attacking = false;
        this.dying = false;
        this.approachState = 0;
        this.hurt = false;
        this.shotHit = false;
        this.enabled = true;
        this.hideSprite = false;
        this.blinkCount = 0;
    }

    /**
     * Maps dir -1 to 0 and every other value to 1. The result both selects mirroring in drawSprite
     * and, added to 4, picks column 4 or 5 of a frameTable row as the x offset.
     */
    public final int getDir () {                                   

		if (dir == -1) return 0;
        else return 1;
	}

    public final void update(int monsterIndex) {
        // Corners use 32-px tiles and the walking frame's 78x38 size, inset by column 6, which is
        // 0 here. At worldX 64 and worldY 96, the columns are 2 and (64+78)/32 = 4 and the rows
        // are 3 and (96+38)/32 = 4.
        rowTop = worldY / 32;
        colLeft = (worldX + frameTable[kind][0][6]) / 32;
        rowTop2 = worldY / 32;
        colRight = (worldX + frameTable[kind][0][0] - frameTable[kind][0][6]) / 32;
        rowBottom = (worldY + frameTable[kind][0][1]) / 32;
        colLeft2 = (worldX + frameTable[kind][0][6]) / 32;
        rowBottom2 = (worldY + frameTable[kind][0][1]) / 32;
        colRight2 = (worldX + frameTable[kind][0][0] - frameTable[kind][0][6]) / 32;

        hitState = evaluateMove(rowTop, colLeft, rowTop2, colRight,
                rowBottom, colLeft2, rowBottom2, colRight2, monsterIndex);

        // Hit checks run before the enabled and hidden checks, so they still run for a disabled
        // monster.
        checkAttackHit(monsterIndex);

        checkRopeHit(monsterIndex);

        checkSpinHit(monsterIndex);

        checkShotHit(monsterIndex);

        // Once enabled is false, update stops here, so the death reward and defeat count below are
        // applied only once.
        if (!this.enabled) return;
        if (HudPanel.hidden) return;

        updateFacing(monsterIndex, Player.worldX, this.worldX, Player.worldY, this.worldY);

        if (hitState == 0) {
            // 巡逻
            frameCount = 0;
            // Every 10th tick the patrol flips dir and nudges worldX 1 px, to the right when below
            // 10 and otherwise to the left. resetAnim zeroes stepCounter, so the next flip comes
            // 10 ticks later, and moveDistance then becomes the new dir, ±1.
            if (++stepCounter % 10 == 0) {
                dir = -dir;
                if (worldX < 10) worldX += 1;
                else worldX -= 1;

                resetAnim();
                moveDistance += dir;
            }

        } else if (hitState == 1) {
            // 移动
            approachState = ActionRules.isApproaching(dir,
                        Player.facing, Player.worldX, this.worldX,
                        Player.worldY, this.worldY);

            // Column 7 + approachState is the tick interval and column 9 + approachState is the
            // speed. With approachState 0 the monster steps 3 px every 2nd tick, and with 1 it
            // steps 6 px every tick. frameCount wraps over the 8 walking frames.
            if (++moveTicks % frameTable[kind][0][7 + approachState] == 0) {
                frameCount = ++frameCount % frameTable[kind][0][11];
                worldX += dir * frameTable[kind][0][9 + approachState];
                moveDistance += dir;
                moveTicks = 0;



            }

        } else if (hitState == 2) {
            // 攻击 
            if (attacking) {

                // animTimer cycles 0-4; reaching 4 calls resetAnim, which clears attacking and
                // restarts the idle wait.
                animTimer = ++animTimer % frameTable[kind][1][7];
                if (animTimer == frameTable[kind][1][7] - 1) {
                    resetAnim();
                }

            } else {
                // While not attacking, every 4th idle tick (column 8) starts a new swing.
                if (++idleTicks % frameTable[kind][1][8] == 0) attacking = true;
            }

            // Damage lands only on the animTimer value equal to rangeLimits[kind][2]. The player
            // must not be in pendingAction 3, must have vitals[0] above 0, must pass isInRange and
            // must be within 12 px vertically. Player.vitals[0] of 10 would drop to 7, and
            // checkDeath then runs.
            if (Player.pendingAction != 3 && Player.vitals[0] > 0) {
                if (isInRange(Player.worldX, this.worldX, kind, dir)
                        && Math.abs(Player.worldY - this.worldY) <= 12) {

                    if (animTimer == rangeLimits[kind][2]) {       /** if 怪物攻击动画索引达到设置值，则怪物攻击得逞 */
                        Player.pendingAction = 4;
                        Player.showEffect = true;
                        Player.vitals[0] -= attackBox[0][1];
                        Player.opponent = monsterIndex;                   

                        Player.checkDeath();
                    }
                }
            }

        } else if (hitState == 3) {
            // 受击
            deathFrame = 1;
            // Setting deathFrame to 1 means a later death branch shows frames 2 and 3 before
            // blinking, instead of 0 to 3 from the initial -1.
            resetAnim();

        } else if (hitState == 4) {
            // 死亡
            if (blinkCount == 0) {

                // Death frames advance only until blinking starts; deathFrame then stays at 3,
                // the last of 4 frames.
                deathFrame = ++deathFrame % frameTable[0][2][7];   
            }

            // Starting from blinkCount 0, the increments to 2, 4 and 6 toggle hideSprite three
            // times, which leaves the sprite hidden. The tick after blinkCount reaches 7 removes
            // the monster.
            if (deathFrame == frameTable[0][2][7] - 1) {     //死亡动画播完后闪烁，之后移除
                    
                // During blinking, blinkCount grows once per tick and visibility toggles every
                // second tick; once it passes 6 the monster is removed.
                if (blinkCount > 6) {

                    this.enabled = false;
                    Player.vitals[3] += attackBox[0][2];

                    // Player.defeats counts them; reaching the number of spawns for this
                    // checkpoint marks the checkpoint cleared.
                    if (++ Player.defeats >= ActionRules.spawnTable[Player.checkpoint].length) {
                        Player.checkpoints[Player.checkpoint] = 1;
                    }
                } else if (++ blinkCount % 2 == 0) {

                    hideSprite = !hideSprite;
                }
            }
        }
    }

    private void resetAnim() {
        frameCount = 0;
        animTimer = 0;
        moveDistance = 0;
        idleTicks = 0;
        stepCounter = 0;
        moveTicks = 0;
        attacking = false;
    }

	/**
	 * Draws only when the 78x38 walking box, placed at screen x worldX - scrollX and screen y
	 * worldY - scrollY, overlaps x 0 to 230 and y 0 to 320. Attack and hurt frames use offsetY -23
	 * and -24, so their 61- and 62-px heights end at the same bottom as the 38-px walking frame
	 * (38 + 23 = 61).
	 */
	public final void draw (Graphics g, int state) {

        // 仅在屏幕范围内绘制
        if ((worldX - Scene.scrollX + frameTable[kind][0][0] > 0)
                && (worldX - Scene.scrollX < 230)
                && (worldY - Scene.scrollY < 320)
                && (worldY - Scene.scrollY + frameTable[kind][0][1] > 0)) {

            if (this.enabled) {

                if (state == 0) {

                drawSprite(g, frameTable[kind][0][2],
                        getDir(), frameTable[kind][0][0],
                        frameTable[kind][0][1], frameTable[kind][0][4], 0,
                        8, 0, 0, 0);      // 站立
                    
                } else if (state == 1) {

                    // 行走
                    drawSprite(g, frameTable[kind][0][2],                   
                        getDir(), frameTable[kind][0][0],
                        frameTable[kind][0][1], frameTable[kind][0][4], frameCount,
                        8, 0, 0, 0);

                } else if (state == 2) {

                    // 攻击
                    drawSprite(g, frameTable[kind][1][2],                   
                        getDir(), frameTable[kind][1][0],
                        frameTable[kind][1][1], frameTable[kind][0][4], animTimer,
                        4, frameTable[kind][1][getDir() + 4], frameTable[kind][1][3], 0);

                } else if (state == 3) {

                    // 受击
                    drawSprite(g, frameTable[kind][2][2],                   
                        getDir(), frameTable[kind][2][0],
                        frameTable[kind][2][1], frameTable[kind][0][4], 0,
                        3, frameTable[kind][2][getDir() + 4], frameTable[kind][2][3], 0);

                } else if (state == 4) {

                // The death frame is pushed 6 px per frame opposite to dir; with dir -1 and
                // deathFrame 3 it moves 18 px right.
                if (!hideSprite) drawSprite(g, frameTable[kind][2][2],      // 死亡
                        getDir(), frameTable[kind][2][0],
                        frameTable[kind][2][1], frameTable[kind][0][4], deathFrame - 1,
                        3, frameTable[kind][2][getDir() + 4], frameTable[kind][2][3], -dir * deathFrame * 6);
                }
            }
        }
    }

    /**
     * Each image holds frames side by side, each frameW wide. The clip keeps one frameW by frameH
     * window, and the strip is drawn shifted so that the wanted frame falls inside it. 100 px is
     * added to every screen y, and facing * stepX adds 21 px when getDir is 1.
     */
    private void drawSprite(Graphics g, int imageId, int facing,
            int frameW, int frameH, int stepX, int frame, int frameCount, int offsetX, int offsetY, int extraX) {

        graphicsHandle = DirectUtils.getDirectGraphics(g);

        g.setClip(worldX + facing * stepX + offsetX + extraX - Scene.scrollX,
                worldY + offsetY - Scene.scrollY + 100, frameW, frameH);       /** 朝向不为 1 时直接绘制怪物 */

        if (facing != 1) {

            g.drawImage(ResourceUtil.getImage(imageId),
                    worldX + facing * stepX - frame * frameW + offsetX + extraX
                            - Scene.scrollX,
                    worldY + offsetY - Scene.scrollY + 100,
                    Graphics.LEFT | Graphics.TOP);

        } else {                                                /** 朝向为 1 时进行图片镜像处理并绘制 */

            // Mirroring reverses the frame order, so the strip is shifted by frameCount - 1 -
            // frame % frameCount frames. Walking frame 2 of 8 shifts by 5 * 78 = 390 px.
            graphicsHandle.drawImage(ResourceUtil.getImage(imageId),
                    worldX + facing * stepX + offsetX + extraX - (frameCount - 1 - frame % frameCount) * frameW
                            - Scene.scrollX,
                    worldY + offsetY - Scene.scrollY + 100,
                    Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
        }
    }
}
