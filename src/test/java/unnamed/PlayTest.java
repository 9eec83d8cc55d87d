/*
 * Plays stage 1 with skater 1 through Phone.play and checks speed, jump and landing, collision
 * codes, the end of a stage and of the last stage, and, on a booted phone, animation timing, map
 * scrolling and digit formatting. Tests that set positions or fields pause the MIDlet first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import game.StageScreen;

public class PlayTest {
  private StageScreen game;

  @After
  public void stop() {
    Phone.stop(game);
  }

  private AnimatedSprite skater() {
    return game.player.sprites[0];
  }

  @Test
  public void holdingUpSpeedsTheSkaterUpAndDownSlowsHim() throws Exception {
    game = Phone.play();
    // startTime stays 0 until the first key, then is set.
    assertEquals(0, ((SkatePlayer) game.player).startTime);
    Phone.hold(game, Canvas.UP);
    Phone.frame(game);
    int x0 = skater().x;
    GameHost.sleep(300);
    // Distance over 300 ms right after UP; the same span after 1.8 s held must cover more.
    int early = skater().x - x0;
    assertTrue(early > 0);
    assertEquals(2, skater().anim);
    assertTrue(((SkatePlayer) game.player).startTime != 0);
    GameHost.sleep(1500);
    int x1 = skater().x;
    GameHost.sleep(300);
    assertTrue(skater().x - x1 > early);
    Phone.release(game, Canvas.UP);
    Phone.hold(game, Canvas.DOWN);
    // Two frames so the loop reads DOWN and the player handles it.
    Phone.frame(game);
    Phone.frame(game);
    assertEquals(7, skater().anim);
  }

  @Test
  public void onASmallScreenTheSlowestSpeedStillMovesTheSkater() throws Exception {
    game = Phone.play();
    // With scale 2 and one short tap, the skater must still move at least one whole pixel.
    game.scale = 2;
    Phone.press(game, Canvas.UP);
    int x0 = skater().x;
    GameHost.sleep(300);
    assertTrue(skater().x > x0);
  }

  @Test
  public void fireJumpsAndTheSkaterLandsAgain() throws Exception {
    game = Phone.play();
    Phone.hold(game, Canvas.UP);
    GameHost.sleep(200);
    int ground = skater().y;
    Phone.press(game, Canvas.FIRE);
    assertEquals(4, skater().anim);
    GameHost.sleep(300);
    assertTrue(skater().y < ground - 10);
    for (int i = 0; i < 200 && skater().y < ground; i++) {
      GameHost.sleep(20);
    }
    assertEquals(ground, skater().y);
  }

  /** Puts the skater on the first cell of the collision layer that holds one of the codes, and runs one step. */
  private void stepOn(int code, int anim, int y) {
    AnimatedSprite s = skater();
    // Each call moves the clock 4000 ms on and hands that time to handleEvent.
    game.time += 4000;
    for (int x = 0; x < 6400; x += 32) {
      for (int row = 12; row <= 14; row++) {
        if (game.tileMap.getTile(x, row * 32) == code) {
          s.changeAnim(anim, 1);
          s.x = x + 4;
          // The skater sits 30 px below the row's top at row * 32, raised by y; a negative y puts
          // him in the air.
          s.y = row * 32 + 30 + y;
          game.player.handleEvent(game, (int) game.time);
          return;
        }
      }
    }
    throw new AssertionError("no cell " + code);
  }

  @Test
  public void rampsObstaclesAndRailsInTheCollisionLayerChangeTheAnimation() throws Exception {
    game = Phone.play();
    MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
    stepOn(193, 2, 0);
    assertEquals("a ramp boosts", 6, skater().anim);
    stepOn(195, 2, 0);
    assertEquals("an obstacle knocks down", 5, skater().anim);
    stepOn(194, 2, 0);
    assertEquals("a rail on the ground boosts", 6, skater().anim);
    stepOn(194, 2, 0);
    int ground = skater().y;
    // Animation 4 is the jump; 15 px up on a rail the skater grinds and ends above the ground y
    // saved just before.
    stepOn(194, 4, -15);
    assertEquals("a rail in the air is grinded", 12, skater().anim);
    assertTrue(skater().y < ground);
    stepOn(196, 2, 0);
    assertEquals("a vertical rail", 10, skater().anim);
    assertFalse(game.player.sprites[1].visible);
  }

  @Test
  public void pastTheEndTheRatingAddsItsPointsAndTheNextStageLoads() throws Exception {
    game = Phone.play();
    MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
    // Past x 6400 and 30.5 s after start, the test expects timeLeft 40 and points 40 + 50
    // (PERFECT), then stage 2 with the skater back at x 40.
    skater().x = 6401;
    ((SkatePlayer) game.player).startTime = game.time - 30500;
    MIDletBridge.getMIDletAccess(game.midlet).startApp();
    Phone.waitPhase(game, 7);
    assertEquals(40, SkatePlayer.timeLeft);
    Phone.waitPhase(game, 4);
    assertEquals("PERFECT", 40 + 50, game.points);
    assertEquals(2, game.stage);
    assertEquals(40, skater().x);
  }

  @Test
  public void afterTheLastStageTheTotalShowsAndTheLogoPageReturns() throws Exception {
    game = Phone.play();
    MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
    // Stage 8 is the last: past its end the game goes to phase 9, then back to the logo page with
    // points and stage reset.
    game.stage = 8;
    game.points = 900; // over 800: menu/end.png is drawn
    skater().x = 6401;
    MIDletBridge.getMIDletAccess(game.midlet).startApp();
    Phone.waitPhase(game, 9);
    Phone.waitPhase(game, 1);
    assertEquals(0, game.points);
    assertEquals(1, game.stage);
    // Two frames let the loop make a new menu screen, opened on page 1.
    Phone.frame(game);
    Phone.frame(game);
    assertEquals(1, ((Menu) ((GameHost) game).screen).current);
  }

  @Test
  public void theAnimationsCountTheirFramesAndStepWithTheClock() throws Exception {
    game = Phone.play();
    MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
    AnimatedSprite s = skater();
    // changeAnim returns times × frames: 12 frames for animation 4, 8 for 6, so 2 × 8 = 16.
    assertEquals("the jump: its sound at 10", 12, s.changeAnim(4, 1));
    assertEquals("the crash: its sound at 8", 8, s.changeAnim(6, 1));
    assertEquals(16, s.changeAnim(6, 2));
    // Switching from 6 to 2 clears last, so the call at 1000 only stores the time; 1239 waits,
    // 1240 steps (a 240 ms delay), and 1300 is only 60 ms after that step.
    assertFalse(s.step(2, 0, 1000, true));
    assertFalse(s.step(2, 0, 1239, true));
    assertTrue(s.step(2, 0, 1240, true));
    assertFalse(s.step(2, 0, 1300, true));
    s.visible = false;
    // An invisible sprite returns false before any drawing.
    assertFalse(s.paint(game, javax.microedition.lcdui.Image.createImage(10, 10).getGraphics()));
  }

  @Test
  public void theMapFollowsThePointWithinTheMap() throws Exception {
    Phone.boot();
    TileMap map = new TileMap();
    map.load(Phone.gameOf(Phone.first), 1, 6, 0, 0, 4, false);
    // offsetAt puts the point at screen centre, then clamps to 0 and to map size minus screen
    // size.
    map.offsetAt(1000, 300, 0);
    assertEquals(1000 - map.screenW / 2, map.offsetX);
    assertEquals(300 - map.screenH / 2, map.offsetY);
    map.offsetAt(10, 10, 0);
    assertEquals(0, map.offsetX);
    assertEquals(0, map.offsetY);
    map.offsetAt(99999, 99999, 0);
    assertEquals(map.cols * map.tileW - map.screenW, map.offsetX);
    assertEquals(map.rows * map.tileH - map.screenH, map.offsetY);
  }

  @Test
  public void formatDigitsLeavesNoLeadingZeros() {
    Phone.boot();
    StageScreen host = Phone.gameOf(Phone.first);
    // Three places, leading zeros as '\0'; the inner 0 of 105 stays.
    assertArrayEquals(new char[] {'\0', '\0', '7'}, host.formatDigits(7));
    assertArrayEquals(new char[] {'\0', '4', '2'}, host.formatDigits(42));
    assertArrayEquals(new char[] {'1', '0', '5'}, host.formatDigits(105));
  }
}
