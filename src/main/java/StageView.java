/*
 * Draws and updates one stage of a side-scrolling scene on a 320-pixel-wide screen: camera
 * clamping, a banded backdrop, the HUD, collectible items and timed traps. clampCamera sets the
 * static scroll offsets, and every world-space draw and trap hit test subtracts them, so it must
 * run before drawing in a frame. The same index h.s picks the row in stageItems and trapTable. A
 * trap cycles in order: updateTraps arms it, updateTrapHeights raises and lowers its frame and
 * then disarms it, and drawTraps and checkTrapHits act only while it is armed.
 */
import javax.microedition.lcdui.Graphics;

final class StageView {

	/**
	 * World-to-screen offset, kept within the ranges set in clampCamera.
	 */
	static int scrollX;
	static int scrollY;
	static int frameTick;
	static int flashTimer;
	/**
	 * Static flag that turns on the four bobbing edge sprites in drawHud.
	 */
	static boolean blinkActive;

	private boolean blinkOn;
	private int blinkCounter;

	private int animFrameA = 0;
	private int animFrameB = 0;

	// per stage: {x, y, visible}
	static int[][][] stageItems = {
		{{0x390, 0x38, 1}, {0x5b9, 0x18, 1}},
		{{0x239, 0x38, 1}, {0x41e, 0x98, 1}},
		{{0x15e, 0x58, 1}, {0x313, 0x78, 1}, {0x4e7, 0x98, 1}},
		{{0x366, 0x18, 1}, {0x418, 0x58, 1}, {0x5af, 0x98, 1}}
	};

	// per stage: {x, y, count, interval, active, frame, timer, phase, flag}
	private static int[][][] trapTable = {
		{
			{0x2ad, 0x80, 3, 0x14, 0,  -1, 0, 0, 0},
			{0x385, 0x20, 4, 0x20, 0,  -1, 0, 0, 0},
			{0x424, 0x40, 8,   18, 0,  -1, 0, 0, 0},
			{0x4ed, 0x60, 4, 0x20, 0,  -1, 0, 0, 0},
			{0x56b, 0x80, 3, 0x20, 0,  -1, 0, 0, 0}
		},
		{
			{0x1aa, 0x80, 3, 0x14, 0,  -1, 0, 0, 0},
			{0x28e, 0x80, 4, 0x20, 0,  -1, 0, 0, 0},
			{0x35e, 0x20, 4,   13, 0,  -1, 0, 0, 0},
			{0x465, 0x80, 3,   15, 0,  -1, 0, 0, 0},
			{0x569, 0x80, 3,   12, 0,  -1, 0, 0, 0}
		},
		{
			{0x148, 0x40, 3, 0x14, 0,  -1, 0, 0, 0},
			{0x219, 0x80, 4, 0x20, 0,  -1, 0, 0, 0},
			{0x3ce, 0x80, 4,   13, 0,  -1, 0, 0, 0},
			{0x48a, 0xa0, 3,   15, 0,  -1, 0, 0, 0},
			{0x5aa, 0x60, 3,   12, 0,  -1, 0, 0, 0}
		},
		{
			{0x286, 0x80, 4, 0x14, 0,  -1, 0, 0, 0},
			{0x385, 0x20, 4, 0x20, 0,  -1, 0, 0, 0},
			{0x5a5, 0x80, 5, 0x20, 0,  -1, 0, 0, 0}
		}
	};

	/**
	 * Places the camera 90 px left of and 130 px above h.c_2/h.d_2, then clamps X to [0,
	 * j.a*32-320] and Y to [-128, 0]; e.g. h.c_2=50 gives -40, which is clamped to 0. The upper X
	 * bound is checked second, so it wins when j.a*32 is under 320.
	 */
	public static void clampCamera() {
		scrollX = h.c_2 - 0x5a;
		scrollY = h.d_2 - 0x82;
		if (scrollX <= 0) {
			scrollX = 0;
		}
		if (scrollX >= (j.a << 5) - 320) {
			scrollX = (j.a << 5) - 320;
		}
		if (scrollY <= -0x80) {
			scrollY = -0x80;
		}
		if (scrollY >= 0) {
			scrollY = 0;
		}
	}

