/*
 * Runs one stage load when the host is in phase 3, then moves it to phase 4; release unloads
 * whichever host step last loaded.
 */
package unnamed;

/**
 * 关卡加载器。
 *
 * <p>在加载线程上运行：宿主进入阶段 3 时卸载上一关，加载当前关卡，然后进入阶段 4。</p>
 */
public final class Loader {
  /** 最近加载过关卡的宿主 */
  private static GameHost loaded;

  /**
   * 加载一步。仅在阶段 3 时加载关卡。
   *
   * @param host 游戏宿主
   */
  public static void step(final GameHost host) {
    if (host.phase != 3) {
      return;
    }
    loaded = host;
    host.unload();
    // Zeroes the finished-step count before loading, so the panel's refresh percentages start from
    // 0.
    host.panel.current = 0;
    host.panel.reset();
    host.loadStage();
    host.phase = 4;
    host.panel.complete(host);
  }

  /**
   * 释放已加载的关卡。
   */
  public static void release() {
    if (loaded != null) {
      loaded.unload();
    }
    loaded = null;
  }
}
