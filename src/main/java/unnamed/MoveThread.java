package unnamed;

/**
 * 后台工作线程。
 *
 * <p>创建后立即启动，并根据模式执行一项任务：重置游戏宿主、
 * 更新游戏宿主，或循环执行加载步骤直到宿主进入阶段 10。</p>
 */
public final class MoveThread extends Thread {
  /** 引用游戏宿主 */
  private GameHost screen;

  /** 当前线程模式 */
  private int mode;

  /** 重置处理模式 */
  public static int MODE_RESET = 1;
  /** 更新处理模式 */
  public static int MODE_UPDATE = 2;
  /** 加载处理模式 */
  public static int MODE_LOAD = 3;

  /**
   * 创建并启动线程。
   *
   * @param screen 游戏宿主
   * @param mode 线程模式（MODE_RESET/MODE_UPDATE/MODE_LOAD）
   */
  public MoveThread(GameHost screen, int mode) {
    this.screen = screen;
    this.mode = mode;
    // Fields are assigned before start() so run() sees them; the thread runs as soon as it is
    // constructed.
    start();
  }

  /**
   * 线程主执行方法。根据模式执行不同的处理。
   */
  public final void run() {
    if (mode == MODE_RESET) {
      screen.reset();
    } else if (mode == MODE_UPDATE) {
      screen.update();
    } else if (mode == MODE_LOAD) {
      // The loop ends only when the host reaches phase 10, so some step must set it.
      while (screen.phase != 10) {
        Loader.step(screen);
        // 每步之间休眠 30 毫秒
        GameHost.sleep(30L);
      }
    }
  }
}
