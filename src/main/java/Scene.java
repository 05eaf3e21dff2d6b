/*
 * Draws the scrolling play field and HUD and runs timed spike traps, all keyed by
 * Player.checkpoint, which must be 0 to 3 to index the per-checkpoint tables. updateCamera sets
 * the shared scrollX and scrollY. Every world-space draw subtracts them and adds 100 to y, so the
 * camera should be updated before painting. Spikes cycle through one static table: tickSpikes arms
 * a group, updateSpikes raises and lowers its frame and then disarms it, paintSpikes draws it, and
 * checkSpikeHit deals damage while it is armed.
 */
import javax.microedition.lcdui.Graphics;

final class Scene {

    static int scrollX;

    static int scrollY;

    static int tempX;

    static int tempY;

    static boolean observing;

    private int sparkFrame = 0;

    private boolean blinkOn;

    private int blinkTimer;

    private int bobFrame = 0;

    /**
     * Per checkpoint, rows of {x, y, active} in world pixels. Only rows with active 1 are drawn by
     * paintPlatforms or accepted by isLanded, and resetPlatforms sets every flag back to 1.
     */
    static int platforms[][][] = {
        {
            { 912, 56, 1 }, { 1465, 24, 1 }
        },
        {
            { 569, 56, 1 }, { 1054, 152, 1 }
        },
        {
            { 350, 88, 1 }, { 787, 120, 1 }, { 1255, 152, 1 }
        },
        {
            { 870, 24, 1 }, { 1052, 88, 1 }, { 1455, 152, 1 }
        }
    };

    /**
     * Per checkpoint, spike groups whose ints hold x, y, tile count (11 px each), arming period,
     * armed flag, animation frame (-1 at rest), period counter and animation counter. The rows are
     * static and changed in place, and neither reset method touches them, so their timing carries
     * over.
     */
    private static int spikes[][][] = {
        {
            {685, 128, 3, 20, 0, -1, 0, 0, 0},
            {901, 32, 4, 32, 0, -1, 0, 0, 0},
            {1060, 64, 8, 18, 0, -1, 0, 0, 0},
            {1277, 96, 4, 32, 0, -1, 0, 0, 0},
            {1387, 128, 3, 32, 0, -1, 0, 0, 0}
        },
        {
            {426, 128, 3, 20, 0, -1, 0, 0, 0},
            {654, 128, 4, 32, 0, -1, 0, 0, 0},
            {862, 32, 4, 13, 0, -1, 0, 0, 0},
            {1125, 128, 3, 15, 0, -1, 0, 0, 0},
            {1385, 128, 3, 12, 0, -1, 0, 0, 0}
        },
        {
            {328, 64, 3, 20, 0, -1, 0, 0, 0},
            {537, 128, 4, 32, 0, -1, 0, 0, 0},
            {974, 128, 4, 13, 0, -1, 0, 0, 0},
            {1162, 160, 3, 15, 0, -1, 0, 0, 0},
            {1448, 96, 3, 12, 0, -1, 0, 0, 0}
        },
        {
            {646, 128, 4, 20, 0, -1, 0, 0, 0},
            {901, 32, 4, 32, 0, -1, 0, 0, 0},
            {1445, 128, 5, 32, 0, -1, 0, 0, 0}
        }
    };

    /**
     * Resets the scene to its initial state.
     */
    public final void reset() {
        scrollY = 0;
        scrollX = 0;
        blinkOn = false;
        observing = false;
        blinkTimer = 0;
    }

    /**
     * Reset all platform states and the scene.
     */
    public final void resetPlatforms() {
        for (int i = 0; i < platforms.length; i++) {
            for (int j = 0; j < platforms[i].length; j++) {
                platforms[i][j][2] = 1;
            }
        }
        reset();
    }

    /**
     * Updates scrolling camera based on player position.
     */
    public static void updateCamera() {
        // Keeps the player 90 px from the view's left and 130 px from its top. worldX 50 gives
        // -40, which is clamped to 0; with 60 map columns the right limit is 60*32-240 = 1680.
        scrollX = Player.worldX - 90;
        scrollY = Player.worldY - 130;
        if (scrollX <= 0) {
            scrollX = 0;
        }
        // The right clamp runs after the left one, so on a map narrower than 240 px it wins and
        // scrollX ends negative.
        if (scrollX >= (ResourceUtil.mapCols << 5) - 240) { //240 = screen width; 32 = tile width
            scrollX = (ResourceUtil.mapCols << 5) - 240;
        }
        if (scrollY <= -128) { //-128 = scrollY lower bound
            scrollY = -128;
        }
        if (scrollY >= 0) {
            scrollY = 0;
        }
    }

