package unnamed;

/**
 * Callbacks for a server reply and for a network error.
 */
public interface ChatListener
{
  public abstract void onMessage(String message);

  public abstract void showError(String message);
}
