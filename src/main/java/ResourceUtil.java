/*
 * Holds resources shared by the game: an image array filled by index, the tile map read from a
 * resource file, one Random and a message string, plus a helper that draws wrapped text.
 * initImages must size the array before loadImage or getImage index it, and the slot fields name
 * indices into it. loadTileMap fills mapCols, mapRows and mapData, which TileMap and ActionRules
 * index as mapData[row][col].
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ResourceUtil {
	static int mapCols;
	static int mapRows;
	private static Image[] images;
	/**
	 * Indices into images; getImage callers find an image only if loadImage stored it under the
	 * same number.
	 */
	static int imageSlot0 = 0;
	static int backgroundImage = 1;
	static int imageSlot2 = 2;
	static int imageSlot3 = 3;
	static int imageSlot4 = 4;
	static int imageSlot5 = 5;
	static int imageSlot6 = 6;
	static int imageSlot7 = 7;
	static int imageSlot8 = 8;
	static int imageSlot9 = 9;
	static int imageSlot10 = 10;
	static int imageSlot11 = 11;
	static int imageSlot12 = 12;
	static int imageSlot13 = 13;
	static int imageSlot14 = 14;
	static int imageSlot15 = 15;
	static int imageSlot16 = 16;
	static int imageSlot17 = 17;
	static int imageSlot18 = 18;
	static int imageSlot19 = 19;
	static int hudImage = 20;
	static int imageSlot21 = 21;
	static int arrowImage = 22;
	static int bannerImage = 23;
	static int imageSlot24 = 24;
	static int imageSlot25 = 25;
	static int imageSlot26 = 26;
	static int markerImage = 27;
	static int bigDigitsImage = 28;
	static int platformImage = 29;
	static int spikeImage = 30;
	static String message;
	static Random random;
	static int[][] mapData;

	public static void initImages(int i) {
		images = new Image[i];
	}

	/**
	 * createImage swallows exceptions and yields null, so a failed load leaves a null slot and a
	 * later getImage returns null.
	 */
	public static void loadImage(int i, String name) {
		images[i] = createImage(name);
		if (images[i] == null) {
			System.gc();
		}
	}

	public static Image getImage(int i) {
		return images[i];
	}

	private static Image createImage(String st) {
		Image im = null;
		try {
			im = Image.createImage(st);
		} catch (Exception e) {
		}
		return im;
	}

    /**
     * Reads two ints, columns then rows, then one int per tile. Any read failure is swallowed,
     * leaving the tiles read so far and zeros for the rest.
     */
    static void loadTileMap(String filename) {
        DataInputStream stream = null;
        try {
            InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(filename);
            stream = new DataInputStream(in);
            mapCols = stream.readInt();
            mapRows = stream.readInt();
            mapData = new int[mapRows][mapCols];
            // Data is stored column by column: with 3 columns and 2 rows, the reads fill (0,0),
            // (1,0), (0,1), and so on.
            for (int col = 0; col < mapCols; col++) {
                for (int row = 0; row < mapRows; row++) {
                    mapData[row][col] = stream.readInt();
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    // Draws text split at '&' and at the given line length, one line every 17 pixels.
    public static void drawWrappedText(int x, int y, int width, int height, int lineLength, int startY, int color, String text, Graphics g) {
        // After this increment a line holds up to lineLength+1
        // characters: 4 splits "abcdefg" into "abcde" and "fg".
        lineLength++;
        g.setClip(x, y, width, height);
        g.setColor(color);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int offset = 0;
        int column = 0;
        int row = 0;
        int len = text.length();
        while (true) {
            // An '&' ends a line early; "ab&cd" draws "ab" at startY and "cd" at startY+17.
            int idx = text.indexOf("&", offset);
            if (idx < 0) {
                idx = len;
            }
            if (idx - offset > lineLength) {
                idx = offset + lineLength;
                if (idx > len) {
                    idx = len;
                }
            }
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawString(text.substring(offset, idx), x, startY + row * 17, 20);
            row++;
            // Stepping past the '&' keeps it from being drawn; a trailing '&' leads to one more,
            // empty, line before the return.
            if (idx >= len || text.charAt(idx) != '&') {
                offset = idx;
            } else {
                offset = idx + 1;
            }
            if (idx >= len) {
                return;
            }
        }
    }

	static {
		message = "";
		// Shared by callers such as ActionRules.updateFacing.
		random = new Random();
	}
}
