/*
 * Shows the downloaded emoticons in a drag-sortable list where the user can reorder or delete
 * them, saving each change to the local store. onCreateView wires a drag controller (sorting on,
 * removal off) to the list and registers the fragment as its state listener. The list is filled
 * only the first time onHiddenChanged gets false, and addEmoticon does nothing before then. Moves
 * and confirmed deletes edit the adapter's backing list and the store and set the changed flag,
 * which makes a later onHiddenChanged(true) ask the hosting EmoticonListActivity to refresh its
 * list.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.EmoticonListActivity;
import kr.co.solvemex.messenger.custom.draganddroplistview.DragAndDropController;
import kr.co.solvemex.messenger.custom.draganddroplistview.DragAndDropListView;
import kr.co.solvemex.messenger.custom.draganddroplistview.ListStatesListener;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.Emoticon;
import kr.co.solvemex.messenger.utils.EmoticonUtility;

public class EmoticonEditFragment extends BaseFragment implements ListStatesListener {
    /**
     * Created in onCreateView and used as both the list's dragging item manager and its touch
     * listener.
     */
    private DragAndDropController dragController;
    @BindView(R.id.listview)
    DragAndDropListView editListview;

    /**
     * Looked up in the host activity on first use and then cached, so the activity must contain a
     * view with this id.
     */
    private TextView titleText;
    private Button doneButton;
    /**
     * Assigned by the adapter constructor, so it stays null until the list is first loaded.
     */
    private EmoticonUtility utility;
    /**
     * Null until the first onHiddenChanged(false); addEmoticon checks for that, while onItemMoved
     * assumes the list is already loaded.
     */
    EmoticonEditAdapter adapter;
    /**
     * Set by a move or a delete and not cleared in this class; while true, every
     * onHiddenChanged(true) asks the activity to refresh.
     */
    boolean changed;

    public EmoticonEditFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_emoticon_edit, container, false);
        ButterKnife.bind(this, root);

        dragController = new DragAndDropController(editListview);
        // With drag removal off, rows are deleted only through their own delete button.
        dragController.setEnableRemove(false);
        dragController.setEnableSort(true);

        editListview.setDraggingItemManager(dragController);
        editListview.setOnTouchListener(dragController);
        editListview.setListStatesListener(this);

        return root;
    }

    /**
     * Goes through the adapter's add override, which appends without notifying, so the redraw is
     * requested here.
     */
    public final void addEmoticon(Emoticon emoticon) {
        if (adapter == null) {
            return;
        }
        adapter.add(emoticon);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onHiddenChanged(boolean editMode) {
        if (titleText == null) {
            titleText = getActivity().findViewById(R.id.titleView);
        }
        titleText.setText(editMode ? R.string.label_done : R.string.label_edit);

        if (doneButton == null) {
            doneButton = getActivity().findViewById(R.id.btn_donwload);
        }
        doneButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (!editMode) {
            // The list is loaded from the local store only once
            if (adapter == null) {
                LocalStore localStore = LocalStore.getInstance(getActivity());
                ArrayList<Emoticon> emoticons = localStore.getDownloadedEmoticons();
                adapter = new EmoticonEditAdapter(getActivity(), emoticons);
                editListview.setAdapter(adapter);
            }
        } else if (editMode && changed) {
            ((EmoticonListActivity) getActivity()).refreshList();
        }
    }

    /**
     * Removes the item at fromPosition and reinserts it at toPosition in the shared list, then
     * saves new order values only for the range between them, because items outside it keep their
     * indexes. Example: moving 1 to 4 shifts items 2..4 down by one, and positions 1..4 are saved
     * with orders 1, 2, 3, 4.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        Emoticon item = adapter.getItem(fromPosition);
        adapter.items.remove(fromPosition);
        changed = true;

        adapter.items.add(toPosition, item);
        changed = true;

        adapter.notifyDataSetChanged();

        LocalStore localStore = LocalStore.getInstance(getActivity());

        // Renumber every emoticon between the two positions and save the new order
        ArrayList<Emoticon> updateList = new ArrayList<>();
        int start = Math.min(fromPosition, toPosition);
        // For a move from 5 to 2, start is 2 and end is 5, so positions 2..5 are renumbered, 5
        // included by the loop below.
        int end = Math.max(fromPosition, toPosition);

        for (int position = start; position <= end; position++) {
            Emoticon emoticon = adapter.getItem(position);
            emoticon.setOrder(position);
            updateList.add(emoticon);
        }

        localStore.updateEmoticons(updateList);
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {

    }

    /**
     * Wraps the same ArrayList given to the ArrayAdapter constructor; the items field keeps a
     * direct handle for onItemMoved's edits.
     */
    class EmoticonEditAdapter extends ArrayAdapter<Emoticon> {
        List<Emoticon> items;

        public EmoticonEditAdapter(FragmentActivity activity, ArrayList<Emoticon> emoticons) {
            super(activity, R.layout.list_emoticon, emoticons);

            items = emoticons;
            // Sets the fragment's shared utility, which getView uses for every row image.
            utility = new EmoticonUtility(getActivity());
        }

        @Override
        public void add(Emoticon object) {
            items.add(object);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call and ignores convertView, so rows are not recycled.
            View result = View.inflate(getActivity(), R.layout.list_edit_emoticon, null);
            final Emoticon emoticon = items.get(position);

            TextView textview = result.findViewById(R.id.text1);
            textview.setText(emoticon.getDescription());

            ImageView imageview = result.findViewById(R.id.image1);
            utility.loadImage(imageview, "m", emoticon.getColorImgCode());

            ImageButton deleteButton = result.findViewById(R.id.button_delete);
            // Type 1 emoticons get no delete button
            boolean hideDelete = emoticon.getType() == 1;
            deleteButton.setVisibility(hideDelete ? View.GONE : View.VISIBLE);
            // The tag carries the row's emoticon so the click handler knows which one to delete.
            deleteButton.setTag(emoticon);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return ;
                    }

                    final Emoticon target = (Emoticon) v.getTag();

                    // Deletion needs confirmation; the message includes the emoticon's
                    // description.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.msg_delte_emoticon, target.getDescription()))
                            .setPositiveButton(R.string.btn_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // ArrayAdapter removes from the list passed to its
                                    // constructor, the same list items holds, so onItemMoved sees
                                    // the removal.
                                    adapter.remove(target);
                                    adapter.notifyDataSetChanged();

                                    LocalStore localStore = LocalStore.getInstance(getActivity());
                                    localStore.deleteEmoticon(target);

                                    changed = true;
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            });

            return result;
        }

        @Override
        public Emoticon getItem(int position) {
            // Reads items rather than the base class, matching the list that onItemMoved edits.
            return items.get(position);
        }
    }
}
