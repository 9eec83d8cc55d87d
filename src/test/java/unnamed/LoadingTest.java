/*
 * Checks loading on the emulated phone: FIRE taps walk from the logo page into loading and on to
 * phase 4, a parser line places the skater, and the stage 1 collision layer holds every listed
 * code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

import game.MenuScreen;
import game.ObjectParser;
import game.StageScreen;

public class LoadingTest {
  private StageScreen game;

  @After
  public void stop() {
    Phone.stop(game);
  }

  @Test
  public void theLoaderLoadsTheStageToReadyAndAKeyStartsPlay() throws Exception {
    game = Phone.start();
    MenuScreen.characterIndex = 3;
    // As MenuTest shows, the first tap leaves the logo page for menu page 2, the second opens page
    // 4 and the third starts loading.
    Phone.press(game, Canvas.FIRE);
    Phone.press(game, Canvas.FIRE);
    Phone.press(game, Canvas.FIRE);
    Phone.waitPhase(game, 4);
    assertEquals(1, game.stage);
    assertEquals(1 + 7, game.panel.itemTotal);
    // refresh adds one per step, so current reaching itemTotal means the progress text reached
    // 100.
    assertEquals(game.panel.itemTotal, game.panel.current);
    assertTrue(game.tileMap.loaded);
    AnimatedSprite skater = game.player.sprites[0];
    assertEquals(40, skater.x);
    assertEquals(432, skater.y);
    // After 200 ms with no key the game must still be in phase 4, so ready never starts play by
    // itself.
    GameHost.sleep(200);
    assertEquals(4, game.phase);
    Phone.press(game, Canvas.FIRE);
    assertEquals(5, game.phase);
  }

  @Test
  public void aPlayerLinePlacesTheSkaterAndOtherLinesAreIgnored() {
    Phone.boot();
    StageScreen scene = new StageScreen(Phone.first);
    CommandHandler parser = new ObjectParser();
    parser.onCommand(scene, new String[] {"Player", "64", "448"}, 0);
    Widget player = scene.player;
    assertNotNull(player);
    assertEquals(64, player.sprites[0].x);
    assertEquals(448, player.sprites[0].y);
    parser.onCommand(scene, new String[] {""}, 1);
    parser.onCommand(scene, new String[] {"Car", "1", "2"}, 2);
    assertSame(player, scene.player);
  }

  @Test
  public void theCollisionLayerHoldsTheObjectsAndNothingElse() {
    Phone.boot();
    TileMap map = new TileMap();
    map.load(Phone.gameOf(Phone.first), 1, 6, 0, 0, 4, false);
    assertEquals(210, map.cols);
    assertEquals(16, map.rows);
    assertEquals(32, map.tileW);
    // PlayTest finishes a stage by setting x to 6401, so the map must reach a full screen beyond x
    // 6400.
    assertTrue(map.cols * map.tileW > 6400 + map.screenW);
    // Empty cells and x outside the map on either side (-1, or one past the last pixel) all read
    // as 0.
    assertEquals(0, map.getTile(100, 440));
    assertEquals(0, map.getTile(-1, 440));
    assertEquals(0, map.getTile(map.cols * map.tileW, 440));
    String found = "";
    int[] codes = {193, 195, 194, 196, 165};
    for (int x = 0; x < 6400; x += 32) {
      for (int y = 400; y <= 480; y += 32) {
        for (int k = 0; k < codes.length; k++) {
          // found keeps each code's index k once, as a digit; with five codes, its length equals
          // the number of distinct codes met.
          if (map.getTile(x, y - 10) == codes[k] && found.indexOf("" + k) < 0) {
            found += k;
          }
        }
      }
    }
    assertEquals(codes.length, found.length());
  }
}
