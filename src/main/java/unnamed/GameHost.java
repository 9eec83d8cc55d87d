package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 游戏宿主画布。
 *
 * <p>持有游戏阶段、设置、字体、图像和声音。帧循环按阶段把输入交给菜单、
 * 加载面板或关卡，并绘制画面；加载线程在阶段 3 加载关卡。</p>
 *
 * <p>阶段：1 标志页，2 菜单，3 加载，4 就绪，5 游戏，6 暂停，7 关卡结束，9 通关，10 退出。</p>
 */
public abstract class GameHost extends GameCanvas {
  /** 所属 MIDlet */
  public BBSStarter midlet;

  /** 当前阶段 */
  public int phase;

  /** 屏幕尺寸 */
  public int screenWidth, screenHeight;

  /** 当前关卡 */
  public int stage = 1;

  /** 毫秒时钟（暂停时停走） */
  public long time;

  /** 累计得分 */
  public int points;

  /** 音效、音乐、振动设置 */
  public boolean soundsOn, musicOn, vibraOn;

  /** 关卡地图 */
  public TileMap tileMap;

  /** 加载面板 */
  public Panel panel;

  /** 菜单画面（仅在阶段 1、2 存在） */
  Screen screen;

  /** 字体，对应 getFontNames() */
  private FontLoader[] fonts;

  /** 已加载的图像 */
  private Hashtable images = new Hashtable();

  /** 已预载的声音 */
  private Hashtable sounds = new Hashtable();

  /**
   * 创建宿主。
   *
   * @param root MIDlet
   */
  public GameHost(BBSStarter root) {
    // false keeps key event callbacks delivered alongside getKeyStates.
    super(false);
    midlet = root;
  }

  /** @return 新的菜单画面 */
  public abstract Screen createMenuScreen();

  /** @return 新的加载面板 */
  public abstract Panel createPanel();

  /** @return 四种字体的文件名 */
  public abstract String[] getFontNames();

  /** 加载当前关卡。 */
  public abstract void loadStage();

  /**
   * 绘制关卡。
   *
   * @param g 图形上下文
   */
  public abstract void drawScreen(Graphics g);

  /**
   * 处理关卡中的输入。
   *
   * @param e 输入事件
   * @param timeBetweenCallsMs 两帧间隔（毫秒）
   */
  public abstract void handleInput(InputEvent e, int timeBetweenCallsMs);

  /**
   * 推进关卡中的对象。
   *
   * @param ticks 毫秒时钟
   */
  public abstract void dispatch(int ticks);

  /**
   * 在瓦片坐标绘制对象。
   *
   * @param g 图形上下文
   * @param x 瓦片 X 坐标
   * @param y 瓦片 Y 坐标
   */
  public abstract void paintAt(Graphics g, int x, int y);

  /**
   * 绘制某显示层的对象。
   *
   * @param g 图形上下文
   * @param displayType 显示层
   */
  public abstract void paintLayer(Graphics g, int displayType);

  /** 在后台线程上启动游戏。 */
  public final void init() {
    new MoveThread(this, MoveThread.MODE_RESET);
  }

  /** 取全屏后的尺寸，加载字体和面板，进入标志页，启动帧循环和加载线程。 */
  public final void reset() {
    screenWidth = getWidth();
    screenHeight = getHeight();
    String[] names = getFontNames();
    fonts = new FontLoader[names.length];
    for (int ii = 0; ii < names.length; ii++) {
      fonts[ii] = new FontLoader(this, names[ii]);
    }
    panel = createPanel();
    // The phase is set before the threads start, so the frame loop's first pass builds the logo
    // page.
    phase = 1;
    new MoveThread(this, MoveThread.MODE_UPDATE);
    new MoveThread(this, MoveThread.MODE_LOAD);
  }

  /** 帧循环，直到阶段 10。 */
  public final void update() {
    Graphics g = getGraphics();
    InputEvent e = new InputEvent();
    int lastKeys = 0;
    long clock = System.currentTimeMillis();
    while (phase != 10) {
      long now = System.currentTimeMillis();
      // This is the real time since the last frame, including drawing and the 15 ms sleep.
      int ms = (int) (now - clock);
      clock = now;
      // Phase 6 does not advance time, so timers driven by it stand still while paused and do not
      // jump on resume.
      if (phase != 6) {
        time += ms;
      }
      int keys = getKeyStates();
      e.up = (keys & UP_PRESSED) != 0;
      e.down = (keys & DOWN_PRESSED) != 0;
      e.left = (keys & LEFT_PRESSED) != 0;
      e.right = (keys & RIGHT_PRESSED) != 0;
      e.action = (keys & FIRE_PRESSED) != 0;
      // This is true only on the frame some key goes down, not while it is held. For example, UP
      // held and then UP|FIRE gives pressed true and released false.
      e.pressed = (keys & ~lastKeys) != 0;
      e.released = (lastKeys & ~keys) != 0;
      lastKeys = keys;

      if (phase <= 2) {
        if (screen == null) {
          screen = createMenuScreen();
        }
        // Menus react once per key press, so a held key does not repeat.
        if (e.pressed) {
          screen.handleInput(this, e, ms);
        }
        screen.drawMenu(this, g);
      } else if (phase <= 4) {
        // The menu is dropped once loading starts, and the next phase 1 or 2 builds a fresh one.
        screen = null;
        panel.onInputEvent(this, e);
        panel.paintLoading(this, g);
      } else {
        // Only phase 5 runs input and objects. Phases 6 to 9 just redraw the stage.
        if (phase == 5) {
          handleInput(e, ms);
          dispatch((int) time);
        }
        drawScreen(g);
      }
      flushGraphics();
      sleep(15);
    }
  }