	public final void resetState() {
		scrollY = 0;
		scrollX = 0;
		blinkOn = false;
		blinkActive = false;
		blinkCounter = 0;
	}

	/**
	 * Six 25-px bands cover y 0 to 150 and a dark fill covers everything below; the image is then
	 * clipped to start at y=70. Anchor 20 is TOP|LEFT.
	 */
	public static void drawBackground(Graphics g) {
		g.setClip(0, 0, 0x140, 0xf0);
		g.setColor(0x62353b);
		g.fillRect(0, 0, 0x140, 0x19);
		g.setColor(0x66353a);
		g.fillRect(0, 0x19, 0x140, 0x19);
		g.setColor(0x723538);
		g.fillRect(0, 0x32, 0x140, 0x19);
		g.setColor(0x7f3635);
		g.fillRect(0, 0x4b, 0x140, 0x19);
		g.setColor(0x853634);
		g.fillRect(0, 0x64, 0x140, 0x19);
		g.setColor(0x913432);
		g.fillRect(0, 0x7d, 0x140, 25);
		g.setColor(0x2c0000);
		g.fillRect(0, 150, 0x140, 200);
		g.setClip(0, 70, 0x140, 0xf0);
		g.drawImage(j.a_2(j.d), 0, 70, 20);
	}

	/**
	 * Marks every item in every stage visible again, not only the current stage.
	 */
	public final void restoreItems() {
		for (int i = 0; i < stageItems.length; i++) {
			for (int j2 = 0; j2 < stageItems[i].length; j2++) {
				stageItems[i][j2][2] = 1;
			}
		}
		resetState();
	}

	/**
	 * Each digit is drawn by clipping an 8x11 cell and shifting the sprite sheet left by digit*8,
	 * so only that glyph shows; e.g. digit 3 in cell 0 clips at x=55 and draws at 55-24-59=-28.
	 */
	public final void drawHud(Graphics g) {
		if (!a.a_3) {
			String digit3 = String.valueOf(h.a_6[3]);
			char[] charArray3 = digit3.toCharArray();
			for (int k5 = 0; k5 < charArray3.length; k5++) {
				digit3 = String.valueOf(charArray3[k5]);
				g.setClip(0x37 + (k5 << 3), 9, 8, 11);
				g.drawImage(j.a_2(j.y), (0x37 + (k5 << 3)) - (Integer.parseInt(digit3) << 3) - 0x3b, -75, 20);
			}
			g.setClip(0x24, 20, 88, 15);
			g.drawImage(j.a_2(j.y), -26, -49, 20);
			g.setColor(0xff0000);
			// The bar is h.a_6[0] pixels wide, and checkTrapHits lowers that value by one per hit.
			g.fillRect(0x2d, 24, h.a_6[0], 7);
			g.setClip(0, 0, 59, 55);
			g.drawImage(j.a_2(j.y), 0, -35, 20);
			g.setClip(0x8b, 17, 29, 29);
			g.drawImage(j.a_2(j.y), 51, -23, 20);
			// The clip height is cut by h.a_2, so the overlay shows only 29-h.a_2 rows from the
			// top.
			g.setClip(0x8b, 17, 29, 29 - h.a_2);
			g.drawImage(j.a_2(j.y), 80, -23, 20);
			g.setClip(0x85, 12, 41, 40);
			g.drawImage(j.a_2(j.y), 49, 12, 20);
			if (h.t >= k.b_2[h.s].length && h.s != 3) {
				if (blinkOn && h.b_2 != 5) {
					g.setClip(0x8e, 52, 35, 34);
					g.drawImage(j.a_2(j.y), 0x8e, 52, 20);
				}
				// blinkOn toggles on every fifth call, and the counter wraps to 0 at 85.
				blinkCounter++;
				if (blinkCounter % 5 == 0) {
					blinkOn = !blinkOn;
					if (blinkCounter > 80) {
						blinkCounter = 0;
					}
				}
			}
			if (h.s == 3 && h.e[3] == 1) {
				animFrameB = (animFrameB + 1) % 2;
				g.setClip(0x678 - scrollX, 0x82 - scrollY + animFrameB + 0x14, 0x12, 0x17);
				g.drawImage(j.a_2(j.F), 0x662 - scrollX, 0x59 - scrollY + animFrameB + 0x14, 20);
			}
			if (h.b_2 == 5 && !i.b_2) {
				g.setClip(0x37, 100, 0x7b, 0x20);
				g.drawImage(j.a_2(j.E), 0x37, 100, 20);
				g.setClip(0xd2, 400, 0x1a, 0x0e);
				g.drawImage(j.a_2(j.G), 210, 400, 20);
			}
			if (blinkActive) {
				animFrameA = (animFrameA + 1) % 2;
				g.setClip(0x6a, 0x122 + animFrameA, 0x12, 0x17);
				g.drawImage(j.a_2(j.F), 0x54, 0x122 + animFrameA - 0x29, 20);
				g.setClip(0x6a, 1 - animFrameA, 0x12, 0x17);
				g.drawImage(j.a_2(j.F), 0x54, 1 - animFrameA, 20);
				g.setClip(1 - animFrameA, 0x96, 0x17, 0x17);
				g.drawImage(j.a_2(j.F), 1 - animFrameA, 0x7f, 20);
				g.setClip(0xd2 + animFrameA, 0x96, 0x17, 0x17);
				g.drawImage(j.a_2(j.F), 210 + animFrameA - 0x26, 0x7f, 20);
			}
		}
	}

