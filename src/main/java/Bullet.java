import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A coin flying from where it dropped to the coin counter in the top right; arriving, it adds its
 * worth to the coins.
 */
public final class Bullet {
   public static Image[] images = new Image[3];
   private static final int[] WORTH = new int[]{20, 50, 100};
   private int x;
   private int y;
   private int kind;
   private int steps = 10;

   public Bullet(int x, int y, int kind) {
      this.x = x;
      this.y = y;
      this.kind = kind;
   }

   public final void draw(Graphics g) {
      // Each frame covers an equal part of what is left, so the last step lands on the counter.
      this.x += (90 - this.x) / this.steps;
      this.y += (20 - this.y) / this.steps;
      --this.steps;
      g.setClip(0, 0, 128, 160);
      g.drawImage(images[this.kind], this.x, this.y, 0);
      if (this.steps == 0) {
         SaveData.coins += WORTH[this.kind];
         GameScreen.bullets.removeElement(this);
      }

   }
}
