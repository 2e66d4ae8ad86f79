/*
 * Keeps the ranking, a one-letter flag and saved game progress in one RecordStore named
 * "StrongMan". initStore creates and seeds the store on first run. The other methods open it with
 * create set to false, so initStore has to run before them. Each method opens, uses and closes the
 * store by itself; the store field only carries the handle within one call. A ranking record holds
 * a writeUTF name followed by a writeInt score, and getRankIndex and insertRecord keep the five
 * entries in descending score order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

// Record layout: 1-5 ranking entries, 6 flag, 7 saved game state
public final class SaveManager {
   private RecordStore store;

   /**
    * Opening without create is a probe. Only RecordStoreNotFoundException leads to seeding, so
    * existing data is never overwritten. A new store numbers records from 1 in the order they are
    * added, which yields the seven ids of the layout.
    */
   public final void initStore() {
      try {
         this.store = RecordStore.openRecordStore("StrongMan", false);
         this.store.closeRecordStore();
      } catch (RecordStoreNotFoundException notFound) {
         try {
            this.store = RecordStore.openRecordStore("StrongMan", true);

            for(int i = 0; i < 5; ++i) {
               ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
               DataOutputStream entryOut = new DataOutputStream(entryBytes);
               entryOut.writeUTF("无");
               // The default scores run 5000, 4000, 3000, 2000, 1000, so record 1 holds the top
               // entry.
               entryOut.writeInt((5 - i) * 1000);
               byte[] entryData = entryBytes.toByteArray();
               this.store.addRecord(entryData, 0, entryData.length);
            }

            // The single byte of "t" becomes record 6.
            this.store.addRecord("t".getBytes(), 0, 1);
            ByteArrayOutputStream stateBytes = new ByteArrayOutputStream();
            DataOutputStream stateOut = new DataOutputStream(stateBytes);
            // These fields must be written in the order that loadState reads them.
            stateOut.writeInt(GameScreen.stage);

            for(int i = 0; i < SaveData.unlocked.length; ++i) {
               stateOut.writeBoolean(SaveData.unlocked[i]);
            }

            stateOut.writeInt(SaveData.petKind);
            stateOut.writeInt(SaveData.keptCoins);
            stateOut.writeInt(SaveData.equippedWeapon);
            // The fixed 2 fills the slot that loadState reads back as remainingRounds.
            stateOut.writeInt(2);
            byte[] stateData = stateBytes.toByteArray();
            this.store.addRecord(stateData, 0, stateData.length);
            stateBytes.close();
            stateOut.close();
            this.store.closeRecordStore();
         } catch (Exception e) {
            e.printStackTrace();
         }

      } catch (RecordStoreException e) {
      }
   }

   /**
    * True when the bytes of record 6, decoded with the platform charset, equal "t".
    */
   public final boolean readFlag() {
      String flag = null;

      try {
         this.store = RecordStore.openRecordStore("StrongMan", false);
         flag = new String(this.store.getRecord(6));
         this.store.closeRecordStore();
      } catch (Exception e) {
      }

      if (flag.equals("t")) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Overwrites record 6 in place; any exception is swallowed, leaving the old flag.
    */
   public final void writeFlag(boolean value) {
      String flag = null;
      if (value) {
         flag = "t";
      } else {
         flag = "f";
      }

      try {
         this.store = RecordStore.openRecordStore("StrongMan", false);
         byte[] data = flag.getBytes();
         this.store.setRecord(6, data, 0, data.length);
         this.store.closeRecordStore();
      } catch (Exception e) {
      }

   }

   // Returns the 1-based ranking position for the score, or 6 if it does not qualify
   public final int getRankIndex(int score) {
      // Scans from the top, and the first entry whose score is at most score gives the position,
      // so a tie places the new score above the old one. With 5000..1000 stored, a score of 3500
      // passes 5000 and 4000 and stops at 3000, which returns 3. A score of 500 returns 6.
      boolean notRanked = true;
      int position = 0;

      try {
         this.store = RecordStore.openRecordStore("StrongMan", false);

         for(int rec = 1; rec <= 5; ++rec) {
            ByteArrayInputStream entryBytes = new ByteArrayInputStream(this.store.getRecord(rec));
            DataInputStream entryIn = new DataInputStream(entryBytes);
            entryIn.readUTF();
            int entryScore = entryIn.readInt();
            entryBytes.close();
            entryIn.close();
            ++position;
            if (entryScore <= score) {
               notRanked = false;
               break;
            }
         }

         this.store.closeRecordStore();
      } catch (Exception e) {
      }

      if (notRanked) {
         return 6;
      } else {
         return position;
      }
   }

   /**
    * Copies records from the bottom up (4 to 5, 3 to 4, and so on down to rank) so that none is
    * overwritten before it is moved. The old entry 5 is dropped. Expects rank 1 to 5; rank 5
    * shifts nothing and just replaces the last entry.
    */
   public final void insertRecord(int rank, String name, int score) {
      try {
         this.store = RecordStore.openRecordStore("StrongMan", false);

         byte[] data;
         for(int rec = 4; rec >= rank; --rec) {
            data = this.store.getRecord(rec);
            this.store.setRecord(rec + 1, data, 0, data.length);
         }

         ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
         DataOutputStream entryOut = new DataOutputStream(entryBytes);
         entryOut.writeUTF(name);
         entryOut.writeInt(score);
         data = entryBytes.toByteArray();
         this.store.setRecord(rank, data, 0, data.length);
         entryOut.close();
         entryBytes.close();
         this.store.closeRecordStore();
      } catch (Exception e) {
      }

   }

   public final String[] loadRanking() {
      // Slots stay null if a read fails partway through.
      String[] ranking = new String[5];

      try {
         this.store = RecordStore.openRecordStore("StrongMan", false);

         for(int rec = 1; rec < 6; ++rec) {
            ByteArrayInputStream entryBytes = new ByteArrayInputStream(this.store.getRecord(rec));
            DataInputStream entryIn = new DataInputStream(entryBytes);
            // Name and score are joined by '*', which NameInputForm removes from names so the text
            // can be split on it.
            String namePart = entryIn.readUTF() + "*";
            ranking[rec - 1] = namePart + entryIn.readInt();
            entryBytes.close();
            entryIn.close();
         }

         this.store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return ranking;
   }

   public final void saveState() {
      try {
         GameScreen.saveDone = true;
         this.store = RecordStore.openRecordStore("StrongMan", false);
         ByteArrayOutputStream stateBytes = new ByteArrayOutputStream();
         DataOutputStream stateOut = new DataOutputStream(stateBytes);
         // Stores stage - 1, while initStore stores stage unchanged. loadState puts the stored
         // value straight back into stage.
         stateOut.writeInt(GameScreen.stage - 1);

         for(int i = 0; i < SaveData.unlocked.length; ++i) {
            stateOut.writeBoolean(SaveData.unlocked[i]);
         }

         stateOut.writeInt(SaveData.petKind);
         stateOut.writeInt(SaveData.keptCoins);
         stateOut.writeInt(SaveData.equippedWeapon);
         stateOut.writeInt(StrongManMIDlet.instance.gameScreen.remainingRounds);
         byte[] stateData = stateBytes.toByteArray();
         // Record 7 is replaced whole, so the state needs no separate delete.
         this.store.setRecord(7, stateData, 0, stateData.length);
         this.store.closeRecordStore();
         stateBytes.close();
         stateOut.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads fields in saveState's order. The value saved from keptCoins is restored into
    * coins.
    */
   public final void loadState() {
      try {
         this.store = RecordStore.openRecordStore("StrongMan", false);
         ByteArrayInputStream stateBytes = new ByteArrayInputStream(this.store.getRecord(7));
         DataInputStream stateIn = new DataInputStream(stateBytes);
         // Reads in exact write order; SaveData.unlocked must have the same length as when saved,
         // or every later field is shifted.
         GameScreen.stage = stateIn.readInt();

         for(int i = 0; i < SaveData.unlocked.length; ++i) {
            SaveData.unlocked[i] = stateIn.readBoolean();
         }

         SaveData.petKind = stateIn.readInt();
         SaveData.coins = stateIn.readInt();
         SaveData.equippedWeapon = stateIn.readInt();
         StrongManMIDlet.instance.gameScreen.remainingRounds = stateIn.readInt();
         this.store.closeRecordStore();
         stateBytes.close();
         stateIn.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
