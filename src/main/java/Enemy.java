import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A passer-by entering at the right edge and walking left. States: 2 walking, 1 hit (a short
 * stagger), 4 knocked down. Mode 0 can still be robbed by the player; mode 1 not.
 */
public final class Enemy {
   public int x = 128;
   public int y;
   public int width;
   public int height;
   public int type;
   public int state;
   public int mode = 0;
   private GameScreen board;
   private Image[] images;
   private int tick;

   /**
    * Images 0 and 1 walk, 2 is hit, 3 lies knocked down. It walks on the walkway when the column
    * entering the screen has one.
    */
   public Enemy(int type, GameScreen board) {
      this.type = type;
      this.board = board;
      this.images = ImageUtil.cells[type];
      this.width = this.images[0].getWidth();
      this.height = this.images[0].getHeight();
      if (board.hasWallAhead) {
         this.y = 79;
      } else {
         this.y = 139;
      }

      this.setState(2);
   }

   public final void setState(int state) {
      this.state = state;
      this.tick = 0;
      if (state == 4) {
         this.mode = 1;
      }

   }

   public final void draw(Graphics g) {
      ++this.tick;
      // The ground scrolls one pixel a frame until the stage's end halts it.
      int ground = GameScreen.gamePaused ? 0 : 1;
      int image = 0;
      switch(this.state) {
      case 1:
         image = 2;
         this.x -= ground;
         if (this.tick >= 8) {
            this.setState(2);
         }
         break;
      case 2:
         image = this.tick / 4 % 2;
         if (this.mode == 1) {
            // A thief runs off with the coins.
            this.x -= 4;
         } else if (SaveData.unlocked[0]) {
            // The slow-down item: a step every other frame.
            this.x -= ground + this.tick % 2;
         } else {
            this.x -= ground + 1;
         }

         SaveData player = this.board.player;
         if ((this.type == 9 || this.type == 12) && this.mode == 0 && !this.board.stageOver && this.y == player.lane && this.x <= player.x && player.state != 5 && player.state != 6) {
            SaveData.coins -= SaveData.coins / 5;
            this.mode = 1;
         }
         break;
      case 4:
         image = 3;
         this.x -= ground;
         break;
      default:
         break;
      }

      g.setClip(0, 0, 128, 160);
      g.drawImage(this.images[image], this.x, this.y, Graphics.BOTTOM | Graphics.LEFT);
   }
}
