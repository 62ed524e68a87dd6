package unnamed;

/**
 * Callbacks keyed by group name for joining and leaving a group.
 */
public interface ChatListener
{
  public abstract void onGroupJoined(String groupName);

  public abstract void onGroupLeft(String groupName);
}
