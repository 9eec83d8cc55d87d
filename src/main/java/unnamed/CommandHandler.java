package unnamed;

/**
 * 命令处理器的抽象基类。
 *
 * <p>定义命令处理的接口。子类需要实现具体的命令处理逻辑。</p>
 */
public abstract class CommandHandler {
  /**
   * 处理命令。
   *
   * @param screen 游戏场景
   * @param args 命令参数数组
   * @param line 附加的整数参数
   */
  public abstract void onCommand(Scene screen, String[] args, int line);
}
