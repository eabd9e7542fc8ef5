/*
 * Shows the user's local music folders as a list inside the themed alarm page that
 * FragTabAlarmBase builds. onCreate creates the folder and album actions. The base onCreateView
 * then runs initView, bindSlots and initUtils in that order, so every view looked up in initView
 * exists before listeners are bound. refreshFolderList asks the folder action for names, pairs
 * each name with a position from the album action, and hands the rows to a FolderAdapter, showing
 * or hiding the empty label as it goes. The back button either opens the new-list dialog or pops
 * the back stack, depending on isCreateMode.
 */
package com.galsaza.view.alarm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.MusicFolderAction;
import com.galsaza.adapter.BaseFolderAdapter;
import com.galsaza.adapter.FolderAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumEntry;
import com.galsaza.model.PositionedName;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.InputDialog;

import java.util.ArrayList;
import java.util.List;

public class FragAlarmMyLocalFolderChooser extends FragTabAlarmBase {

    /**
     * Supplies the folder names and the existence check and add for new folders; created in
     * onCreate, so it is only usable after that.
     */
    MusicFolderAction folderManager;
    List<AlbumEntry> folders = null;

    String title = "";

    View headerView;
    ListView folderList;
    TextView titleView;
    Button backButton;
    Button moreButton;
    TextView emptyLabel;
    /**
     * Used only to look up the stored position for each folder name while building list rows.
     */
    AlbumAction playlistManager;
    InputDialog newListDialog;

    final boolean multiSelect = false;
    /**
     * Chooses what the back button does; initView resets it to false each time the view is built.
     */
    boolean isCreateMode = false;
    private boolean isEditing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        folderManager = new MusicFolderAction();
        playlistManager = new AlbumAction();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_alarm_mymusic;
    }

    @Override
    public void initView() {

        headerView = contentView.findViewById(R.id.vheader);
        folderList = (ListView) contentView.findViewById(R.id.vlist4);
        titleView = (TextView) contentView.findViewById(R.id.vtitle);

        backButton = (Button) contentView.findViewById(R.id.vback);
        moreButton = (Button) contentView.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE keeps the button's space in the header while hiding it.
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackground(null);

        emptyLabel = (TextView) contentView.findViewById(R.id.tv_playlist_label4);

        emptyLabel.setText(SkinUtils.getString("content_No_Playlist"));

        title = SkinUtils.getString("content_My_Playlists");
        titleView.setText(title);

        // Title text must already be set here, because initPageView may translate whatever text
        // the title view holds.
        initPageView(contentView);

        // One dialog per view creation, reused by every back press in create mode.
        this.newListDialog = new InputDialog(getActivity());

        isCreateMode = false;

        refreshFolderList();

    }

    /**
     * GONE rather than INVISIBLE, so the label takes no room when folders exist.
     */
    public void setEmptyViewVisible(boolean isVisible) {
        if (isVisible) {
            emptyLabel.setVisibility(View.VISIBLE);
        } else {
            emptyLabel.setVisibility(View.GONE);
        }
    }

    private void refreshFolderList() {

        FolderAdapter adapter = createFolderAdapter();

        folderList.setAdapter(adapter);
    }

    /**
     * Builds a fresh local row list on each call and does not touch the folders field. For
     * example, names "Morning" and "Jazz" give two rows, each with the same icon and the position
     * returned by getPositionByName. Zero names give an empty adapter and a visible empty label.
     */
    private FolderAdapter createFolderAdapter() {

        List<PositionedName> folders = new ArrayList<PositionedName>();

        List<String> ns = folderManager.getFolderNames();

        System.out.println("createNormalAdapter , folders:" + ns.size());

        for (int i = 0; i < ns.size(); i++) {
            PositionedName it = new PositionedName(ns.get(i), R.drawable.icon_mymusic_define_song);

            int position = playlistManager.getPositionByName(ns.get(i));
            it.setPosition(position);

            folders.add(it);
        }

        setEmptyViewVisible(folders.size() > 0 ? false : true);

        FolderAdapter adapter = new FolderAdapter(getActivity(), folders);

        return adapter;
    }

    @Override
    public void bindSlots() {
        // Consuming every touch on the page root keeps taps on empty areas from reaching views
        // behind this page.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        bindListViewOnScrollListener(folderList);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With isCreateMode false, which is how initView leaves it, back simply leaves the
                // page.
                if (isCreateMode) {

                    newListDialog.setTitle(SkinUtils.getString("content_New_List"));
                    newListDialog.setHint("");
                    newListDialog.setText("");
                    newListDialog.setNegativeText(SkinUtils.getString("content_Cancel"));
                    newListDialog.setPositiveText(SkinUtils.getString("content_Confirm"));
                    newListDialog.setCallback(new InputDialog.InputCallback() {

                        @Override
                        public void onConfirm(Dialog dialog, String text) {
                            // A blank name shows a toast and returns without dismissing, so the
                            // user can type again.
                            if (StringUtils2.isBlank(text)) {
                                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("mymusic_The_name_of_new_list_is_empty_"));
                                return;
                            }

                            // An existing name falls to the else branch and shows a toast; the
                            // dialog stays open.
                            if (text.length() > 0 && (folderManager.hasFolder(text) == false)) {
                                folderManager.addFolder(text);

                                BaseFolderAdapter adapter = (BaseFolderAdapter) FragAlarmMyLocalFolderChooser.this.folderList.getAdapter();
                                folders.add(new AlbumEntry(text, 0));
                                adapter.notifyDataSetChanged();

                                dialog.dismiss();

                                setEmptyViewVisible(folders.size() > 0 ? false : true);

                            } else {
                                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("mymusic_List_name_already_exists"));
                            }
                        }
                    });
                    newListDialog.show();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.adaptStatusBar(contentView, true);
    }

}
