import javax.microedition.lcdui.Image;

public final class ImageUtil {
   /**
    * Enemy images by type and image number, filled by prepareCell while a stage loads.
    */
   public static Image[][] cells = new Image[12][4];

   /**
    * Returns the image, or null with the error printed.
    */
   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         System.out.println("Image:" + path);
         e.printStackTrace();
         return null;
      }
   }

   // Images already kept from an earlier stage are not loaded again.
   public static void prepareCell(int type, int frame) {
      if (cells[type][frame] == null) {
         cells[type][frame] = loadImage("/png/enemy/e" + type + "_" + frame + ".png");
      }

   }
}
