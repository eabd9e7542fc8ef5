/*
 * Shows an artist's image, name and HTML biography on a page with its own back button.
 * setArtistInfo must be called before onActivityCreated runs. onCreateView builds the view once,
 * and onActivityCreated then loads the image and fills the texts. The back button pops the parent
 * fragment's back stack when there is a parent, and otherwise the activity's top page.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragRhapsodyBiosBlurbs extends FragRhapsodyBase
{
    private Button backButton;
    private Button moreButton;
    private TextView title;

    private ImageView artistImage;
    private TextView artistName;
    private TextView artistBio;

    private Artist artist;
    /**
     * HTML biography text. It must be non-null whenever artist is set, because onActivityCreated
     * calls replaceAll on it.
     */
    private String bio;

    public FragRhapsodyBiosBlurbs()
    {
    }

    public void setArtistInfo(Artist mArtist, String bio)
    {
        this.artist = mArtist;
        this.bio = bio;
    }

    @Override
    public void initUtils()
    {
        ViewUtils.setStatusBarPadding(cview, true);
        updateTheme();
    }

    @Override
    public void initView()
    {
        this.ptrScrollView = (PTRScrollView) cview.findViewById(R.id.main_view);
        title = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // INVISIBLE hides the more button but keeps its space in the layout, so the title stays
        // where it is.
        moreButton.setVisibility(View.INVISIBLE);
        this.initPageView(cview);

        artistImage = (ImageView) cview.findViewById(R.id.artist_image);
        artistName = (TextView) cview.findViewById(R.id.artist_name);
        artistBio = (TextView) cview.findViewById(R.id.artist_bio);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (cview == null)
        {
            cview = inflater.inflate(R.layout.frag_rhapsody_bioblurbs, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without an artist the page keeps its empty views.
        if (artist == null)
        {
            return;
        }

        // The artist id goes into a fixed image path for a 633x422 picture.
        String imageUrl = String.format("https://api.napster.com/imageserver/v2/artists/%s/images/633x422.jpg", artist.id);
        loadImage(artistImage, imageUrl);
        this.artistName.setText(artist.name);
        this.title.setText(artist.name);
        String hexColor = HtmlUtils.toHexColor(ThemeColors.accentColor);
        // Wraps each link in a font tag in the theme accent colour. For example, "<a href=x>Y</a>"
        // becomes "<font color='C'><a href=x>Y</a> </font>", where C is the toHexColor result. The
        // patterns contain no regex metacharacters, so replaceAll matches them literally.
        String desc = this.bio.replaceAll("<a", "<font color='" + hexColor + "'><a");
        desc = desc.replaceAll("/a>", "/a> </font>");

        this.artistBio.setText(Html.fromHtml(desc));

        // make the html links in the bio clickable
        artistBio.setClickable(true);
        artistBio.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void bindSlots()
    {
        backButton.setOnClickListener(backClickListener);
    }

    private void updateTheme()
    {

    }

    /**
     * Acts only when the clicked view is the back button itself.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v == backButton)
            {
                // Inside a parent fragment, the parent's back stack is popped; otherwise the top
                // page is popped from the activity.
                if (getParentFragment() != null)
                {
                    FragmentHelper.popBackStack(getParentFragment());
                }
                else
                {
                    FragmentUtils.popTop(FragRhapsodyBiosBlurbs.this.getActivity());
                }
            }
        }

    };
}
