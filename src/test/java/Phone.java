import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game in MicroEmulator's headless mode, once in this JVM, and presses its keys
 * through the emulator's display as the phone's keypad does.
 */
final class Phone {
   static GameScreen game;

   static synchronized GameScreen start() {
      if (game == null) {
         Headless.main(new String[] {"--appclassloader", "system", "StrongManMIDlet"});
         waitUntil(() -> StrongManMIDlet.instance != null && StrongManMIDlet.instance.gameScreen != null);
         game = StrongManMIDlet.instance.gameScreen;
      }
      return game;
   }

   static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess(StrongManMIDlet.instance).getDisplayAccess();
   }

   static void press(int key) {
      display().keyPressed(key);
      display().keyReleased(key);
   }

   static void waitUntil(BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 10000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         pause(20);
      }
   }

   static void pause(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * The main menu. The first time, the test pays the four messages on the title screen: the
    * billing stand-in answers paid only after this call.
    */
   static GameScreen menu() {
      start();
      if (game.screenState == 0) {
         SpriteLoader.paid = true;
         press(53);
      } else {
         game.menuOpen = true;
         game.returnToMenu();
      }
      waitUntil(() -> game.screenState == 1);
      set(game, "menuIndex", 0);
      return game;
   }

   /**
    * A new game from the main menu through the story and dialogs into the given stage. The hint
    * popups are marked as seen so that none stops the play.
    */
   static GameScreen play(int stage) {
      menu();
      return begin(stage);
   }

   /**
    * From the main menu, with the items the test gave, into the given stage.
    */
   static GameScreen begin(int stage) {
      game.attackWarned = 2;
      game.dodgeWarned = 2;
      game.stunWarned = 2;
      for (int i = 0; i < 4; i++) {
         press(-5);
      }
      waitUntil(() -> game.screenState == 4 && !game.talkFirst);
      GameScreen.stage = stage - 1;
      press(-5);
      waitUntil(() -> game.screenState == 2 && !game.loading && (Integer) get(game, "charge") == 0);
      return game;
   }

   /**
    * A stage held still behind its pause menu, emptied of enemies and coins, for the test to
    * draw the sprites frame by frame itself.
    */
   static GameScreen frozen() {
      play(1);
      press(-6);
      waitUntil(() -> game.menuOpen);
      pause(100);
      GameScreen.enemies.removeAllElements();
      GameScreen.bullets.removeAllElements();
      game.pet = null;
      SaveData.coins = 0;
      screen = Image.createImage(128, 160).getGraphics();
      return game;
   }

   static Graphics screen;

   static void drawPlayer(int frames) {
      for (int i = 0; i < frames; i++) {
         game.player.draw(screen);
      }
   }

   /**
    * A swing (state 1) or a charged attack (state 4), drawn up to its hit test.
    */
   static void swing(int state) {
      game.player.setState(state);
      drawPlayer(4);
   }

   static Enemy enemy(int type, int x, int y) {
      Enemy enemy = new Enemy(type, game);
      enemy.x = x;
      enemy.y = y;
      GameScreen.enemies.addElement(enemy);
      return enemy;
   }

   static Object get(Object owner, String name) {
      try {
         Field field = owner.getClass().getDeclaredField(name);
         field.setAccessible(true);
         return field.get(owner);
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }
   }

   static void set(Object owner, String name, Object value) {
      try {
         Field field = owner.getClass().getDeclaredField(name);
         field.setAccessible(true);
         field.set(owner, value);
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }
   }
}