	/**
	 * Values below 2 draw nothing. Digits sit in 17-px cells right-aligned to x=109; e.g. 12 puts
	 * its cells at 92 and 109.
	 */
	public static void drawNumber(Graphics g, int number) {
		if (number >= 2) {
			String digit2 = String.valueOf(number);
			char[] charArray2 = digit2.toCharArray();
			for (int i5 = 0; i5 < charArray2.length; i5++) {
				digit2 = String.valueOf(charArray2[i5]);
				g.setClip(((0x6d - ((charArray2.length - 1) * 0x11)) + (i5 * 0x11)), 0x69, 0x11, 0x16);
				g.drawImage(j.a_2(j.z), (((0x6d - ((charArray2.length - 1) * 0x11)) + (i5 * 0x11)) - (Integer.parseInt(digit2) * 0x11)), 0x69, 20);
			}
			g.setClip(127, 106, 50, 22);
			g.drawImage(j.a_2(j.z), -43, 106, 20);
		}
	}

	public static void drawHint(Graphics g) {
		if (!i.b_2 && !a.a_3 && !a.m) {
			g.setClip(0, 400, 0x1a, 0x0e);
			g.drawImage(j.a_2(j.G), -26, 400, 20);
		}
	}

	/**
	 * Only visible items are drawn, in 22x16 cells placed in world coordinates minus scroll, plus
	 * 20 px down.
	 */
	public static void drawItems(Graphics g) {
		for (int i = 0; i < stageItems[h.s].length; i++) {
			if (stageItems[h.s][i][2] == 1) {
				g.setClip(stageItems[h.s][i][0] - scrollX, stageItems[h.s][i][1] - scrollY + 0x14, 0x16, 0x10);
				g.drawImage(j.a_2(j.w), stageItems[h.s][i][0] - scrollX, stageItems[h.s][i][1] - scrollY + 0x14, 20);
			}
		}
	}

	/**
	 * A trap arms on every interval-th call, and its timer restarts; with interval 20 it arms on
	 * the 20th call, even if it is already armed.
	 */
	public static void updateTraps() {
		for (int i = 0; i < trapTable[h.s].length; i++) {
			trapTable[h.s][i][6]++;
			int n = trapTable[h.s][i][3];
			if (trapTable[h.s][i][6] % n == 0) {
				trapTable[h.s][i][4] = 1;
				trapTable[h.s][i][6] = 0;
			}
		}
	}

