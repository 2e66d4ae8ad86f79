import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the host creates this MIDlet and calls startApp, which opens the store, reads the
 * sound flag, shows the game canvas and starts its frame loop.
 */
public final class StrongManMIDlet extends MIDlet {
   public static StrongManMIDlet instance;
   public static StrongManMIDlet midlet;
   public static boolean soundOn;
   public GameScreen gameScreen;

   public StrongManMIDlet() {
      instance = this;
      midlet = this;
   }

   // startApp runs again when the host resumes a paused MIDlet; the game is made only once.
   protected final void startApp() {
      if (this.gameScreen == null) {
         SaveManager saveManager = new SaveManager();
         saveManager.initStore();
         soundOn = saveManager.readFlag();
         this.gameScreen = new GameScreen();
         Display.getDisplay(this).setCurrent(this.gameScreen);
         (new Thread(this.gameScreen)).start();
      }

   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
   }

   public static void quit() {
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
   }
}
