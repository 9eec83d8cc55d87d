/*
 * Boots an emulated phone through the Phone helpers and checks the game's opening menu, pausing
 * and resuming the stage, ResourceUtil.split, text drawing and a font's glyph table. The game
 * field is shared: tests that start a game store it there so the @After hook can hand it to
 * Phone.stop. The pixels and inkedColumns helpers turn a drawn image into the leftmost and
 * rightmost columns that hold ink.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import game.StageScreen;

public class StartTest {
  /**
   * Set only by tests that start a game; each test gets a fresh instance, so it stays null
   * otherwise.
   */
  private StageScreen game;

  @After
  public void stop() {
    Phone.stop(game);
  }

  /** Draws into a blank image and returns its pixels. */
  static int[] pixels(Image image) {
    int[] rgb = new int[image.getWidth() * image.getHeight()];
    // With scanlength equal to the width, pixel (x, y) lands at index y * width + x.
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    return rgb;
  }

  @Test
  public void thePhoneStartsTheGameOnTheWhiteLogoPage() throws Exception {
    Phone.boot();
    StageScreen first = Phone.gameOf(Phone.first);
    Phone.waitMenu(first);
    Image page = Image.createImage(first.screenWidth, first.screenHeight);
    ((GameHost) first).screen.drawMenu(first, page.getGraphics());
    int[] rgb = pixels(page);
    assertEquals(0xffffff, rgb[0] & 0xffffff);
    // For an even height, length / 2 is the start of the middle row, so adding half the width
    // picks the centre pixel; on a 240x320 page that is 38400 + 120.
    assertTrue("logo drawn", (rgb[rgb.length / 2 + first.screenWidth / 2] & 0xffffff) != 0xffffff);
    game = Phone.start();
    assertEquals("the full screen", game.getHeight(), game.screenHeight);
  }

  @Test
  public void pauseFreezesTheStageAndStartResumesIt() throws Exception {
    game = Phone.play();
    Phone.hold(game, javax.microedition.lcdui.Canvas.UP);
    // Holding UP for 300 ms moves the skater, so the later check can tell a moving stage from a
    // frozen one.
    GameHost.sleep(300);
    MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
    assertEquals(6, game.phase);
    GameHost.sleep(100);
    AnimatedSprite skater = game.player.sprites[0];
    int x = skater.x;
    long time = game.time;
    // Position and clock must not change while paused.
    GameHost.sleep(300);
    assertEquals(x, skater.x);
    assertEquals(time, game.time);
    MIDletBridge.getMIDletAccess(game.midlet).startApp();
    assertEquals(5, game.phase);
    GameHost.sleep(300);
    assertTrue(skater.x > x);
  }

  @Test
  public void splitKeepsEveryPiece() {
    // Empty pieces between separators and after a trailing separator are kept.
    assertArrayEquals(new String[] {"Player", "40", "", "432"}, ResourceUtil.split("Player,40,,432", ","));
    assertArrayEquals(new String[] {"a", "b", ""}, ResourceUtil.split("a\r\nb\r\n", "\r\n"));
    assertArrayEquals(new String[] {"abc"}, ResourceUtil.split("abc", ","));
  }

  /** Columns of an image that hold a drawn pixel. */
  private static int[] inkedColumns(Image image) {
    int[] rgb = pixels(image);
    // Starting past both edges makes a blank image return {width, -1}, which the drawText test
    // expects as {200, -1}.
    int left = image.getWidth(), right = -1;
    for (int i = 0; i < rgb.length; i++) {
      // A pixel counts only if it is not fully transparent and not white.
      if ((rgb[i] >>> 24) != 0 && (rgb[i] & 0xffffff) != 0xffffff) {
        left = Math.min(left, i % image.getWidth());
        right = Math.max(right, i % image.getWidth());
      }
    }
    return new int[] {left, right};
  }

  private static int[] drawn(GameHost host, String text, char[] chars, int anchor) {
    Image image = Image.createImage(200, 30);
    host.drawText(image.getGraphics(), 100, 5, text, chars, 3, anchor);
    return inkedColumns(image);
  }

  @Test
  public void drawTextAnchorsAndSkipsWhatIsNotThere() {
    Phone.boot();
    StageScreen host = Phone.gameOf(Phone.first);
    int[] left = drawn(host, "TIME:42", null, Graphics.LEFT | Graphics.TOP);
    int[] centre = drawn(host, "TIME:42", null, Graphics.HCENTER);
    int[] right = drawn(host, "TIME:42", null, Graphics.RIGHT);
    // A LEFT anchor starts the text at x = 100 or up to two pixels after it; a RIGHT anchor ends
    // it a few pixels before 100.
    assertTrue(left[0] >= 100 && left[0] < 103);
    assertTrue(right[1] < 100 && right[1] > 95);
    assertTrue(Math.abs((centre[0] + centre[1]) / 2 - 100) <= 2);
    // The '\0' takes no width, and anchor 0 places text as LEFT | TOP does.
    assertArrayEquals(left, drawn(host, null, new char[] {'T', 'I', 'M', 'E', ':', '\0', '4', '2'}, 0));
    assertArrayEquals(new int[] {200, -1}, drawn(host, null, null, 0));
  }

  @Test
  public void aFontReadsItsGlyphTable() {
    Phone.boot();
    FontLoader font = new FontLoader(Phone.gameOf(Phone.first), "badaboombbsred");
    String used = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789:!. ";
    for (int i = 0; i < used.length(); i++) {
      int glyph = font.characters.indexOf(used.charAt(i));
      assertTrue("glyph " + used.charAt(i), glyph >= 0);
      int[] r = font.glyphs[glyph];
      // Each glyph entry is checked as x, y, width, height: a positive width, and a rectangle
      // inside the font image.
      assertTrue(r[2] > 0 && r[0] + r[2] <= font.image.getWidth() && r[1] + r[3] <= font.image.getHeight());
    }
  }
}
