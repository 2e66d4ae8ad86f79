/*
 * Checks SaveManager against the store of the running MIDlet: closing after init, the rank index,
 * the ranking insert and a saved game read back.
 */
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.rms.RecordStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The rank index reads the seeded table, before the insert test changes it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveManagerTest {
   // The start opened the store the MIDlet made; a store still open cannot be deleted.
   @Test
   public void existingStoreIsClosedAgainAfterInit() throws Exception {
      Phone.start();
      new SaveManager().initStore();
      RecordStore.deleteRecordStore("StrongMan");
      // The second init must cope with the store deleted above.
      new SaveManager().initStore();
   }

   @Test
   public void rankIndexPlacesTiesAboveAndMissesAsSix() {
      Phone.start();
      SaveManager saveManager = new SaveManager();
      assertEquals(1, saveManager.getRankIndex(9000));
      // Indexes count from 1. 3000 ties the third entry and takes its place, while 999 is below
      // all five.
      assertEquals(3, saveManager.getRankIndex(3000));
      assertEquals(5, saveManager.getRankIndex(1000));
      assertEquals(6, saveManager.getRankIndex(999));
   }

   @Test
   public void tableInsertMovesLowerEntriesDownAndDropsTheLast() {
      Phone.start();
      SaveManager saveManager = new SaveManager();
      saveManager.insertRecord(1, "Bo", 7000);
      // After the first insert 2000 is last, and index 5 replaces it, dropping it.
      saveManager.insertRecord(5, "Cy", 1500);
      String[] expected = {"Bo*7000", "无*5000", "无*4000", "无*3000", "Cy*1500"};
      assertArrayEquals(expected, saveManager.loadRanking());
   }

   @Test
   public void stateRoundTripRestoresStageItemsAndShopCoins() {
      GameScreen game = Phone.start();
      GameScreen.stage = 4;
      SaveData.unlocked[4] = true;
      SaveData.petKind = 1;
      SaveData.keptCoins = 1234;
      SaveData.coins = 99;
      SaveData.equippedWeapon = 3;
      game.remainingRounds = 1;
      new SaveManager().saveState();
      assertTrue(GameScreen.saveDone);
      SaveData.clear();
      // Clearing and changing the fields first shows that loadState sets them, not leftovers.
      game.remainingRounds = 2;
      new SaveManager().loadState();
      // The stage read back is one below the one saved, and the coins are the kept 1234, not the
      // 99.
      assertEquals(3, GameScreen.stage);
      assertTrue(SaveData.unlocked[4]);
      assertEquals(1, SaveData.petKind);
      assertEquals(1234, SaveData.coins);
      assertEquals(3, SaveData.equippedWeapon);
      assertEquals(1, game.remainingRounds);
   }
}
