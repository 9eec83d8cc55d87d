/*
 * Drives the menu by key taps on the emulated phone: wrap-around selection, the option toggles and
 * their labels, the character page, the publisher address request and quit. Each test starts a new
 * game and taps FIRE on the logo page to reach phase 2, on page 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import game.MenuScreen;
import game.StageScreen;

public class MenuTest {
  private static final String PUBLISHER = "http://publisher.example/?partner=PARTNER_ID";

  private StageScreen game;
  private Menu menu;

  @Before
  public void openTheMainMenu() throws Exception {
    game = Phone.start();
    // requests is static and shared by every test on the once-booted phone, so it is emptied for
    // indexes 0 and 1 to mean this test's requests.
    Phone.requests.removeAllElements();
    Phone.press(game, Canvas.FIRE);
    assertEquals(2, game.phase);
    // screen has package access in GameHost; the cast is needed because StageScreen lies in
    // another package and does not inherit it.
    menu = (Menu) ((GameHost) game).screen;
    assertEquals(2, menu.current);
  }

  @After
  public void stop() {
    Phone.stop(game);
  }

  private static int moveThreads() {
    int count = 0;
    // Ten spare slots, since enumerate drops threads that do not fit and more may start meanwhile.
    Thread[] threads = new Thread[Thread.activeCount() + 10];
    for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
      if (threads[i] instanceof MoveThread) {
        count++;
      }
    }
    return count;
  }

  @Test
  public void upAndDownMoveWithWrapAndFireSelects() {
    assertEquals(1, menu.selected);
    // Up on item 1 wraps to the last item, so page 2 has four items; two downs then go 4, 1, 2.
    Phone.press(game, Canvas.UP);
    assertEquals(4, menu.selected);
    Phone.press(game, Canvas.DOWN);
    Phone.press(game, Canvas.DOWN);
    assertEquals(2, menu.selected);
    Phone.press(game, Canvas.FIRE);
    assertEquals(3, menu.current);
    assertEquals(1, menu.selected);
  }

  @Test
  public void optionsToggleTheSettingsAndTheirLabels() {
    Phone.press(game, Canvas.DOWN);
    Phone.press(game, Canvas.FIRE);
    // Item 2 opened page 3, the options page, with every setting off.
    assertFalse(game.soundsOn || game.musicOn || game.vibraOn);
    Phone.press(game, Canvas.FIRE);
    Phone.press(game, Canvas.DOWN);
    Phone.press(game, Canvas.FIRE);
    Phone.press(game, Canvas.DOWN);
    Phone.press(game, Canvas.FIRE);
    assertTrue(game.soundsOn && game.musicOn && game.vibraOn);
    assertEquals("SOUNDS ON", menu.items[2][0]);
    assertEquals("MUSIC ON", menu.items[2][1]);
    assertEquals("VIBRA ON", menu.items[2][2]);
    // Item 3 is still selected, so FIRE turns vibration off again and its label follows; item 4
    // then returns to page 2.
    Phone.press(game, Canvas.FIRE);
    assertFalse(game.vibraOn);
    assertEquals("VIBRA OFF", menu.items[2][2]);
    Phone.press(game, Canvas.DOWN);
    Phone.press(game, Canvas.FIRE);
    assertEquals(2, menu.current);
  }

  @Test
  public void theCharacterPageWrapsAndFireLeavesForLoading() {
    MenuScreen.characterIndex = 1;
    Phone.press(game, Canvas.FIRE);
    assertEquals(4, menu.current);
    // From 1, LEFT wraps to 5, and two RIGHT taps go 5, 1, 2.
    Phone.press(game, Canvas.LEFT);
    assertEquals(5, MenuScreen.characterIndex);
    Phone.press(game, Canvas.RIGHT);
    Phone.press(game, Canvas.RIGHT);
    assertEquals(2, MenuScreen.characterIndex);
    Phone.press(game, Canvas.FIRE);
    // The loader may already have reached phase 4.
    assertTrue(game.phase == 3 || game.phase == 4);
    Phone.waitPhase(game, 4);
    // The frame loop drops the menu screen once loading begins.
    assertNull(((GameHost) game).screen);
  }

  @Test
  public void moreGamesHandsThePublisherAddressToThePhone() {
    Phone.press(game, Canvas.DOWN);
    Phone.press(game, Canvas.DOWN);
    Phone.press(game, Canvas.FIRE);
    assertEquals(1, Phone.requests.size());
    assertEquals(PUBLISHER, Phone.requests.elementAt(0));
    assertEquals(2, game.phase);
  }

  @Test
  public void quitDestroysTheMidletAndEndsItsThreads() {
    // Up wraps to item 4, quit: it also hands over the publisher address before the MIDlet is
    // destroyed, and the two threads that reset started, frame loop and loader, end.
    int threads = moveThreads();
    Phone.press(game, Canvas.UP);
    Phone.press(game, Canvas.FIRE);
    GameHost.sleep(600);
    assertEquals(10, game.phase);
    assertNull(game.midlet);
    assertEquals(PUBLISHER, Phone.requests.elementAt(0));
    assertEquals("notifyDestroyed", Phone.requests.elementAt(1));
    assertEquals(threads - 2, moveThreads());
  }
}
