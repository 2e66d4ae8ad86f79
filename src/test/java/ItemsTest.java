/*
 * Each test builds its case through Phone, then drives the sprites' draw methods or the keys and
 * checks the fields that result. On a frozen stage the sprites stay still until the test draws
 * them, so every frame counted here comes from the test's own draw calls and the numbers can be
 * traced exactly. The clock, bear and hint tests instead run on the live frame loop and wait for
 * it. The shop flags in SaveData are static, so each test sets only the ones it needs.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shop items, pets, weapons and the special enemies, each on a stage held still behind its pause
 * menu; the clock, the bear and the hints on a running stage.
 */
public class ItemsTest {
   /**
    * Each call is one frame: the enemy advances its tick and moves before drawing onto the
    * off-screen image.
    */
   private static void drawEnemy(Enemy enemy, int frames) {
      for (int i = 0; i < frames; i++) {
         enemy.draw(Phone.screen);
      }
   }

   @Test
   public void slowDownPotionAndWristbandChangeTheirRules() {
      GameScreen game = Phone.frozen();
      Enemy walker = Phone.enemy(0, 100, 139);
      drawEnemy(walker, 10);
      // Ten frames at ground 1 plus 1 move the walker 2 pixels each, so 100 becomes 80.
      assertEquals(80, walker.x);
      SaveData.unlocked[0] = true;
      drawEnemy(walker, 10);
      // With the slow-down item the step is 1 plus tick % 2. Ticks 11 to 20 give five 2s and five
      // 1s, so 80 drops by 15 to 65.
      assertEquals(65, walker.x);
      SaveData.unlocked[6] = true;
      game.player.setState(2);
      Phone.drawPlayer(10);
      // The stamina potion halves the charge, so ten frames already reach state 3.
      assertEquals(3, game.player.state);
      SaveData.unlocked[5] = true;
      GameScreen.enemies.removeAllElements();
      Phone.swing(1);
      // With no enemy the hit test on frame 4 misses, and the wristband ends the swing at once
      // instead of resting.
      assertEquals(0, game.player.state);
   }

   @Test
   public void clockGivesSeventyFiveSeconds() {
      GameScreen game = Phone.menu();
      SaveData.unlocked[3] = true;
      Phone.begin(1);
      // The flag is set before begin starts the stage, and the limit is read from the private
      // field by reflection.
      assertEquals(75, Phone.get(game, "timeLimit"));
   }

   @Test
   public void dogBitesPeasantsIsHurtBySwingsAndBitesTheCat() {
      GameScreen game = Phone.frozen();
      PieSprite dog = new PieSprite(0, game);
      game.pet = dog;
      Enemy peasant = Phone.enemy(0, 55, 139);
      for (int i = 0; i < 3; i++) {
         dog.draw(Phone.screen);
      }
      assertEquals(1, peasant.state);
      assertEquals(1, GameScreen.bullets.size());
      GameScreen.enemies.removeAllElements();
      dog.setState(0);
      dog.x = 60;
      Phone.swing(1);
      // Position 60 has to fall inside the player's 48-pixel reach for the swing to hurt the dog.
      assertEquals(2, Phone.get(dog, "state"));
      dog.setState(0);
      dog.x = 0;
      SaveData.coins = 100;
      game.player.setState(7);
      for (int i = 0; i < 3; i++) {
         dog.draw(Phone.screen);
      }
      assertEquals(8, game.player.state);
      // State 8 takes a fifth of the coins as it is set: 100 minus 20.
      assertEquals(80, SaveData.coins);
      Phone.drawPlayer(10);
      // Ten frames in state 8 bring the player back to standing.
      assertEquals(0, game.player.state);
   }

   @Test
   public void bearBlinksAndLeavesWhenItsTimeRunsOut() {
      GameScreen game = Phone.play(1);
      PieSprite bear = new PieSprite(1, game);
      bear.secondsLeft = 1;
      game.pet = bear;
      // With one second left, the bear is gone well inside waitUntil's ten-second limit.
      Phone.waitUntil(() -> game.pet == null);
      assertTrue(bear.phase <= -6);
   }

