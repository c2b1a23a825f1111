import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
  public static GameMidlet instance;
  public static boolean running;

  public void startApp()
  {
    // The host resumes the MIDlet and shows the canvas again without telling it.
    if (instance != null) {
      MainCanvas.instance.showNotify();
      return;
    }

    // Set before the canvas is built, so every later startApp takes the resume path.
    instance = this;
    running = true;
    try {
      new MainCanvas(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void pauseApp()
  {
    MainCanvas.instance.hideNotify();
  }

  public void destroyApp(boolean unconditional)
  {
    running = false;
  }
}
