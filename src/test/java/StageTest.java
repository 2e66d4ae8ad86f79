/*
 * Plays stages through the Phone helper: each test starts play or the menu, presses or holds keys,
 * then polls with Phone.waitUntil until fields reach the expected values before asserting. State
 * lives both on the GameScreen instance and in static fields of GameScreen and SaveData, so tests
 * set those statics after play starts.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A stage as the player plays it, from the main menu to its end.
 */
public class StageTest {
   /**
    * Written from inside a waitUntil lambda, which cannot assign a captured local; JUnit makes a
    * new instance per test, so both start false.
    */
   private boolean seen79;
   private boolean seen139;

   @Test
   public void newGameLoadsTheStageWhosePeasantsCrossBothLanes() {
      GameScreen game = Phone.play(1);
      assertEquals(139, game.player.lane);
      assertEquals(60, Phone.get(game, "timeLimit"));
      int scrollX = game.scrollX;
      // Copied first because the lambda needs an effectively final value; the wait passes once
      // scrollX has fallen.
      Phone.waitUntil(() -> game.scrollX < scrollX);
      Phone.waitUntil(() -> {
         for (int i = 0; i < GameScreen.enemies.size(); i++) {
            Enemy enemy = (Enemy) GameScreen.enemies.elementAt(i);
            // The flags build up with |= across polls, so the two lanes need not hold peasants at
            // once.
            seen79 |= enemy.y == 79;
            seen139 |= enemy.y == 139;
         }
         return seen79 && seen139;
      });
      Enemy first = (Enemy) GameScreen.enemies.elementAt(0);
      Phone.waitUntil(() -> !GameScreen.enemies.contains(first));
      // The first enemy left the vector only at or past minus its width, e.g. x of -20 or less for
      // width 20.
      assertTrue(first.x <= -first.width);
   }

   @Test
   public void aSwingPaysForAPeasantInReachAndNothingForNone() {
      GameScreen game = Phone.play(1);
      // Clearing the static vector leaves the placed peasant as the only target.
      GameScreen.enemies.removeAllElements();
      Enemy peasant = Phone.enemy(0, game.player.x + 30, 139);
      Phone.press(53);
      Phone.waitUntil(() -> SaveData.coins > 0);
      // Checked as soon as coins arrive: one swing at one peasant pays exactly 20.
      assertEquals(20, SaveData.coins);
      assertEquals(0, peasant.mode);
      GameScreen.enemies.removeAllElements();
      Phone.press(53);
      Phone.pause(1000);
      assertEquals(20, SaveData.coins);
   }

   @Test
   public void holdingFiveChargesAndReleasingKnocksDownThenTwoAndEightJump() {
      GameScreen game = Phone.play(1);
      // keyPressed without keyReleased keeps key 5 held through states 2 and 3.
      Phone.display().keyPressed(53);
      Phone.waitUntil(() -> game.player.state == 2);
      assertTrue(game.player.direction != 0);
      Phone.waitUntil(() -> game.player.state == 3);
      GameScreen.enemies.removeAllElements();
      Enemy peasant = Phone.enemy(0, game.player.x + 30, 139);
      Phone.display().keyReleased(53);
      Phone.waitUntil(() -> SaveData.coins > 0);
      // A charged release pays 50, against 20 for a plain swing, and sets the peasant to state 4,
      // mode 1.
      assertEquals(50, SaveData.coins);
      assertEquals(4, peasant.state);
      assertEquals(1, peasant.mode);
      Phone.press(50);
      Phone.waitUntil(() -> game.player.state == 5);
      Phone.waitUntil(() -> game.player.state == 0);
      // Key 2 moves the player through state 5 from lane 139 to 79; key 8 returns through state 6.
      assertEquals(79, game.player.lane);
      Phone.press(56);
      Phone.waitUntil(() -> game.player.state == 6);
      Phone.waitUntil(() -> game.player.state == 0);
      assertEquals(139, game.player.lane);
   }

