/*
 * Loads a stage file with a header and stacked tile layers, keeps a camera offset clamped to the
 * map, and paints the visible tiles of each layer except the last. It paints the host's widget
 * layers around the player layer. The last layer is not drawn; getTile reads it instead. resize,
 * getTile and draw check loaded, so load must run first. The static size and scratch fields are
 * shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 瓦片地图引擎，负责地图数据加载、渲染和滚动。
 *
 * <p>这个类管理多层的瓦片地图，并在绘制过程中穿插绘制场景控件。
 * 它计算可见区域，只渲染屏幕上显示的瓦片。</p>
 *
 * <p>地图数据从 .til 文件加载，包括瓦片布局和瓦片图集编号。</p>
 */
public final class TileMap {
  /** 地图总层数 */
  private int layers;
  /** 地图宽度（瓦片数） */
  public int cols;
  /** 地图高度（瓦片数） */
  public int rows;
  /** 单个瓦片宽度（像素） */
  public int tileW;
  /** 单个瓦片高度（像素） */
  public int tileH;
  /** 是否启用双层渲染 */
  private boolean doubleDraw;
  /** 地图是否已加载 */
  public boolean loaded = false;
  /** 原始地图数据 */
  private byte[] data;
  /** 瓦片图集 */
  private Image tileset;
  /** 玩家所在层的索引 */
  private int playerLayer;
  /** 当前摄像机水平偏移 */
  public int offsetX;
  /** 当前摄像机垂直偏移 */
  public int offsetY;
  /** 屏幕宽度 */
  public int screenW;
  /** 屏幕高度 */
  public int screenH;
  private long timestamp = 0L;
  private int layerSize;
  private static int tileId;
  private static int tilesPerRow;
  /** 屏幕可见列数 */
  private static int visibleCols;
  /** 屏幕可见行数 */
  private static int visibleRows;
  private static int passes;
  private static int startCol;
  private static int startRow;
  private static int shiftX;
  private static int shiftY;

  public final void unload() {
    loaded = false;
    tileset = null;
    data = null;
  }

  /**
   * 从地图文件加载地图。
   *
   * @param screen 游戏引用，用于加载资源
   * @param level 地图编号
   * @param param1 未使用
   * @param cropX 未使用
   * @param cropY 未使用
   * @param index 未使用
   * @param isInit 未使用
   */
  public final void load(final GameHost screen, int level, int param1, int cropX, int cropY, int index, boolean isInit) {
    // 重置摄像机偏移
    offsetX = 0;
    offsetY = 0;
    doubleDraw = false;
    layers = 6;

    screenW = screen.screenWidth;
    screenH = screen.screenHeight;

    // 加载地图
    data = ResourceUtil.readBytes(screen, "tiles/stage" + String.valueOf(level) + ".til");

    // Bytes 0 to 4 hold cols, rows, tile width, tile height and tileset number, each unsigned.
    // Layer m starts at byte 5 + m * layerSize.
    cols = data[0] & 255;
    rows = data[1] & 255;
    tileW = data[2] & 255;
    tileH = data[3] & 255;
    tileset = screen.loadImage("tilesets/tileset" + String.valueOf(data[4] & 255) + ".png");

    layerSize = cols * rows;
    // 重新计算可见瓦片数和图集每行瓦片数
    visibleCols = screenW / tileW + 1;
    visibleRows = screenH / tileH + 1;
    tilesPerRow = tileset.getWidth() / tileW;

    playerLayer = 4;

    // 地图已加载
    loaded = true;
  }

  /**
   * 屏幕尺寸改变时重新计算地图参数。
   *
   * @param screen 游戏宿主
   */
  public final void resize(final GameHost screen) {
    if (loaded) {
      screenW = screen.screenWidth;
      screenH = screen.screenHeight;

      // 重新计算可见瓦片数
      visibleCols = screenW / tileW + 1;
      visibleRows = screenH / tileH + 1;
    }
  }

