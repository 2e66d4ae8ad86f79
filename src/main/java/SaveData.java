import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The static fields are the saved game data that SaveManager writes. An instance is the player,
 * which GameScreen draws every frame; like PieSprite it moves and tests its hits in draw.
 */
public final class SaveData {
   public static int coins = 0;
   // Row-0 shop items by id: 0 slow-down, 3 clock, 4 cross, 5 wristband, 6 stamina potion.
   public static boolean[] unlocked = new boolean[7];
   // The pet for the next stage: -1 none, 0 dog, 1 bear.
   public static int petKind = -1;
   // The coins kept when the shop is left.
   public static int keptCoins = 0;
   // Row-1 weapon id 0..5, -1 bare hands.
   public static int equippedWeapon = -1;
   // A swing's frames before its hit test, the frames of rest after a miss, and the reach in
   // pixels from the player's left edge.
   private static final int SWING = 4;
   private static final int REST = 12;
   private static final int REACH = 48;
   public int x;
   // The baseline y the player stands on: 139 low, 79 high, between the two while jumping.
   public int lane;
   // The lane the player stands on or jumps to, where he walks off at the end of the stage.
   public int targetLane;
   public int state;
   public int direction;
   private GameScreen board;
   private Image[] images = new Image[5];
   private FailSoundPlayer failSound;
   private int tick;
   private int speed;

   /**
    * Images are "/png/man/man<n>.png": 0 standing, 1 swinging, 2 charging, 3 jumping, 4 the cat.
    */
   public SaveData(GameScreen board) {
      this.board = board;

      for(int i = 0; i < this.images.length; ++i) {
         this.images[i] = ImageUtil.loadImage("/png/man/man" + i + ".png");
      }

      this.failSound = new FailSoundPlayer();
      this.restart();
   }

   public static void clear() {
      coins = 0;

      for(int i = 0; i < unlocked.length; ++i) {
         unlocked[i] = false;
      }

      petKind = -1;
      keptCoins = 0;
      equippedWeapon = -1;
   }

   /**
    * Starts a stage: the player at the left on the low lane, no enemy left from the last stage,
    * and the pet bought for this stage on the board.
    */
   public final void restart() {
      this.x = 20;
      this.lane = 139;
      this.targetLane = 139;
      this.direction = 0;
      this.setState(0);
      GameScreen.enemies.removeAllElements();
      if (petKind == 0 || petKind == 1) {
         this.board.pet = new PieSprite(petKind, this.board);
      } else {
         this.board.pet = null;
      }

   }

   public final void setState(int state) {
      this.state = state;
      this.tick = 0;
      switch(state) {
      case 5:
         // From the low lane the jump reaches the walkway; on the walkway it is a hop on the spot.
         if (this.lane == 139) {
            this.speed = -12;
         } else {
            this.speed = -8;
         }

         this.targetLane = 79;
         break;
      case 6:
         this.speed = -4;
         this.targetLane = 139;
         break;
      case 8:
         // The dog's bite costs a fifth of the coins.
         coins -= coins / 5;
         break;
      default:
         break;
      }

   }

   public final void draw(Graphics g) {
      ++this.tick;
      int image = 0;
      switch(this.state) {
      case 1:
      case 4:
         image = 1;
         if (this.tick == SWING) {
            this.attack(this.state == 4);
         } else if (this.tick >= SWING + REST) {
            this.setState(0);
         }
         break;
      case 2:
      case 3:
         image = 2;
         this.direction = this.tick % 2 == 0 ? 2 : -2;
         // The stamina potion halves the charge time.
         if (this.state == 2 && this.tick >= (unlocked[6] ? 10 : 20)) {
            this.setState(3);
         }
         break;
      case 5:
      case 6:
         image = 3;
         this.lane += this.speed++;
         if (this.speed > 0 && this.lane >= this.targetLane) {
            this.lane = this.targetLane;
            this.setState(0);
         }
         break;
      case 7:
         image = 4;
         if (this.tick >= 100) {
            this.setState(0);
         }
         break;
      case 8:
         image = 4;
         if (this.tick >= 10) {
            this.setState(0);
         }
         break;
      case 12:
         this.board.pauseGame();
         this.x += 2;
         if (this.x >= 128 && this.board.screenState == 2) {
            this.endStage();
         }
         break;
      default:
         break;
      }

      g.setClip(0, 0, 128, 160);
      // The lane is the baseline.
      g.drawImage(this.images[image], this.x + this.direction, this.lane, Graphics.BOTTOM | Graphics.LEFT);
   }

   /**
    * The hit test of a swing: the first enemy on the player's lane within reach in front of him.
    * A miss leaves the player resting until the swing ends, unless he owns the wristband.
    */
   private void attack(boolean charged) {
      PieSprite pet = this.board.pet;
      if (pet != null && pet.kind == 0 && pet.y == this.lane && pet.x > this.x && pet.x <= this.x + REACH) {
         pet.setState(2);
      }

      for(int i = 0; i < GameScreen.enemies.size(); ++i) {
         Enemy enemy = (Enemy)GameScreen.enemies.elementAt(i);
         if ((enemy.state == 1 || enemy.state == 2 || enemy.state == 3 || enemy.state == 7) && enemy.mode == 0 && enemy.y == this.lane && enemy.x > this.x && enemy.x <= this.x + REACH) {
            // Without the cross the witch curses the player and the thieves cannot be hit; type
            // 11 falls only to a charged attack.
            if (enemy.type == 10 && !unlocked[4]) {
               this.setState(7);
               return;
            }

            if ((enemy.type == 9 || enemy.type == 12) && !unlocked[4] || enemy.type == 11 && !charged) {
               break;
            }

            enemy.setState(charged ? 4 : 1);
            int kind = charged ? (enemy.type == 11 ? 2 : 1) : 0;

            // Bare hands drop one coin, each weapon one more than the one before it.
            for(int n = 0; n < equippedWeapon + 2; ++n) {
               GameScreen.bullets.addElement(new Bullet(enemy.x + n * 4, enemy.y - enemy.height, kind));
            }

            this.setState(0);
            return;
         }
      }

      if (unlocked[5]) {
         this.setState(0);
      }

   }

   /**
    * The player has walked off: the one-stage items are used up and the result screen follows.
    */
   private void endStage() {
      unlocked[0] = false;
      unlocked[3] = false;
      unlocked[6] = false;
      petKind = -1;
      if (this.board.stageCleared) {
         this.board.screenState = 5;
      } else {
         this.board.screenState = 6;
         this.failSound.play();
      }

   }
}
