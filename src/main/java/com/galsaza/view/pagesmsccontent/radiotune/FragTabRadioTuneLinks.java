/*
 * Shows one level of the TuneIn directory as a list and lets the user go deeper, play a station or
 * save it as a preset. In the default "show links" mode, initUtils fetches the list for itemUrl
 * with TuneInBrowser.loadBrowse, and linksCallback fills the adapter on the main thread. In "show
 * sections" mode the list comes from the parent page through setSections and nothing is fetched.
 * Tapping a row opens another instance of this fragment for link and section rows. For audio rows
 * it loads the detail, then plays it or, in alarm mode, saves it to the alarm. The setters must
 * run before the fragment is added, and text, url, mode and sections are saved and restored when
 * the fragment is recreated.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tunein.TuneInBrowser;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.action.tune.model.TuneBrowseAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tunein.TuneInItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class FragTabRadioTuneLinks extends FragTabTuneInBase {
	View headerView;
	PTRListView listView;
	TextView titleView;
	Button backButton;
	Button moreButton;
	/**
	 * Any value other than "show sections" makes initUtils load itemUrl over the network.
	 */
	private String mode = "show links";
	private String itemText;
	private String itemUrl;
	TuneBrowseAdapter adapter;
	/**
	 * Rows shown as they are in "show sections" mode, taken from the tapped item's children. They
	 * are kept across recreation as a Serializable.
	 */
	private List<TuneInItem> sections = null;
	/**
	 * Set by the row action listener just before addPreset, and read again inside its asynchronous
	 * callback.
	 */
	private TuneInItem selectedItem = null;
	/**
	 * Set in onCreate; initUtils fills the title and list only once this is true.
	 */
	private boolean created = false;
	private Resources resources = null;
	Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.frag_menu_netradio;
	}

	/**
	 * Results may arrive off the main thread, so all view work is posted to handler. The children
	 * are copied into a new list before being given to the adapter. An empty result still sets the
	 * empty list and shows the content, with the "nothing" text visible.
	 */
	final TuneInBrowser.ListCallback linksCallback = new TuneInBrowser.ListCallback() {
		@Override
		public void onResult(String url, final TuneInItem dWrapper) {
			if (handler == null)
				return;
			if (adapter == null)
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {
					List<TuneInItem> items = new ArrayList<TuneInItem>();
					items.addAll(dWrapper.children);

					if (items.size() <= 0) {
						setEmptyText(cview, SkinUtils.getString("tunein_Nothing"));
						showEmptyView(true);
					} else {
						showEmptyView(false);
					}
					adapter.setItems(items);
					showContentView(true);
				}
			});
		}

		@Override
		public void onFailure(Throwable t) {
			if (handler == null)
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {
					setEmptyText(cview, SkinUtils.getString("tunein_Fail"));
					showEmptyView(true);
				}
			});
		}
	};

	/**
	 * Loads the detail of selectedItem to get its play URI and art. It builds an AlbumInfo
	 * labelled "TuneIn" from the selected item, turns it into XML metadata, and passes a filled
	 * PresetModeItem to doPresetRadios. On failure it hides the loading view and shows the preset
	 * failure toast.
	 */
	private void addPreset() {
		TuneInBrowser.loadDetail(selectedItem, new TuneInBrowser.ItemCallback() {
			@Override
			public void onItem(String url, AlbumInfo result) {
				// The result can arrive after the fragment is detached, when getActivity returns
				// null; the preset is then dropped.
				if (getActivity() == null)
					return;

				AlbumInfo album = TuneInBrowser.createAlbumInfo(selectedItem);
				album.creator = "TuneIn";
				album.artist = "TuneIn";
				album.album = "TuneIn";
				album.playUri = result.playUri;
				album.sourceType = "TuneIn";
				String metaXMl = XmlAlbumInfo.convert2Xml(album, true);
				PresetModeItem mItem = new PresetModeItem();
				mItem.activity = getActivity();
				mItem.parent = cview;
				mItem.search_id = 0;
				mItem.searchUrl = "";
				mItem.title = selectedItem.title;
				mItem.search_page = 0;
				mItem.page_count = 0;
				mItem.strImgUrl = result.albumArtURI;
				mItem.albumlist = null;
				mItem.queueName = XmlEscape.b(selectedItem.title);
				mItem.sourceType = "TuneIn";
				mItem.Url = QueueXmlBuilder.a.b(result.playUri);
				mItem.Metadata = metaXMl;
				mItem.isRadio = true;
				doPresetRadios(mItem);
			}

			@Override
			public void onFailure(Throwable error) {
				if (getActivity() == null)
					return;

				dismissLoadingView();
				WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("preset_Fail"));
			}
		});
	}

	/**
	 * Casts the host activity to AlarmMusicSelectActivity, so it is only called in alarm mode. A
	 * null source leaves the name and search URL unset.
	 */
	private void sendToAlarm(SourceItemBase source, List<AlbumInfo> list) {
		AlarmContextItem ct = new AlarmContextItem("TuneIn", list);
		if (source != null) {
			ct.setName(source.Name);
			ct.setSearchUrl(source.SearchUrl);
		}

		if (getActivity() != null) {
			((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(ct);
		}
	}

	/**
	 * Wraps the single loaded station in a list, with a SourceItemBase whose SearchUrl is the
	 * stream's playUri. In alarm mode it goes to the alarm; otherwise playback starts at index 0
	 * of that list.
	 */
	private void playAudio(TuneInItem item) {
		TuneInBrowser.loadDetail(item, new TuneInBrowser.ItemCallback() {
			@Override
			public void onItem(String url, AlbumInfo result) {
				List<AlbumInfo> lstAi = new ArrayList<AlbumInfo>();
				AlbumInfo aInfo = result;
				aInfo.sourceType = "TuneIn";
				// A blank artist such as "  " becomes "TuneIn" for both artist and creator.
				if (aInfo.artist.trim().length() == 0) {
					aInfo.artist = "TuneIn";
					aInfo.creator = "TuneIn";
				}
				lstAi.add(aInfo);
				SourceItemBase source = new SourceItemBase();
				source.Name = aInfo.title;
				source.Source = "TuneIn";
				source.SearchUrl = aInfo.playUri;
				source.isRadio = true;
				if (bAlarmMode) {
					sendToAlarm(source, lstAi);
				} else {
					PlayQueueHelper.playQueueWindow(source, lstAi, 0);
					withWaiting3sShowing();
					setPlayStatus();
				}
			}

			// A failed detail load shows a failure message.
			@Override
			public void onFailure(Throwable error) {
				if (getActivity() == null)
					return;

				WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tunein_Fail"));
			}
		});
	}

	/**
	 * The new page uses the default links mode, so it fetches item.url itself.
	 */
	private void openLinkPage(TuneInItem item) {
		FragTabRadioTuneLinks fView = new FragTabRadioTuneLinks();
		fView.setItemText(item.title);
		fView.setItemUrl(item.url);
		FragmentUtils.addFragment(getActivity(), R.id.vfrag, fView, true);
		FragmentUtils.onFragmentShown(getActivity(), this);
	}

	/**
	 * Passes the item's children, which are already loaded, so the new page shows them without a
	 * request. The url falls back to the title, so an item with url "" and title "Music" gets
	 * itemUrl "Music". In sections mode that value is only kept as saved state.
	 */
	private void openSectionPage(TuneInItem item) {
		String url = item.url;
		if (url == null || url.length() == 0)
			url = item.title;
		FragTabRadioTuneLinks fView = new FragTabRadioTuneLinks();
		fView.setMode("show sections");
		List<TuneInItem> items = new ArrayList<TuneInItem>();
		items.addAll(item.children);
		fView.setSections(items);
		fView.setItemText(item.title);
		fView.setItemUrl(url);
		FragmentUtils.addFragment(getActivity(), R.id.vfrag, fView, true);
		FragmentUtils.onFragmentShown(getActivity(), this);
	}

	/**
	 * Compares the character count with the byte count in the default charset. If they are equal,
	 * every character is one byte: more than 15 characters are cut to 10 plus "...", so a
	 * 20-letter title keeps its first 10 letters. If there are more bytes than characters, more
	 * than 5 characters are cut to 5 plus "...".
	 */
	private String shortenTitle(String text) {
		if (text.length() == text.getBytes().length) {
			// 全是英文，标准长度
			int rLen = 15;
			if (text.length() > rLen) {
				text = text.substring(0, rLen - 5) + "...";
			}
		} else {
			if (text.length() < text.getBytes().length) {
				// 含有汉字，标准长度5
				int rLen = 5;
				if (text.length() > rLen) {
					text = text.substring(0, rLen) + "...";
				}
			}
		}
		return text;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public void setSections(List<TuneInItem> sections) {
		this.sections = sections;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public void bindSlots() {
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragTabRadioTunePageSearchMain f = new FragTabRadioTunePageSearchMain();
				FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
				FragmentUtils.onFragmentShown(getActivity(), FragTabRadioTuneLinks.this);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtils.popTop(getActivity());
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list places one row before the adapter's items, so position
				// 1 maps to adapter index 0.
				TuneInItem item = adapter.getItems().get(position - 1);
				// "link" opens a links page and "audio" plays the item. Any other type, or no type
				// at all, opens a sections page from its children.
				if (item.type != null) {
					if (item.type.equals("link")) {
						openLinkPage(item);
					} else {
						if (item.type.equals("audio")) {
							playAudio(item);
						} else {
							openSectionPage(item);
						}
					}
				} else {
					openSectionPage(item);
				}
			}
		});
		// The adapter passes its own list and index here, so no header offset applies.
		adapter.setItemClickListener(new TuneBrowseAdapter.ItemClickListener() {
			@Override
			public void onItemAction(int position, List<TuneInItem> items) {
				selectedItem = items.get(position);
				addPreset();
			}
		});

	}

	@Override
	public void initView() {
		resources = WAApplication.instance.getResources();
		headerView = cview.findViewById(R.id.vheader);
		listView = (PTRListView) cview.findViewById(R.id.vlist);
		titleView = (TextView) cview.findViewById(R.id.vtitle);
		backButton = (Button) cview.findViewById(R.id.vback);
		moreButton = (Button) cview.findViewById(R.id.vmore);
		adapter = new TuneBrowseAdapter(getActivity());
		// In alarm mode the row action button, and so preset saving, is hidden.
		adapter.setMoreHidden(bAlarmMode);
		listView.setAdapter(adapter);
		// A generic title for now; initUtils replaces it with the item's shortened text.
		titleView.setText(SkinUtils.getString("content_TuneIn"));
		moreButton.setVisibility(View.VISIBLE);
		initPageView(cview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setJustScrolling(true);
		setEmptyText(cview, SkinUtils.getString("tunein_Nothing"));
		showEmptyView(false);
	}

	@Override
	public void initUtils() {
		StatusBarUtils.ViewUtils.applyPageStyle(cview, true);
		if (created) {
			titleView.setText(shortenTitle(itemText).toUpperCase());
			if (mode.equals("show sections")) {
				if (sections != null)
					adapter.setItems(sections);
			} else {
				// Content stays hidden until linksCallback shows it again.
				showContentView(false);
				TuneInBrowser.loadBrowse(itemUrl, linksCallback);
			}
		}
		updateTheme();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		// mode and sections are restored with the text and url, so a restored sections page shows
		// its sections again.
		if (savedInstanceState != null) {
			itemText = savedInstanceState.getString("itemtext");
			itemUrl = savedInstanceState.getString("itemurl");
			mode = savedInstanceState.getString("mode");
			sections = (List<TuneInItem>) savedInstanceState.getSerializable("sections");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("itemtext", itemText);
		outState.putString("itemurl", itemUrl);
		outState.putString("mode", mode);
		// The cast needs sections to be an ArrayList or null; openSectionPage always passes an
		// ArrayList.
		outState.putSerializable("sections", (ArrayList<TuneInItem>) sections);
	}

	/*
	 * 切换皮肤后，更换主题（暂时用不到）
	 */
	private void updateTheme() {

	}

	@Override
	public void updateThemeWisound() {

	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data instanceof MessageMenuObject) {
			if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				// The nested post runs the refresh one more message-loop turn later, after work
				// queued during the first turn. Then it gives the adapter its own current items
				// again.
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (listView != null && adapter != null) {
									adapter.setItems(adapter.getItems());
								}
							}
						});
					}
				});
			}
		} else if (data instanceof SkinChangeEvent) {
			updateThemeWisound();
		}
	}

}
