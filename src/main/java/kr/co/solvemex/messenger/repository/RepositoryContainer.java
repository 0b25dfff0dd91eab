/*
 * Holds one shared set of repositories built on the app's Room database. init(Context) must run
 * before getInstance, which otherwise throws a RuntimeException. init builds the container only
 * when none exists, so later calls and their Context are ignored. The favorites, org and group
 * repositories each get their own fixed pool of four threads, so tasks for one repository can run
 * in parallel. UserRepository has no executor and runs on its caller's thread.
 */
package kr.co.solvemex.messenger.repository;

import android.content.Context;

import java.util.concurrent.Executors;

import kr.co.solvemex.messenger.models.responseDto.responseParser.FavoritesResponseParser;
import kr.co.solvemex.messenger.models.responseDto.responseParser.GroupInfoResponseParser;
import kr.co.solvemex.messenger.models.responseDto.responseParser.OrgResponseParser;
import kr.co.solvemex.messenger.room_database.AppDatabase;

public class RepositoryContainer {

    private static final Object lock = new Object();

    private final UserRepository userRepository;
    private final FavoritesRepository favoritesRepository;
    private final OrgRepository orgRepository;
    private final GroupRepository groupRepository;
    private static RepositoryContainer instance;

    private RepositoryContainer(Context context) {
        // This local holds the database and shadows the static instance field.
        AppDatabase instance = AppDatabase.getInstance(context);
        this.userRepository = new UserRepository(instance.userDao());
        this.favoritesRepository = new FavoritesRepository(
                instance.favoritesDao(), Executors.newFixedThreadPool(4), new FavoritesResponseParser());
        this.orgRepository = new OrgRepository(
                instance.orgDao(), Executors.newFixedThreadPool(4), new OrgResponseParser());
        this.groupRepository = new GroupRepository(
                instance.groupDao(), Executors.newFixedThreadPool(4), new GroupInfoResponseParser());
    }

    public final FavoritesRepository getFavoritesRepository() {
        return favoritesRepository;
    }

    public final GroupRepository getGroupRepository() {
        return groupRepository;
    }

    public final OrgRepository getOrgRepository() {
        return orgRepository;
    }

    public final UserRepository getUserRepository() {
        return userRepository;
    }

    /**
     * Reads the field under the lock but never creates the container.
     */
    public static RepositoryContainer getInstance() {
        synchronized (lock) {
            if (instance != null) {
                return instance;
            } else {
                throw new RuntimeException("RepositoryContainer is not initialized. you should call the init(Context).");
            }
        }
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new RepositoryContainer(context);
        }
    }
}
