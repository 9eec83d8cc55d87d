package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import game.MenuScreen;
import game.RollerBlade;
import game.StageScreen;

/**
 * Test helper: MicroEmulator's headless phone, started once as a player's phone starts the game,
 * with its platform requests and MIDlet destructions recorded; games started on it; keys pressed.
 */
final class Phone {
  /** the MIDlet that the phone started */
  static RollerBlade first;
  /** what MIDlets handed to the phone: urls, and "notifyDestroyed" */
  static final Vector requests = new Vector();

  static synchronized void boot() {
    // The emulator starts only once per test run, and all tests share it.
    if (first != null) {
      return;
    }
    // The game loads on the system class loader, the test's own. Otherwise the cast below and the
    // static fields tests set would not reach the running game.
    Headless.main(new String[] {"--usesystemclassloader", "game.RollerBlade"});
    first = (RollerBlade) MIDletBridge.getCurrentMIDlet();
    final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
    // platformRequest and notifyDestroyed are recorded instead of performed. FALSE tells the
    // MIDlet it need not exit for the request.
    MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
        new Class[] {MicroEmulator.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("platformRequest")) {
              requests.addElement(args[0]);
              return Boolean.FALSE;
            }
            if (method.getName().equals("notifyDestroyed")) {
              requests.addElement("notifyDestroyed");
              return null;
            }
            // Every other call passes through to the real emulator.
            return method.invoke(emulator, args);
          }
        }));
  }

  /** The game shown by a MIDlet. */
  static StageScreen gameOf(RollerBlade midlet) {
    // Waits up to 250 × 20 ms = 5 s for the canvas to become current. It may still return null
    // after that.
    for (int i = 0; i < 250 && Display.getDisplay(midlet).getCurrent() == null; i++) {
      GameHost.sleep(20);
    }
    return (StageScreen) Display.getDisplay(midlet).getCurrent();
  }

  /** Starts a new MIDlet on the phone and waits for its logo page. */
  static StageScreen start() throws Exception {
    boot();
    RollerBlade midlet = new RollerBlade();
    MIDletBridge.getMIDletAccess(midlet).startApp();
    StageScreen game = gameOf(midlet);
    waitMenu(game);
    return game;
  }

  /** Waits for the logo page and the menu that the frame loop makes for it. */
  static void waitMenu(GameHost game) {
    waitPhase(game, 1);
    // The menu is made by the frame loop's first pass in phase 1, so reaching the phase alone is
    // not enough.
    for (int i = 0; i < 250 && game.screen == null; i++) {
      GameHost.sleep(20);
    }
  }

  /** Starts a game and plays into stage 1 with skater 1. */
  static StageScreen play() throws Exception {
    StageScreen game = start();
    MenuScreen.characterIndex = 1;
    press(game, Canvas.FIRE);
    press(game, Canvas.FIRE);
    press(game, Canvas.FIRE);
    // Waits up to 500 × 20 ms = 10 s. FIRE is sent in phase 4 because the ready page waits for a
    // key.
    for (int i = 0; i < 500 && game.phase != 5; i++) {
      if (game.phase == 4) {
        press(game, Canvas.FIRE);
      }
      GameHost.sleep(20);
    }
    assertEquals(5, game.phase);
    return game;
  }

  static void hold(GameHost game, int action) {
    MIDletBridge.getGameCanvasKeyAccess(game).recordKeyPressed(game, action);
  }

  static void release(GameHost game, int action) {
    MIDletBridge.getGameCanvasKeyAccess(game).recordKeyReleased(game, action);
  }

  /** Waits until the frame loop has begun a new frame. */
  static void frame(GameHost game) {
    // time moves only while the loop runs outside phase 6. A changed value means a new frame has
    // begun, and a paused game waits the full 2 s.
    long time = game.time;
    for (int i = 0; i < 200 && game.time == time; i++) {
      GameHost.sleep(10);
    }
  }

  /** A short key press, as a player taps a key; returns once the frame loop has handled it. */
  static void press(GameHost game, int action) {
    // The key is held until a frame sees it. After release, two frames make sure both the release
    // and the frame that handled the press are done.
    hold(game, action);
    frame(game);
    release(game, action);
    frame(game);
    frame(game);
  }

  static void waitPhase(GameHost game, int phase) {
    for (int i = 0; i < 500 && game.phase != phase; i++) {
      GameHost.sleep(20);
    }
    assertEquals(phase, game.phase);
  }

  /** Ends a game's threads. */
  static void stop(GameHost game) {
    if (game != null) {
      // Phase 10 ends the frame loop.
      game.phase = 10;
    }
  }
}
