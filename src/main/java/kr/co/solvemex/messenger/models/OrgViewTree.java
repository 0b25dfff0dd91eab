/*
 * Builds the contact tree shown as a list: a TreeMap keyed by level holds one root TreeNode per
 * section, with invited users at 0, favorites at 1, groups at 2 and one company per level from 3
 * up. requestAllList chains the org, favorites and group network requests, moving on whether each
 * succeeds or fails, then loadTreeData rebuilds favorites, groups and companies from the
 * repositories and calls the listener. The DirectoryNode roots are kept beside the map; profile,
 * message and status updates write into their leaves. Search callbacks disable a section,
 * re-enable the matches and replace that section's TreeNode, and onSearchCompForEmpty re-enables
 * and republishes them all.
 */
package kr.co.solvemex.messenger.models;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.fragments.ContactFragment;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.FavoritesRepository;
import kr.co.solvemex.messenger.repository.GroupRepository;
import kr.co.solvemex.messenger.repository.OrgRepository;
import kr.co.solvemex.messenger.room_database.entities.GroupEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.join.FavoritesUserAndMetaInformation;
import kr.co.solvemex.messenger.room_database.entities.join.FavoritesWithUser;
import kr.co.solvemex.messenger.room_database.entities.join.UnitWithUserAndMetainfo;
import kr.co.solvemex.messenger.treeview.AlreadyLeafNode;
import kr.co.solvemex.messenger.treeview.CheckLeafNode;
import kr.co.solvemex.messenger.treeview.DirectoryNode;
import kr.co.solvemex.messenger.treeview.GroupLeafNode;
import kr.co.solvemex.messenger.treeview.LeafNode;
import kr.co.solvemex.messenger.treeview.Node;
import kr.co.solvemex.messenger.treeview.TreeNode;

public class OrgViewTree {
    // 0: 대화상대
    // 1: 즐겨찾기
    // 2: 그룹
    // 3: 계열사
    private TreeMap<Integer, TreeNode> treeSet= new TreeMap<>();

    /**
     * Placeholder roots exist before any load, so lookups and searches always have a node to call.
     * Each load method replaces its root with a fresh one at the same level.
     */
    private DirectoryNode invitedUsersRoot = new DirectoryNode(0L,0L,"참여중인 대화 상대",0);
    private DirectoryNode favoritesRoot = new DirectoryNode(0L,0L,"내목록",1);
    private DirectoryNode groupRoot =new DirectoryNode(0L,0L,"그룹",2);

    /**
     * User ids of directories collected by find while walking from a unit, later passed to
     * expandTo on each company root.
     */
    private final List<Long>  idListIncludeMe=new ArrayList<>();
    /**
     * Unit nodes that came back with children already loaded. loadOrg clears this once and then
     * adds to it across every company it builds, so later companies also see units from earlier
     * ones.
     */
    private final List<DirectoryNode> unitListIncludeMe=new ArrayList<>();
    /**
     * One DirectoryNode per company in build order, with levels 3, 4 and so on. Updates and
     * searches act on these, while treeSet holds their TreeNode copies.
     */
    private final List<DirectoryNode> orgsRoot=new ArrayList<>();


    /**
     * Decides which leaf classes are built and which sections onGroupSearch and
     * onSearchCompForEmpty republish.
     */
    private ContactFragment.CONTACT_LIST_MODE contactListMode=ContactFragment.CONTACT_LIST_MODE.BASIC;
    /**
     * Stays null until setUserSelectMode gets a non-null set; loadInvitedUsers and the INVITE
     * branch of loadFavorites iterate it and need it set first.
     */
    private ArrayList<Long> invitedUsers;
    /**
     * While true, onSearchCompForEmpty and onGroupSearch do not put the group root into treeSet,
     * so an empty placeholder group section is never shown.
     */
    private boolean isGroupEmpty=true;

    private FavoritesRepository favoritesRepository;
    private OrgRepository orgRepository;
    private GroupRepository groupRepository;
    private Long myUserSeq;

    /**
     * Shown only while a sync runs with an empty tree info key, and dismissed by loadTreeData.
     */
    private ProgressDialog progressDialog = null;

    public OrgViewTree(FavoritesRepository favoritesRepository, OrgRepository orgRepository, GroupRepository groupRepository) {
        this.favoritesRepository=favoritesRepository;
        this.orgRepository = orgRepository;
        this.groupRepository = groupRepository;
    }

