package kr.co.solvemex.messenger.activities;

/**
 * Refreshes main-screen fragments, with the id choosing which ones. Id 0 schedules a room list
 * refresh and rebuilds the contact tree, and each step runs only if its fragment exists. Any other
 * id raises the note badge by one and reloads the note list, which needs noteListFragment to be
 * non-null.
 */
public final class MainUpdateRunnable implements Runnable
{
    public final int id;

    public final MainActivity owner;

    public MainUpdateRunnable(final MainActivity owner, final int id)
    {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch (this.id)
        {
            case 0:
            {
                if (this.owner.roomListFragment != null)
                    this.owner.roomListFragment.messageBoxHandler.scheduleRefresh();

                if (this.owner.contactFragment != null)
                    this.owner.contactFragment.refreshTree();
                break;
            }
            default:
            {
                final MainActivity owner = this.owner;
                // The badge grows from its current count, so each run adds exactly one; e.g. a
                // count of 2 becomes 3.
                owner.setNoteBadge(owner.getNoteBadgeCount() + 1);

                this.owner.noteListFragment.reloadWithCount();
                break;
            }
        }
    }
}
