/*
 * Shows a single channel with its cover, title and description. The user can play it, queue it or
 * play it from the activity, and mark or unmark it as a favorite. setPlayItem stores a copy of the
 * item before the view exists. initView picks the action button label, and loadData fills the
 * views and, unless the account is free, fetches the favorites to set the starting star.
 * isFavorite follows the current star and initiallyFavorite holds the state found at load.
 * onDestroy sends a notification only when the two differ. Premium items show a toast instead of
 * playing.
 */
package com.zentalia.lpmscalmradioui.page;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.galsaza.utils.statusbar.ViewUtils;
import com.lib.calmradio.CalmRadioAccount;
import com.lib.calmradio.CalmRadioManager;
import com.lib.calmradio.callback.FavoritesCallback;
import com.lib.calmradioui.Drawables;
import com.core.res.Strings;
import com.lib.calmradioui.TabIds;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;

import java.util.List;

public class FragCalmRadioDetail extends FragCalmRadioBase {
	private View backButton;
	private ImageView coverImage;
	private TextView titleView;
	private TextView descriptionView;
	private ImageView playButton;
	private ImageView favoriteButton;
	private Button addButton;
	private CalmRadioPlayItem playItem;
	/**
	 * Current star state. It is written only through setFavoriteIcon, so the field and the icon
	 * always match.
	 */
	private boolean isFavorite;
	/**
	 * Star state found when favorites were loaded. It stays false unless that load finds this
	 * channel.
	 */
	private boolean initiallyFavorite;
	private Handler handler = new Handler(Looper.getMainLooper());

	private void setFavoriteIcon(boolean isFavorite) {
		this.isFavorite = isFavorite;
		if (isFavorite) {
			favoriteButton.setImageResource(Drawables.FAVORITE_ON);
		} else {
			favoriteButton.setImageResource(Drawables.FAVORITE_OFF);
		}
	}

	/**
	 * Favorites callbacks are not tied to the UI thread, so the icon change is posted to the main
	 * looper.
	 */
	private void postFavoriteIcon(boolean isFavorite) {
		handler.post(() -> setFavoriteIcon(isFavorite));
	}

	private void onBackClicked(View v) {
		FragmentHelper.popBackStack(this);
	}

	private void onFavoriteClicked(View v) {
		// Without a track id there is nothing to add or remove, so no request is made.
		if (playItem == null || TextUtils.isEmpty(playItem.getTrackId())) {
			return;
		}

		showLoadingView();

		// The current state picks the call: a favorite is removed, anything else is added. The
		// star flips only on success, and an error leaves it unchanged.
		if (isFavorite) {
			CalmRadioManager.getInstance().removeFavorite(playItem.getTrackId(), new FavoritesCallback() {
				@Override
				public void onError(Exception exception) {
					dismissLoadingView();
				}

				@Override
				public void onSuccess(List<Integer> data) {
					dismissLoadingView();
					postFavoriteIcon(false);
				}
			});
		} else {
			CalmRadioManager.getInstance().addFavorite(playItem.getTrackId(), new FavoritesCallback() {
				@Override
				public void onError(Exception exception) {
					dismissLoadingView();
				}

				@Override
				public void onSuccess(List<Integer> data) {
					dismissLoadingView();
					postFavoriteIcon(true);
				}
			});
		}
	}

	private void onPlayClicked(View v) {
		if (ViewUtils.isFastClick(1000)) {
			return;
		}

		if (playItem != null) {
			// Premium items only show the message and never reach the player.
			if (playItem.isPremium()) {
				CryptoUtils.showToast(AppContext.context, AppContext.getString(Strings.PREMIUM_ONLY_MESSAGE));
			} else {
				if (AppContext.launcher != null) {
					LPPlayMusicList playMusicList = CalmRadioManager.getInstance().toPlayMusicList(playItem);
					AppContext.launcher.openPlayer(this, playMusicList);
				}
			}
		}
	}