   @Test
   public void eachWeaponDropsMoreCoinsThanTheOneBefore() {
      GameScreen game = Phone.frozen();
      int before = 0;
      // Weapon -1 is bare hands. The drop loop runs equippedWeapon + 2 times, so the counts go 1,
      // 2 and so on up to 7, and each beats the last.
      for (int weapon = -1; weapon <= 5; weapon++) {
         SaveData.equippedWeapon = weapon;
         // Coins and enemies are cleared every round, so each count is one swing's drop alone.
         GameScreen.bullets.removeAllElements();
         Phone.enemy(0, game.player.x + 30, 139);
         Phone.swing(1);
         assertTrue(GameScreen.bullets.size() > before);
         before = GameScreen.bullets.size();
         GameScreen.enemies.removeAllElements();
      }
   }

   @Test
   public void withoutTheCrossTheWitchCursesAndThievesCannotBeHit() {
      GameScreen game = Phone.frozen();
      Enemy thief = Phone.enemy(9, game.player.x + 30, 139);
      Phone.swing(1);
      // Without the cross the thief ends the search, so it keeps walking and drops nothing.
      assertEquals(2, thief.state);
      assertEquals(0, GameScreen.bullets.size());
      GameScreen.enemies.removeAllElements();
      Enemy witch = Phone.enemy(10, game.player.x + 30, 139);
      Phone.swing(1);
      assertEquals(7, game.player.state);
      assertEquals(2, witch.state);
      Phone.drawPlayer(99);
      // The curse lasts until tick 100: 99 frames leave state 7, and the hundredth ends it.
      assertEquals(7, game.player.state);
      Phone.drawPlayer(1);
      assertEquals(0, game.player.state);
      SaveData.unlocked[4] = true;
      Phone.swing(1);
      // The witch is still in reach, since an enemy moves only in its own draw, and with the cross
      // the swing hits it.
      assertEquals(1, witch.state);
      assertEquals(1, GameScreen.bullets.size());
   }

   @Test
   public void thiefRobsThePlayerUnlessHeJumps() {
      GameScreen game = Phone.frozen();
      SaveData.coins = 100;
      game.player.setState(5);
      Enemy thief = Phone.enemy(9, game.player.x + 2, 139);
      // The thief is drawn before the player has moved at all, so lane 139 still matches; only the
      // jump state spares the coins.
      drawEnemy(thief, 2);
      assertEquals(100, SaveData.coins);
      Phone.drawPlayer(30);
      thief.x = game.player.x + 2;
      game.player.setState(6);
      Phone.drawPlayer(30);
      drawEnemy(thief, 2);
      // After landing on 79 and dropping back to 139, the standing player is caught: a fifth of
      // 100 goes, leaving 80, and the thief turns to mode 1.
      assertEquals(80, SaveData.coins);
      assertEquals(1, thief.mode);
   }

   @Test
   public void typeElevenFallsOnlyToAChargedAttack() {
      GameScreen game = Phone.frozen();
      Enemy big = Phone.enemy(11, game.player.x + 30, 139);
      Phone.swing(1);
      // An uncharged swing stops the search at type 11, leaving it walking and dropping nothing.
      assertEquals(2, big.state);
      assertEquals(0, GameScreen.bullets.size());
      // State 4 is the charged attack, drawn up to its hit test the same way.
      Phone.swing(4);
      assertEquals(4, big.state);
      assertEquals(1, GameScreen.bullets.size());
   }

   @Test
   public void firstWitchShowsItsHintUntilFiveSecondsOrASoftKey() {
      GameScreen game = Phone.play(1);
      // Resetting the seen mark makes the next witch show its hint again, since begin had set it
      // to 2.
      game.attackWarned = 0;
      Phone.enemy(10, 100, 139);
      Phone.waitUntil(() -> game.attackWarned == 1);
      long shown = System.currentTimeMillis();
      Phone.waitUntil(() -> game.attackWarned == 2);
      // The hint stays up for more than four seconds on its own, which fits inside the ten-second
      // wait.
      assertTrue(System.currentTimeMillis() - shown > 4000);
      game.dodgeWarned = 0;
      Phone.enemy(9, 100, 139);
      Phone.waitUntil(() -> game.dodgeWarned == 1);
      // On a frozen stage -6 opens the pause menu; here it only closes the hint, so the menu stays
      // shut.
      Phone.press(-6);
      Phone.waitUntil(() -> game.dodgeWarned == 2);
      assertTrue(!game.menuOpen);
   }
}