    public void setMyUserSeq(Long userSeq) {
        this.myUserSeq = userSeq;
    }
    /**
     * A null set keeps whatever invited list was stored before; a non-null set is copied into a
     * new list.
     */
    public void setUserSelectMode(ContactFragment.CONTACT_LIST_MODE contactListMode, HashSet<Long> invitedUsers) {
        this.contactListMode=contactListMode;
        if (invitedUsers!=null)
        this.invitedUsers = new ArrayList<>(invitedUsers);
    }

    /**
     * The copy is in ascending key order: invited users, favorites, groups, then companies by
     * level.
     */
    public List<TreeNode> getNodesToView() {
        synchronized (treeSet){
            return new ArrayList<>(treeSet.values());
        }
    }

    /**
     * A user can be a leaf in favorites, groups and several companies, so each root is searched
     * and every leaf found is updated; invitedUsersRoot is not searched.
     */
    public void updateUserProfile(long userId, String profileImageUrl) {
        updateUserProfile(favoritesRoot.findLeaf(userId),profileImageUrl);
        updateUserProfile(groupRoot.findLeaf(userId),profileImageUrl);
        for (DirectoryNode g:orgsRoot
             ) {
            updateUserProfile(g.findLeaf(userId),profileImageUrl);
        }
    }
    /**
     * The message goes into department, the same field loadFavorites fills from the user's
     * introduce text.
     */
    public void updateTodayMessage(long userId, String todayMessage) {
        updateToday(favoritesRoot.findLeaf(userId),todayMessage);
        updateToday(groupRoot.findLeaf(userId),todayMessage);
        for (DirectoryNode g:orgsRoot
        ) {
            updateToday(g.findLeaf(userId),todayMessage);
        }
    }

    /**
     * A null leaf means the user is not in that section, so nothing is written.
     */
    private void updateUserProfile(LeafNode lf,String profileImageUrl){
        if (lf!=null)
            lf.profileImageUrl= profileImageUrl;
    }

    private void updateToday(LeafNode l,String today){
        if (l!=null)
            l.department=today;
    }

    public void clear()  {
        treeSet.clear();
    }