	public static void drawTraps(Graphics g) {
		for (int i = 0; i < trapTable[h.s].length; i++) {
			if (trapTable[h.s][i][4] == 1) {
				for (int j2 = 0; j2 < trapTable[h.s][i][2]; j2++) {
					// Each trap is count columns 11 px wide, and only columns overlapping x 0..319
					// are drawn. The sheet shifts left by frame*11, so frame -1 shows nothing from
					// the strip.
					if ((trapTable[h.s][i][0] + (j2 * 11)) - scrollX < 320 && trapTable[h.s][i][0] + (j2 * 11) + 11 - scrollX >= 0) {
						g.setClip(trapTable[h.s][i][0] + (j2 * 11) - scrollX, trapTable[h.s][i][1] - scrollY + 0x14, 11, 0x29);
						g.drawImage(j.a_2(j.D), (trapTable[h.s][i][0] + (j2 * 11) - (trapTable[h.s][i][5] * 11)) - scrollX, trapTable[h.s][i][1] - scrollY + 0x14, 20);
					}
				}
			}
			// These 5x3 base marks are drawn whether or not the trap is armed.
			for (int j3 = 0; j3 < trapTable[h.s][i][2]; j3++) {
				g.setColor(0);
				g.setClip((trapTable[h.s][i][0] + (j3 * 11) + 3) - scrollX, ((trapTable[h.s][i][1] + 38) - scrollY) + 20, 5, 3);
				g.fillRect((trapTable[h.s][i][0] + (j3 * 11) + 3) - scrollX, ((trapTable[h.s][i][1] + 38) - scrollY) + 20, 5, 3);
			}
		}
	}

	/**
	 * Phase rises by one on the first two calls and by two afterwards. Trace from frame -1, phase
	 * 0: calls 1-2 raise the frame to 1, it drops at phases 8 and 16, and call 9 disarms the trap.
	 */
	public static void updateTrapHeights() {
		for (int i = 0; i < trapTable[h.s].length; i++) {
			if (trapTable[h.s][i][4] == 1) {
				trapTable[h.s][i][7]++;
				if (trapTable[h.s][i][7] < 3) {
					trapTable[h.s][i][5]++;
				} else {
					trapTable[h.s][i][7]++;
					if (trapTable[h.s][i][7] % 8 == 0) {
						trapTable[h.s][i][5]--;
					}
					if (trapTable[h.s][i][5] < 0) {
						trapTable[h.s][i][5] = -1;
						trapTable[h.s][i][7] = 0;
						trapTable[h.s][i][8] = 0;
						trapTable[h.s][i][4] = 0;
					}
				}
			}
		}
	}

	public static void checkTrapHits() {
		for (int i = 0; i < trapTable[h.s].length; i++) {
			// Setting h.g_2 stops any further hits while it stays true, so one call costs at most
			// one point.
			if (trapTable[h.s][i][4] == 1 && !h.g_2) {
				for (int j = 0; j < trapTable[h.s][i][2]; j++) {
					// The horizontal limit is computed from both on-screen x positions, and the
					// vertical reach is 32 px; no hit registers while h.b_2 is 3.
					if ((Math.abs(h.c_2 - (trapTable[h.s][i][0] + (j * 11))) < ((((h.c_2 - scrollX) + 0x1d) / 2) + (((trapTable[h.s][i][0] + (j * 11)) - scrollX) / 2)) - 0x4a) && Math.abs(h.d_2 - trapTable[h.s][i][1]) < 0x20 && h.b_2 != 3 && !h.g_2) {
						h.b_2 = 4;
						h.f_3 = true;
						h.g_2 = true;
						h.a_6[0]--;
						h.m();
					}
				}
			}
		}
	}

	/**
	 * Integer halving allows |dx| up to 19 and |dy| up to 31; e.g. dx=20 halves to 10 and fails.
	 */
	public static boolean collidesItem(int hx, int hy, int itemX, int itemY, int item) {
		if (stageItems[h.s][item][2] == 1 && Math.abs(hx - itemX) / 2 <= 9 && Math.abs(hx - itemX) / 2 >= 0 && Math.abs(hy - itemY) / 2 <= 15) {
			return true;
		}
		return false;
	}
} // end of class StageView
