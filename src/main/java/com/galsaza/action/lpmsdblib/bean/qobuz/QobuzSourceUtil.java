/*
 * Handles clicks on Qobuz lists and titles by opening a detail, favorites or purchases page, or by
 * playing the list. The list handler converts the first item to an AlbumInfo and uses lastTurn to
 * decide which subtype may open FragQobuzDetail. The title handler compares against a localized
 * label to choose favorites or purchases. replaceFrag swaps a fragment into a container view with
 * animations and optional back-stack entry.
 */
package com.galsaza.action.lpmsdblib.bean.qobuz;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.galsaza.view.pagesmsccontent.qobuz.options.purchases.FragQobuzPurchases;

import config.FeatureFlags;

/**
 * 集中处理qobuz的lpmsdb对象的点击，跳转到具体详情页面等操作
 *
 */
public class QobuzSourceUtil {

	private final String TAG = "QobuzSourceUtil";

	/**
	 * The four-argument animation set also defines pop animations for Back, while the fallback
	 * sets only enter and exit. With backShown true, Back returns to the replaced fragment.
	 */
	private static void replaceFrag(FragmentActivity activity, int layout,  Fragment frag, boolean backShown) {

		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm == null)
		{
			return;
		}

		FragmentTransaction ft = fm.beginTransaction();
		
		if(FeatureFlags.fragAnimEnabled)
            ft.setCustomAnimations(R.anim.frag_anim_left_in, R.anim.frag_anim_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);

        else
            ft.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);

		if (ft == null) return;
		ft.replace(layout, frag);
		if (backShown)
		{
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * 普通播放item点击事件
	 */
	public static void setOnItemClick(Fragment fragment, QobuzLPPlayMusicList list, String time, int lastTurn) {
		// Null or empty lists are ignored, so get(0) below always has an item.
		if (list == null || list.getList() == null || list.getList().isEmpty())
			return;
		QobuzPlayItem item = (QobuzPlayItem) list.getList().get(0);
		AlbumInfo albumInfo = item.convertToAlbum();
		// lastTurn 1 accepts only a playlist item and 2 only a new-release item. If the converted
		// type does not match, the click does nothing. Any other lastTurn value plays the list.
		if (lastTurn == 1) {
			if (albumInfo instanceof QobuzPlaylistItem) {
				QobuzPlaylistItem qobuzPlaylistItem = (QobuzPlaylistItem) albumInfo;
				FragQobuzDetail cd = new FragQobuzDetail();
				cd.setItem(qobuzPlaylistItem);
				FragmentHelper.addFragment(fragment, cd, true);
			}
		} else if (lastTurn == 2) {
			if (albumInfo instanceof QobuzNewReleasesItem) {
				QobuzNewReleasesItem qobuzPlaylistItem = (QobuzNewReleasesItem) albumInfo;
				FragQobuzDetail cd = new FragQobuzDetail();
				cd.setItem(qobuzPlaylistItem);
				FragmentHelper.addFragment(fragment, cd, true);
			}
		}else {
			AppContext.player.playList(fragment.getActivity(), list.toLPPLayMusicList(), time);
		}
	}


	/**
	 * The title must equal the joined skin strings exactly, with the favorites and tracks parts
	 * lowercased. With "Qobuz", "Favorites" and "Tracks" that is "Qobuz favorites tracks". Any
	 * other non-empty title opens purchases in tracks-only mode.
	 */
	public static void setOnItemClick(Fragment fragment, String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}

		String favorite = SkinUtils.getString("qobuz_Favorites");
		String tracks = SkinUtils.getString("qobuz_Tracks");
		String text = SkinUtils.getString("qobuz_Qobuz") + " " + favorite.toLowerCase() + " " + tracks.toLowerCase();
		if (title.equals(text)) {
			FragQobuzFavorites favorites = new FragQobuzFavorites();
			favorites.setFromPurchases(true);
			FragmentHelper.addFragment(fragment, favorites, true);
		} else {
			FragQobuzPurchases purchases = new FragQobuzPurchases();
			purchases.setTracksOnly(true);
			FragmentHelper.addFragment(fragment, purchases, true);
		}
	}
}