    /**
     * The dialog is created only when the tree info key is empty, and the null check stops a
     * second call from stacking another dialog before loadTreeData dismisses the first. The
     * listener always ends with onSuccess(null), even if every request fails, because the tree is
     * then rebuilt from whatever the repositories already hold.
     */
    public void requestAllList(Context context, NetworkController networkController, Account account, WebService.SolvemexNetworkListener listener) {
        if (account.getTreeInfoKey().length() == 0) {
            if (null == progressDialog) {
                String message = context.getString(R.string.progress_contact_sync);
                progressDialog = new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Dialog);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        // Both callbacks continue the chain, so the order org, then favorites, then groups is kept
        // whatever the result.
        orgRepository.requestOrg(context,networkController, new WebService.SolvemexNetworkListener() {
            @Override
            public void onSuccess(String response) {
                requestFavoriteList(context,networkController,account,listener);
            }
            @Override
            public void onError(int code, String message) {
                requestFavoriteList(context,networkController,account,listener);
            }
        });
    }

    private void requestFavoriteList(Context context, NetworkController networkController, Account account, WebService.SolvemexNetworkListener listener) {
        favoritesRepository.requestFavorites(context, networkController, new WebService.SolvemexNetworkListener() {
            @Override
            public void onSuccess(String response) {
                requestGroupList(context,networkController,account,listener);
            }
            @Override
            public void onError(int code, String message) {
                requestGroupList(context,networkController,account,listener);
            }
        });
    }

    private void requestGroupList(Context context, NetworkController networkController, Account account, WebService.SolvemexNetworkListener listener) {
        // Last request in the chain; either outcome goes on to build the tree.
        groupRepository.requestGroups(networkController, account, new WebService.SolvemexNetworkListener() {
            @Override
            public void onSuccess(String response) {
                loadTreeData(listener);
            }

            @Override
            public void onError(int errorCode, String message) {
                loadTreeData(listener);
            }
        });
    }

    /**
     * The order matters: loadOrg numbers companies from groupRoot's level plus one, which is 2 + 1
     * = 3.
     */
    private void loadTreeData(WebService.SolvemexNetworkListener listener) {
        if (progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog=null;
        }
        loadFavorites();
        loadGroup();
        loadOrg();
        listener.onSuccess(null);
    }

    private static int compareFavorites(FavoritesWithUser a, FavoritesWithUser b) {
        return compareBySortOrder(a, b);
    }

    /**
     * Integer.compare gives ascending sortOrder without the overflow that subtracting two ints
     * could cause.
     */
    private static int compareBySortOrder(FavoritesWithUser a, FavoritesWithUser b) {
        return Integer.compare(a.favorites.sortOrder, b.favorites.sortOrder);
    }

    /**
     * A null or empty repository result returns at once, leaving the previous favorites root and
     * its treeSet entry in place. Otherwise the root is rebuilt, and the repository list is sorted
     * in place by folder sortOrder before each folder becomes a child directory.
     */
    public void loadFavorites(){
        boolean isUseBuddy=OrgSetting.getInstance().isUseBuddy();

        List<FavoritesWithUser> favoritesWithUsers= favoritesRepository.getFavorites();
        if(favoritesWithUsers!=null && favoritesWithUsers.size()>0) {
            favoritesRoot=null;
            favoritesRoot = new DirectoryNode(0L, 0L, "내목록", 1);//해당레벨로 조정
            favoritesRoot.disableAllNodes();
            favoritesRoot.markLoaded();
            Collections.sort(favoritesWithUsers, OrgViewTree::compareFavorites);
            for (FavoritesWithUser offw : favoritesWithUsers) {
                // Folders of type DEFAULT are left out entirely when the buddy setting is off.
                if (!isUseBuddy && offw.favorites.favoritesType.equals("DEFAULT"))
                    continue;
                DirectoryNode dn;
                // In INVITE mode, users already in the invited list become AlreadyLeafNode and the
                // rest become CheckLeafNode. For example, with invited ids [5, 9], user 9 gets an
                // AlreadyLeafNode and user 7 gets a CheckLeafNode.
                if (contactListMode==ContactFragment.CONTACT_LIST_MODE.INVITE) {
                    List<Long> invitedUsers=this.invitedUsers;
                    dn= new DirectoryNode(offw.favorites.favoritesId, offw.favorites.favoritesId, offw.favorites.favoritesName, offw.favorites.sortOrder);
                    // users 오름차순 추가
                    Collections.sort(offw.users, (a, b) -> {
                        return Integer.compare(a.crossRef.sortOrder, b.crossRef.sortOrder);
                    });
                    for (FavoritesUserAndMetaInformation fuami : offw.users) {
                        // BUDDY entries, matched without regard to case, are skipped while the
                        // buddy setting is off.
                        if(!OrgSetting.getInstance().isUseBuddy() && fuami.crossRef.favoritesKey.equalsIgnoreCase("BUDDY"))
                            continue;
                        LeafNode leafNode;
                        if(invitedUsers.contains(fuami.crossRef.userId))
                            leafNode=new AlreadyLeafNode(offw.favorites.favoritesId,
                                fuami.user.userId,
                                "",
                                fuami.user.profileImage, fuami.crossRef.sortOrder);
                        else
                            leafNode=new CheckLeafNode(offw.favorites.favoritesId,
                                    fuami.user.userId,
                                    "",
                                    fuami.user.profileImage, fuami.crossRef.sortOrder);
                        // The constructor gets an empty name; the shown name comes from the
                        // favorites memo, and department holds the user's introduce text.
                        leafNode.department=fuami.user.introduce;
                        leafNode.setName(fuami.crossRef.favoritesMemo);
                        leafNode.type="favorites";
                        dn.addNode(leafNode);
                    }
                    this.favoritesRoot.addNode(dn);
                }
                else {
                    // BASIC and NOTE modes build plain LeafNodes. Here the BUDDY filter runs after
                    // the leaf is created, which gives the same result as the INVITE branch.
                    dn= new DirectoryNode(offw.favorites.favoritesId, offw.favorites.favoritesId, offw.favorites.favoritesName, offw.favorites.sortOrder);
                    // users 오름차순 추가
                    Collections.sort(offw.users, (a, b) -> {
                        return Integer.compare(a.crossRef.sortOrder, b.crossRef.sortOrder);
                    });
                    for (FavoritesUserAndMetaInformation fuami : offw.users) {

                        LeafNode leafNode=new LeafNode(offw.favorites.favoritesId,
                                fuami.user.userId,
                                "",
                                fuami.user.profileImage, fuami.crossRef.sortOrder);
                        leafNode.department=fuami.user.introduce;
                        if(OrgSetting.getInstance().isUseBuddy() || !fuami.crossRef.favoritesKey.equalsIgnoreCase("BUDDY")) {
                            leafNode.setName(fuami.crossRef.favoritesMemo);
                            leafNode.type = "favorites";
                            dn.addNode(leafNode);
                        }
                    }
                    this.favoritesRoot.addNode(dn);
                }
            }
            // Remove then put replaces the favorites section at key 1.
            treeSet.remove(favoritesRoot.getLevel());
            treeSet.put(favoritesRoot.getLevel(),favoritesRoot.toTreeNode());
        }
    }
    /**
     * Each group becomes a GroupLeafNode directly under the root, with groupId passed as both of
     * the first two arguments; onGroupSearch enables these leaves by groupId. Null or empty
     * results keep the old root and set isGroupEmpty.
     */
    public void loadGroup() {
        List<GroupEntity> groups = groupRepository.getGroups();
        if (groups != null && groups.size() > 0) {
            isGroupEmpty=false;
            groupRoot=null;
            groupRoot = new DirectoryNode(0L, 0L, "그룹",2);
            groupRoot.disableAllNodes();
            groupRoot.markLoaded();
            GroupLeafNode leafNode;
            for (GroupEntity groupEntity : groups) {
                leafNode=new GroupLeafNode(
                        groupEntity.groupId,
                        groupEntity.groupId,
                        groupEntity.groupName,
                        groupEntity.groupIntroduce,
                        groupEntity.sortOrder);
                leafNode.type="group";
                groupRoot.addNode(leafNode);
            }
            groupRoot.setUseMetaData(false);
            treeSet.remove(groupRoot.getLevel());
            treeSet.put(groupRoot.getLevel(), groupRoot.toTreeNode());
        } else {
            isGroupEmpty=true;
        }
    }

    /**
     * Looks up each invited id first in favorites and then in every company, where a later find
     * overwrites the earlier one. The map keyed by id shows a user once even if they appear in
     * several places. Ids found nowhere map to null and are skipped, and the current user is left
     * out. Run this after loadFavorites and loadOrg, or the roots hold nothing to find.
     */
    public void loadInvitedUsers() {
        invitedUsersRoot=null;
        invitedUsersRoot =new DirectoryNode(0L,0L,"참여중인 대화 상대",0);
        invitedUsersRoot.disableAllNodes();
        invitedUsersRoot.markLoaded();

        HashMap<Long, LeafNode> leaves=new HashMap<>();
        for (Long id:invitedUsers) {
            leaves.put(id,favoritesRoot.findLeaf(id));
        }
        for (DirectoryNode orgRoot:orgsRoot) {
            for (Long id:invitedUsers) {
                LeafNode found = orgRoot.findLeaf(id);
                if (found != null)
                    leaves.put(id, found);
            }
        }
        for (LeafNode lf:leaves.values()
             ) {
            if (lf == null) continue;
            if(lf.getUserId().equals(myUserSeq)) continue;
            // A new LeafNode is built, so the invited section does not share leaf objects with the
            // other sections.
            LeafNode ani = new LeafNode(lf.getNodeId(),lf.getUserId(), lf.getName(), lf.profileImageUrl, lf.getLevel());
            invitedUsersRoot.addNode(ani);
        }
        treeSet.remove(invitedUsersRoot.getLevel());
        treeSet.put(invitedUsersRoot.getLevel(), invitedUsersRoot.toTreeNode());
    }

    /**
     * getAllUnits must return a non-null list, because size() is called on it. An empty list
     * returns early, leaving the previous companies in place. Each entry becomes a company root at
     * its own level, for example levels 3 and 4 for two companies, and every unit of that
     * companyId is added under it keyed by unitId.
     */
    public void loadOrg() {
        DirectoryNode orgSubRoot;
        List<UnitWithUserAndMetainfo> orgs = orgRepository.getAllUnits();
        if (orgs.size() <= 0) return;
        unitListIncludeMe.clear();
        orgsRoot.clear();
        int levelCount = groupRoot.getLevel()+1;
        for (UnitWithUserAndMetainfo org : orgs) {
            // In BASIC mode the company root is built with user 0L, while the unit nodes below
            // always get myUserSeq.
            if(contactListMode==ContactFragment.CONTACT_LIST_MODE.BASIC)
                orgSubRoot=org.buildDirectoryNode(0L,ContactFragment.CONTACT_LIST_MODE.BASIC,null);
            else
                orgSubRoot =org.buildDirectoryNode(myUserSeq,contactListMode,invitedUsers);

            // The level is the TreeMap key, so it must differ per company; two companies at one
            // level would overwrite each other.
            orgSubRoot.setLevel(levelCount); //directorynode상에서의 논리적인 레벨
            levelCount++;

            orgSubRoot.markLoaded();
            orgSubRoot.markChildrenLoaded();
            for (UnitWithUserAndMetainfo ul : orgRepository.getUnitsWithUsers(org.unit.companyId)) {
                DirectoryNode orgNode;
                if(contactListMode==ContactFragment.CONTACT_LIST_MODE.BASIC)
                    orgNode=ul.buildDirectoryNode(myUserSeq,ContactFragment.CONTACT_LIST_MODE.BASIC,null);
                else
                    orgNode = ul.buildDirectoryNode(myUserSeq,contactListMode,invitedUsers);

                // Units whose children are already loaded are collected for setHasMePaths.
                if(orgNode.isChildrenLoaded())
                    unitListIncludeMe.add(orgNode);
                orgSubRoot.addNode(ul.unit.unitId, orgNode);
            }

            // 팀장노드에서 내가 있으면 경로를 LeafNode에 저장
            setHasMePaths(orgSubRoot, unitListIncludeMe);
            // 유저노드에 Me여부 저장
            setHasMeNodes(orgSubRoot, idListIncludeMe);
            // The TreeNode is taken after the expandTo calls, so the expansion applied to the
            // DirectoryNode is part of what gets published.
            treeSet.remove(orgSubRoot.getLevel());
            treeSet.put(orgSubRoot.getLevel(), orgSubRoot.toTreeNode());
            orgsRoot.add(orgSubRoot);
        }

        // Runs once after all companies are added and walks every section in treeSet, not just the
        // companies.
        expandMyOrg(treeSet.values());
    }

    /**
     * Recursively expands TreeNodes whose DirectoryNode content reports its children loaded; leaf
     * content is skipped. Locking treeSet again in the recursion works because synchronized is
     * reentrant.
     */
    private void expandMyOrg(Collection<TreeNode> values) {
        synchronized (treeSet){
            for (TreeNode n:values) {
                Node _n= (Node) n.getContent();
                if(_n instanceof DirectoryNode) {
                    if (_n.isChildrenLoaded() && !n.isExpanded())
                        n.toggleExpanded();
                    if(!n.isLeaf())
                        expandMyOrg(n.getChildList());
                }
            }
        }
    }

    /**
     * Acts only on a node not marked loaded. It looks up the directory in orgRoot with the same
     * node id, records that directory's user id and repeats from it, stopping when no directory is
     * found or the found one is loaded.
     */
    private void find(DirectoryNode orgRoot, DirectoryNode sub) {

        if (!sub.isLoaded()) {
            DirectoryNode dn = DirectoryNode.findDirectoryNode(orgRoot,sub.getNodeId());
            if (dn != null) {
                idListIncludeMe.add(dn.getUserId());
                find(orgRoot, dn);
            }

        }
    }

    /**
     * Calls expandTo on the company root for every id recorded so far, including ids from earlier
     * companies.
     */
    private void setHasMeNodes(DirectoryNode orgSubRoot, List<Long> nodesWithMe) {
        for (Long id : nodesWithMe) {
            orgSubRoot.expandTo(id);
        }
    }

    /**
     * Runs find against this company root for every collected unit, including units gathered while
     * building earlier companies.
     */
    private void setHasMePaths(DirectoryNode orgSubRoot, List<DirectoryNode> unitEntities) {
        for (DirectoryNode treeNode :
                unitEntities) {
            find(orgSubRoot, treeNode);
        }
    }

    /**
     * Refreshes the status of every leaf for this user in favorites, groups and each company.
     */
    public void loadUserStatus(long userId) {
        loadStatus(favoritesRoot.findLeaf(userId));
        loadStatus(groupRoot.findLeaf(userId));
        for (DirectoryNode n:orgsRoot
        ) {
            loadStatus(n.findLeaf(userId));
        }

    }

    private void loadStatus(LeafNode f) {
        if (f!=null)
            f.updateStatus();
    }

    /**
     * Every favorites node is disabled first and only leaves whose user id is in the results are
     * re-enabled. With no results, nodes stay disabled but treeSet is not republished, so the old
     * favorites TreeNode stays until something republishes it. resultList.data must be non-null.
     */
    public void onFavoritesSearch(Result.Success<List<FavoritesAndUsersCrossRef>> resultList) {
        favoritesRoot.disableAllNodes();
        if (resultList.data.size() > 0) {
            for (FavoritesAndUsersCrossRef auc : resultList.data) {
                favoritesRoot.enableLeafById(auc.userId);
            }
            treeSet.remove(favoritesRoot.getLevel());
            treeSet.put(favoritesRoot.getLevel(), favoritesRoot.toTreeNode());
            expandAll(treeSet.values());
        }
    }

    /**
     * Unlike expandMyOrg, this expands every non-leaf node whether or not its children are loaded,
     * so all search hits become visible.
     */
    private void expandAll(Collection<TreeNode> values) {
        synchronized (treeSet) {
            for (TreeNode n:values
            ) {
                if (!n.isLeaf()) {
                    if (!n.isExpanded())
                        n.toggleExpanded();
                    expandAll(n.getChildList());
                }
            }
        }
    }

    /**
     * Each matched user is enabled in every company, since the same user can belong to several, so
     * the work grows with companies times results.
     */
    public void onUnitAndUsersSearch(Result.Success<List<UnitAndUsersCrossRef>> resultList) {
        // 모든 노드의 현재  가시성 표시를 끊어놓는다.
        for (DirectoryNode orgRoot : orgsRoot)
            orgRoot.disableAllNodes();
        // 검색된 결과만 다시 표시해준다.
        if (resultList.data.size() > 0) {
            for (UnitAndUsersCrossRef auc : resultList.data) {
                for (DirectoryNode orgRoot : orgsRoot) {
                    orgRoot.enableLeafById(auc.userId);
                }
            }

            for (DirectoryNode orgRoot : orgsRoot) {
                treeSet.remove(orgRoot.getLevel());
                treeSet.put(orgRoot.getLevel(), orgRoot.toTreeNode());
            }

            expandAll(treeSet.values());
        }
    }

    /**
     * Group search applies only in BASIC mode; the result ids are group ids and are matched
     * against the GroupLeafNodes built in loadGroup.
     */
    public void onGroupSearch(Result.Success<List<GroupEntity>> resultList) {
        if(contactListMode!=ContactFragment.CONTACT_LIST_MODE.BASIC)
            return;
        groupRoot.disableAllNodes();
        if (resultList.data.size() > 0) {
            for ( GroupEntity ge : resultList.data) {
                groupRoot.enableLeafById(ge.groupId);
            }
            if (!isGroupEmpty){
                treeSet.remove(groupRoot.getLevel());
                treeSet.put(groupRoot.getLevel(), groupRoot.toTreeNode());
            }
            expandAll(treeSet.values());
        }
    }


    //검색 un comp 시 숨김처리 했던 노드들을 다시 보여준다.
    public void onSearchCompForEmpty() {
        // Every node in each root is re-enabled before any section is republished.
        keepAll(favoritesRoot);
        for (DirectoryNode n:orgsRoot)
            keepAll(n);
        keepAll(groupRoot);

        // The invited section is published only in INVITE mode and only when loadInvitedUsers has
        // given it children.
        if (contactListMode==ContactFragment.CONTACT_LIST_MODE.INVITE && !invitedUsersRoot.getChildren().isEmpty()) {
            keepAll(invitedUsersRoot);
            treeSet.remove(invitedUsersRoot.getLevel());
            treeSet.put(invitedUsersRoot.getLevel(), invitedUsersRoot.toTreeNode());
        }

        // NOTE mode does not republish favorites, and only BASIC mode republishes a non-empty
        // group section.
        if(contactListMode!=ContactFragment.CONTACT_LIST_MODE.NOTE) {
            treeSet.remove(favoritesRoot.getLevel());
            treeSet.put(favoritesRoot.getLevel(), favoritesRoot.toTreeNode());
        }

        if(contactListMode==ContactFragment.CONTACT_LIST_MODE.BASIC && !isGroupEmpty) {
            treeSet.remove(groupRoot.getLevel());
            treeSet.put(groupRoot.getLevel(), groupRoot.toTreeNode());
        }

        // Companies are always republished, whatever the mode.
        for (DirectoryNode orgr:orgsRoot
             ) {
            treeSet.remove(orgr.getLevel());
            treeSet.put(orgr.getLevel(), orgr.toTreeNode());
        }
        // The default expansion is restored with expandMyOrg rather than expandAll, so directories
        // whose children are not loaded fold back.
        expandMyOrg(treeSet.values());
    }

    private void keepAll(DirectoryNode n) {
        n.enableAllNodes();
    }

}
