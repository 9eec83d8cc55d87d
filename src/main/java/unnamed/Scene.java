package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏场景的抽象基类。
 *
 * <p>在 GameHost 基础上添加了对游戏对象（UI 控件）的管理。
 * 负责管理地图界面中的各种 UI 元素，处理事件分发和绘制。</p>
 *
 * <p>子类需要实现命令处理器的创建。</p>
 */
public abstract class Scene extends GameHost {
  /** 场景中的 UI 控件数组 */
  private Widget[] items;

  /** 待添加的控件列表 */
  private Vector pending = new Vector();

  /** 命令处理器 */
  public CommandHandler handler;

  /**
   * 构造场景。
   *
   * @param root BBSStarter 应用实例
   */
  public Scene(BBSStarter root) {
    super(root);
    // This runs inside the superclass constructor chain, before subclass field initializers, so
    // createHandler must not rely on subclass fields.
    handler = createHandler();
  }

  protected abstract CommandHandler createHandler();

  /**
   * 将事件分发给所有控件进行处理。
   *
   * @param ticks 毫秒时钟
   */
  public final void dispatch(final int ticks) {
    // Phase 6 suspends all widget events.
    if (phase == 6) return;
    if (items == null) return;
    for (int ii = 0; ii < items.length; ii++) {
      items[ii].handleEvent(this, ticks);
    }
  }

  /**
   * 绘制指定显示层的控件项目。
   *
   * <p>显示层为 0 时只绘制位于给定瓦片坐标上的子项。</p>
   *
   * @param widgets 要绘制的控件数组
   * @param g 图形上下文
   * @param displayType 显示层
   * @param x 瓦片 X 坐标
   * @param y 瓦片 Y 坐标
   */
  private void paintItems(Widget[] widgets, Graphics g, int displayType, int x, int y) {
    if (widgets == null) return;
    for (int ii = 0; ii < widgets.length; ii++) {
      if (widgets[ii].layer != displayType) continue;
      if (widgets[ii].sprites == null) continue;
      for (int j = 0; j < widgets[ii].sprites.length; j++) {
        // Layer 0 sprites draw only on their own tile. A sprite at pixel 70,33 with 32 px tiles
        // draws at tile 2,1. Other layers draw every sprite once per call.
        if (displayType != 0
            || (displayType == 0
                && x == widgets[ii].sprites[j].x / tileMap.tileW
                && y == widgets[ii].sprites[j].y / tileMap.tileH)) {
          widgets[ii].paintItem(this, g, j);
        }
      }
    }
  }

  /**
   * 添加新的 UI 控件到场景。控件在提交前会被暂存。
   *
   * @param e 要添加的控件
   */
  public final void addItem(final Widget e) {
    pending.addElement(e);
  }

  /**
   * 用所有暂存的控件替换当前控件数组，并清空暂存列表。
   */
  protected final void commitItems() {
    // Commit replaces the whole array, so widgets not added since the last commit are dropped.
    // With nothing pending, items becomes empty, not null.
    items = new Widget[pending.size()];
    pending.copyInto(items);
    pending.removeAllElements();
  }

  /**
   * 卸载场景并释放控件。
   */
  public final void unload() {
    // Clearing items first makes dispatch and painting do nothing after unload.
    items = null;
    super.unload();
  }

  /**
   * 在指定瓦片坐标绘制场景控件。
   *
   * @param g 图形上下文
   * @param x 瓦片 X 坐标
   * @param y 瓦片 Y 坐标
   */
  public final void paintAt(Graphics g, int x, int y) {
    paintItems(items, g, 0, x, y);
  }

  /**
   * 绘制指定显示层的所有控件。
   *
   * @param g 图形上下文
   * @param displayType 显示类型
   */
  public final void paintLayer(Graphics g, int displayType) {
    // With displayType 0 this would only draw sprites on tile 0,0, because x and y are fixed at 0.
    paintItems(items, g, displayType, 0, 0);
  }
}
