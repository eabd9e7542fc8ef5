/*
 * Shows a full-screen action popup for a TuneIn track, taken from the first item of a play list.
 * The static show method builds the popup, and the constructor shows it at once after finding
 * views, wiring clicks, building the cover image config and binding data, in that order. Binding
 * may first reload the item's profile to refresh its follow action before the follow button is
 * labelled. Clicks add or remove the list from the collection, follow or unfollow the track
 * through TuneInApi, or hand sharing and "add to" to the app launcher. Every path ends by posting
 * dismiss to the main thread.
 */
package com.zentalia.lpmstuneinui.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.LoadingPopupWindow;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmstuneinui.Dimens;
import com.zentalia.lpmstuneinui.Drawables;
import com.zentalia.lpmstuneinui.FavoriteResultCallback;
import com.zentalia.lpmstuneinui.PairingTypes;
import com.zentalia.lpmstuneinui.ResultCallback;
import com.zentalia.lpmstuneinui.Spacing;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.lpmstuneinui.settings.Config;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;
import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.common.util.KeyboardUtils2;
import com.core.tunein.TuneInApi;
import com.core.tunein.callback.ActionCallback;
import com.core.tunein.callback.ResponseCache;

import java.util.List;

public class TuneInActionPopup extends LoadingPopupWindow implements View.OnClickListener {
	private Fragment fragment;
	private LPPlayMusicList playList;
	private TuneInPlayItem playItem;
	private View contentView;
	/**
	 * Stays null until updateFollowState finds a follow action. onClick treats null as not
	 * following.
	 */
	private Boolean following;
	private Boolean collected;
	private View headerView;
	private ImageView coverImage;
	private TextView titleText;
	private TextView artistText;
	private TextView playButton;
	private TextView infoView;
	private View actionsContainer;
	private TextView followButton;
	private View divider;
	private TextView shareButton;
	private TextView addButton;
	private TextView closeButton;
	private ImageLoadConfig imageConfig;
	/**
	 * Bound to the main looper so dismiss always runs on the UI thread, even when requested from a
	 * network callback.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Does nothing when there is no launcher, which leaves following null. When the item has no
	 * follow action, the follow button, actions container and info view are all hidden instead of
	 * being labelled.
	 */
	private void updateFollowState() {
		if (AppContext.launcher != null) {
			KeyboardUtils2.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (playItem != null && playItem.getActions() != null
						&& playItem.getActions().getFollow() != null) {
						following = playItem.getActions().getFollow().isFollowing();
						if (following) {
							followButton.setCompoundDrawablesWithIntrinsicBounds(
								AppContext.resources.getDrawable(Drawables.checkedIcon), null, null, null);
							followButton.setText(AppContext.getString(FavoriteResultCallback.unfollowText));
						} else {
							followButton.setText(AppContext.getString(FavoriteResultCallback.followText));
						}
					} else {
						followButton.setVisibility(View.GONE);
						actionsContainer.setVisibility(View.GONE);
						infoView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * The new instance is not kept here, because its constructor shows it on screen.
	 */
	public static void show(Fragment fragment, LPPlayMusicList playList) {
		if (fragment == null) return;
		new TuneInActionPopup(fragment, playList);
	}

	private TuneInActionPopup(Fragment fragment_, LPPlayMusicList playList_) {
		super(AppContext.context);

		// An unattached fragment makes the constructor return before inflating anything, so no
		// popup appears.
		if (fragment_ == null || !fragment_.isAdded()) return;
		fragment = fragment_;
		playList = playList_;

		// Only the first list entry is used, and only if it is a TuneInPlayItem. Otherwise
		// playItem stays null and the track getters return empty strings.
		if (playList != null && playList.getList() != null && !playList.getList().isEmpty()
			&& playList.getList().get(0) != null && playList.getList().get(0) instanceof TuneInPlayItem) {
			playItem = (TuneInPlayItem)playList.getList().get(0);
		}
		contentView = LayoutInflater.from(AppContext.context).inflate(PairingTypes.TUNE_IN_ACTION, null);

		// Adds bottom padding so the content sits above a navigation bar.
		if (KeyboardUtils2.hasNavigationBar(fragment.getActivity())){
			contentView.setPadding(0,0,0,AppContext.resources.getDimensionPixelSize(Spacing.bottomPadding));
		}

		setContentView(contentView);
		// A null background, full-screen size and no clipping let the popup cover the whole
		// window, including the area beside the screen edges.
		setBackgroundDrawable(null);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setClippingEnabled(false);
		setOutsideTouchable(false);
		setFocusable(true);
		setAnimationStyle(ResultCallback.popupAnimation);

		// Views must be found before listeners are attached and data is bound, and the image
		// config must exist before bindData hands it to GlideLoader.
		initViews();
		setClickListeners();
		buildImageConfig();
		bindData();

		showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The header shows only for head type 4 and only when the launcher reports header support.
	 */
	private boolean isHeaderVisible() {
		return playList != null && playList.getHeader() != null
			&& 4 == playList.getHeader().getHeadType()
			&& AppContext.launcher != null && AppContext.launcher.isHeaderSupported();
	}

	private void dismissDelayed() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private void setClickListeners() {
		playButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private String getTrackId() {
		return playItem != null ? playItem.getTrackId() : "";
	}

	private String getTrackImage() {
		return playItem != null ? playItem.getTrackImage() : "";
	}

	private String getTrackText(boolean isArtist) {
		if (playItem == null) return "";
		return isArtist ? playItem.getTrackArtist() : playItem.getTrackName();
	}

	/**
	 * Text and cover are filled straight away. The follow state waits for the profile reload when
	 * the item has a profile action, and is set at once otherwise.
	 */
	private void bindData() {
		GlideLoader.load(AppContext.context, coverImage, getTrackImage(), imageConfig, null);
		titleText.setText(getTrackText(false));
		artistText.setText(getTrackText(true));

		headerView.setVisibility(isHeaderVisible() ? View.VISIBLE : View.GONE);

		updateCollectedState();

		// The loading view covers the content until either callback runs. On error the item keeps
		// its existing actions.
		if (playItem != null && playItem.getActions() != null && playItem.getActions().getProfile() != null) {
			showLoadingView();
			TuneInApi.getInstance().loadPlaylist(playItem.getActions().getProfile().getUrl(), new ResponseCache() {
				@Override
				public void onError(Exception e) {
					dismissLoadingView();
					updateFollowState();
				}

				@Override
				public void onSuccess(List<LPPlayMusicList> playMusicLists) {
					dismissLoadingView();
					// take the actions of the freshly loaded profile item
					if (playMusicLists != null && !playMusicLists.isEmpty() && playMusicLists.get(0) != null
						&& playMusicLists.get(0).getList() != null && !playMusicLists.get(0).getList().isEmpty()
						&& playMusicLists.get(0).getList().get(0) instanceof TuneInPlayItem
						&& ((TuneInPlayItem)playMusicLists.get(0).getList().get(0)).getActions() != null) {
						// Replaces the item's actions in place, so the updateFollowState call that
						// follows reads the refreshed follow state.
						playItem.setActions(((TuneInPlayItem)playMusicLists.get(0).getList().get(0)).getActions());
					}
					updateFollowState();
				}
			});
		} else {
			updateFollowState();
		}
	}

	/**
	 * The same resource serves as placeholder and error image, and covers are drawn as circles.
	 */
	private void buildImageConfig() {
		int defaultImg = Dimens.playerCover;
		imageConfig = ImageLoadConfig.builder(GlideLoader.context)
			.setShowPlaceholder(true)
			.setAnimate(false)
			.setCircle(true)
			.setPlaceholder(defaultImg)
			.setError(defaultImg)
			.setDiskCache(ImageLoadConfig.DiskCache.SOURCE)
			.build();
	}

	private void initViews() {
		coverImage = (ImageView)contentView.findViewById(ViewIds.coverImage);
		titleText = (TextView)contentView.findViewById(ViewIds.titleText);
		artistText = (TextView)contentView.findViewById(ViewIds.artistText);
		headerView = contentView.findViewById(ViewIds.headerView);
		playButton = (TextView)contentView.findViewById(ViewIds.playButton);
		infoView = (TextView)contentView.findViewById(ViewIds.infoView);
		actionsContainer = contentView.findViewById(ViewIds.actionsContainer);
		followButton = (TextView)contentView.findViewById(ViewIds.followButton);
		divider = contentView.findViewById(ViewIds.divider);
		shareButton = (TextView)contentView.findViewById(ViewIds.shareButton);
		addButton = (TextView)contentView.findViewById(ViewIds.addButton);
		closeButton = (TextView)contentView.findViewById(ViewIds.closeButton);

		// Config.hideExtras hides the add button and its divider together.
		addButton.setVisibility(Config.hideExtras ? View.GONE : View.VISIBLE);
		divider.setVisibility(Config.hideExtras ? View.GONE : View.VISIBLE);
		// Custom-URL items hide the follow button, while a missing item keeps it visible.
		// updateFollowState may hide it later.
		followButton.setVisibility(playItem == null || !playItem.isCustomUrl() ? View.VISIBLE : View.GONE);

		followButton.setText(AppContext.getString(FavoriteResultCallback.followLabel));
		addButton.setText(AppContext.getString(FavoriteResultCallback.addLabel));
		closeButton.setText(AppContext.getString(FavoriteResultCallback.closeLabel));
	}

	private void updateCollectedState() {
		if (AppContext.launcher != null) {
			KeyboardUtils2.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Only the collected case changes the play button. A non-collected result
					// leaves the layout's icon and the text as found.
					collected = AppContext.launcher.isCollected(playList);
					if (collected) {
						playButton.setCompoundDrawablesWithIntrinsicBounds(
							AppContext.resources.getDrawable(Drawables.checkedIcon), null, null, null);
						playButton.setText(AppContext.getString(FavoriteResultCallback.collectedText));
					}
				}
			});
		}
	}

	@Override
	protected View getLoadingTarget() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Toggles membership based on the collected value found when binding, then falls through
		// to the final dismiss.
		if (id == ViewIds.playButton) {
			if (AppContext.launcher != null) {
				if (collected) {
					AppContext.launcher.removeFromCollection(playList);
				} else {
					AppContext.launcher.addToCollection(playList);
				}
			}
		} else if (id == ViewIds.followButton) {
			showLoadingView();
			// A null following counts as not following, so the add path is taken.
			if (Boolean.TRUE.equals(following)) {
				TuneInApi.getInstance().removeTrack(playItem.getTrackId(), new ActionCallback() {
					@Override
					public void onError() {
						dismissLoadingView();
						CryptoUtils.showToast(AppContext.context, AppContext.getString(FavoriteResultCallback.unfollowFailed));
						dismissDelayed();
					}

					@Override
					public void onSuccess() {
						dismissLoadingView();
						FragmentLauncher launcher = AppContext.launcher;
						if (launcher != null) {
							// Tells the launcher about the new state, with "0" after removal and
							// "1" after an add.
							launcher.onTrackResult(TuneInApi.getInstance().buildTrackItem(playItem.getTrackId(), "0"));
						}
						CryptoUtils.showToast(AppContext.context, AppContext.getString(FavoriteResultCallback.unfollowDone));
						// code 5: unfollowed
						NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder()
							.setType("newTuneIn")
							.setCode(5)
							.setContent(JsonUtils.toJson(playItem))
							.build());
						dismissDelayed();
					}
				});
			} else {
				TuneInApi.getInstance().addTrack(playItem.getTrackId(), new ActionCallback() {
					@Override
					public void onError() {
						CryptoUtils.showToast(AppContext.context, AppContext.getString(FavoriteResultCallback.followFailed));
						dismissLoadingView();
						dismissDelayed();
					}

					@Override
					public void onSuccess() {
						dismissLoadingView();
						FragmentLauncher launcher = AppContext.launcher;
						if (launcher != null) {
							launcher.onTrackResult(TuneInApi.getInstance().buildTrackItem(playItem.getTrackId(), "1"));
						}
						CryptoUtils.showToast(AppContext.context, AppContext.getString(FavoriteResultCallback.followDone));
						// code 4: followed
						NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder()
							.setType("newTuneIn")
							.setCode(4)
							.setContent(JsonUtils.toJson(playItem))
							.build());
						dismissDelayed();
					}
				});
			}
			// Returning here skips the immediate dismiss below, so the popup and its loading view
			// stay until the request's callback dismisses it.
			return;
		} else {
			// Share and add are handed to the launcher, and only when one exists. Both then reach
			// the dismiss below.
			if (id == ViewIds.shareButton) {
				FragmentLauncher launcher = AppContext.launcher;
				if (launcher != null) {
					launcher.onShare(fragment.getActivity(), playList, getTrackId());
				}
			} else if (id == ViewIds.addButton) {
				FragmentLauncher launcher = AppContext.launcher;
				if (launcher != null) {
					launcher.onAddTo(fragment, playList);
				}
			}
		}

		// The close button has no branch of its own and ends here, as do the play, share and add
		// buttons.
		dismissDelayed();
	}
}
