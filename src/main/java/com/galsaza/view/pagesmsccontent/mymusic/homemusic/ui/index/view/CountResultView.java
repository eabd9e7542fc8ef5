/*
 * Shows a library scan summary as a titled two-column grid of four tiles, each with an icon, a
 * count and a label, plus two action buttons held in the bound layout. onInitView sets the default
 * title and builds the adapter, so setResult can only be called after the view has initialised.
 * setResult turns a MediaCounts into the four tiles through ResultCategory.buildCategories. The
 * public setters return the view itself so calls can be chained. The four tile objects are static
 * and shared by every instance, and each setResult call overwrites their counts.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimu.common.utils.ResourceUtils;
import com.zentalia.wiimu.common.utils.WidgetFactory;
import com.zentalia.wiimu.common.widget.XCustomView;
import com.zentalia.wiimu.common.widget.rv.decoration.ItemDecorations;
import com.vifa.home.R;
import com.galsaza.databinding.LayoutIndexCountResultBinding;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts;

import java.util.Arrays;
import java.util.List;

public class CountResultView extends XCustomView<LayoutIndexCountResultBinding> {
    /**
     * Created in onInitView and null until then, so calling setResult before initialisation throws
     * NullPointerException.
     */
    private ResultAdapter mAdapter;


    public CountResultView(Context context) {
        this(context, null);
    }

    public CountResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    /**
     * Every shorter constructor ends here. Unless supplied, defStyleAttr is 0 and defStyleRes is
     * -1.
     */
    public CountResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onInitView(LayoutIndexCountResultBinding binding) {
        setResultTitle(IndexClient.MediaLibraryStrings.LIBRARY_STATISTICS);
        mAdapter = new ResultAdapter();
        // Two grid columns place the four categories in a two-by-two block. The same span count
        // goes to the spacing decoration, with the gap read from the width_17 dimension.
        WidgetFactory.createAdapterHelper(binding.rv, mAdapter).setGridSpanCount(2)
                .addItemDecoration(ItemDecorations.gridSpacing(getContext(), 2, (int) ResourceUtils.getDimension2(R.dimen.width_17)));
    }

    public CountResultView setOtherAction(String text, View.OnClickListener onOtherClick) {
        // Shorthand for the three-argument form with the button visible.
        return setOtherAction(text, true, onOtherClick);
    }

    public CountResultView setOtherAction(String text, boolean visible, View.OnClickListener onOtherClick) {
        getViewBinding().actions.setOther(text, visible, onOtherClick);
        return this;
    }

    public CountResultView setRecommendAction(String text, View.OnClickListener onRecommendClick) {
        getViewBinding().actions.setRecommend(text, onRecommendClick);
        return this;
    }

    public CountResultView setResult(MediaCounts resultCounts) {
        mAdapter.setList(ResultCategory.buildCategories(resultCounts));
        return this;
    }

    public CountResultView setResultTitle(String title) {
        getViewBinding().resultTitle.setText(title);
        return this;
    }

    /**
     * Icon, label and count of one tile; the icon and label are fixed, while the count changes
     * with each result.
     */
    static class ResultCategory {
        /**
         * Shared singletons: buildCategories mutates these rather than making new objects, so
         * lists built earlier also see later counts.
         */
        private static final ResultCategory SONGS = new ResultCategory(R.drawable.ic_index_result_song, "Songs");
        private static final ResultCategory ALBUMS = new ResultCategory(R.drawable.ic_index_result_album, "Albums");
        private static final ResultCategory ARTISTS = new ResultCategory(R.drawable.ic_index_result_artist, "Artists");
        private static final ResultCategory PLAYLISTS = new ResultCategory(R.drawable.ic_index_result_playlist, "Playlists");
        private final int iconRes;
        private final String label;
        private int count;

        public ResultCategory(int iconRes, String label) {
            this(iconRes, label, 0);
        }

        public ResultCategory(int iconRes, String label, int count) {
            this.iconRes = iconRes;
            this.label = label;
            this.count = count;
        }

        /**
         * Reads four fields of counts, which must not be null, and writes each into one of the
         * shared tiles. It returns them in the fixed order Songs, Albums, Artists, Playlists, as a
         * fixed-size list from Arrays.asList.
         */
        public static List<ResultCategory> buildCategories(MediaCounts counts) {
            int folders = counts.folders;
            int albums = counts.albums;
            int artists = counts.artists;
            int tracks = counts.tracks;
            ResultCategory SONGS = ResultCategory.SONGS.setCount(folders);
            ResultCategory ALBUMS = ResultCategory.ALBUMS.setCount(albums);
            ResultCategory ARTISTS = ResultCategory.ARTISTS.setCount(artists);
            ResultCategory PLAYLISTS = ResultCategory.PLAYLISTS.setCount(tracks);
            return Arrays.asList(SONGS, ALBUMS, ARTISTS, PLAYLISTS);
        }

        public int getCount() {
            return count;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns this so buildCategories can set and collect a tile in one expression.
         */
        public ResultCategory setCount(int count) {
            this.count = count;
            return this;
        }
    }

    static class ResultAdapter extends BaseQuickAdapter<ResultCategory, BaseViewHolder> {
        public ResultAdapter() {
            super(R.layout.item_index_result);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResultCategory item) {
            helper.setImageResource(R.id.icon, item.getIconRes());
            helper.setText(R.id.count, String.valueOf(item.getCount()));
            helper.setText(R.id.title, item.getLabel());
        }
    }
}
