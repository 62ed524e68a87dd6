/*
 * While its TextInput owner is flagged blinking, the thread waits up to two seconds, marks the
 * owner dirty and repaints its screen, then waits to be woken before the next round.
 */
package unnamed;

final class WorkerThread extends Thread
{

    private final TextInput owner;

    WorkerThread(TextInput texteditor)
    {
        owner = texteditor;
    }

    /**
     * run is synchronized on this thread, so wait releases this object's monitor and any notify
     * must come from code synchronized on the same WorkerThread. If the waiting flag is cleared
     * during the timed wait, that wait starts over. The flag is cleared again after the untimed
     * wait, so each round delays again.
     */
    public final synchronized void run()
    {
        TextInput.markBlinking(owner, true);
        do
        {
            if (!TextInput.isBlinking(owner))
            {
                break;
            }
            do
            {
                if (TextInput.isWaiting(owner))
                {
                    break;
                }
                try
                {
                    TextInput.setWaiting(owner, true);
                    wait(2000L);
                    if (TextInput.isWaiting(owner))
                    {
                        break;
                    }
                }
                catch (InterruptedException interruptedexception) { }
            } while (true);
            TextInput.setDirty(owner, true);
            owner.screen.repaint();
            try
            {
                if (TextInput.isBlinking(owner))
                {
                    wait();
                }
                TextInput.setWaiting(owner, false);
            }
            catch (Exception exception) { }
        } while (true);
    }
}
