/*
 * Plays a MIDI resource as a failure sound on a background thread, only when
 * StrongManMIDlet.soundOn is set. The constructor builds one Player from the resource stream. Each
 * play() starts a new thread whose run() stops, realizes, prefetches and starts that same player.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class FailSoundPlayer implements Runnable {
   private InputStream midiStream = this.getClass().getResourceAsStream("/sound/failed.mid");
   private Player player;

   public FailSoundPlayer() {
      try {
         this.player = Manager.createPlayer(this.midiStream, "audio/midi");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void play() {
      if (StrongManMIDlet.soundOn) {
         (new Thread(this)).start();
      }

   }

   public final void run() {
      try {
         this.player.stop();
         this.player.realize();
         this.player.prefetch();
         this.player.start();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
