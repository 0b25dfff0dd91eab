package app.dispatch;

import kr.co.solvemex.messenger.repository.UserRepository;

// Runnable that runs one of two UserRepository updates for a user key and name.
// `kind` selects which:
//   0 = updateUserStatus
//   1 = updateUser
public final class RepositoryTask implements Runnable {

    public final int kind;
    public final UserRepository repository;
    public final long key;
    public final String name;

    /**
     * kind comes last, after the name.
     */
    public RepositoryTask(UserRepository repository, long key, String name, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.key = key;
        this.name = name;
    }

    @Override
    public final void run() {
        // Any kind other than 0 runs updateUser, so a mistyped kind does a full update and does
        // not fail.
        switch (kind) {
            case 0: UserRepository.updateUserStatus(repository, key, name); break;
            default: UserRepository.updateUser(repository, key, name); break;
        }
    }
}
