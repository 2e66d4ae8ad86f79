/*
 * Checks the player's swing, charge and jumps, a coin's flight and the end of a stage by counting
 * frames drawn on a frozen stage, and the lane an enemy takes from the board.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of a stage, on a stage held still behind its pause menu and drawn frame by frame.
 */
public class RulesTest {
   @Test
   public void swingHitsOnlyTheFirstRobbableEnemyInReachOnItsLane() {
      GameScreen game = Phone.frozen();
      Enemy behind = Phone.enemy(0, game.player.x - 5, 139);
      Enemy otherLane = Phone.enemy(0, game.player.x + 30, 79);
      Enemy tooFar = Phone.enemy(0, game.player.x + 60, 139);
      Enemy knockedDown = Phone.enemy(0, game.player.x + 20, 139);
      knockedDown.setState(4);
      Enemy target = Phone.enemy(0, game.player.x + 40, 139);
      Enemy second = Phone.enemy(0, game.player.x + 44, 139);
      // The search runs in insertion order. Behind fails x > player.x, otherLane fails its lane,
      // tooFar lies past the 48-pixel reach, and the knocked-down one is in state 4 and mode 1. So
      // target is the first hit, and the return spares second.
      Phone.swing(1);
      assertEquals(1, target.state);
      assertEquals(2, behind.state);
      assertEquals(2, otherLane.state);
      assertEquals(2, tooFar.state);
      assertEquals(2, second.state);
      assertEquals(4, knockedDown.state);
      assertEquals(1, GameScreen.bullets.size());
      assertEquals(0, game.player.state);
   }

   @Test
   public void missedSwingRestsBeforeTheNextKeyActs() {
      GameScreen game = Phone.frozen();
      game.player.setState(1);
      // A miss leaves the swing running until tick 16: four frames to the hit test plus twelve of
      // rest.
      Phone.drawPlayer(15);
      assertEquals(1, game.player.state);
      Phone.drawPlayer(1);
      assertEquals(0, game.player.state);
   }

   @Test
   public void chargeTakesTwentyFramesThenWaitsForTheRelease() {
      GameScreen game = Phone.frozen();
      game.player.setState(2);
      Phone.drawPlayer(19);
      assertEquals(2, game.player.state);
      Phone.drawPlayer(1);
      // Without the stamina potion the charge needs twenty frames, and draw never leaves state 3,
      // so the state holds.
      assertEquals(3, game.player.state);
      Phone.drawPlayer(100);
      assertEquals(3, game.player.state);
   }

   @Test
   public void jumpsMoveBetweenTheLanesAndEnemiesTakeTheLaneAhead() {
      GameScreen game = Phone.frozen();
      game.player.setState(5);
      assertEquals(79, game.player.targetLane);
      // From 139 at speed -12 the jump peaks at 61 and snaps to 79 on frame 19.
      Phone.drawPlayer(30);
      assertEquals(0, game.player.state);
      assertEquals(79, game.player.lane);
      game.player.setState(5);
      // From the walkway the hop starts at speed -8, and three frames lift it 8 + 7 + 6 to lane
      // 58.
      Phone.drawPlayer(3);
      assertTrue(game.player.lane < 79);
      Phone.drawPlayer(30);
      assertEquals(79, game.player.lane);
      game.player.setState(6);
      Phone.drawPlayer(30);
      assertEquals(139, game.player.lane);
      game.hasWallAhead = true;
      assertEquals(79, new Enemy(0, game).y);
      game.hasWallAhead = false;
      assertEquals(139, new Enemy(0, game).y);
   }

   @Test
   public void coinAddsItsWorthOnlyWhenItReachesTheCounter() {
      Phone.frozen();
      Bullet coin = new Bullet(40, 130, 1);
      GameScreen.bullets.addElement(coin);
      for (int i = 0; i < 9; i++) {
         coin.draw(Phone.screen);
      }
      assertEquals(0, SaveData.coins);
      // Ten steps are counted down, so only the tenth frame pays WORTH[1], 50, and removes the
      // coin.
      coin.draw(Phone.screen);
      assertEquals(50, SaveData.coins);
      assertFalse(GameScreen.bullets.contains(coin));
   }

   @Test
   public void endOfStageWalksOffThenShowsSuccessOrFailure() {
      GameScreen game = Phone.frozen();
      game.stageCleared = true;
      game.player.setState(12);
      Phone.drawPlayer(20);
      assertEquals(2, game.screenState);
      assertTrue(GameScreen.gamePaused);
      // At 2 pixels a frame from x 20 the player passes 128 on frame 54, between the two checks.
      Phone.drawPlayer(40);
      assertEquals(5, game.screenState);
      Phone.frozen();
      game.stageCleared = false;
      game.player.setState(12);
      Phone.drawPlayer(60);
      assertEquals(6, game.screenState);
   }
}
