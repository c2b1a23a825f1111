/*
 * Runs a MIDP game on a full-screen canvas. The constructor loads media and language data, shows
 * the canvas and starts a thread. That thread's run loop calls update about every 40 ms until
 * GameMidlet.running turns false. Key presses and releases set and clear bits in the shared
 * keyStates mask through keyToMask. update either ticks and renders the Game or, while paused,
 * draws a blinking pause screen until a key is held. hideNotify and showNotify track visibility
 * and media, while goTextBox and setFullCanvas swap the display without triggering a pause.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class MainCanvas extends GameCanvas
  implements Runnable
{
  public static long gameTime;
  public static boolean paused = false;

  public static boolean allowPause = true;
  public static long animationTimer;
  public static boolean sizeChangeHandled;
  public static String loadingText = "";
  public static MainCanvas instance;
  public static Graphics graphics;
  public static boolean repaintPending;
  public static boolean blink;
  public static String text = "";

  public Game game;
  public Display display;
  public static int keyStates = 0;
  public static boolean visible = true;

  public static int nWidth;
  public static int nHeight;

  public MainCanvas(MIDlet midlet)
    throws Exception
  {
    // Passing false keeps key events flowing to keyPressed and keyReleased, which keyStates
    // depends on.
    super(false);

    // Init the game constants.
    Game.lineHeight = 20; Game.itemHeight = 19; Game.textOffsetY += 2; Game.textOffsetX = -2;

    // Order matters: Lang.load must precede Lang.get(130), the layout constants must be set before
    // Game.initLayout, and the thread starts last so run sees display and instance already set.
    instance = this;

    Media.init();
    Lang.load("/lang.dat");
    Media.load();
    loadingText = Lang.get(130);
    display = Display.getDisplay(midlet);
    Game.canvas = this;
    display.setCurrent(this);
    gameTime = System.currentTimeMillis();

    nWidth  = getWidth();
    nHeight = getHeight();
    Game.initLayout();

    setFullScreenMode(true);

    new Thread(this).start();
  }

  public void goTextBox(TextBox textbox) {
    allowPause = false;
    display.setCurrent(textbox);
    repaint();
    serviceRepaints();
  }

  public void setFullCanvas() {
    display.setCurrent(this);
    repaint();
    serviceRepaints();
    allowPause = true;
  }

  public void sizeChanged(int w, int h) {
    if (!sizeChangeHandled) {
      sizeChangeHandled = true;
    }
  }

  public void hideNotify()
  {
    Media.pause();

    if (game != null)
      game.onHide();
    visible = false;
    // Pause only when the canvas was hidden for a reason other than the text box, because
    // goTextBox clears allowPause until setFullCanvas sets it again.
    paused = allowPause;
  }

  public void showNotify()
  {
    Scene.visible = true;
    if (!paused)
      Media.resume();
    visible = true;
  }

  public void run()
  {
    int frameTime;

	System.out.println("0");
	System.out.println("1");

    // If the midlet stopped before the loop could begin, media is paused and the midlet destroyed
    // without ever creating a Game.
    if (!GameMidlet.running) {
      Media.pause();
      GameMidlet.instance.notifyDestroyed();
      return;
    }

    nWidth  = getWidth();
    nHeight = getHeight();

	System.out.println("2");

    // game stays null until here, so paint shows loadingText and update skips ticking in the
    // meantime.
    game = new Game((byte) -2);

    while (GameMidlet.running) {
      try {
        long beginIteration = System.currentTimeMillis();

        update();

        // Try to adhere to the target frame time of 40 ms.
        gameTime += 40;
        frameTime = (int)(System.currentTimeMillis() - beginIteration);
        if (frameTime < 40) try { Thread.sleep(40 - frameTime); } catch (Exception ignored) { }
      } catch (Exception e) {
        // A failing frame is logged and followed by a 40 ms pause, so the loop keeps running
        // instead of ending the thread.
        e.printStackTrace();
        try { Thread.sleep(40); } catch (Exception ignored) { }
      }

      Thread.yield();
    }

    Media.pause();
    GameMidlet.instance.notifyDestroyed();
  }

  public void keyPressed(int i) {
    keyStates |= keyToMask(i);
  }

  public void keyReleased(int i) {
    // XOR with 0xFFFFFFFF inverts the mask, so only that key's bit is cleared; releasing key code
    // 50 clears bit 2 and leaves the others set.
    keyStates &= (keyToMask(i) ^ 0xFFFFFFFF);
  }

  public void update()
  {
    long now = System.currentTimeMillis();

    // Toggle the blink flag every 200 ms.
    if (now - animationTimer > 200L) {
      animationTimer = now; blink = !blink;
    }

    if (paused) {
      if (visible) {
        // Any held key resumes play, and keyStates is zeroed so that same press does not also
        // reach the game.
        if (keyStates != 0) {
          keyStates = 0;
          paused = false;
          Media.resume();
        }

        render();
      }

      return;
    }

    if ((game == null) || (!visible)) return;

    game.tick();

    render();
  }

  public void render()
  {
    // The GameCanvas graphics object is fetched once and reused for every frame.
    if (graphics == null) graphics = super.getGraphics();

    paint(graphics);
    flushGraphics();
  }

  public void clearRepaintFlag()
  {
    repaintPending = false;
  }

  public void paint(Graphics g)
  {
    try {
      if (GameMidlet.instance == null) { clearRepaintFlag(); return; }

      // Reset
      g.setClip(0, 0, getWidth(), getHeight());

      if (paused)
      {
        g.setColor(0);  g.fillRect(0, 0, nWidth, nHeight);

        if ((Media.images != null) && (Media.images[72] != null))
        {
          Media image = Media.images[72][0];
          // Subtraction binds tighter than the shift, so x is (nWidth - image.width) / 2, which
          // centres the image; blink hides it every other 200 ms phase.
          if (blink) image.draw(g, nWidth - image.width >> 1, nHeight - image.height >> 1);
        } else {
          g.setColor(16777215);
          String pauseText = Lang.get(230);
          if (blink) g.drawString(pauseText, nWidth >> 1, nHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        }

        clearRepaintFlag(); return;
      }

      if (game != null)
        game.draw(g);
      else if (nWidth != 0) {
        g.setColor(0);
        g.fillRect(0, 0, nWidth, nHeight);
        g.setColor(16777215);
        g.setFont(Game.font);
        g.drawString(loadingText, nWidth >> 1, nHeight >> 1, Graphics.TOP | Graphics.HCENTER);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    clearRepaintFlag();
  }

  /**
   * Numeric key codes 48 to 57 and the codes -6 and -7 are matched first; any other code falls
   * back to its game action, so UP and key code 50 share bit 2. Codes matched by neither step
   * return 32768.
   */
  public int keyToMask(int i) {
    switch (i)
    {
    case -6:
      return 64;
    case -7:
      return 128;
    case 50:
      return 2;
    case 52:
      return 8;
    case 54:
      return 16;
    case 56:
      return 4;
    case 48:
      return 8192;
    case 57:
      return 2048;
    case 49:
      return 256;
    case 51:
      return 512;
    case 55:
      return 1024;
    case 53:
      return 32;
    }

    int gameAction = getGameAction(i);
    switch (gameAction)
    {
    case Canvas.UP:
      return 2;
    case Canvas.DOWN:
      return 4;
    case Canvas.LEFT:
      return 8;
    case Canvas.RIGHT:
      return 16;
    case Canvas.FIRE:
      return 32;
    }

    return 32768;
  }
}
