import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class Game
  implements CommandListener
{
  public static int lineHeight, itemHeight, textOffsetX, textOffsetY;
  public static MainCanvas canvas;
  public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  // The top of the main menu.
  static int menuY;

  byte state;
  int selected;
  int lastKeyStates;

  public static void initLayout()
  {
    // Binary minus binds tighter than the shift, so two items are centred: height 320, item 40
    // gives (320 - 80) >> 1 = 120.
    menuY = MainCanvas.nHeight - 2 * itemHeight >> 1;
  }

  /** -2 is the main menu, the only state there is. */
  public Game(byte state)
  {
    this.state = state;
  }

  public void tick()
  {
    // Only the bits set since the last tick act, so a held key acts once.
    int pressed = MainCanvas.keyStates & ~lastKeyStates;
    lastKeyStates = MainCanvas.keyStates;

    if ((pressed & 2) != 0) selected = 0;
    if ((pressed & 4) != 0) selected = 1;
    // Only a new press of mask 32 or 64 confirms; up and down just move the highlight.
    if ((pressed & (32 | 64)) == 0) return;

    if (selected == 0) {
      // A MIDP TextBox rejects initial text longer than its 16-character maximum.
      TextBox box = new TextBox(Lang.get(0), MainCanvas.text, 16, TextField.ANY);
      box.addCommand(new Command(Lang.get(2), Command.OK, 1));
      box.setCommandListener(this);
      canvas.goTextBox(box);
    } else {
      GameMidlet.running = false;
    }
  }

  public void commandAction(Command c, Displayable d)
  {
    // The box is the only displayable given this listener, and it has just the OK command.
    MainCanvas.text = ((TextBox) d).getString();
    canvas.setFullCanvas();
  }

  public void onHide()
  {
    // A key held when the canvas is hidden is released on the other screen, which the canvas never hears.
    MainCanvas.keyStates = 0;
  }

  public void draw(Graphics g)
  {
    int x = (MainCanvas.nWidth >> 1) + textOffsetX;
    // Centres the font in an item: item 40, font 16 gives 12.
    int y = (itemHeight - font.getHeight() >> 1) + textOffsetY;

    g.setColor(0);
    g.fillRect(0, 0, MainCanvas.nWidth, MainCanvas.nHeight);
    g.setFont(font);
    g.setColor(16777215);
    // The entered text sits one line above the first item.
    g.drawString(MainCanvas.text, x, menuY - lineHeight + y, Graphics.TOP | Graphics.HCENTER);
    for (int i = 0; i < 2; i++) {
      int top = menuY + i * itemHeight;
      if (i == selected) {
        g.setColor(8421504);
        g.fillRect(0, top, MainCanvas.nWidth, itemHeight);
        g.setColor(16777215);
      }
      g.drawString(Lang.get(i), x, top + y, Graphics.TOP | Graphics.HCENTER);
    }
  }
}