  /** 暂停关卡。 */
  public final void pause() {
    if (phase == 5) {
      phase = 6;
    }
  }

  /** 继续暂停的关卡。 */
  public final void resume() {
    if (phase == 6) {
      phase = 5;
    }
  }

  /**
   * 转到某阶段。
   *
   * @param newPhase 阶段
   */
  public final void switchTo(final int newPhase) {
    phase = newPhase;
  }

  /**
   * 加分。
   *
   * @param amount 分数
   */
  public final void addPoints(final int amount) {
    points += amount;
  }

  /** 卸载关卡的地图和声音。 */
  public void unload() {
    if (tileMap != null) {
      tileMap.unload();
    }
    // Players are closed before the table is cleared, so no preloaded player is left holding its
    // resources.
    for (Enumeration e = sounds.elements(); e.hasMoreElements();) {
      ((Player) e.nextElement()).close();
    }
    sounds.clear();
  }

  /**
   * 休眠。
   *
   * @param ms 毫秒数
   */
  public static void sleep(final long ms) {
    try {
      Thread.sleep(ms);
    } catch (Exception e) {
    }
  }

  /**
   * 取得图像，首次使用时从 /res/ 加载。
   *
   * @param name 相对 /res/ 的文件名
   * @return 图像，加载失败时为 null
   */
  public final Image loadImage(final String name) {
    Image image = (Image) images.get(name);
    if (image == null) {
      try {
        // Only successful loads are cached. A missing image is retried on every call and keeps
        // returning null.
        image = Image.createImage("/res/" + name);
        images.put(name, image);
      } catch (Exception e) {
      }
    }
    return image;
  }

  /**
   * 用位图字体绘制文本。text 为 null 时绘制 chars（'\0' 不绘制）。
   *
   * @param g 图形上下文
   * @param x X 坐标
   * @param y 顶部 Y 坐标
   * @param text 文本
   * @param chars 字符
   * @param font 字体（从 1 开始）
   * @param anchor 水平锚点（LEFT、HCENTER、RIGHT）
   */
  public final void drawText(final Graphics g, int x, final int y, final String text, char[] chars, final int font, final int anchor) {
    if (text != null) {
      chars = text.toCharArray();
    }
    if (chars == null) {
      return;
    }
    // Font numbers start at 1, so font 0 throws.
    FontLoader f = fonts[font - 1];
    int width = 0;
    for (int ii = 0; ii < chars.length; ii++) {
      // Characters the font lacks, including '\0', add no width and draw nothing.
      int glyph = f.characters.indexOf(chars[ii]);
      if (glyph >= 0) {
        width += f.glyphs[glyph][2];
      }
    }
    // HCENTER wins over RIGHT, and width / 2 rounds down. Any other anchor draws from x.
    if ((anchor & Graphics.HCENTER) != 0) {
      x -= width / 2;
    } else if ((anchor & Graphics.RIGHT) != 0) {
      x -= width;
    }
    for (int ii = 0; ii < chars.length; ii++) {
      int glyph = f.characters.indexOf(chars[ii]);
      if (glyph >= 0) {
        int[] r = f.glyphs[glyph];
        g.drawRegion(f.image, r[0], r[1], r[2], r[3], 0, x, y, Graphics.TOP | Graphics.LEFT);
        x += r[2];
      }
    }
  }

  /**
   * 预载声音 sounds/NAME.mid。
   *
   * @param name 声音名
   */
  public final void preload(final String name) {
    try {
      Player player = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/" + name + ".mid"), "audio/midi");
      // The player is realized once here, so playSound only needs to rewind it. On failure the
      // name stays unregistered.
      player.realize();
      sounds.put(name, player);
    } catch (Exception e) {
    }
  }

  /**
   * 播放声音（音效开启时），并振动（振动开启时）。
   *
   * @param name 声音名
   */
  public final void playSound(final String name) {
    if (soundsOn) {
      try {
        // An unregistered name gives null here. The exception is swallowed, so nothing plays, but
        // vibration below still runs.
        Player player = (Player) sounds.get(name);
        // Stop and rewind, so a repeated sound restarts from its beginning.
        player.stop();
        player.setMediaTime(0);
        player.start();
      } catch (Exception e) {
      }
    }
    if (vibraOn) {
      Display.getDisplay(midlet).vibrate(200);
    }
  }

  /**
   * 屏幕尺寸改变时更新尺寸和地图。
   *
   * @param w 宽度
   * @param h 高度
   */
  protected void sizeChanged(final int w, final int h) {
    screenWidth = w;
    screenHeight = h;
    // The sizes are stored first, since the map is handed this host.
    if (tileMap != null) {
      tileMap.resize(this);
    }
  }
}
