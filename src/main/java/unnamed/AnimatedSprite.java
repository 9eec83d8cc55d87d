package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 动画精灵。
 *
 * <p>从 .sif 精灵表读取各帧，按编号（从 1 开始）的动画序列播放。</p>
 */
public final class AnimatedSprite {
  /** 当前动画编号 */
  public int anim;

  /** 位置（像素） */
  public int x, y;

  /** 是否显示 */
  public boolean visible = true;

  /** 精灵表 */
  private LevelData sheet;

  /** 各动画的帧序列 */
  private Vector sequences = new Vector();

  /** 各动画每帧的毫秒数 */
  private Vector delays = new Vector();

  /** 当前帧在序列中的位置 */
  private int frame;

  /** 上一帧的时刻，-1 表示尚未开始 */
  private int last = -1;

  /**
   * 创建精灵。
   *
   * @param host 游戏宿主
   * @param file 精灵表文件
   * @param param1 未使用
   * @param param2 未使用
   * @param param3 未使用
   * @param x X 坐标
   * @param y Y 坐标
   * @param param4 未使用
   */
  public AnimatedSprite(GameHost host, String file, int param1, int param2, int param3, int x, int y, int param4) {
    sheet = new LevelData(host, file);
    this.x = x;
    this.y = y;
  }

  /**
   * 添加动画序列，编号依次为 1、2……
   *
   * @param frames 帧序列
   * @param msPerFrame 每帧毫秒数
   * @param loop 未使用（由 step 决定）
   */
  public final void addSequence(final int[] frames, final int msPerFrame, final boolean loop) {
    sequences.addElement(frames);
    delays.addElement(new Integer(msPerFrame));
  }

  /**
   * 切换动画（已是该动画时不变）。
   *
   * @param newAnim 动画编号
   * @param times 播放次数
   * @return 播放次数乘以该动画的帧数
   */
  public final int changeAnim(final int newAnim, final int times) {
    if (newAnim != anim) {
      anim = newAnim;
      frame = 0;
      last = -1;
    }
    // Animation numbers start at 1, so 0 or a number past the last added sequence makes elementAt
    // throw. The result is frames × times: a 12-frame animation played twice gives 24.
    return times * ((int[]) sequences.elementAt(newAnim - 1)).length;
  }

  /**
   * 播放动画：切换到该动画，或在时间到时前进一帧。
   *
   * @param newAnim 动画编号
   * @param param 未使用
   * @param ticks 毫秒时钟
   * @param loop 播完后是否从头循环
   * @return 是否前进了一帧
   */
  public final boolean step(final int newAnim, final int param, final int ticks, final boolean loop) {
    changeAnim(newAnim, 1);
    // The first call after a switch only records the clock. With a 240 ms delay, steps at 1000 and
    // 1239 do not advance, but a step at 1240 does.
    if (last < 0) {
      last = ticks;
      return false;
    }
    if (ticks - last < ((Integer) delays.elementAt(anim - 1)).intValue()) {
      return false;
    }
    last = ticks;
    int count = ((int[]) sequences.elementAt(anim - 1)).length;
    // Without loop, the last frame is held: with 4 frames, frame 3 stays 3. With loop, frame 3
    // goes back to 0.
    frame = loop ? (frame + 1) % count : Math.min(frame + 1, count - 1);
    return true;
  }

  /**
   * 绘制当前帧，减去地图的滚动偏移。
   *
   * @param scene 游戏场景
   * @param g 图形上下文
   * @return 是否绘制
   */
  public final boolean paint(final Scene scene, final Graphics g) {
    if (!visible) {
      return false;
    }
    // The sequence entry picks a row of the sheet. Entries 0–3 of that row are the source
    // rectangle, and entries 4–5 shift where it lands after the scroll is subtracted.
    int[] f = sheet.frameRows[((int[]) sequences.elementAt(anim - 1))[frame]];
    g.drawRegion(sheet.sheetImage, f[0], f[1], f[2], f[3], 0, x - scene.tileMap.offsetX + f[4], y - scene.tileMap.offsetY + f[5], Graphics.TOP | Graphics.LEFT);
    return true;
  }
}
