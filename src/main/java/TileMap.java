/*
 * Turns the player's position into tile rows and columns over ResourceUtil.mapData, tests the
 * tiles under the corners of the player's box, and draws visible tiles from one tile-sheet image.
 * tileInfo is indexed by the tile ids in mapData: columns 0 and 1 give that tile's pixel offset in
 * the sheet, and columns 2 and 3 are flags that collision checks compare to 1, so -1 entries never
 * match. loadMapFile must run before checkTileCollision or drawTiles index mapData.
 * checkTileCollision rewrites the corner fields on each call, and the bottom ones are
 * package-visible.
 */
import javax.microedition.lcdui.Graphics;

final class TileMap {

    private static int edgeInset = 8;
    private static int baseOffset = 0;
    private static int topLeftRow;
    private static int topLeftCol;
    private static int topRightRow;
    private static int topRightCol;
    static int bottomLeftRow;
    static int bottomLeftCol;
    static int bottomRightRow;
    static int bottomRightCol;
    static int firstRow = 0;
    static int firstCol;
    static int lastRow = 7;
    static int lastCol;
    private static int pixelX;
    private static int pixelY;
    /**
     * Entries are {sheetX, sheetY, flag used below a corner, flag used at a corner}, as read by
     * drawTiles, checkTileCollision and ActionRules.
     */
    static int[][] tileInfo = {
        {0, 0, 0, 1}, {32, 0, 1, 0}, {64, 0, 1, 1}, {96, 0, 1, 1}, {128, 0, 1, 0}, {160, 0, 0, 1}, {192, 0, 0, 1}, {224, 0, 0, 1},
        {0, 32, 0, 1}, {32, 32, 1, 0}, {64, 32, 1, 1}, {96, 32, 1, 1}, {128, 32, 1, 0}, {160, 32, 0, 1}, {192, 32, -1, -1}, {224, 32, 0, 1},
        {0, 64, 0, 0}, {32, 64, 0, 0}, {64, 64, 0, 1}, {96, 64, 0, 1}, {128, 64, 0, 0}, {160, 64, 0, 0}, {192, 64, 1, 1}, {224, 64, 1, 1},
        {0, 96, 0, 0}, {32, 96, 0, 0}, {64, 96, 0, 1}, {96, 96, 0, 1}, {128, 96, 0, 0}, {160, 96, 0, 0}, {192, 96, 0, 1}, {224, 96, 0, 1},
        {0, 128, 0, 0}, {32, 128, 0, 0}, {64, 128, 0, 1}, {96, 128, 0, 1}, {128, 128, 0, 0}, {160, 128, 0, 0}, {192, 128, 0, 1}, {224, 128, 0, 1},
        {0, 160, 0, 0}, {32, 160, 0, 0}, {64, 160, 0, 1}, {96, 160, 0, 1}, {128, 160, 0, 0}, {160, 160, 0, 0}, {192, 160, 0, 1}, {224, 160, 0, 1},
        {0, 192, -1, -1}, {32, 192, 0, 0}, {64, 192, 0, 0}, {96, 192, 0, 1}, {128, 192, 0, 0}, {160, 192, -1, -1}, {192, 192, 0, 1}, {224, 192, 0, 1},
        {0, 224, 0, 1}, {32, 224, 0, 1}, {64, 224, 0, 1}, {96, 224, 0, 1}, {128, 224, 0, 1}, {160, 224, 0, 1}, {192, 224, 0, 1}, {224, 224, 0, 1},
        {0, 0, 0, 1}, {32, 0, 0, 1}, {64, 0, 0, 1}, {96, 0, 0, 1}, {128, 0, 0, 1}, {160, 0, 0, 1}, {192, 0, 0, 1}, {224, 0, 0, 1}
    };

    static void loadMapFile(final int n) {
        // Resource names follow "/data" + n + ".res", so n 2 loads "/data2.res".
        ResourceUtil.loadTileMap("/data" + n + ".res");
    }

    static void updateColumns() {
        // Java masks a shift count of -1 to 31, so firstCol is 0 for any non-negative worldX. The
        // + binds before >>, so worldX 100 gives lastCol (340 >> 4) = 21.
        TileMap.firstCol = Player.worldX >> -1;
        TileMap.lastCol = Player.worldX + 240 >> 4;
    }

