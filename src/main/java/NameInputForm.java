/*
 * Asks for a name to put into the ranking slot given by the caller. Saving writes the name with
 * SaveData.coins through SaveManager.insertRecord and then returns to the menu. An empty name
 * shows an alert and keeps this form open.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameInputForm extends Form implements CommandListener {
   private TextField nameField;
   private Command saveCommand;
   private Command closeCommand;
   /**
    * 1-based ranking position, normally from SaveManager.getRankIndex. insertRecord shifts the
    * entries at and below it down by one.
    */
   private int rank = 0;

   public NameInputForm(int rank) {
      super("");
      this.rank = rank;
      // Up to 10 characters.
      this.nameField = new TextField("请输入你的姓名:", "", 10, TextField.ANY);
      this.append(this.nameField);
      this.saveCommand = new Command("保存", Command.OK, 1);
      this.closeCommand = new Command("关闭", Command.CANCEL, 2);
      this.addCommand(this.saveCommand);
      this.addCommand(this.closeCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      String name;
      if (command == this.saveCommand) {
         // '*' separates name and score in the ranking text
         name = this.nameField.getString().trim().replace('*', ' ');
         // The check runs after trimming, so a name of only spaces is rejected. Asterisks become
         // spaces only after the trim, so a name of asterisks still counts as non-empty.
         if (name.length() == 0) {
            // An alert with no next screen returns to the current displayable when dismissed, so
            // the user is back at this form to retry.
            Display.getDisplay(StrongManMIDlet.instance).setCurrent(new Alert("提示", "姓名不能为空", null, null));
            return;
         }

         (new SaveManager()).insertRecord(this.rank, name, SaveData.coins);
         StrongManMIDlet.instance.gameScreen.returnToMenu();
      } else {
         // Close returns to the menu without writing a ranking entry.
         StrongManMIDlet.instance.gameScreen.returnToMenu();
      }

   }
}