  /**
   * 获取最后一层在指定坐标的瓦片值。
   *
   * @param x X 坐标（像素）
   * @param y Y 坐标（像素）
   * @return 瓦片值（0=无瓦片）
   */
  public final int getTile(final int x, final int y) {
    if (loaded) {
      int col = x / tileW;
      int row = y / tileH;

      if (col < 0 || row < 0 || col > cols - 1 || row > rows - 1) return 0;

      int tile;
      // With 20 by 15 tiles, layerSize is 300 and the last layer starts at 5 + 5 * 300 = 1505, so
      // column 3 of row 2 is byte 1548.
      if (row >= 0 && row < rows && data[5 + (layers - 1) * layerSize + (row * cols) + col] != 0 && (tile = data[5 + (layers - 1) * layerSize + (row * cols) + col] & 255) != 0) {
        return tile;
      }
    }
    return 0;
  }

  /**
   * 滚动地图，使给定点位于屏幕中央，但不超出地图。
   *
   * @param x X 坐标（像素）
   * @param y Y 坐标（像素）
   * @param time 未使用
   */
  public final void offsetAt(final int x, final int y, final long time) {
    // 20 tiles of 16 px against a 240-px screen allow offsets 0 to 80, so x = 300 gives min(180,
    // 80) = 80; a map narrower than the screen pins the offset at 0.
    offsetX = Math.max(0, Math.min(x - screenW / 2, cols * tileW - screenW));
    offsetY = Math.max(0, Math.min(y - screenH / 2, rows * tileH - screenH));
  }

  /**
   * 绘制地图。渲染所有层和游戏对象。
   *
   * @param screen 游戏宿主
   * @param g 图形上下文
   */
  public final void draw(final GameHost screen, Graphics g) {
    if (loaded) {
      startCol = offsetX / tileW;
      startRow = offsetY / tileH;
      // offsetX 37 with 16-px tiles gives startCol 2 and shiftX -5, so each tile is drawn 5 px
      // left of its grid cell.
      shiftX = -offsetX % tileW;
      shiftY = -offsetY % tileH;

      // 绘制除最后一层以外的所有地图层
      for (int m = 0; m < layers - 1; m++) {
        passes = 1;

        // Layer -1 widgets are painted before the tiles of layer index 3, which is playerLayer -
        // 1.
        if (m == playerLayer - 1) {
          screen.paintLayer(g, -1);
          if (doubleDraw) {
            passes = 2;
          }
        }

        for (int pass = 1; pass <= passes; pass++) {
          // Walks a padded window from bottom-right to top-left; pass 1 keeps only the cells
          // inside both the visible window and the map.
          for (int y = startRow + visibleRows + 4; y >= startRow - 2; y--) {
            for (int x = startCol + visibleCols + 2; x >= startCol - 2; x--) {
              switch (pass) {
                case 1:
                  if (x >= startCol && x <= startCol + visibleCols && x >= 0 && x < cols && y >= 0 && y >= startRow && y <= startRow + visibleRows && y < rows) {
                    if ((tileId = data[5 + m * layerSize + (y * cols) + x] & 255) != 0) {
                      // Tile ids start at 1 and 0 means empty: with 8 tiles per tileset row, id 10
                      // is taken from column 1, row 1.
                      g.drawRegion(tileset, ((tileId - 1) % tilesPerRow) * tileW, ((tileId - 1) / tilesPerRow) * tileH, tileW, tileH, 0, shiftX + ((x - startCol) * tileW), shiftY + ((y - startRow) * tileH), 0);
                    }
                  }
                  break;
                case 2:
                  screen.paintAt(g, x, y);
                  break;
              }
            }
          }
        }

        // Layer 1 widgets follow layer 3's tiles unless the second pass ran; load sets doubleDraw
        // to false.
        if (m == playerLayer - 1 && (passes == 1 || !doubleDraw)) {
          screen.paintLayer(g, 1);
        }
      }

      screen.paintLayer(g, 2);
    }
  }
}
