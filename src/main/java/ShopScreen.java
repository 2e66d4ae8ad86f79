/*
 * Runs the shop shown between rounds on a 128x160 screen. It has two rows: row 0 offers 3 of 7
 * items, row 1 offers 4 of 6 weapons, picked at random without repeats when the shop is built.
 * paint draws the background, the coin count from a digit strip, the item icons, a two-part cursor
 * and a text line for the selected slot. handleKey moves the cursor and buys items by deducting
 * SaveData.coins and setting unlocked, petKind or equippedWeapon. It leaves by setting GameScreen
 * screenState and clearing the GameScreen shop reference.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {
   private Image mainImage;
   private Image moneyImage;
   private Image numImage;
   private Image[][] itemImages = new Image[2][];
   /**
    * itemIds[row][slot] indexes itemNames[row] and itemPrices[row]; row 0 has 3 slots and row 1
    * has 4.
    */
   private int[][] itemIds = new int[2][];
   private Image selectImage;
   private Random random;
   private int cursorCol = 0;
   /**
    * Selected row, 0 or 1. Together with cursorCol it addresses itemIds, bought and the cursor
    * position.
    */
   private int tab = 0;
   private String moneyText;
   private int moneyX;
   private int moneyTextX;
   private int moneyLen;
   private String[][] itemNames = new String[2][];
   private int[][] itemPrices = new int[2][];
   /**
    * Tracks slots rather than item ids; a bought slot ignores later purchase keys.
    */
   private boolean[][] bought = new boolean[2][];
   /**
    * showInfo and notEnough are reset on every key. A purchase clears showInfo and a failed
    * purchase sets notEnough, which selects the message paint shows.
    */
   private boolean showInfo = true;
   private boolean notEnough = false;

   public ShopScreen() {
      this.itemIds[0] = new int[3];
      this.itemIds[1] = new int[4];
      this.itemImages[0] = new Image[3];
      this.itemImages[1] = new Image[4];
      this.bought[0] = new boolean[3];
      this.bought[1] = new boolean[4];
      this.random = new Random();
      this.mainImage = ImageUtil.loadImage("/png/goods/main.png");
      this.selectImage = ImageUtil.loadImage("/png/goods/select.png");
      this.moneyImage = ImageUtil.loadImage("/png/goods/money.png");
      this.numImage = ImageUtil.loadImage("/png/goods/num.png");
      this.loadItems(0);
      this.loadItems(1);
      // Called before the names and prices are set; neither loadItems nor updateMoney reads those
      // tables.
      this.updateMoney(SaveData.coins);
      this.itemNames[0] = new String[]{"减速器", "恶狗", "宠物熊", "座钟", "十字架", "护腕", "体力药水"};
      this.itemNames[1] = new String[]{"木棒", "石锤", "斧头", "双头斧", "巨型钢锤", "邪神剑"};
      this.itemPrices[0] = new int[]{100, 400, 700, 500, 600, 800, 750};
      this.itemPrices[1] = new int[]{100, 240, 450, 800, 1500, 3000};
   }

   public final void paint(Graphics g) {
      g.drawImage(this.mainImage, 0, 0, 0);
      g.drawImage(this.moneyImage, this.moneyTextX, 5, 0);

      // digits are clipped out of a strip image
      for(int i = 0; i < this.moneyText.length(); ++i) {
         // Subtracting 48, the code of '0', gives the digit value.
         int digit = this.moneyText.charAt(i) - 48;
         g.setClip(this.moneyX + i * 9, 5, 8, 9);
         // Digit d sits (9 - d) * 8 pixels into the strip, so 9 is at its left edge and 0 at 72.
         // Shifting the strip by that much puts digit d into the 8-pixel clip, and the digits are
         // spaced 9 pixels apart.
         g.drawImage(this.numImage, this.moneyX + i * 9 - (9 - digit) * 8, 5, 0);
      }

      for(int row = 0; row < this.itemIds.length; ++row) {
         for(int col = 0; col < this.itemIds[row].length; ++col) {
            // Row 0 starts at x 15 with 38-pixel spacing at y 21. Row 1 starts at x 6 with
            // 32-pixel spacing at y 57. For example, row 1 slot 2 sits at x 6 + 64 = 70.
            g.setClip(15 - row * 9 + (38 - row * 6) * col, 21 + row * 36, this.itemImages[row][col].getWidth(), this.itemImages[row][col].getHeight());
            g.drawImage(this.itemImages[row][col], 15 - row * 9 + (38 - row * 6) * col, 21 + row * 36, 0);
         }
      }

      // The cursor is two 6x10 windows onto selectImage, to the left and right of the slot. The
      // right window draws the image 6 pixels left of its clip, so it shows image columns 6 to 11
      // rather than 0 to 5.
      g.setClip(9 - this.tab * 9 + (38 - this.tab * 6) * this.cursorCol, 31 + this.tab * 48, 6, 10);
      g.drawImage(this.selectImage, 9 - this.tab * 9 + (38 - this.tab * 6) * this.cursorCol, 31 + this.tab * 48, 0);
      g.setClip(34 - this.tab * 9 + (38 - this.tab * 6) * this.cursorCol, 31 + this.tab * 48, 6, 10);
      g.drawImage(this.selectImage, 28 - this.tab * 9 + (38 - this.tab * 6) * this.cursorCol, 31 + this.tab * 48, 0);
      g.setColor(255, 255, 255);
      // Resets the clip to the full screen so that the text is not cut by the last cursor window.
      g.setClip(0, 0, 128, 160);
      if (this.showInfo) {
         if (this.notEnough) {
            g.drawString("您的钱不够,多赚", 25, 120, 0);
            g.drawString("点再来吧!", 25, 140, 0);
         } else {
            String text;
            if (this.bought[this.tab][this.cursorCol]) {
               text = "您购买了" + this.itemNames[this.tab][this.itemIds[this.tab][this.cursorCol]] + ".";
               g.drawString(text, 25, 120, 0);
            } else {
               text = "名称:" + this.itemNames[this.tab][this.itemIds[this.tab][this.cursorCol]];
               g.drawString(text, 25, 120, 0);
               text = "价格:" + this.itemPrices[this.tab][this.itemIds[this.tab][this.cursorCol]] + "金币";
               g.drawString(text, 25, 140, 0);
            }
         }
      } else {
         // This only shows right after a purchase, because the next key sets showInfo back.
         String text = "您购买了" + this.itemNames[this.tab][this.itemIds[this.tab][this.cursorCol]] + ".";
         g.drawString(text, 25, 130, 0);
      }

      // The soft-key labels.
      g.drawString("购买", 5, 160, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("继续", 123, 160, Graphics.BOTTOM | Graphics.RIGHT);
   }

   // Picks distinct random items for a row and loads their images
   private void loadItems(int row) {
      // Row 0 has 7 candidates and row 1 has 6, matching the name and price tables. The remainder
      // of nextInt % count has magnitude below count, so its absolute value lies in 0..count-1.
      int count = row == 0 ? 7 : 6;

      for(int i = 0; i < this.itemIds[row].length; ++i) {
         this.itemIds[row][i] = -1;
      }

      this.itemIds[row][0] = Math.abs(this.random.nextInt() % count);
      String path = "/png/goods/" + row + this.itemIds[row][0] + ".png";
      this.itemImages[row][0] = ImageUtil.loadImage(path);
      Math.abs(this.random.nextInt() % count);

      for(int slot = 1; slot < this.itemIds[row].length; ++slot) {
         int id;
         int duplicate;
         // Redraws until the id differs from every earlier slot. There are always more candidates
         // than slots (7 > 3, 6 > 4), so a free id exists.
         do {
            id = Math.abs(this.random.nextInt() % count);
            duplicate = 0;

            for(int prev = 0; prev < slot; ++prev) {
               if (this.itemIds[row][prev] == id) {
                  duplicate = 1;
               }
            }
         } while(duplicate != 0);

         this.itemIds[row][slot] = id;
         path = "/png/goods/" + row + id + ".png";
         this.itemImages[row][slot] = ImageUtil.loadImage(path);
      }

   }

   public final void handleKey(int key) {
      this.showInfo = true;
      this.notEnough = false;
      switch(key) {
      case -7:
         // The post-decrement compares before lowering. With 1 round left the shop goes to screen
         // state 17 and the count becomes 0; at 0 it goes to state 4 and the count becomes -1.
         // Both branches copy coins into keptCoins, which saveState writes.
         if (GameScreen.instance.remainingRounds-- > 0) {
            SaveData.keptCoins = SaveData.coins;
            GameScreen.instance.screenState = 17;
            GameScreen.instance.shop = null;
         } else {
            SaveData.keptCoins = SaveData.coins;
            GameScreen.instance.screenState = 4;
            // talkFirst is set only when leaving at stage 0.
            if (GameScreen.stage == 0) {
               GameScreen.instance.talkFirst = true;
            } else {
               GameScreen.instance.talkFirst = false;
            }

            GameScreen.instance.shop = null;
         }
         break;
      // Keys -6, -5 and 5 all fall through to the purchase code.
      case -6:
      case -5:
      // Already-bought slots ignore the key.
      case Canvas.KEY_NUM5:
         if (!this.bought[this.tab][this.cursorCol]) {
            // The price comes from the item id in the slot, not from the slot index.
            if (SaveData.coins < this.itemPrices[this.tab][this.itemIds[this.tab][this.cursorCol]]) {
               this.notEnough = true;
               break;
            }

            this.showInfo = false;
            this.bought[this.tab][this.cursorCol] = true;
            SaveData.coins -= this.itemPrices[this.tab][this.itemIds[this.tab][this.cursorCol]];
            if (this.tab == 0) {
               // Row 0 ids 1 and 2 set petKind to 0 or 1. Other ids set unlocked[id], so
               // unlocked needs more than 6 entries.
               if (this.itemIds[this.tab][this.cursorCol] != 2 && this.itemIds[this.tab][this.cursorCol] != 1) {
                  SaveData.unlocked[this.itemIds[this.tab][this.cursorCol]] = true;
               } else {
                  // Item id 1 gives petKind 0 and id 2 gives petKind 1.
                  SaveData.petKind = this.itemIds[this.tab][this.cursorCol] - 1;
               }
            } else {
               // Row 1 ids 0 to 5 go straight into equippedWeapon.
               SaveData.equippedWeapon = this.itemIds[this.tab][this.cursorCol];
            }

            // Recomputes the coin text and its centering after the deduction.
            this.updateMoney(SaveData.coins);
         }
         break;
      case -4:
      case Canvas.KEY_NUM6:
         // Moving right stops at the last slot: column 2 in row 0 and column 3 in row 1.
         if (this.tab == 0 && this.cursorCol != 2 || this.tab == 1 && this.cursorCol != 3) {
            ++this.cursorCol;
         }
         break;
      case -3:
      case Canvas.KEY_NUM4:
         if (this.cursorCol != 0) {
            --this.cursorCol;
         }
         break;
      case -2:
      case Canvas.KEY_NUM8:
         // Moving down keeps cursorCol; any column valid in row 0 (0 to 2) is also valid in row 1.
         if (this.tab == 0) {
            ++this.tab;
         }
         break;
      case -1:
      case Canvas.KEY_NUM2:
         if (this.tab == 1) {
            --this.tab;
         }

         // Row 0 has only columns 0 to 2, so a cursor at column 3 is pulled back to 2 when moving
         // up.
         if (this.cursorCol == 3) {
            this.cursorCol = 2;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Centers the coin icon and the digits on the 128-pixel width, counting two 8-pixel cells for
    * the icon and gap. For 1500 (4 digits), (128 - 6 * 8) / 2 = 40, so the icon is drawn at x 40
    * and the digits start at x 50.
    */
   private void updateMoney(int coins) {
      this.moneyText = String.valueOf(coins);
      this.moneyLen = this.moneyText.length();
      this.moneyTextX = (128 - (this.moneyLen + 2) * 8) / 2;
      this.moneyX = this.moneyTextX + 10;
   }
}
