package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 菜单阶段的画面。
 *
 * <p>由游戏宿主在阶段 1 和 2 驱动：按键时处理输入，每帧绘制。</p>
 */
public abstract class Screen {
  /**
   * 处理按键输入。
   *
   * @param game 游戏宿主
   * @param e 输入事件
   * @param timeBetweenCallsMs 两帧间隔（毫秒）
   */
  public abstract void handleInput(GameHost game, InputEvent e, int timeBetweenCallsMs);

  /**
   * 绘制画面。
   *
   * @param game 游戏宿主
   * @param g 图形上下文
   */
  public abstract void drawMenu(GameHost game, Graphics g);
}