    /**
     * Paints the banded solid color background and draws the map image below it.
     */
    public static void paintBackground(Graphics g) {
        // Six 25-px bands and a dark block from y 150 fill the screen. The clip is then narrowed
        // to y 100 and below, so the background image, anchored top-left (20) at y 100, cannot
        // cover the upper bands.
        g.setClip(0, 0, 240, 320);
        g.setColor(98, 53, 59);
        g.fillRect(0, 0, 240, 25);
        g.setColor(102, 53, 58);
        g.fillRect(0, 25, 240, 25);
        g.setColor(114, 53, 56);
        g.fillRect(0, 50, 240, 25);
        g.setColor(127, 54, 53);
        g.fillRect(0, 75, 240, 25);
        g.setColor(133, 54, 52);
        g.fillRect(0, 100, 240, 25);
        g.setColor(9516082);
        g.fillRect(0, 125, 240, 25);
        g.setColor(44, 0, 0);
        g.fillRect(0, 150, 240, 200);
        g.setClip(0, 100, 240, 320);
        g.drawImage(ResourceUtil.getImage(ResourceUtil.backgroundImage), 0, 0 + 100, 20);
    }

    /**
     * Draws the HUD: counter digits, health bar, gauge and on-screen indicators.
     */
    public final void paintHud(Graphics g) {
        char digits[];
        int i;
        if (!HudPanel.hidden) {
            // Each digit of vitals[3] gets an 8x11 clip, and the HUD image is shifted so glyph d,
            // found at image column 59 + 8d, lands in it. For 42, digit 4 at clip x 55 draws the
            // image at 55-32-59 = -36, and digit 2 at clip x 63 draws it at -12.
            String str = String.valueOf(Player.vitals[3]);
            digits = str.toCharArray();
            for (i = 0; i < digits.length; i++) {
                str = String.valueOf(digits[i]);
                g.setClip(55 + (i << 3), 9, 8, 11);
                g.drawImage(ResourceUtil.getImage(ResourceUtil.hudImage), 55 + (i << 3) - (Integer.parseInt(str) << 3) - 59, -75, 20);
            }
            // The bar fills vitals[0] pixels from x 45, but this clip ends at x 124, so at most 79
            // pixels show.
            g.setClip(36, 20, 88, 15);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.hudImage), 9 - 35, -49, 20);
            g.setColor(16711680);
            g.fillRect(45, 24, Player.vitals[0], 7);
            g.setClip(0, 0, 59, 55);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.hudImage), 0, 0 - 35, 20);
            g.setClip(139, 17, 29, 29);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.hudImage), 51, -23, 20);
            // The clip height shrinks by gauge, so less of the overlay shows as it grows.
            // gauge 10 shows the top 19 rows, and 29 or more shows none.
            g.setClip(139, 17, 29, 29 - Player.gauge);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.hudImage), 80, -23, 20);
            g.setClip(133, 12, 41, 40);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.hudImage), 49, 12, 20);
            Graphics graphics = g;
            // The blinking indicator appears only once defeats reach the spawn table length for the
            // current checkpoint, and never on checkpoint 3.
            if (Player.defeats >= ActionRules.spawnTable[Player.checkpoint].length && Player.checkpoint != 3) {
                if (blinkOn && Player.pendingAction != 5) {
                    graphics.setClip(142, 52, 35, 34);
                    graphics.drawImage(ResourceUtil.getImage(ResourceUtil.hudImage), 142, 52, 20);
                }
                // The timer runs only while the condition above holds. blinkOn flips at each
                // multiple of 5, and at 85, the first such multiple above 80, the timer wraps to
                // 0, so the flips keep a steady five-call rhythm.
                blinkTimer++;
                if (blinkTimer % 5 == 0) {
                    blinkOn = !blinkOn;
                    if (blinkTimer > 80) {
                        blinkTimer = 0;
                    }
                }
            }
            if (Player.checkpoint == 3) {
                if (Player.checkpoints[3] == 1) {
                    bobFrame++;
                    bobFrame %= 2;
                    graphics.setClip(1656 - scrollX, 130 - scrollY + bobFrame + 100, 18, 23);
                    graphics.drawImage(ResourceUtil.getImage(ResourceUtil.arrowImage), 1634 - scrollX, 89 - scrollY + bobFrame + 100, 20);
                }
            }
            if (Player.pendingAction == 5 && !GameCanvas.menuVisible) {
                graphics.setClip(55, 100, 123, 32);
                graphics.drawImage(ResourceUtil.getImage(ResourceUtil.bannerImage), 55, 100, 20);
                graphics.setClip(210, 320 + 80, 26, 14);
                graphics.drawImage(ResourceUtil.getImage(ResourceUtil.markerImage), 184 + 26, 320 + 80, 20);
            }
            if (observing) {
                sparkFrame++;
                sparkFrame %= 2;
                g.setClip(106, 243 + 47 + sparkFrame, 18, 23);
                g.drawImage(ResourceUtil.getImage(ResourceUtil.arrowImage), 84, 243 + 47 + sparkFrame - 41, 20);
                g.setClip(106, 1 - sparkFrame, 18, 23);
                g.drawImage(ResourceUtil.getImage(ResourceUtil.arrowImage), 84, 1 - sparkFrame, 20);
                g.setClip(1 - sparkFrame, 127 + 23, 23, 23);
                g.drawImage(ResourceUtil.getImage(ResourceUtil.arrowImage), 1 - sparkFrame, 127, 20);
                g.setClip(210 + sparkFrame, 127 + 23, 23, 23);
                g.drawImage(ResourceUtil.getImage(ResourceUtil.arrowImage), 210 + sparkFrame - 38, 127, 20);
            }
        }
    }

    /**
     * Draws a large right-aligned number followed by a suffix image, if the number is at least 2.
     */
    public static void paintNumber(Graphics g, int score) {
        // Digits are 17 px wide and right-aligned so the last starts at x 109: score 12 puts 1 at
        // x 92 and 2 at x 109. Glyph d comes from image column 17*d. The suffix clip at x 127,
        // drawn from -43, shows column 170 on, just past ten digits. Scores under 2 draw nothing.
        if (score >= 2) {
            String str = String.valueOf(score);
            char digits[] = str.toCharArray();
            for (int i = 0; i < digits.length; i++) {
                str = String.valueOf(digits[i]);
                g.setClip(109 - (digits.length - 1) * 17 + i * 17, 163 + 22, 17, 22);
                g.drawImage(ResourceUtil.getImage(ResourceUtil.bigDigitsImage), 109 - (digits.length - 1) * 17 + i * 17 - Integer.parseInt(str) * 17, 163 + 22, 20);
            }
            g.setClip(127, 186, 50, 22);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.bigDigitsImage), -43, 186, 20);
        }
    }

    /**
     * Draws a marker icon at the bottom left while no menu, HUD-hiding or ending screen is active.
     */
    public static void paintMarker(Graphics g) {
        if (!GameCanvas.menuVisible && !HudPanel.hidden && !HudPanel.showEnding) {
            g.setClip(0, 400, 26, 14);
            g.drawImage(ResourceUtil.getImage(ResourceUtil.markerImage), -26, 400, 20);
        }
    }

    /**
     * Renders the active platforms of the current checkpoint.
     */
    public static void paintPlatforms(Graphics g) {
        for (int i = 0; i < platforms[Player.checkpoint].length; i++) {
            if (platforms[Player.checkpoint][i][2] == 1) {
                g.setClip(platforms[Player.checkpoint][i][0] - scrollX, platforms[Player.checkpoint][i][1] - scrollY + 100, 22, 16);
                g.drawImage(ResourceUtil.getImage(ResourceUtil.platformImage), platforms[Player.checkpoint][i][0] - scrollX, platforms[Player.checkpoint][i][1] - scrollY + 100, 20);
            }
        }
    }

    /**
     * Updates spike appearance timing (visible intervals).
     */
    public static void tickSpikes() {
        // Counter [6] advances on every call, armed or not. When it reaches the period [3] the
        // group is armed and the counter restarts, so a period of 20 arms it on every 20th call.
        // The period must not be 0.
        for (int i = 0; i < spikes[Player.checkpoint].length; i++) {
            spikes[Player.checkpoint][i][6]++;
            if (spikes[Player.checkpoint][i][6] % spikes[Player.checkpoint][i][3] == 0) {
                spikes[Player.checkpoint][i][4] = 1;
                spikes[Player.checkpoint][i][6] = 0;
            }
        }
    }

    /**
     * Draws spikes and their shadows.
     */
    public static void paintSpikes(Graphics g) {
        // Tiles lie 11 px apart, and a tile is drawn only if its screen left edge is below 240 and
        // that edge plus 11 is at least 0. With x 685 and scrollX 700, tile 0 gives -15 + 11 = -4
        // and is skipped, while tile 1 gives 7 and is drawn. The frame [5] shifts the image 11 px
        // left per frame.
        for (int i = 0; i < spikes[Player.checkpoint].length; i++) {
            if (spikes[Player.checkpoint][i][4] == 1) {
                for (int j = 0; j < spikes[Player.checkpoint][i][2]; j++) {
                    if (spikes[Player.checkpoint][i][0] + j * 11 - scrollX < 240 && spikes[Player.checkpoint][i][0] + j * 11 + 11 - scrollX >= 0) {
                        g.setClip(spikes[Player.checkpoint][i][0] + j * 11 - scrollX, spikes[Player.checkpoint][i][1] - scrollY + 100, 11, 41);
                        g.drawImage(ResourceUtil.getImage(ResourceUtil.spikeImage), spikes[Player.checkpoint][i][0] + j * 11 - spikes[Player.checkpoint][i][5] * 11 - scrollX, spikes[Player.checkpoint][i][1] - scrollY + 100, 20);
                    }
                }
            }
            for (int k = 0; k < spikes[Player.checkpoint][i][2]; k++) {
                g.setColor(0);
                g.setClip(spikes[Player.checkpoint][i][0] + k * 11 + 3 - scrollX, spikes[Player.checkpoint][i][1] + 38 - scrollY + 100, 5, 3);
                g.fillRect(spikes[Player.checkpoint][i][0] + k * 11 + 3 - scrollX, spikes[Player.checkpoint][i][1] + 38 - scrollY + 100, 5, 3);
            }
        }
    }

    /**
     * Updates spike rise, shrink and reset animation.
     */
    public static void updateSpikes() {
        // From frame -1 and counter 0, the first two calls raise the frame to 0 and then 1. After
        // that the counter rises by two per call and the frame drops at counter 8 and 16. On the
        // ninth call it falls below 0, so the group returns to frame -1, clears its counters and
        // stays disarmed until tickSpikes arms it again.
        for (int i = 0; i < spikes[Player.checkpoint].length; i++) {
            if (spikes[Player.checkpoint][i][4] == 1) {

                spikes[Player.checkpoint][i][7]++;
                if (spikes[Player.checkpoint][i][7] < 3) {
                    spikes[Player.checkpoint][i][5]++;
                } else {
                    spikes[Player.checkpoint][i][7]++;
                    if (spikes[Player.checkpoint][i][7] % 8 == 0) {
                        spikes[Player.checkpoint][i][5]--;
                    }
                    if (spikes[Player.checkpoint][i][5] < 0) {
                        spikes[Player.checkpoint][i][5] = -1;
                        spikes[Player.checkpoint][i][7] = 0;
                        spikes[Player.checkpoint][i][8] = 0;
                        spikes[Player.checkpoint][i][4] = 0;
                    }
                }
            }
        }
    }

    /**
     * Detects spike collision and triggers damage.
     */
    public static void checkSpikeHit() {
        // Setting Player.blinking on a hit blocks every later tile and group in this pass, so one
        // call takes at most one point from vitals[0].
        for (int i = 0; i < spikes[Player.checkpoint].length; i++) {
            if (spikes[Player.checkpoint][i][4] == 1) {
                if (!Player.blinking) {
                    for (int j = 0; j < spikes[Player.checkpoint][i][2]; j++) {
                        // The x tolerance depends on screen position: a player at screen x 90 and
                        // a tile at 100 give 119/2 + 100/2 - 74 = 59 + 50 - 74 = 35, so |dx| under
                        // 35 hits. The y tolerance is a fixed 32, and no hit lands while
                        // pendingAction is 3.
                        if (Math.abs(Player.worldX - (spikes[Player.checkpoint][i][0] + j * 11)) < (Player.worldX - scrollX + 29) / 2 + (spikes[Player.checkpoint][i][0] + j * 11 - scrollX) / 2 - 74 && Math.abs(Player.worldY - spikes[Player.checkpoint][i][1]) < 16 * 2 && Player.pendingAction != 3 && !Player.blinking) {
                            Player.pendingAction = 4;
                            Player.glowing = true;
                            Player.blinking = true;
                            Player.vitals[0]--;
                            Player.checkDeath();
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks if the given position touches the active platform at the given index.
     */
    public static boolean isLanded(int worldX, int worldY, int platformX, int platformY, int index) {
        // Integer division lets |dx| reach 19 and |dy| reach 31. For example, dx 19 passes and dx 20
        // fails. index must be within the current checkpoint's list.
        if (platforms[Player.checkpoint][index][2] == 1 && Math.abs(worldX - platformX) / 2 <= 9 && Math.abs(worldX - platformX) / 2 >= 0 && Math.abs(worldY - platformY) / 2 <= 15) {
            return true;
        }
        return false;
    }
}
