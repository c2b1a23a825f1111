/*
 * Keeps a static table of images by id, each wrapped in a one-element array, and one looping MIDI
 * player. init must run before load, pause or resume, since load walks the table init makes and
 * the others use its player.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Media
{
  public static Media[][] images;
  public static Player music;

  public Image image;
  public int width;
  public int height;

  public Media(Image image)
  {
    this.image = image;
    width = image.getWidth();
    height = image.getHeight();
  }

  public static void init()
    throws Exception
  {
    // 72, the pause image, is the highest image id.
    images = new Media[73][];
    music = Manager.createPlayer(Media.class.getResourceAsStream("/music.mid"), "audio/midi");
    // -1 loops the tune until it is stopped.
    music.setLoopCount(-1);
  }

  public static void load()
  {
    for (int id = 0; id < images.length; id++) {
      // An id without its /<id>.png stays null.
      try {
        images[id] = new Media[] { new Media(Image.createImage("/" + id + ".png")) };
      } catch (Exception missing) { }
    }
  }

  public static void pause()
  {
    // A failing stop or start is ignored, so music errors never reach the caller.
    try { music.stop(); } catch (MediaException ignored) { }
  }

  public static void resume()
  {
    try { music.start(); } catch (MediaException ignored) { }
  }

  public void draw(Graphics g, int x, int y)
  {
    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