	private void onAddClicked(View v) {
		if (playItem != null) {
			if (playItem.isPremium()) {
				CryptoUtils.showToast(AppContext.context, AppContext.getString(Strings.PREMIUM_ONLY_MESSAGE));
			} else {
				if (AppContext.launcher != null) {
					LPPlayMusicList playMusicList = CalmRadioManager.getInstance().toPlayMusicList(playItem);

					// In player mode the item joins the existing queue. Otherwise playback starts
					// from the activity at this item's track id.
					if (AppContext.isPlayerMode) {
						AppContext.launcher.addToQueue(this, playMusicList);
					} else {
						AppContext.launcher.playFromActivity(getActivity(), playMusicList, this.playItem.getTrackId());
					}
				}
			}
		}
	}

	// Keeps a JSON round-tripped copy so this page never changes the caller's item
	public void setPlayItem(CalmRadioPlayItem playItem) {
		this.playItem = JsonUtils.fromJson(JsonUtils.toJson(playItem), CalmRadioPlayItem.class);
	}

	@Override
	protected int getLayoutId() {
		return TabIds.DETAIL;
	}

	@Override
	protected void loadData() {
		if (playItem == null) {
			return;
		}

		// The play button is shown only for non-guest users when the manager reports that playback
		// is available. Otherwise it keeps the visibility set in the layout.
		if (!AppContext.isGuest && CalmRadioManager.getInstance().isPlaybackAvailable()) {
			playButton.setVisibility(View.VISIBLE);
		}

		titleView.setText(playItem.getTrackName());
		descriptionView.setText(playItem.getDescription());

		GlideLoader.load(AppContext.context, coverImage, playItem.getTrackImage(), Drawables.DETAIL_PLACEHOLDER, null);

		// Free accounts get no favorites
		CalmRadioUserInfo userInfo = CalmRadioAccount.getUserInfo();
		// A null user info counts as not free, so the star is still shown when account details are
		// missing.
		if (userInfo == null || !userInfo.isFree()) {
			favoriteButton.setVisibility(View.VISIBLE);

			showLoadingView();
			CalmRadioManager.getInstance().getFavorites(new FavoritesCallback() {
				@Override
				public void onError(Exception exception) {
					dismissLoadingView();
				}

				@Override
				public void onSuccess(List<Integer> channels) {
					dismissLoadingView();

					if (channels == null || channels.isEmpty()) {
						return;
					}

					// The lambda reads the field again when the response arrives, so it uses
					// whatever item is set at that moment.
					if (TextUtils.isEmpty(playItem.getTrackId())) {
						return;
					}

					// Favorites arrive as integer channel ids, so each one is turned into a string
					// and compared with the track id. For example, channel 123 matches track id
					// "123". The loop stops at the first match.
					for (Integer channel : channels) {
						if (TextUtils.equals(playItem.getTrackId(), String.valueOf(channel))) {
							initiallyFavorite = true;
							postFavoriteIcon(true);
							break;
						}
					}
				}
			});
		}
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(v -> onBackClicked(v));
		favoriteButton.setOnClickListener(v -> onFavoriteClicked(v));
		playButton.setOnClickListener(v -> onPlayClicked(v));
		addButton.setOnClickListener(v -> onAddClicked(v));
	}

	@Override
	protected void initView() {
		backButton = contentView.findViewById(ViewIds.BACK_BUTTON);
		coverImage = contentView.findViewById(ViewIds.COVER_IMAGE);
		titleView = contentView.findViewById(ViewIds.DETAIL_TITLE);
		playButton = contentView.findViewById(ViewIds.PLAY_BUTTON);
		favoriteButton = contentView.findViewById(ViewIds.FAVORITE_BUTTON);
		addButton = contentView.findViewById(ViewIds.ACTION_BUTTON);

		// The label is chosen here, so the item must be set before the view is built. A premium
		// item gets the premium label whatever the player mode is.
		if (playItem != null && playItem.isPremium()) {
			addButton.setText(AppContext.getString(Strings.PREMIUM_BUTTON_TEXT));
		} else {
			if (AppContext.isPlayerMode) {
				addButton.setText(AppContext.getString(Strings.QUEUE_BUTTON_TEXT));
			} else {
				addButton.setText(AppContext.getString(Strings.PLAY_BUTTON_TEXT));
			}
		}

		descriptionView = contentView.findViewById(ViewIds.DESCRIPTION_TEXT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Tell other pages when the favorite state was changed here
		if (isFavorite != initiallyFavorite) {
			NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder().source("CalmRadio").type(isFavorite ? 4 : 5).build());
		}
	}
}
