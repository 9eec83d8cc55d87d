package unnamed;

/**
 * 一帧的按键输入。
 *
 * <p>方向键和开火键为按住状态；pressed/released 表示本帧有键按下或松开。</p>
 */
public final class InputEvent {
  /** 按住的方向键和开火键 */
  public boolean up, down, left, right, action;

  /** 本帧有键按下 */
  public boolean pressed;

  /** 本帧有键松开 */
  public boolean released;
}
