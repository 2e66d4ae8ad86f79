/*
 * Animates a helper sprite of one of two kinds and lets it knock down enemies near it. setState
 * picks one of four image strips and derives the frame height from how many frames that strip
 * stacks. draw is called once per game frame: it advances the animation every third call, draws
 * the chosen frame through a clip window, and acts per state. In state 0 it checks
 * GameScreen.enemies once per animation frame; a hit sets the enemy to state 1, adds a Bullet and
 * switches the sprite to its hit animation. setState and draw are synchronized, so a state change
 * never interleaves with a half-drawn frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PieSprite {
   public int secondsLeft = 30;
   /**
    * Lowered by one on every draw call while in state 3; the start value depends on kind.
    */
   public int phase = 3;
   public int kind;
   private int state;
   private GameScreen board;
   private int width;
   private int height;
   /**
    * Counts draw calls from 0 to 2. frameIndex advances each time it wraps, so one frame lasts
    * three draw calls.
    */
   private int tick;
   private int frameIndex = 0;
   private Image[] frames = new Image[4];
   public int x = 0;
   /**
    * Baseline: every frame is drawn upward from here, at y - height.
    */
   public int y = 139;
   /**
    * Set once per animation frame in state 0, so the enemy scan runs once per frame and not on
    * every draw call.
    */
   private boolean pendingHit;

   /**
    * Kind 0, the dog, starts at phase 3, the bear at 0. Images are "/png/pie/pie<kind><state>.png".
    */
   public PieSprite(int kind, GameScreen board) {
      this.board = board;
      this.kind = kind;
      if (kind == 0) {
         this.phase = 3;
      } else {
         this.phase = 0;
      }

      // Strip i serves state i, so setState can index frames by the state number.
      for(int i = 0; i < 4; ++i) {
         String path = "/png/pie/pie" + this.kind + i + ".png";
         this.frames[i] = ImageUtil.loadImage(path);
      }

      this.setState(0);
   }

   /**
    * Resets the animation counters and sizes the frame from its strip: state 0 stacks 4 frames,
    * states 1 and 2 stack 2, and state 3 has one. For example, a 120-pixel-high state 0 strip
    * gives 30-pixel frames. A state outside 0..3 fails on the frames[state] lookup.
    */
   public final synchronized void setState(int state) {
      this.state = state;
      this.tick = 0;
      this.frameIndex = 0;
      this.width = this.frames[state].getWidth();
      switch(state) {
      case 0:
         this.height = this.frames[state].getHeight() / 4;
         break;
      case 1:
         this.height = this.frames[state].getHeight() / 2;
         break;
      case 2:
         this.height = this.frames[state].getHeight() / 2;
         break;
      case 3:
         this.height = this.frames[state].getHeight();
         break;
      default:
         break;
      }

   }

   public final synchronized void draw(Graphics g) {
      // The post-increment tests the old value, so tick runs 0, 1, 2, and the third call advances
      // frameIndex and resets tick.
      if (this.tick++ == 2) {
         ++this.frameIndex;
         this.tick = 0;
      }

      // The clip is one frame in size. Each case shifts the strip upward so that only the selected
      // frame falls inside it.
      g.setClip(this.x, this.y - this.height, this.width, this.height);
      switch(this.state) {
      case 0:
         if (this.tick == 0) {
            this.pendingHit = true;
         }

         // frameIndex % 4 chooses one of the four stacked frames; frameIndex 6 shifts the strip up
         // by 2 * height.
         g.drawImage(this.frames[this.state], this.x, this.y - this.height - this.frameIndex % 4 * this.height, 0);
         // Once the stage is over, the sprite follows the player from its left side.
         if (this.board.stageOver) {
            this.x = this.board.player.x - this.width;
         } else if (this.frameIndex == 12) {
            if (this.x == 0) {
               this.x = 60;
            } else {
               this.x = 0;
            }

            this.frameIndex = 0;
         }

         if (this.pendingHit && !this.board.stageOver) {
            this.pendingHit = false;

            for(int i = 0; i < GameScreen.enemies.size(); ++i) {
               Enemy enemy;
               // The enemy must be in state 1, 2, 3 or 7, have mode 0, stand on the same baseline,
               // and have x between this.x + 50 and the sprite's right edge. Only the first match
               // in list order is hit.
               if ((enemy = (Enemy)GameScreen.enemies.elementAt(i)) != null && (enemy.state == 1 || enemy.state == 2 || enemy.state == 3 || enemy.state == 7) && enemy.mode == 0 && enemy.y == this.y && enemy.x > this.x + 50 && enemy.x < this.x + this.width) {
                  enemy.setState(1);
                  GameScreen.bullets.addElement(new Bullet(enemy.x + enemy.width / 2, enemy.y, 0));
                  this.setState(1);
                  // Returning skips the dog's player check for this frame.
                  return;
               }
            }

            // Only kind 0 acts on the player: a player in state 7 to the right of the sprite is
            // moved to state 8.
            if (this.kind == 0 && this.board.player.state == 7 && this.board.player.x > this.x) {
               this.board.player.setState(8);
            }
         }
         break;
      case 1:
         // Alternates the two stacked frames; at frameIndex 3 the hit animation ends and state 0
         // resumes.
         g.drawImage(this.frames[this.state], this.x, this.y - this.height - this.frameIndex % 2 * this.height, 0);
         if (this.frameIndex == 3) {
            this.setState(0);
         }
         break;
      case 2:
         // Frames 0 and 1 show the upper half of the strip, frames 2 and 3 the lower half, and
         // then state 0 resumes.
         if (this.frameIndex < 2) {
            g.drawImage(this.frames[this.state], this.x, this.y - this.height, 0);
         } else if (this.frameIndex >= 2 && this.frameIndex < 4) {
            g.drawImage(this.frames[this.state], this.x, this.y - 2 * this.height, 0);
         } else {
            this.setState(0);
         }
         break;
      case 3:
         // Drawn only on even frame indices, which makes it blink; phase drops on every call
         // either way.
         if (this.frameIndex % 2 == 0) {
            g.drawImage(this.frames[this.state], this.x, this.y - this.height, 0);
         }

         --this.phase;
         break;
      default:
         break;
      }

   }
}
