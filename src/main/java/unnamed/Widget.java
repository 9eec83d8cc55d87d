package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏 UI 控件基类。
 *
 * <p>持有一组子精灵，由场景按显示层分发事件和绘制。</p>
 *
 * <p>子类需要实现具体的事件处理逻辑。</p>
 */
public abstract class Widget {
  /** 控件中的子精灵数组 */
  public AnimatedSprite[] sprites;

  /** 控件的显示层（场景据此选择绘制层） */
  public int layer = 0;

  /** 当前动画剩余的帧数 */
  protected int framesLeft;

  /**
   * 构造控件。
   *
   * @param sprites 子精灵数组
   * @param imageFlags 未使用
   * @param flags 未使用
   */
  public Widget(AnimatedSprite[] sprites, int imageFlags, int flags) {
    // The array reference is stored as given, so later changes by the caller show up here.
    this.sprites = sprites;
  }

  /**
   * 处理游戏事件。子类需要实现这个方法来响应不同的游戏事件。
   *
   * @param screen 游戏场景
   * @param ticks 毫秒时钟
   */
  public abstract void handleEvent(Scene screen, int ticks);

  /**
   * 处理输入事件。默认不做任何处理。
   *
   * @param screen 游戏场景
   * @param ev 输入事件
   */
  public void onInput(Scene screen, InputEvent ev) {}

  /**
   * 绘制控件的指定部分。
   *
   * @param screen 游戏场景
   * @param g 图形上下文
   * @param index 子项索引
   * @return 子精灵绘制的结果
   */
  public boolean paintItem(Scene screen, Graphics g, int index) {
    // index must be valid for sprites; Scene passes only indices from its own loop over this
    // array.
    return sprites[index].paint(screen, g);
  }
}
