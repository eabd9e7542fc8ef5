/*
 * Shows the genre list from the Tidal API as one grouped row in a list view, with a back button
 * that pops this fragment and a more button that opens search. onCreateView reuses a single
 * inflated view and runs initView, bindSlots and initUtils in that order, and onActivityCreated
 * starts the fetch. The callback stores the genres in genresList and hands the adapter one wrapper
 * item on the UI handler; item clicks index back into genresList to open a track view for the
 * chosen genre. When the dialog feature flag is on, a loading dialog shown before the fetch is
 * dismissed on success, failure or empty result, and again by a 15-second timer.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TidalWhatsNewAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TidalWhatsNewMainItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTabGenresMain extends FragTidalBase implements Observer {

    private Button backButton = null;

    private Button moreButton = null;

    private TextView titleView = null;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the callbacks
     * route adapter and dialog work through it.
     */
    private Handler uiHandler = new Handler();

    private Resources resources = null;

    /**
     * Holds the last non-empty fetch result; click positions from the adapter are used directly as
     * indexes into it.
     */
    private List<TiDalMainBaseItem> genresList = null;

    private ListView listView = null;

    private TidalWhatsNewAdapter adapter = null;

    /**
     * Shared by both header buttons, which are told apart by reference against the fields set in
     * initView.
     */
    View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // The dialog is dismissed before popping so it does not outlive this fragment.
                if(FeatureFlags.musicSourceSpecialDialogEnabled)
                    dismissMusicSourceSpecialDialog();
                FragmentUtils.popTop(getActivity());

            } else if (v == moreButton) {
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, new FragTiDalSearchMain(),true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabGenresMain.this);
            }
        }
    };
    TidalApi.TidalListCallback genresCallback = new TidalApi.TidalListCallback() {
        @Override
        public void onFailure(Throwable e) {
            if (uiHandler == null) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(FeatureFlags.musicSourceSpecialDialogEnabled)
                    {
                        dismissMusicSourceSpecialDialog();
                    }
                    if (adapter == null) {
                        return;
                    }
                    // On failure the empty view appears only if the adapter holds no rows, so a
                    // list that loaded earlier stays on screen.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }

        @Override
        public void onSuccess(List<TiDalMainBaseItem> target) {
            if (uiHandler == null) {
                return;
            }
            // Each non-empty result becomes one wrapper item: for three genres, listMain holds one
            // item with mShowNum -1, type "genres" and all three genres in mFeatureList.
            if (target != null && target.size() > 0) {
                showEmptyView(false);
                genresList = target;
                List<TidalWhatsNewMainItem> listMain = new ArrayList<TidalWhatsNewMainItem>();
                if (genresList != null) {
                    TidalWhatsNewMainItem mygenresItem = new TidalWhatsNewMainItem();
                    mygenresItem.mShowNum = -1;
                    mygenresItem.mTrackType = "genres";
                    mygenresItem.mFeatureList.addAll(genresList);
                    listMain.add(mygenresItem);
                }
                updateAdapter(listMain);
            }else{
                if(FeatureFlags.musicSourceSpecialDialogEnabled)
                {
                    dismissMusicSourceSpecialDialog();
                }
                showEmptyView(true);
            }
        }
    };

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(btnListener);
        backButton.setOnClickListener(btnListener);
        // The tag argument is ignored; for p = 2 the third entry of genresList is converted with
        // covert2This and passed to the new track fragment.
        adapter.setOnItemClickListener(new TidalWhatsNewAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int p, String tag) {
                FragTidalGenresGroupViewTrack fragTidalGenresGroupViewTrack = new FragTidalGenresGroupViewTrack();
                TiDalMainBaseItem selectItem = new TiDalMainBaseItem();
                fragTidalGenresGroupViewTrack.setGenreItem(selectItem.covert2This(genresList.get(p)));
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTidalGenresGroupViewTrack,true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabGenresMain.this);
            }
        });
    }


    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        listView = (ListView) cview.findViewById(R.id.vlist);
        titleView.setText(SkinUtils.getString("tidal_Genres"));
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        // The empty view stays hidden until a fetch result decides otherwise.
        showEmptyView(false);
        adapter = new TidalWhatsNewAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void updateTheme() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after the activity exists, because the dialog setup uses
        // getActivity() as its context.
        searching();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same view is kept across view recreation; it must be detached from its old parent
        // first, since Android throws when adding a view that already has one.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_genres_main, null);
        } else {
            ViewGroup parent = (ViewGroup) cview.getParent();
            if (parent != null)
                parent.removeView(cview);
        }
        // initView must come before bindSlots, which sets listeners on the buttons and the adapter
        // it creates; each call builds a new adapter.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
    }

    private void searching() {
        if (FeatureFlags.musicSourceSpecialDialogEnabled) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // This 15000 ms timer closes the dialog even if the request never answers.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.musicSourceSpecialDialogEnabled)
                {
                    dismissMusicSourceSpecialDialog();
                }
            }
        },15000);
        showEmptyView(false);
        // The API call is posted rather than made inline, so it runs on a later pass of the
        // handler's looper.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                TidalApi.getGenres("220x146", genresCallback);
            }
        });
    }

    /**
     * Sets the adapter data, refreshes the list and closes the dialog together on the handler
     * thread.
     */
    private void updateAdapter(final List<TidalWhatsNewMainItem> items) {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
                if(FeatureFlags.musicSourceSpecialDialogEnabled)
                {
                    dismissMusicSourceSpecialDialog();
                }
            }
        });
    }
}
