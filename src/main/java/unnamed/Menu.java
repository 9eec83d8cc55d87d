package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 分页菜单。
 *
 * <p>每页是一组菜单项；上下键移动选中项（循环），开火键选择。</p>
 */
public abstract class Menu extends Screen {
  /** 游戏宿主 */
  private GameHost game;

  /** 各页的菜单项 */
  protected String[][] items;

  /** 当前页（从 1 开始） */
  protected int current = 1;

  /** 选中项（从 1 开始） */
  protected int selected = 1;

  /** 画面滑动偏移 */
  protected int offsetX, offsetY;

  /**
   * 创建菜单。
   *
   * @param game 游戏宿主
   */
  public Menu(GameHost game) {
    this.game = game;
    items = getMenuItems();
  }

  /** @return 各页的菜单项 */
  public abstract String[][] getMenuItems();

  /**
   * 选择菜单项。
   *
   * @param game 游戏宿主
   * @param selected 选中项（从 1 开始）
   */
  public abstract void handleSelect(GameHost game, int selected);

  /**
   * 离开菜单。
   *
   * @param game 游戏宿主
   */
  public abstract void leaveMenu(GameHost game);

  public void handleInput(final GameHost game, final InputEvent e, final int timeBetweenCallsMs) {
    int count = items[current - 1].length;
    if (e.up) {
      selected = selected > 1 ? selected - 1 : count;
    }
    if (e.down) {
      selected = selected < count ? selected + 1 : 1;
    }
    if (e.action) {
      handleSelect(game, selected);
    }
  }

  /**
   * 转到指定页。0 离开菜单，-1 退出 MIDlet。
   *
   * @param page 页号
   * @param how 未使用
   */
  protected final void navigate(final int page, final int how) {
    if (page == 0) {
      leaveMenu(game);
    } else if (page == -1) {
      game.midlet.quitApp();
    } else {
      current = page;
      selected = 1;
    }
  }

  /**
   * 绘制当前页的菜单项，选中项用另一种字体。
   *
   * @param game 游戏宿主
   * @param g 图形上下文
   * @param x 相对屏幕中心的 X 坐标
   * @param y 第一项的 Y 坐标
   * @param font 字体
   * @param spacing 行距
   * @param anchor 锚点
   * @param selectedFont 选中项的字体
   * @param style 未使用
   */
  protected final void drawItems(final GameHost game, final Graphics g, final int x, final int y, final int font, final int spacing, final int anchor, final int selectedFont, final int style) {
    String[] page = items[current - 1];
    for (int ii = 0; ii < page.length; ii++) {
      game.drawText(g, game.screenWidth / 2 + x, y + ii * spacing, page[ii], null, ii + 1 == selected ? selectedFont : font, anchor);
    }
  }
}
