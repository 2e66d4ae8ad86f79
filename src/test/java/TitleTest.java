/*
 * Starts the game on its title screen and checks two keys there: 53 leaves screenState at 0 with
 * no record in the "sms" store, and -7 ends the running MIDlet.
 */
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * Tests run in ascending name order, so the key 53 test runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
   @Test
   public void keyOnTitleUnpaidReturnsToTitle() throws Exception {
      GameScreen game = Phone.start();
      Phone.press(53);
      Phone.pause(500);
      assertEquals(0, game.screenState);
      // No message went out, so no count was stored.
      RecordStore sms = RecordStore.openRecordStore("sms", true);
      assertEquals(0, sms.getNumRecords());
      sms.closeRecordStore();
   }

   @Test
   public void rightSoftKeyOnTitleExits() {
      Phone.start();
      Phone.press(-7);
      Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != StrongManMIDlet.instance);
      assertNotSame(StrongManMIDlet.instance, MIDletBridge.getCurrentMIDlet());
   }
}
