package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.qobuz.genres.FragMainGenres;

/**
 * The Qobuz genre filter as its own screen. "QobuzGenresActivity genre type" says which list the
 * chosen genres filter (1 favorites, 2 purchases); FragMainGenres shows and stores the choice and
 * finishes the screen on confirm or back.
 */
public class QobuzGenresActivity extends FragmentActivity {

    public static final String EXTRA_GENRE_TYPE = "QobuzGenresActivity genre type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qobuz_mgt);
        if (savedInstanceState != null) {
            return;
        }
        FragMainGenres frag = new FragMainGenres();
        frag.setListType(getIntent().getIntExtra(EXTRA_GENRE_TYPE, 0));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qobuz_mgt_container, frag)
                .commitAllowingStateLoss();
    }
}
