/*
 * Lists the user's local playlists (folder names from playlistManager, song counts from
 * folderAction) and lets the user open, add, rename and delete them. The list swaps between a
 * read-only name adapter and an editable folder adapter. bPlaylist fixes what the two header
 * buttons do, bStatus records whether the editable adapter is showing, and bAddMode makes a row
 * tap put albumInfo into the tapped folder and then close the page. onCreate must create both
 * action objects before onCreateView, which runs initView, bindSlots and initUtils in that order,
 * because each step reads fields set by the one before it.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.MusicFolderAction;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.EditFolderAdapter;
import com.galsaza.adapter.PlaylistNameAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.AlbumEntry;
import com.galsaza.model.PositionedName;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragTabMyLocalFolder extends FragTabLocBase {
    View rootView;
    View vHeader;
    ListView vlist;
    TextView vTitle;
    Button vBack;
    Button vMore;

    // 列表数据
    List<AlbumEntry> entrys = null;
    /**
     * Whatever setTitle stores here is overwritten in initView with the localized "My Playlists"
     * string before it is shown.
     */
    String title = "";


    // 弹窗
    InputDialog3 inputDialog;

    // 歌单数据
    MusicFolderAction playlistManager;
    /**
     * playlistManager supplies folder names and folder add, delete and rename; folderAction
     * supplies song counts, song membership and the matching rename; both are created in onCreate.
     */
    AlbumAction folderAction;

    // 编辑模式标记位
    final boolean bEdit = false;
    /**
     * True only while the editable folder adapter is showing; initView starts it from bEdit
     * (false), and only toggleStatus flips it afterwards.
     */
    boolean bStatus = false;

    // 添加模式
    private boolean bAddMode = false;

    // 是否处于歌单模式(不是就是列表模式)
    boolean bPlaylist;

    /**
     * The item added to the tapped folder in add mode; while it is null, add-mode row taps do
     * nothing.
     */
    private AlbumInfo albumInfo;

    // 空列表内容图片
    ImageView emtpyImgview;
    TextView  emtpyTxtview;
    RelativeLayout emtpyView;
    TextView emtpyTxtview2;
    TextView tv_playlist_label;

    // 空列表图标
    Drawable iconPlaylistEmpty;

    /**
     * Assigned at the start of initView; updateTheme, refreshEmptyView and the icon code all read
     * it, so none of them may run before initView.
     */
    private Resources resources = null;

    /**
     * Created with the Looper of the thread that constructs the fragment; update() posts list
     * rebuilds to it.
     */
    private Handler handler = new Handler();

    public FragTabMyLocalFolder() {
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Must be set before onCreateView, because initView reads bPlaylist to choose the hint text
     * and the roles of the header buttons.
     */
    public void setPlaylistMode(boolean playlistMode) {
        this.bPlaylist = playlistMode;

    }

    /**
     * When on, a row tap adds albumInfo to that folder instead of opening it.
     */
    public void setAddMode(boolean addMode) {
        this.bAddMode = addMode;
    }

    @Override
    public void initUtils() {
        // Runs last in onCreateView, after initView has found rootView's children, which
        // updateTheme needs.
        StatusBarUtils.ViewUtils.fitStatusBar(rootView, true);
        updateTheme();
    }

    /**
     * The empty-list icon is tinted only when both the source drawable and its tinted copy are
     * non-null; otherwise the image view keeps the image from its layout.
     */
    private void updateTheme(){
        if(iconPlaylistEmpty!=null){
            Drawable drawable = SkinUtils.tintDrawableWithColor(WAApplication.instance, iconPlaylistEmpty, ThemeColors.secondaryTextColor);
            if(drawable!=null){
                if(emtpyImgview!=null)
                    emtpyImgview.setImageDrawable(drawable);
            }

        }
        rootView.findViewById(R.id.emtpy_layout).setBackgroundColor(resources.getColor(R.color.transparent));
        tv_playlist_label.setTextColor(ThemeColors.sectionColor);
    }

    /**
     * Each view lookup here must come before bindSlots attaches listeners, or those calls would
     * act on null fields.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        vHeader = this.rootView.findViewById(R.id.vheader);
        vlist = (ListView) this.rootView.findViewById(R.id.vlist);
        vTitle = (TextView) this.rootView.findViewById(R.id.vtitle);
        vBack = (Button) this.rootView.findViewById(R.id.vback);
        vMore = (Button) this.rootView.findViewById(R.id.vmore);
        vMore.setVisibility(View.VISIBLE);

        tv_playlist_label = (TextView) this.rootView.findViewById(R.id.tv_playlist_label);
        emtpyView=(RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emtpyImgview = (ImageView) rootView.findViewById(R.id.img_empty);
        emtpyTxtview  = (TextView) rootView.findViewById(R.id.emtpy_textview);
        emtpyTxtview2 = (TextView) rootView.findViewById(R.id.emtpy_textview_tip2);

        tv_playlist_label.setText(SkinUtils.getString("content_No_Playlist"));
        // 创建空列表图标
        iconPlaylistEmpty = SkinUtils.getDrawableByName (
                WAApplication.instance,
                0, "sourcemanage_mymusic_008_an");
        // In playlist mode refreshEmptyView replaces this text later in this method with the "no
        // playlist" string.
        emtpyTxtview.setText(SkinUtils.getString("mymusic_You_didn_t_create_playlist_yet"));

        emtpyTxtview.setTextColor(ThemeColors.sectionColor);
        // The hint chosen depends on mode; if it is blank, htmlString stays empty and the second
        // tip line shows nothing.
        String strHint = "";
        if (bPlaylist) {
            strHint = HtmlUtils.getPlaylistHint();
        } else {
            strHint = HtmlUtils.getEditPlaylistHint();
        }
        String htmlString = "";
        if (!StringUtils2.isBlank(strHint)) {
            String txtM_E = SkinUtils.getString("mymusic_Edit");
            String hex = HtmlUtils.toHexColor(ThemeColors.accentColor);
            String sHtmlFormat = "<font color='" + hex + "'>%s</font>";
            String sHtmlEdit = String.format(sHtmlFormat, txtM_E);
            // Every occurrence of the localized Edit word gets wrapped in a font tag in the accent
            // colour; for example "Tap Edit" becomes "Tap <font color='HEX'>Edit</font>", where
            // HEX is what toHexColor returned.
            htmlString = strHint.replaceAll(txtM_E, sHtmlEdit);
        }

        Html.ImageGetter resourceImageGetter = HtmlUtils.createResourceImageGetter(getActivity());
        // The image getter lets img tags in the hint be resolved to drawables when the HTML is
        // rendered.
        emtpyTxtview2.setText(Html.fromHtml(htmlString, resourceImageGetter,null));

        vTitle.setSingleLine(false);
        title = SkinUtils.getString("mymusic_My_Playlists");
        vTitle.setText(title);
        inputDialog = new InputDialog3(getActivity(), R.style.CustomDialog);

        // Since bEdit is false, the page always opens out of edit mode, and vMore reads "Edit".
        bStatus = bEdit;
        vBack.setBackgroundResource(0);
        vMore.setText(bStatus ? SkinUtils.getString("mymusic_Done") : SkinUtils.getString("mymusic_Edit"));

        initPageView(rootView);

        // This must happen before refreshEmptyView; reversing the order would wipe the add icon it
        // puts on vMore in playlist mode.
        vMore.setBackground(null);
        refreshEmptyView();
        // Besides attaching the list, this also shows or hides the empty view according to the
        // stored folder count.
        showPlaylistAdapter();

    }

    /**
     * Acts only in playlist mode: vMore becomes a text-less add button with a tinted icon, and
     * vBack is made visible.
     */
    private void refreshEmptyView(){
        if(bPlaylist){
            emtpyTxtview.setText(SkinUtils.getString("content_No_Playlist"));
            Drawable icon = resources.getDrawable(R.drawable.select_icon_mymusic_edit_add);

            icon = SkinUtils.wrapDrawable(icon);
            icon = SkinUtils.tintDrawable(icon, SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor));
            if(icon!=null){
                vMore.setBackground(icon);
            }

            vMore.setText("");
            vMore.setVisibility(View.VISIBLE);
            vBack.setVisibility(View.VISIBLE);

        }
    }


    public void setEmptyVisible(boolean flag){

        if(flag){
            emtpyView.setVisibility(View.VISIBLE);
        }else{
            emtpyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindSlots() {
        // vMore and vBack swap roles by mode: in playlist mode vMore adds and vBack leaves the
        // page; otherwise vMore toggles edit mode and vBack goes through addPlaylist.
        bindListViewOnScrollListener(vlist);
        // 点击“编辑”
        vMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bPlaylist) {
                    addPlaylist();
                } else {
                    toggleStatus();
                }
            }
        });

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bPlaylist) {
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                } else {
                    // Outside playlist mode, addPlaylist only opens the new-list dialog while
                    // editing; before that it pops the page, so this button acts as Back until
                    // edit mode gives it the add icon.
                    addPlaylist();
                }
            }
        });

        // 点击列表项
        vlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped name is read from whichever adapter is currently attached; for any
                // other adapter type it stays null.
                String name = null;
                ListAdapter adp = vlist.getAdapter();
                if (adp instanceof PlaylistNameAdapter) {
                    name = ((PlaylistNameAdapter) adp)
                            .getNames().get(position).name;
                }else if (adp instanceof EditFolderAdapter){
                    name = ((EditFolderAdapter) adp)
                            .getNames().get(position).title;
                }

                // Both the added and the already-present outcomes close the page, showing a
                // different toast for each.
                if (bAddMode) {
                    if (albumInfo != null) {
                        if (!folderAction.containsSong(albumInfo, name)) {
                            folderAction.addSong(albumInfo, name);
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("mymusic_Added_successfully"));
                            MenuSlideManager.getInstance().notifyLocalMusicBars();
                            if (getParentFragment() != null) {
                                FragmentHelper.popBackStack(getParentFragment());
                            } else {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_This_song_already_exists"));
                            if (getParentFragment() != null) {
                                FragmentHelper.popBackStack(getParentFragment());
                            } else {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                } else {
                    // Rows open the folder's song list only while not editing; the folder name
                    // doubles as the queue name, detail title and folder name.
                    if (!bStatus) {
                        if (name == null) return;

                        FragTabMusicFolderList f = new FragTabMusicFolderList();

                        // Checked before adding the fragment, because both the parent fragment and
                        // the activity are needed to host it.
                        if (getActivity() == null) return;
                        f.setQueueName(name);
                        f.setDetailTitle(name);
                        f.setFolderName(name);

                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(), f, true);
                        } else {
                            FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds entrys from storage and hands that same list to the adapter, so the entries
     * addPlaylist appends to entrys appear in this adapter once it is notified.
     */
    private EditFolderAdapter createFolderAdapter() {
        // 绑定数据
        entrys = new ArrayList<AlbumEntry>();
        for (String name : playlistManager.getFolderNames()) {
            entrys.add(new AlbumEntry(name, folderAction.getSongCount(name)));
        }
        final EditFolderAdapter adapter = new EditFolderAdapter(getActivity(), entrys, vlist);

        adapter.setOnItemActionListener(new EditFolderAdapter.OnItemActionListener(){
            @Override
            public void onDelete(int index, List<AlbumEntry> albumEntries) {
                // The entry is read before it is removed, because its title is the key for
                // deleting both the folder's albums and the folder itself.
                AlbumEntry entry = albumEntries.get(index);
                albumEntries.remove(index);
                adapter.notifyDataSetChanged();
                playlistManager.deleteAlbums(entry.title);
                playlistManager.deleteFolder(entry.title);
                setEmptyVisible(albumEntries.size()>0?false:true);
            }

            @Override
            public void onRename(final int index, final List<AlbumEntry> albumEntries) {
                //点击事件
                final AlbumEntry entry = albumEntries.get(index);
                // The old name is captured now so the dialog callback can rename the stored folder
                // in both action objects.
                final  String oldName = albumEntries.get(index).title;
                inputDialog.setCancelButton(SkinUtils.getString("mymusic_Cancel"), resources.getColor(R.color.color_44a1dc));
                inputDialog.setConfirmButton(SkinUtils.getString("mymusic_Confirm"), resources.getColor(R.color.color_44a1dc));
                inputDialog.setDialogTitle(SkinUtils.getString("mymusic_Change_list_name"));
                inputDialog.setTipVisible(false);
                // The field is cleared first so text from an earlier dialog use never remains; an
                // empty old name leaves a blank hint instead.
                inputDialog.setInputText("");
                if(oldName.length()>0){
                    inputDialog.setInputText(oldName);
                } else {
                    inputDialog.setInputHint("");
                }
                inputDialog.setInputDialogListener(new InputDialog3.InputDialogListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(String name) {
                        if (StringUtils2.isBlank(name)) {
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("mymusic_The_name_of_new_list_is_empty_"));
                            return;
                        }
                        // A name hasFolder already reports shows the name-exists toast and changes
                        // nothing; otherwise both stores are renamed and the existing entry is
                        // edited in place.
                        if (name.length() > 0 && !playlistManager.hasFolder(name)) {
                            playlistManager.renameFolder(oldName, name);
                            folderAction.renameFolder(oldName, name);
                            entry.title = name;
                            adapter.notifyDataSetChanged();
                            setEmptyVisible(albumEntries.size()>0?false:true);
                        }else{
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("mymusic_List_name_already_exists"));
                        }
                    }

                });
                inputDialog.show();
            }
        });
        return adapter;
    }

    /**
     * In playlist mode entrys is replaced with an empty list for addPlaylist to append to. Outside
     * it, entrys is left alone; it is never null where addPlaylist uses it, since that path needs
     * edit mode, which runs createFolderAdapter first.
     */
    private PlaylistNameAdapter createPlaylistAdapter() {
        if (bPlaylist) {
            entrys = new ArrayList<AlbumEntry>();
        }
        // 绑定数据
        List<PositionedName> names = new ArrayList<PositionedName>();
        List<String> name_list = playlistManager.getFolderNames();
        for (int i = 0; i < name_list.size(); i++) {
            PositionedName entry = new PositionedName(name_list.get(i), R.drawable.icon_mymusic_define_song);
            // The item's position field holds the song count; for example, folders A with 3 songs
            // and B with none give positions 3 and 0, and the empty view is hidden.
            entry.setPosition(folderAction.getSongCount(name_list.get(i)));
            names.add(entry);
        }
        setEmptyVisible(names.size()>0?false:true);

        return new PlaylistNameAdapter(getActivity(), names);
    }

    // 点击右上角“编辑”
    private void toggleStatus() {
        // bStatus is flipped only at the end, so each branch acts on the mode being left: leaving
        // edit mode restores the name list, Back icon and "Edit", while entering it shows the
        // editable list, an add icon on vBack and "Done".
        if (bStatus) {
            showPlaylistAdapter();

            vBack.setBackgroundResource(0);
            vMore.setText(SkinUtils.getString("mymusic_Edit"));
            Drawable icon = resources.getDrawable(R.drawable.select_icon_menu_back);
            icon = SkinUtils.wrapDrawable(icon);
            icon = SkinUtils.tintDrawable(icon, SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor));
            if(icon!=null){
                vBack.setBackground(icon);
            }
        } else {
            showFolderAdapter();

            Drawable icon = resources.getDrawable(R.drawable.select_icon_mymusic_edit_add);
            icon = SkinUtils.wrapDrawable(icon);
            icon = SkinUtils.tintDrawable(icon, SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor));
            if(icon!=null){
                vBack.setBackground(icon);
            }
            vMore.setText(SkinUtils.getString("mymusic_Done"));
        }
        bStatus = !bStatus;
    }

    private void showPlaylistAdapter() {
        vlist.setAdapter(createPlaylistAdapter());
    }

    private void showFolderAdapter() {
        vlist.setAdapter(createFolderAdapter());
    }

    private void addPlaylist() {
        // The dialog is reachable only in playlist mode or while editing; otherwise the bars are
        // notified and the page is popped.
        if (bPlaylist || bStatus) {
            inputDialog.setCancelButton(SkinUtils.getString("mymusic_Cancel"), resources.getColor(R.color.color_44a1dc));
            inputDialog.setConfirmButton(SkinUtils.getString("mymusic_Confirm"), resources.getColor(R.color.color_44a1dc));
            inputDialog.setDialogTitle(SkinUtils.getString("mymusic_New_List"));
            inputDialog.setTipVisible(false);
            inputDialog.setInputText("");
            inputDialog.setInputDialogListener(new InputDialog3.InputDialogListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(String name) {
                    if (StringUtils2.isBlank(name)) {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("mymusic_The_name_of_new_list_is_empty_"));
                        return;
                    }
                    // A new name is stored with a song count of 0 and appended to entrys, and only
                    // an adapter of the type this mode expects is notified.
                    if (name.length() > 0 && !playlistManager.hasFolder(name)) {
                        playlistManager.addFolder(name);
                        entrys.add(new AlbumEntry(name, 0));
                        if (bPlaylist) {
                            if (vlist.getAdapter() instanceof PlaylistNameAdapter) {
                                ((PlaylistNameAdapter) vlist.getAdapter()).notifyDataSetChanged();
                            }
                        } else {
                            if (vlist.getAdapter() instanceof EditFolderAdapter) {
                                ((EditFolderAdapter) vlist.getAdapter()).notifyDataSetChanged();
                            }
                        }

                        // The dialog is dismissed here only on success; a blank or duplicate name
                        // just shows a toast.
                        inputDialog.dismiss();
                        setEmptyVisible(entrys.size()>0?false:true);
                    } else {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("mymusic_List_name_already_exists"));
                    }
                    // In playlist mode the name adapter keeps its own names list rather than
                    // entrys, so it is rebuilt from storage to show the new folder.
                    if (bPlaylist) {
                        showPlaylistAdapter();
                    }
                }
            });
            inputDialog.show();
        } else {
            MenuSlideManager.getInstance().notifyLocalMusicBars();
            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {

            MessageMenuObject mObj = (MessageMenuObject) data;
            // The rebuild is posted to the handler so it runs on that handler's Looper, and it is
            // skipped while editing so the editable adapter is not replaced under the user.
            if (mObj.getType() == MessageMenuType.TYPE_LOC_MUSIC_BARS) {
                if(handler == null)
                    return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isNotEditing()){
                            showPlaylistAdapter();
                        }
                    }
                });

            }
        } else if (data instanceof SkinChangeEvent) {
            // Skin change events go to updateThemeWisound, which does nothing in this class.
            updateThemeWisound();
        }
    }

    @Override
    public void updateThemeWisound() {

    }

    private boolean isNotEditing(){
        return !bStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both action objects must exist before onCreateView, since the first list is built during
        // initView.
        playlistManager = new MusicFolderAction();
        folderAction = new AlbumAction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the three setup calls then run in the order
        // the fields they share require.
        rootView = inflater.inflate(R.layout.frag_menu_mymusic, null);
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
}
