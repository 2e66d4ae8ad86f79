import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing service that the title screen pays through. It sends no message
 * and reads no configuration: every message answers unpaid. Only a test's own call may set paid.
 */
public final class SpriteLoader {
   static boolean paid = false;

   public SpriteLoader(MIDlet midlet, String configuration) {
   }

   /**
    * True when paid message number went out; the stand-in sends nothing.
    */
   public final boolean loadFrame(int number, boolean paidMessage) {
      return paid;
   }
}