    // Checks the map tiles at the four corners of the player's box.
    static int checkTileCollision() {
        // Rows are the top at worldY and the bottom at worldY+38, in 32-pixel tiles: worldY 60
        // gives rows 1 and 3. Both column sums come to worldX+16, so worldX 100 puts both columns
        // at 3.
        TileMap.topLeftRow = Player.worldY >> 5;
        TileMap.topLeftCol = Player.worldX + 16 >> 5;
        TileMap.topRightRow = Player.worldY >> 5;
        TileMap.topRightCol = Player.worldX + 24 - TileMap.edgeInset >> 5;
        TileMap.bottomLeftRow = Player.worldY + 38 >> 5;
        TileMap.bottomLeftCol = Player.worldX + 16 >> 5;
        TileMap.bottomRightRow = Player.worldY + 38 >> 5;
        TileMap.bottomRightCol = Player.worldX + 24 - TileMap.edgeInset >> 5;
        // Clamping keeps each index inside mapData when the player is partly off the map.
        if (TileMap.topLeftRow > ResourceUtil.mapRows - 1) {
            TileMap.topLeftRow = ResourceUtil.mapRows - 1;
        }
        if (TileMap.topLeftRow < 0) {
            TileMap.topLeftRow = 0;
        }
        if (TileMap.topLeftCol > ResourceUtil.mapCols - 1) {
            TileMap.topLeftCol = ResourceUtil.mapCols - 1;
        }
        if (TileMap.topLeftCol < 0) {
            TileMap.topLeftCol = 0;
        }
        if (TileMap.topRightRow > ResourceUtil.mapRows - 1) {
            TileMap.topRightRow = ResourceUtil.mapRows - 1;
        }
        if (TileMap.topRightRow < 0) {
            TileMap.topRightRow = 0;
        }
        if (TileMap.topRightCol > ResourceUtil.mapCols - 1) {
            TileMap.topRightCol = ResourceUtil.mapCols - 1;
        }
        if (TileMap.topRightCol < 0) {
            TileMap.topRightCol = 0;
        }
        if (TileMap.bottomLeftRow > ResourceUtil.mapRows - 1) {
            TileMap.bottomLeftRow = ResourceUtil.mapRows - 1;
        }
        if (TileMap.bottomLeftRow < 0) {
            TileMap.bottomLeftRow = 0;
        }
        if (TileMap.bottomLeftCol > ResourceUtil.mapCols - 1) {
            TileMap.bottomLeftCol = ResourceUtil.mapCols - 1;
        }
        if (TileMap.bottomLeftCol < 0) {
            TileMap.bottomLeftCol = 0;
        }
        if (TileMap.bottomRightRow > ResourceUtil.mapRows - 1) {
            TileMap.bottomRightRow = ResourceUtil.mapRows - 1;
        }
        if (TileMap.bottomRightRow < 0) {
            TileMap.bottomRightRow = 0;
        }
        if (TileMap.bottomRightCol > ResourceUtil.mapCols - 1) {
            TileMap.bottomRightCol = ResourceUtil.mapCols - 1;
        }
        if (TileMap.bottomRightCol < 0) {
            TileMap.bottomRightCol = 0;
        }
        // Returns 1 for a flagged tile at the corner the player faces (getFacing 1 for the right,
        // 0 for the left) with either bottom tile flagged in column 2. This is tested before the
        // all-corners case, so it wins over 2.
        if (TileMap.tileInfo[ResourceUtil.mapData[TileMap.topRightRow][TileMap.topRightCol]][3] == 1 && Player.getFacing() == 1 && (TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomLeftRow][TileMap.bottomLeftCol]][2] == 1 || TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomRightRow][TileMap.bottomRightCol]][2] == 1)) {
            return 1;
        }
        if (TileMap.tileInfo[ResourceUtil.mapData[TileMap.topLeftRow][TileMap.topLeftCol]][3] == 1 && Player.getFacing() == 0 && (TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomLeftRow][TileMap.bottomLeftCol]][2] == 1 || TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomRightRow][TileMap.bottomRightCol]][2] == 1)) {
            return 1;
        }
        if (TileMap.tileInfo[ResourceUtil.mapData[TileMap.topLeftRow][TileMap.topLeftCol]][3] == 1 && TileMap.tileInfo[ResourceUtil.mapData[TileMap.topRightRow][TileMap.topRightCol]][3] == 1 && TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomLeftRow][TileMap.bottomLeftCol]][3] == 1 && TileMap.tileInfo[ResourceUtil.mapData[TileMap.bottomRightRow][TileMap.bottomRightCol]][3] == 1) {
            return 2;
        }
        return 0;
    }

    static void drawTiles(final int firstRow, final int lastRow, final int firstCol, final int lastCol, final Graphics graphics) {
        // End bounds are exclusive, so the default lastRow 7 draws rows 0..6.
        for (int row = firstRow; row < lastRow; ++row) {
            for (int col = firstCol; col < lastCol; ++col) {
                TileMap.pixelX = col << 5;
                TileMap.pixelY = row << 5;
                // Skips tiles left of -32 or past 240 pixels across or 325 down from the scroll
                // position.
                if (TileMap.pixelX > -32 && TileMap.pixelX - Scene.scrollX < 240 && TileMap.pixelY - Scene.scrollY < 325) {
                    // The 32x32 clip shows one tile of the sheet. Example: a tile with offsets
                    // {64, 32} at column 3, row 2 and scroll 0 clips at (96, 159) and draws the
                    // sheet at (32, 127), exposing sheet pixels 64..95 by 32..63.
                    graphics.setClip(-Scene.scrollX + TileMap.pixelX, -Scene.scrollY + TileMap.pixelY - 5 + 100, 32, 32);
                    graphics.drawImage(ResourceUtil.getImage(ResourceUtil.imageSlot0), -Scene.scrollX + TileMap.pixelX - TileMap.tileInfo[ResourceUtil.mapData[row][col]][0], -Scene.scrollY + TileMap.pixelY - 5 + 100 - TileMap.tileInfo[ResourceUtil.mapData[row][col]][1], 20);
                }
            }
        }
    }
}
