/*
 * Reaches the name form the way a failed stage does, through state 16 and the right soft key, then
 * fires the form's commands directly. The ranking is read back through SaveManager to show what
 * each command wrote.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The ranking check after a failed stage: "no" to the replay opens the name form.
 */
public class NameFormTest {
   private NameInputForm openForm(int coins) {
      GameScreen game = Phone.menu();
      SaveData.coins = coins;
      // The test sets state 16 directly instead of failing a stage.
      game.screenState = 16;
      Phone.press(-7);
      Phone.waitUntil(() -> Phone.display().getCurrent() instanceof NameInputForm);
      return (NameInputForm) Phone.display().getCurrent();
   }

   private void command(NameInputForm form, String name) throws Exception {
      // The commands are private fields, so reflection fetches one and the display delivers it as
      // if it had been chosen from the soft keys.
      Field field = NameInputForm.class.getDeclaredField(name);
      field.setAccessible(true);
      Phone.display().commandAction((Command) field.get(form), form);
   }

   @Test
   public void blankNameIsRefusedWithANotice() throws Exception {
      NameInputForm form = openForm(3500);
      ((TextField) form.get(0)).setString("   ");
      command(form, "saveCommand");
      Phone.waitUntil(() -> Phone.display().getCurrent() instanceof Alert);
      // Nothing was written: 3500 would have taken the third place, which still holds 3000.
      assertEquals("无*3000", new SaveManager().loadRanking()[2]);
      Alert notice = (Alert) Phone.display().getCurrent();
      Phone.display().commandAction(Alert.DISMISS_COMMAND, notice);
      Phone.waitUntil(() -> Phone.display().getCurrent() == form);
   }

   @Test
   public void savingInsertsAtItsPlaceAndReturnsToMenu() throws Exception {
      NameInputForm form = openForm(3500);
      ((TextField) form.get(0)).setString("Ann*B");
      command(form, "saveCommand");
      Phone.waitUntil(() -> Phone.display().getCurrent() instanceof GameScreen);
      assertEquals(1, Phone.game.screenState);
      // The star in the name becomes a space, and 3500 lands between 4000 and 3000, pushing 1000
      // out.
      String[] expected = {"无*5000", "无*4000", "Ann B*3500", "无*3000", "无*2000"};
      assertArrayEquals(expected, new SaveManager().loadRanking());
   }

   @Test
   public void closingReturnsToMenuWithoutWriting() throws Exception {
      // A score above every entry still writes nothing when the form is closed.
      NameInputForm form = openForm(99999);
      String[] before = new SaveManager().loadRanking();
      command(form, "closeCommand");
      Phone.waitUntil(() -> Phone.display().getCurrent() instanceof GameScreen);
      assertEquals(1, Phone.game.screenState);
      assertArrayEquals(before, new SaveManager().loadRanking());
   }
}
