/*
 * Runs a square minesweeper board. initBoard builds padded cell and state grids and one
 * CounterButton per cell; the first onClick places the mines, and later taps and long presses
 * update the grids and tile values and report back through GameListener. cells holds the hidden
 * layout (0–8 neighbour counts, 9 a mine, 13 the mine that was hit), and state holds what the
 * player sees (10 closed, 11 flagged, 15 marked). Opening a safe cell passes both grids,
 * flattened, to AndroidNDK and reads back the new state. draw renders tiles, pending-tap markers
 * and a frame on a 1080-unit square around the origin.
 */
package com.blogspot.lanverio.minesweeper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameBoard implements ButtonUI.ButtonListener {

    /**
     * Status codes passed to GameListener.onStatusChanged.
     */
    final static int GAMESTATUS_DIE = 0, GAMESTATUS_WIN = 1, GAMESTATUS_SET_FLAG = 2, GAMESTATUS_FLAGS_OVERFLOW = 3;

    /**
     * One button per playable cell, added with x outer and y inner, so cell (x, y) sits at index
     * (x-1)*gridSize + (y-1); updateTiles and onClick rely on this order.
     */
    List<CounterButton> tiles = new ArrayList<CounterButton>();

    /**
     * Both grids are gridSize+2 square with a zero border ring, so neighbour lookups at x±1 and
     * y±1 never leave the array.
     */
    private int[][] cells;
    private int[][] state;

    Random random = new Random();

    final int gridSize;
    final float cellSize;

    /**
     * Counts mines while placeMines runs and ends equal to mineCount; after that it is the number
     * of flags still available.
     */
    int flagCount = 0;
    /**
     * True until the first tap of a game, which triggers mine placement.
     */
    private boolean firstClick = false;
    private final int mineCount;

    GameListener listener;
    int moveCount = 0;

    private final float originX, originY;

    GameBoard(float originX, float originY, int mines, int gridSize, GameListener listener) {
        super();
        this.mineCount = mines;
        this.gridSize = gridSize;
        // The board always spans 1080 units, so gridSize 9 gives 120-unit cells.
        this.cellSize = 1080.0F / this.gridSize;

        AndroidNDK.SetString("Hello World!");
        AndroidNDK.ChangeString();
        AndroidNDK.GetString();

        double[] sa = AndroidNDK.sumAndAverage(new int[] { 11, 22, 32 });
        for(double d : sa) {

        }

        this.listener = listener;
        this.originX = originX;
        this.originY = originY;
        initBoard();
    }

    /**
     * mineCount must be at most gridSize*gridSize - 1, or the loop never finds a free cell and
     * does not end. It picks random cells in 1..gridSize and skips the excluded cell and existing
     * mines, so a repeated pick is retried rather than counted.
     */
    private void placeMines(int excludedTileX, int excludedTileY) {
        int x, y;
        while (flagCount < this.mineCount) {
            x = random.nextInt(this.gridSize) + 1;
            y = random.nextInt(this.gridSize) + 1;
            if ((x != excludedTileX || y != excludedTileY) && cells[x][y] != 9) {
                cells[x][y] = 9;
                flagCount++;
            }
        }

        // Count mines around each cell
        for (x = 1; x <= this.gridSize; x++) {
            for (y = 1; y <= this.gridSize; y++) {
                int around = 0;
                if (cells[x][y] != 9) {
                    if (cells[x + 1][y] == 9) {
                        around++;
                    }
                    if (cells[x][y + 1] == 9) {
                        around++;
                    }
                    if (cells[x - 1][y] == 9) {
                        around++;
                    }
                    if (cells[x][y - 1] == 9) {
                        around++;
                    }
                    if (cells[x + 1][y + 1] == 9) {
                        around++;
                    }
                    if (cells[x - 1][y - 1] == 9) {
                        around++;
                    }
                    if (cells[x + 1][y - 1] == 9) {
                        around++;
                    }
                    if (cells[x - 1][y + 1] == 9) {
                        around++;
                    }
                    cells[x][y] = around;
                }
            }
        }
    }

    /**
     * Reverses packState by reading a flat array in x-major order with the border included, so
     * from needs at least (gridSize+2)^2 entries, which is 121 for gridSize 9.
     */
    private void loadState(int[] from) {
        int i = 0;
        for (int x = 0; x < this.gridSize + 2; x++)
            for (int y = 0; y < this.gridSize + 2; y++) {
                this.state[x][y] = from[i];
                i++;
            }
    }

    /**
     * Reveals the whole layout after a loss. Flagged mines keep value 11, flagged non-mines get
     * 14, and every other tile takes its cells value; closed or marked cells other than the hit
     * mine also get the flag overlay. i advances once per cell, in the same order as tiles.
     */
    private void updateTiles() {
        int i = 0;
        for (int x = 1; x <= this.gridSize; x++)
            for (int y = 1; y <= this.gridSize; y++)
                if (this.state[x][y] == 11 && cells[x][y] == 9) {
                    tiles.get(i++).value = 11;
                } else if (this.state[x][y] == 11 && cells[x][y] != 9
                        && cells[x][y] != 13) {
                    tiles.get(i++).value = 14;
                } else {
                    if (this.state[x][y] == 10 && cells[x][y] != 13) {
                        tiles.get(i).flag = true;
                    }
                    if (this.state[x][y] == 15 && cells[x][y] != 13) {
                        tiles.get(i).flag = true;
                    }
                    tiles.get(i++).value = cells[x][y];
                }
    }

    /**
     * Flattens cells, border ring included, in the same x-major order that loadState reads.
     */
    private int[] cellsToArray() {
        int[] array = new int[(this.gridSize + 2) * (this.gridSize + 2)];
        int i = 0;
        for (int x = 0; x < this.gridSize + 2; x++)
            for (int y = 0; y < this.gridSize + 2; y++) {
                array[i] = cells[x][y];
                i++;
            }
        return array;
    }

    private int[] packState() {
        int[] array = new int[(this.gridSize + 2) * (this.gridSize + 2)];
        int i = 0;
        for (int x = 0; x < this.gridSize + 2; x++)
            for (int y = 0; y < this.gridSize + 2; y++) {
                array[i] = state[x][y];
                i++;
            }
        return array;
    }

    void update(float deltaTime) {
        for (ButtonUI tile : tiles) {
            tile.update(deltaTime);
        }
    }

    /**
     * Each pass begins with an atlas, draws, then flushes before the next one, so tiles with
     * flags, then tap markers, then the frame are drawn as three batches.
     */
    void draw(QuadBatch s) {
        // Рисуем дно
        if (Settings.skinId == 0) {
            // skinId picks the tile atlas; for any value other than 0, 1 or 2, no begin is called
            // here.
            s.begin(GameAssets.itemsAtlas);
        }
        if (Settings.skinId == 1) {
            s.begin(GameAssets.items1Atlas);
        }
        if (Settings.skinId == 2) {
            s.begin(GameAssets.items2Atlas);
        }

        for (CounterButton tile : tiles) {
            tile.draw(s);
        }
        for (CounterButton tile : tiles) {
            // The flag overlay is drawn after every tile so it lies on top.
            if (tile.flag) {
                s.drawQuad(tile.position.x, tile.position.y, tile.bounds.width,
                        tile.bounds.height, GameAssets.itemsTiles[12]);
            }

        }

        s.flush();

        // Рисуем пезулятовы нажатий
        s.begin(GameAssets.targetAtlas);
        for (CounterButton tile : tiles) {
            // A counter above 0 marks a cell tapped once in double-tap mode that is waiting for
            // its second tap.
            if (tile.counter > 0) {
                s.drawQuad(tile.position.x, tile.position.y, tile.bounds.width,
                        tile.bounds.height, GameAssets.targetIcon);
            }
        }

        s.flush();

        // Рисуем рамку
        s.begin(GameAssets.borderAtlas);

        // left
        float drawX = this.originX - 540 - this.cellSize / 2;
        float drawY = this.originY + 540 + this.cellSize / 2;
        float drawW = this.cellSize;
        float drawH = this.cellSize;

        // left top corner
        s.drawQuad(drawX, drawY, drawW + 3, drawH + 3, GameAssets.borderTiles[0]);

        // left sides
        int i;
        for (i = 0; i < this.gridSize; i++) {
            s.drawQuad(drawX, this.originY + 540 - this.cellSize / 2 - this.cellSize * i,
                    drawW + 3, drawH + 3, GameAssets.borderTiles[2]);
        }

        drawX = this.originX - 540 - this.cellSize / 2;
        // i equals gridSize after the left-side loop, which puts this corner one cell below the
        // last side piece.
        drawY = this.originY + 540 - this.cellSize / 2
                - this.cellSize * i;
        drawW = this.cellSize;
        drawH = -this.cellSize;

        // left bottom corner
        s.drawRotated(drawX, drawY, drawW + 3, drawH - 3, 270 ,  GameAssets.borderTiles[1]);

        // top
        drawY = this.originY + 540 + this.cellSize / 2;
        for (i = 0; i < this.gridSize; i++) {

            drawX = this.originX - 540 + this.cellSize / 2 + this.cellSize * i;
            drawW = this.cellSize;
            drawH = this.cellSize;

            // top
            s.drawRotated(drawX, drawY, drawW + 3, drawH + 3, 270 , GameAssets.borderTiles[2]);
        }

        drawX = this.originX + 540 + this.cellSize / 2;
        drawY = this.originY + 540 + this.cellSize / 2;
        drawW = this.cellSize;
        drawH = this.cellSize;

        // right top corner
        s.drawQuad( drawX, drawY, drawW + 3,
                drawH + 3, GameAssets.borderTiles[1]);

        drawX = this.originX + 540 + this.cellSize / 2;
        drawY = this.originY + 540 - this.cellSize / 2;
        for (i = 0; i < this.gridSize; i++) {
            // rights
            s.drawQuad(drawX, drawY - this.cellSize * i, drawW + 3, drawH + 3, GameAssets.borderTiles[3]);
        }

        for (i = 0; i < this.gridSize; i++) {
            drawX = this.originX - 540 + this.cellSize / 2 + this.cellSize * i;
            drawY = this.originY - 540 - this.cellSize / 2;
            // bottom
            s.drawRotated(drawX, drawY, drawW + 3, drawH + 3, 270 , GameAssets.borderTiles[3]);
        }

        drawX = this.originX + 540 + this.cellSize / 2;
        drawY = this.originY - 540 - this.cellSize / 2;

        // right bottom corner
        s.drawQuad(drawX, drawY, drawW + 3, drawH + 3, GameAssets.borderTiles[5]);

        s.flush();
    }

    /**
     * Forwards the touch to every tile; each tile was created with this board as its listener, so
     * its onClick and onLongPress land here.
     */
    public void onTouch(Vector2 touchPoint, int action) {

        for (ButtonUI tile : tiles) {

            tile.onTouch(touchPoint, action);

        }

    }

    @Override
    public void onClick(ButtonUI sprite) {
        // The first tap places mines away from the tapped cell; in double-tap mode it also presets
        // counter to 1, so this same tap opens the cell instead of only arming it.
        CounterButton tile = (CounterButton) sprite;
        if (this.firstClick) {
            placeMines(tile.row, tile.col);
            this.firstClick = false;
            if(Settings.doubleClickToOpen)
                tile.counter = 1;
        }
        // moveCount grows even when the tap is ignored below.
        moveCount++;
        // flagged cell
        if (this.state[tile.row][tile.col] == 11) {
            return;
        }
        // marked cell
        if (this.state[tile.row][tile.col] == 15) {
            return;
        }

        // In double-tap mode the first tap only arms the cell (counter 1); the next tap resets
        // counter and goes on to open it.
        if(Settings.doubleClickToOpen) {
                if (tile.counter == 0) {
                    tile.counter++;
                    return;
                }
                else
                    tile.counter = 0;
        }
        tile.value = cells[tile.row][tile.col];
        // On a mine hit the cell becomes 13, so updateTiles can tell it apart from the other mines
        // before the loss is reported.
        if (cells[tile.row][tile.col] == 9) {
            // Die
            cells[tile.row][tile.col] = 13;
            updateTiles();

            listener.onStatusChanged(GAMESTATUS_DIE);
        } else if (this.state[tile.row][tile.col] == 10) {
            // Only closed cells are opened. Both grids go to AndroidNDK, open returns the new
            // flattened state, and every tile value is refreshed from it in tiles order.
            AndroidNDK.init(cellsToArray(), packState());
            loadState(AndroidNDK.open(tile.row, tile.col));
            int n = 0;
            for (int x = 1; x <= this.gridSize; x++) {
                for (int y = 1; y <= this.gridSize; y++) {
                    tiles.get(n++).value = this.state[x][y];
                }
            }

            listener.onTileOpened(tile);
        }
        if (isSolved()) {
            listener.onStatusChanged(GAMESTATUS_WIN);
        }
    }

    /**
     * Flagged cells (11) count as finished; only closed (10) or marked (15) cells block the win,
     * and the border ring is skipped.
     */
    boolean isSolved() {
        // Проверка на победу
        for (int x = 1; x <= this.gridSize; x++)
            for (int y = 1; y <= this.gridSize; y++)
                if (this.state[x][y] == 10 || this.state[x][y] == 15) {
                    return false;
                }
        return true;
    }

    /**
     * Resets only the buttons; the grids and counters stay as they are until initBoard runs.
     */
    public void reset() {
        for (ButtonUI tile : tiles) {
            tile.reset();
        }
    }

    @Override
    public void onLongPress(ButtonUI sprite) {
        // Cycles the tile's value from closed (10) to flagged (11) to marked (15) and back to
        // closed. Flagging needs a free flag and spends it, moving from flagged to marked gives it
        // back, and moving from marked to closed changes no count.
        CounterButton tile = (CounterButton) sprite;
        if (tile.value == 10 || tile.value == 11 || tile.value == 15) {
            listener.onStatusChanged(GAMESTATUS_SET_FLAG);
        }

        if (tile.value == 10 && this.flagCount == 0) {
            // Trying to flag a closed cell with no flags left reports overflow and leaves the cell
            // closed.
            listener.onStatusChanged(GAMESTATUS_FLAGS_OVERFLOW);
        }

        if (tile.value == 10) {
            if (this.flagCount > 0) {
                tile.value = 11;
                this.state[tile.row][tile.col] = 11;
                this.flagCount--;
            }
        } else if (tile.value == 11) {
            tile.value = 15;
            this.state[tile.row][tile.col] = 15;
            this.flagCount++;
        } else if (tile.value == 15) {
            tile.value = 10;
            this.state[tile.row][tile.col] = 10;

        }

        if (isSolved()) {
            listener.onStatusChanged(GAMESTATUS_WIN);
        }

    }

    /**
     * Must run before any tap. It clears tiles and refills both grids, and the next tap places new
     * mines.
     */
    void initBoard() {
        this.firstClick = true;
        this.moveCount = 0;
        this.flagCount = 0;

        tiles.clear();
        cells = new int[this.gridSize + 2][this.gridSize + 2];
        this.state = new int[this.gridSize + 2][this.gridSize + 2];
        for (int x = 1; x <= this.gridSize; x++) {
            for (int y = 1; y <= this.gridSize; y++) {
                this.state[x][y] = 10;
                cells[x][y] = 0;
            }
        }
        for (int x = 1; x <= this.gridSize; x++) {
            for (int y = 1; y <= this.gridSize; y++) {
                // Tile centres sit half a cell in from the board edges, with x growing rightward
                // and y downward from the top; for gridSize 9 and origin (0, 0), cell (1, 1) lands
                // at (-480, 480).
                tiles.add(new CounterButton(x, y, this.originX - 540 + x
                        * this.cellSize - this.cellSize / 2, this.originY
                        + 540 - y * this.cellSize + this.cellSize / 2,
                        this.cellSize, this.cellSize, 21, this));
            }

        }

    }

    /**
     * Receives tile openings and the GAMESTATUS_ codes from this board.
     */
    interface GameListener {
        void onTileOpened(CounterButton tile);

        void onStatusChanged(int status);
    }

}
