/*
 * Paints a loading screen in one of two styles, picked by the inherited style field, from the
 * share of items still left and the host clock. A key press or release closes the panel once the
 * host is in phase 4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 加载阶段的抽象面板。
 *
 * <p>绘制加载图形（进度条或旋转的同心圆环）和加载进度文本。</p>
 */
public abstract class LoadingPanel extends Panel {
  /** 样式 2 的颜色强度及两个计数值 */
  private int intensity, count, offset;
  /** 动画角度 */
  private int angle;
  /** 圆心坐标 */
  private int centerX, centerY;
  /** 样式 1 的百分比标签 */
  private String[] labels = {"100", "80", "60", "40", "20", "0"};

  /**
   * 创建加载阶段面板。
   *
   * @param root 游戏宿主
   * @param style 未使用
   */
  public LoadingPanel(GameHost root, int style) {
    // The style argument is not passed on; the superclass always receives 2.
    super(root, 2);
  }

  /**
   * Sets intensity to 255, so the outer ring of style 2 is drawn in full red.
   */
  public void reset() {
    intensity = 255;
    count = 0;
    offset = 0;
  }

  /**
   * 绘制加载面板。显示进度百分比和动画。
   *
   * @param root 游戏宿主
   * @param g 图形上下文
   */
  public final void paintLoading(final GameHost root, Graphics g) {
    // This is the percentage still left, so 0 means done: current 3 of itemTotal 4 gives 100 - 75
    // = 25. The max(1, ...) keeps a zero total from dividing by zero.
    int progress = 100 - 100 * current / Math.max(1, itemTotal);
    // Taking the clock modulo Integer.MAX_VALUE before the cast keeps it a non-negative int; the
    // angle goes up by one every 3 clock units.
    angle = (int) (root.time % Integer.MAX_VALUE) / 3;

    g.setColor(0, 0, 0);
    g.fillRect(0, 0, root.screenWidth, root.screenHeight);

    switch (style) {
      case 1:
        {
          // 垂直进度条样式
          int size = root.screenHeight / 5;
          // Six layers, from width 12 down to 2, are stacked with each drawn over the last, so the
          // inner three form a coloured fill inside grey and black borders.
          for (int ii = 12; ii >= 2; ii -= 2) {
            if (ii == 12) {
              g.setColor(200, 200, 200); // 浅灰环
            } else if (ii == 10) {
              g.setColor(0, 0, 0);     // 黑边框
            } else if (ii == 8) {
              g.setColor(0x3c, 0x3c, 0x3c); // 深灰
            } else {
              // Red rises as loading ends, from 5 at progress 100 to 255 at 0; green and blue are
              // 39, 111 and 183 for widths 6, 4 and 2.
              g.setColor(255 - progress * 5 / 2, 255 - ii * 0x24, 255 - ii * 0x24);
            }
            g.fillArc(root.screenWidth / 2 - ii * size / 16, 3 * root.screenHeight / 4 - ii * size / 16, ii * size / 8, ii * size / 8, 45, 720);
            // Widths 12 to 8 draw the full bar; the narrower ones start lower by
            // screenHeight/2*progress/100, so with 25 left on a 320-px screen the fill begins 40
            // px down.
            if (ii >= 8) {
              // 完整的垂直条
              g.fillRoundRect(root.screenWidth / 2 - ii * size / 32, root.screenHeight / 4 - ii, ii * size / 16, root.screenHeight / 2 + ii * 2, ii * size / 32, ii * size / 32);
            } else {
              // 条形的进度部分
              g.fillRoundRect(root.screenWidth / 2 - ii * size / 32, root.screenHeight / 4 - ii + root.screenHeight / 2 * progress / 100, ii * size / 16, root.screenHeight / 2 + ii * 2 - root.screenHeight / 2 * progress / 100, ii * size / 32, ii * size / 32);
            }
          }
          // 百分比标签
          for (int position = 0; position <= 100; position += 20) {
            root.drawText(g, root.screenWidth / 2 + size / 2, root.screenHeight / 4 + root.screenHeight * position / 350, labels[position / 20], null, 4, 0);
          }
          if (progress > 0) {
            root.drawText(g, root.screenWidth / 2, root.screenHeight - 20, "NOW LOADING...", null, 2, 1);
          } else {
            root.drawText(g, root.screenWidth / 2, root.screenHeight - 20, "READY", null, 4, 1);
          }
        }
        break;
      case 2:
        {
          // 动态同心圆环样式
          centerX = root.screenWidth / 2;
          centerY = root.screenHeight / 2;

          // Each ring is a 270-degree arc turned by angle + ii*9, then hollowed by a black disc 5
          // px smaller on each side.
          for (int ii = 40; ii >= 10; ii -= 10) {
            g.setColor(intensity * ii / 40, 0, 0); // 红色渐变
            g.fillArc(centerX - ii, centerY - ii, ii << 1, ii << 1, (angle + ii * 9) % 360, 270);
            g.setColor(0, 0, 0);
            g.fillArc(centerX - ii + 5, centerY - ii + 5, (ii << 1) - 10, (ii << 1) - 10, 0, 360);
          }

          if (progress > 0) {
            root.drawText(g, root.screenWidth / 2, root.screenHeight / 2 - 15, "LOADING", null, 4, 1);
            root.drawText(g, root.screenWidth / 2, root.screenHeight / 2 + 5, message, null, 4, 1);
          } else {
            root.drawText(g, root.screenWidth / 2, root.screenHeight / 2 - 15, "READY", null, 4, 1);
          }
        }
        break;
    }
  }

  /**
   * 处理输入。在阶段 4 时，按下或松开按键即关闭面板。
   *
   * @param root 游戏宿主
   * @param ev 输入事件
   */
  public final void onInputEvent(final GameHost root, final InputEvent ev) {
    if ((ev.pressed || ev.released) && root.phase == 4) {
      close(root);
    }
  }

  /**
   * 完成加载阶段。子类可以覆盖此方法来自定义行为。
   *
   * @param root 游戏宿主
   */
  public void complete(final GameHost root) {
    super.close(root);
  }
}
