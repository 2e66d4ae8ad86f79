/*
 * Drives the main menu with the key codes Phone presses: -1 up, -2 down, -5 select, -7 the right
 * soft key. Phone.menu resets the cursor to index 0, so the number of downs picks the item. No
 * downs is new game, one is continue, two sound settings, three ranking and four help, and up from
 * the first item wraps to exit. Each test then waits for the screen state its item leads to.
 */
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main menu's items; the exit test sorts last, since it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
   @Test
   public void continueLoadsTheSavedStateAndOpensItsStageDialog() {
      GameScreen game = Phone.menu();
      GameScreen.stage = 3;
      SaveData.keptCoins = 800;
      new SaveManager().saveState();
      Phone.menu();
      Phone.press(-2);
      Phone.press(-5);
      // Continue skips the first dialog. The stage read back is one below the one saved, and the
      // coins come from the kept coins.
      Phone.waitUntil(() -> game.screenState == 4);
      assertFalse(game.talkFirst);
      assertEquals(2, GameScreen.stage);
      assertEquals(800, SaveData.coins);
   }

   @Test
   public void helpHasSixPagesClampedAtBothEnds() {
      GameScreen game = Phone.menu();
      Phone.press(-2);
      Phone.press(-2);
      Phone.press(-2);
      Phone.press(-2);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 13);
      Phone.press(-1);
      // A page turn changes no screen state to wait for, so a fixed pause lets the key take
      // effect.
      Phone.pause(200);
      assertEquals(0, Phone.get(game, "helpPage"));
      for (int i = 0; i < 7; i++) {
         Phone.press(-2);
      }
      Phone.pause(200);
      // Seven downs from page 0 stop at the last page, 5.
      assertEquals(5, Phone.get(game, "helpPage"));
      Phone.press(-7);
      Phone.waitUntil(() -> game.screenState == 1);
   }

   @Test
   public void newGameShowsTwoStoryPagesThenBothDialogs() {
      GameScreen game = Phone.menu();
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 3);
      Phone.press(-5);
      // The second story page keeps state 3; only the third select opens the dialogs.
      Phone.pause(200);
      assertEquals(3, game.screenState);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 4);
      assertTrue(game.talkFirst);
      Phone.press(-5);
      Phone.waitUntil(() -> !game.talkFirst);
      assertEquals(4, game.screenState);
      assertEquals(0, GameScreen.stage);
   }

   @Test
   public void rankingShowsTheFiveSeededEntriesHighestFirst() {
      GameScreen game = Phone.menu();
      Phone.press(-2);
      Phone.press(-2);
      Phone.press(-2);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 12);
      String[] expected = {"无*5000", "无*4000", "无*3000", "无*2000", "无*1000"};
      assertArrayEquals(expected, (String[]) Phone.get(game, "rankings"));
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 1);
   }

   @Test
   public void soundSettingsConfirmSavesAndRightSoftKeyDoesNot() {
      GameScreen game = Phone.menu();
      assertTrue(StrongManMIDlet.soundOn);
      Phone.press(-2);
      Phone.press(-2);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 11);
      // Up then select turns the sound off and saves the flag. The saved flag is waited for rather
      // than read at once.
      Phone.press(-1);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 1);
      assertFalse(StrongManMIDlet.soundOn);
      // The flag that the next start reads.
      Phone.waitUntil(() -> !new SaveManager().readFlag());
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 11);
      // The right soft key leaves after the change without saving, so the stored flag keeps the
      // off value.
      Phone.press(-4);
      Phone.press(-7);
      Phone.waitUntil(() -> game.screenState == 1);
      assertFalse(new SaveManager().readFlag());
   }

   @Test
   public void upFromTheFirstItemWrapsToExitAndDownWrapsBack() {
      GameScreen game = Phone.menu();
      Phone.press(-1);
      // Up from new game wraps to exit, and down wraps back to new game, which select then starts.
      Phone.press(-2);
      Phone.press(-5);
      Phone.waitUntil(() -> game.screenState == 3);
      Phone.menu();
      Phone.press(-1);
      Phone.press(-5);
      // Selecting exit ends the MIDlet, so the emulator no longer reports it as current, while the
      // game's own state stays 1.
      Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != StrongManMIDlet.instance);
      assertEquals(1, game.screenState);
   }
}
