/*
 * Drives the game in a headless MicroEmulator: the MIDlet starts once, and tests run in name
 * order, each relying on the state the one before left, through menu moves, key masks, pause and
 * resume, name entry and exit.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
  static MainCanvas canvas;

  @BeforeClass
  public static void startMidlet() throws Exception
  {
    org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "GameMidlet" });
    while ((MainCanvas.instance == null) || (MainCanvas.instance.game == null)) Thread.sleep(10);
    canvas = MainCanvas.instance;
  }

  // The emulator shows a screen and notifies the canvas on its event thread, some time later.
  static void await(BooleanSupplier done) throws Exception
  {
    // Gives up silently after 100 tries of 20 ms, about two seconds; the assertion that follows
    // then reports.
    for (int i = 0; (i < 100) && !done.getAsBoolean(); i++) Thread.sleep(20);
  }

  static void press(int key) throws Exception
  {
    canvas.keyPressed(key);
    // Each key state is held 200 ms so the game has time to act on it.
    Thread.sleep(200);
    canvas.keyReleased(key);
    Thread.sleep(200);
  }

  @Test
  public void a1Start() throws Exception
  {
    await(() -> canvas.display.getCurrent() == canvas);
    assertEquals("Loading...", MainCanvas.loadingText);
    assertSame(canvas, canvas.display.getCurrent());
  }

  @Test
  public void a2MenuMoves() throws Exception
  {
    // 56 moves to the second item, which takes mask 4, and 50 moves back up with mask 2.
    press(56);
    assertEquals(1, canvas.game.selected);
    press(50);
    assertEquals(0, canvas.game.selected);
  }

  @Test
  public void a3KeysMapToMasks()
  {
    assertEquals(256, canvas.keyToMask(49));
    assertEquals(64, canvas.keyToMask(-6));
    assertEquals(32768, canvas.keyToMask(35));
    int up = canvas.getKeyCode(Canvas.UP);
    assertEquals(2, canvas.keyToMask(up));
    MainCanvas.keyStates = 0;
    canvas.keyPressed(up);
    assertEquals(2, MainCanvas.keyStates);
    // Releasing 50 clears the bit the up key set, so both map to mask 2.
    canvas.keyReleased(50);
    assertEquals(0, MainCanvas.keyStates);
  }

  @Test
  public void a4Pause() throws Exception
  {
    GameMidlet.instance.pauseApp();
    assertTrue(MainCanvas.paused);
    assertEquals(Player.PREFETCHED, Media.music.getState());
    // Resuming shows the canvas but stays paused until a key; the press that unpauses leaves no
    // key state set.
    GameMidlet.instance.startApp();
    assertTrue(MainCanvas.visible && MainCanvas.paused);
    canvas.keyPressed(53);
    await(() -> !MainCanvas.paused);
    assertFalse(MainCanvas.paused);
    assertEquals(0, MainCanvas.keyStates);
    assertEquals(Player.STARTED, Media.music.getState());
    canvas.keyReleased(53);
  }

  @Test
  public void a5NameEntry() throws Exception
  {
    // With the first item selected, 53 opens the name box and hides the canvas.
    press(53);
    await(() -> !MainCanvas.visible);
    TextBox box = (TextBox) canvas.display.getCurrent();
    assertFalse(MainCanvas.visible || MainCanvas.paused);
    box.setString("Ann");
    // Calls the listener directly, as choosing OK would.
    canvas.game.commandAction(null, box);
    await(() -> canvas.display.getCurrent() == canvas);
    assertEquals("Ann", MainCanvas.text);
    assertSame(canvas, canvas.display.getCurrent());
  }

  @Test
  public void a6Exit() throws Exception
  {
    // Choosing the second item stops the game: its time no longer advances and the music is not
    // playing.
    press(56);
    press(53);
    long time = MainCanvas.gameTime;
    Thread.sleep(200);
    assertEquals(time, MainCanvas.gameTime);
    assertNotEquals(Player.STARTED, Media.music.getState());
  }
}
