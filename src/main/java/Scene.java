/**
 * Holds one shared visibility flag and no other state.
 */
public class Scene
{
  public static boolean visible;
}