   @Test
   public void clearedStageLeadsThroughPictureAndShopToTheNextStage() {
      GameScreen game = Phone.play(1);
      SaveData.coins = 400;
      // Set through Phone.set so the stage ends without further input.
      Phone.set(game, "tickCount", 119L);
      Phone.waitUntil(() -> game.player.state == 12);
      Phone.waitUntil(() -> game.screenState == 5);
      assertTrue(GameScreen.gamePaused);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 50);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 7);
      Phone.press(-7);
      Phone.waitUntil(() -> game.screenState == 17);
      Phone.press(-7);
      Phone.waitUntil(() -> game.screenState == 4);
      assertFalse(game.talkFirst);
      Phone.press(-5);
      Phone.waitUntil(() -> GameScreen.stage == 2 && game.screenState == 2);
   }

   @Test
   public void robbingTheStageAgainWhileRoundsLastReplaysIt() {
      GameScreen game = Phone.play(2);
      game.screenState = 5;
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 7);
      Phone.press(-7);
      Phone.waitUntil(() -> game.screenState == 17);
      Phone.press(-6);
      Phone.waitUntil(() -> game.screenState == 4);
      Phone.press(-5);
      // The wait includes !loading before remainingRounds and screenState are changed.
      Phone.waitUntil(() -> GameScreen.stage == 2 && game.screenState == 2 && !game.loading);
      game.remainingRounds = 0;
      game.screenState = 5;
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 7);
      Phone.press(-7);
      // With remainingRounds at 0, -7 at state 7 goes straight to 4, skipping 17.
      Phone.waitUntil(() -> game.screenState == 4);
   }

   @Test
   public void failedStageReplayRestoresWhatWasHeldAtItsStart() {
      GameScreen game = Phone.menu();
      SaveData.coins = 300;
      // Values set before Phone.begin are what the stage holds at its start; coins change only
      // afterwards.
      SaveData.unlocked[0] = true;
      SaveData.petKind = 0;
      Phone.begin(1);
      SaveData.coins = 100;
      Phone.set(game, "tickCount", 119L);
      Phone.waitUntil(() -> game.screenState == 6);
      assertFalse(SaveData.unlocked[0]);
      assertEquals(-1, SaveData.petKind);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 16);
      Phone.press(-6);
      Phone.waitUntil(() -> game.screenState == 4);
      assertEquals(300, SaveData.coins);
      assertTrue(SaveData.unlocked[0]);
      // Choosing -6 at state 16 puts back the coins, unlock and pet kind held before the stage
      // began.
      assertEquals(0, SaveData.petKind);
      Phone.press(-5);
      Phone.press(-5);
      Phone.waitUntil(() -> GameScreen.stage == 1 && game.screenState == 2 && !game.loading);
      assertEquals(0, game.pet.kind);
   }

   @Test
   public void failedStageWithoutReplayGoesToTheRankingCheck() {
      GameScreen game = Phone.play(1);
      Phone.set(game, "tickCount", 119L);
      Phone.waitUntil(() -> game.screenState == 6);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 16);
      Phone.press(-7);
      Phone.waitUntil(() -> game.screenState == 1);
   }

   @Test
   public void lastStagePictureLeadsToTheRankingCheck() {
      GameScreen game = Phone.play(7);
      SaveData.coins = 6700;
      Phone.set(game, "tickCount", 119L);
      Phone.waitUntil(() -> game.screenState == 5);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 50);
      Phone.press(-5);
      // On stage 7, the key after state 50 shows a NameInputForm instead of state 7.
      Phone.waitUntil(() -> Phone.display().getCurrent() instanceof NameInputForm);
   }

   @Test
   public void pauseMenuSavesSetsSoundAndLeavesThroughTheConfirmScreen() {
      GameScreen game = Phone.play(3);
      Phone.press(-6);
      Phone.waitUntil(() -> game.menuOpen);
      int scrollX = game.scrollX;
      Phone.press(-2);
      Phone.press(-5);
      Phone.waitUntil(() -> GameScreen.saveDone);
      // Unchanged after saving, so the stage did not scroll while the menu was open.
      assertEquals(scrollX, game.scrollX);
      Phone.press(-2);
      Phone.press(-5);
      Phone.press(-1);
      Phone.press(-5);
      Phone.waitUntil(() -> !new SaveManager().readFlag());
      Phone.press(-2);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 18);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 1);
      Phone.press(-2);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 4);
      Phone.press(-5);
      Phone.waitUntil(() -> GameScreen.stage == 3 && game.screenState == 2);
   }

   @Test
   public void pauseMenuContinuesAndHidingTheCanvasOpensIt() {
      GameScreen game = Phone.play(1);
      Phone.press(-6);
      Phone.waitUntil(() -> game.menuOpen);
      Phone.press(-5);
      Phone.waitUntil(() -> !game.menuOpen);
      Phone.display().setCurrent(new Form(""));
      // Making a Form current hides the canvas, which alone opens the pause menu.
      Phone.waitUntil(() -> game.menuOpen);
      Phone.display().setCurrent(game);
   }
}
