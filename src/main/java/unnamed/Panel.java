package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 加载面板的基类。
 *
 * <p>统计加载步骤（refresh）的进度，加载结束后关闭面板开始游戏。</p>
 */
public abstract class Panel {
  /** 已完成的加载步骤数 */
  public int current;

  /** 加载步骤总数 */
  public int itemTotal;

  /** 绘制样式 */
  protected int style;

  /** 进度文本（百分比） */
  protected String message;

  /**
   * 创建面板。
   *
   * @param root 游戏宿主
   * @param style 绘制样式
   */
  public Panel(GameHost root, int style) {
    this.style = style;
  }

  /**
   * 完成一个加载步骤。
   *
   * @param root 游戏宿主
   */
  public final void refresh(final GameHost root) {
    current++;
    message = String.valueOf(100 * current / itemTotal);
  }

  /**
   * 关闭面板，开始游戏（阶段 5）。
   *
   * @param root 游戏宿主
   */
  public void close(final GameHost root) {
    root.phase = 5;
  }

  /** 每次加载前重置。 */
  public abstract void reset();

  /**
   * 加载完成时调用。
   *
   * @param root 游戏宿主
   */
  public abstract void complete(GameHost root);

  /**
   * 绘制面板。
   *
   * @param root 游戏宿主
   * @param g 图形上下文
   */
  public abstract void paintLoading(GameHost root, Graphics g);

  /**
   * 处理输入。
   *
   * @param root 游戏宿主
   * @param ev 输入事件
   */
  public abstract void onInputEvent(GameHost root, InputEvent ev);
}
