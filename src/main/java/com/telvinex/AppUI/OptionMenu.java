/*
 * Builds a settings screen at runtime from the option items of one fragment held by the player's
 * behavior manager. The launching intent's "id" extra picks the fragment. onCreate walks the items
 * in order, opens a new category whenever the category title changes, picks a preference type
 * first by option id and then by UI type, and ties child preferences to their parent's key.
 * Changes from list, checkbox and edit preferences go to the behavior manager, and several dialog
 * preferences ask the manager for the dialog to show. An exit broadcast finishes the activity; the
 * receiver registered at the end of onCreate is released in onDestroy.
 */
package com.telvinex.AppUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppBehavior.OptionXMLAnalysis;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.UIPlayer;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionMenu extends PreferenceActivity implements Preference.OnPreferenceChangeListener{
	private final static String TAG = "OptionMenu";
	/**
	 * Maps an option id, written as the same decimal string used for preference keys, to a file
	 * name in external storage whose lines become input suggestions for that edit box;
	 * addSuggestionsToPreference looks keys up here.
	 */
	private static final Map<String, String> PREFERENCE_SUGGESTION_FILES = new HashMap<String, String>() {{

		put(String.valueOf(AppBehaviorManagerImpl.OPTION_ID.OPTION_AD_CALL_URL.getValue()),  "ad_url.txt");
		put(String.valueOf(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSADDINFO_ID.getValue()),  "as_info.txt");
		put(String.valueOf(AppBehaviorManagerImpl.OPTION_ID.OPTION_PREPARE_CONTENT_LIST.getValue()),  "prepare_url.txt");

	}};
	Activity mActivity = null;
	UIPlayer m_UIPlayer = null;
	AppBehaviorManager mAppBehaviourManager = null;
	/**
	 * Index into the manager's fragment list, read from the intent's "id" extra with 0 when it is
	 * absent.
	 */
	int mOptionFragmentId = 0;

	/**
	 * Resolves the fragment on every call, so mAppBehaviourManager and mOptionFragmentId must both
	 * be set first; onCreate sets them before the first use.
	 */
	private OptionXMLAnalysis.OptionFragment getFragment()
	{
		return mAppBehaviourManager.getOptionFragments().get(mOptionFragmentId);
	}

	public String getFragmentTitle()
	{
		return getFragment().getFragmentTitle();
	}
	public ArrayList<OptionItem> getOptionItems()
	{
		return getFragment().getOptionItems();
	}
	/**
	 * Stays null until registerReceiver runs, which is why onDestroy checks it before
	 * unregistering.
	 */
	private BroadcastReceiver mReceiver = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;

		// The player comes from CommonFunc's shared state; its behavior manager supplies the
		// fragments, the change handling and the dialogs used below.
		m_UIPlayer = CommonFunc.getUIPlayer();
		mAppBehaviourManager = m_UIPlayer.getBehavior();
		Intent intent = getIntent();
		mOptionFragmentId = intent.getIntExtra("id", 0);
		// Must follow reading the "id" extra, because the title depends on which fragment is
		// selected.
		mActivity.setTitle(getFragmentTitle());
		
		// The hierarchy is built in code rather than from an XML resource, since the item list is
		// only known at runtime.
		PreferenceScreen root = this.getPreferenceManager()
				.createPreferenceScreen(mActivity);
		this.setPreferenceScreen(root);
		
		PreferenceCategory curPrefCat = null;
		Preference curPreference = null;

		// Used only to test whether a parent item's key already has a stored value before a
		// dependency is set on it.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// getOptionItems() resolves the fragment again on each iteration, so the size and the
		// items come from the same list as long as the fragment id does not change.
		for (int i = 0; i < getOptionItems().size(); ++i) {
			OptionItem curOpItem = getOptionItems().get(i);
			// A new category is opened when there is none yet, when the item has no category title
			// but the current category has one, or when the titles differ. Consecutive items with
			// equal titles, or with both titles null, share a category. For example, titles A, A,
			// B, A give three categories: A, B and then A again.
			if(curPrefCat == null || curOpItem.getPreferenceCategoryTitle() == null && curPrefCat.getTitle() != null ||
					curOpItem.getPreferenceCategoryTitle() != null &&!curOpItem.getPreferenceCategoryTitle().equals(curPrefCat.getTitle())) {
				curPrefCat = new PreferenceCategory(mActivity);
				curPrefCat.setTitle(curOpItem.getPreferenceCategoryTitle());
				root.addPreference(curPrefCat);
			}

			// Reset per item, so an item that matches no branch below adds nothing to the screen.
			curPreference = null;

			// Hide decoder choices that older API levels cannot use
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Setting a value's platform to 0 makes createRadioButton skip it, because that
                // method keeps only values with bit 1 set. This changes the shared OptionItem
                // objects, not a copy.
                if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_AUDIODECODERTYPE_ID.getValue())
                    curOpItem.getValueListItem(2).setPlatform(0);
                if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEODECODERTYPE_ID.getValue())
                    curOpItem.getValueListItem(2).setPlatform(0);
            }
			// On levels below ICE_CREAM_SANDWICH the JELLY_BEAN block above also runs. The audio
			// list loses positions 1 and 2, and the video list loses positions 1, 2 and 3.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_AUDIODECODERTYPE_ID.getValue())
                    curOpItem.getValueListItem(1).setPlatform(0);
                if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEODECODERTYPE_ID.getValue()) {
                    curOpItem.getValueListItem(1).setPlatform(0);
                    curOpItem.getValueListItem(3).setPlatform(0);
                }
            }

			// Only items that are enabled and have bit 1 of their platform set get a preference.
			// In the parent check below, a child whose parent is disabled is itself marked
			// disabled on the shared item and gets no preference.
			if (curOpItem.getEnable() &&
					(curOpItem.getPlatform() & 1) != 0) {
				// enable preference only when parent item is enabled else the
				// item does not matter on selection.
				if (curOpItem.getParentItem() != null
						&& !curOpItem.getParentItem().getEnable())
					curOpItem.setEnable(false);
				else if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_VERSION_ID.getValue()) {
					curPreference = createVersionButton(curOpItem);
				} else if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_ST_PREVIEWSUBTITLE_ID.getValue()) {
					curPreference = createSubtitlePreview();
				} else if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_SUBTITLEURL_ID.getValue()) {
					// Entries come from the lines of subtitle.txt plus every .smi or .srt file
					// found under the SamplePlayer folder.
					ArrayList<String> listURL = getSubtitleFileList();
					curPreference = createCustomListPreference(curOpItem, listURL);
				} else if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_CONFIGURE_SYNCHRONOUS_PLAYBACK_ID.getValue()){
					curPreference = createSynchronousPlaybackAlertDialog(curOpItem);
				} else if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_DOWNLOADLIST_ID.getValue()){
					curPreference = createDeleteDownloadAlertDialog(curOpItem);
				} else if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_DOWNLOADOPERATION_ID.getValue()) {
					curPreference = createDownloadOperationAlertDialog(curOpItem);
				} else if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_THUMBNAIL_URI_ID.getValue()) {
					ArrayList<String> listURL = new ArrayList<String>();
                    // Before Android Q the shared external storage root is read; from Q on, the
                    // app-specific external files directory is used instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                        CommonFunc.readFileToList(listURL, Environment.getExternalStorageDirectory().getAbsolutePath() + "/thumbnail.txt");
                    } else {
                        CommonFunc.readFileToList(listURL, getExternalFilesDir(null) + "/thumbnail.txt");
                    }
					curPreference = createCustomListPreference(curOpItem, listURL);
				} else if (curOpItem.getUIType() == 1) {
					// UI types 1 to 4 map to checkbox, choice list, edit box and button in that
					// order; any other value falls through to the log line and gets no preference.
					curPreference = createCheckBox(curOpItem);
				} else if (curOpItem.getUIType() == 2) {
					curPreference = createRadioButton(curOpItem);
				} else if (curOpItem.getUIType() == 3) {
					curPreference = createEditBox(curOpItem);
					// Must run after createEditBox, because the suggestion lookup uses the key
					// that method sets.
					addSuggestionsToPreference(curPreference);
				} else if (curOpItem.getUIType() == 4) {
					curPreference = createButton(curOpItem);
					// For this option id, the button's placeholder listener from createButton is
					// replaced with one that calls the ad flow manager. Returning false leaves the
					// click unhandled for the framework.
					if (curOpItem.getId() == AppBehaviorManagerImpl.OPTION_ID.OPTION_NIELSEN_OPT_OUT.getValue()) {
						curPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								CommonFunc.getCAdFlowManager().NielsenOptOut(mActivity);
								return false;
							}
						});
					}
				}
				else {
					voLog.d(TAG, "Bypass 3 for " + curOpItem.getTitle());
				}
			}


			// curPrefCat is never null here, because the category check above creates one for the
			// first item.
			if (curPreference != null) {
				curPrefCat.addPreference(curPreference);

				// The dependency is set only when the parent's key already has a stored value;
				// otherwise the child is still shown but not linked, and the mismatch is logged.
				if (curOpItem.getParentItem() != null) {
					String parentKey = String.valueOf(curOpItem.getParentItem().getId());
					if (sharedPreferences.contains(parentKey)) {
						curPreference.setDependency(parentKey);
					}
					else {
						voLog.e(TAG, "Cannot set dependency for child item : " + curOpItem.getTitle()
								+ " no key set for parent item : " + curOpItem.getParentItem().getTitle());
					}
				}
			}
		}
		
		// Registered only after the whole screen is built, so an exit broadcast cannot finish the
		// activity partway through onCreate.
		registerReceiver();
	
	} 
	
	private void registerReceiver() {
		// Any component that sends CommonFunc.ACTION_EXIT closes this screen; other actions are
		// ignored.
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (CommonFunc.ACTION_EXIT.equals(action)) {
					finish();
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CommonFunc.ACTION_EXIT);
		this.registerReceiver(mReceiver, intentFilter);
	}   
	 
	@Override
	protected void onDestroy() {
		// The guard covers an onCreate that stopped before registerReceiver ran.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	} 

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // All value handling is delegated; the returned boolean follows the Preference contract,
        // where true lets the new value be stored and false rejects it.
        return mAppBehaviourManager.onPreferenceChange(preference, newValue);
    }

    /**
     * Like every preference here, the key is the option id as a decimal string, so stored values,
     * dependencies and the suggestion map all use the same key. The box starts checked only when
     * the item's select value is 1.
     */
    private CheckBoxPreference createCheckBox(final OptionItem curOpItem) {
		CheckBoxPreference curCheckBox = new CheckBoxPreference(mActivity);
		curCheckBox.setKey(String.valueOf(curOpItem.getId()));
		curCheckBox.setTitle(curOpItem.getTitle());
		curCheckBox.setDefaultValue(curOpItem.getSelect() == 1);
		curCheckBox.setSummary(curOpItem.getDescription());
		curCheckBox.setOnPreferenceChangeListener(this);

		return curCheckBox;
	}
	/**
	 * Titles and values are added together, so the two arrays stay parallel. For example, with
	 * four values where position 2 has platform 0, the list shows three entries, taken from
	 * positions 0, 1 and 3.
	 */
	private CustomListPreference createRadioButton(final OptionItem curOpItem) {
		CustomListPreference curChoice = new CustomListPreference(mActivity);
		curChoice.setKey(String.valueOf(curOpItem.getId()));
		List<String> entries = new ArrayList<String>();
		List<String> entryValues = new ArrayList<String>();
		// The titles and values are trimmed, so surrounding spaces from the item data never reach
		// the stored value.
		for (int i = 0; i < curOpItem.getValueListItemCount(); ++i) {
			OptionItem.ValueListItem curValueListItem = curOpItem.getValueListItem(i);
			if ((curValueListItem.getPlatform() & 1) != 0){
				entries.add(curValueListItem.getTitle().trim());
				entryValues.add(String.valueOf(curValueListItem.getValue()).trim());
			}
		}
		curChoice.setEntries(entries.toArray(new String[entries.size()]));
		curChoice.setEntryValues(entryValues.toArray(new String[entryValues.size()]));
		curChoice.setTitle(curOpItem.getTitle());
		curChoice.setDialogTitle(curOpItem.getTitle());
		curChoice.setDescription(curOpItem.getDescription());
		curChoice.setDefaultValue(curOpItem.getDefaultValue());
		curChoice.setOnPreferenceChangeListener(this);

		return curChoice;
	}
	/**
	 * The input type comes from the item, so an item can restrict the keyboard, for example to
	 * numbers.
	 */
	private CustomEditTextPreference createEditBox(final OptionItem curOpItem) {
		CustomEditTextPreference curEditTextPreference = new CustomEditTextPreference(mActivity);
		curEditTextPreference.setKey(String.valueOf(curOpItem.getId()));
		curEditTextPreference.setTitle(curOpItem.getTitle());
		curEditTextPreference.setDialogTitle(curOpItem.getTitle());
		curEditTextPreference.setDescription(curOpItem.getDescription());
		curEditTextPreference.getEditText().setInputType(curOpItem.getInputType());

		// The default comes from the first value item: its text when that is non-null, otherwise
		// its integer value as a string. An item with no value items gets no default.
		if (curOpItem.getValueListItemCount() > 0) {
			if (curOpItem.getValueListItem(0).getText() != null) {//Text
				String defaultValString = curOpItem.getValueListItem(0).getText().trim();
				curEditTextPreference.setDefaultValue(defaultValString);
			} else {//Integer
				String defaultValString = String.valueOf(curOpItem.getValueListItem(0).getValue()).trim();
				curEditTextPreference.setDefaultValue(defaultValString);
			}
		}
		curEditTextPreference.setOnPreferenceChangeListener(this);

		return curEditTextPreference;
	}
	/**
	 * Builds a plain clickable row whose summary is the item's description.
	 */
	private CustomButtonPreference createButton(final OptionItem curOpItem) {
		CustomButtonPreference curButton = new CustomButtonPreference(mActivity);
		curButton.setKey(String.valueOf(curOpItem.getId()));
		curButton.setTitle(curOpItem.getTitle());
		curButton.setDescription(curOpItem.getDescription());
		// This listener only shows a short toast; onCreate replaces it for one option id.
		curButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Toast toast = Toast.makeText(mActivity, "Not implemented yet", Toast.LENGTH_SHORT);
				toast.show();
				return false;
			}
		});

		return curButton;
	}
	/**
	 * The dialog is built once, when the screen is created. Its rows are the SDK build line, then
	 * the video module line, then one row per line of the libversions.txt asset.
	 */
	private Preference createVersionButton(final OptionItem curOpItem) {//Version button

		final ListView listView = new ListView(mActivity);
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final ArrayList<HashMap<String, String>> versionList = new ArrayList<HashMap<String, String>>();
		final String sdkBuildVersion = getSDKBuildVersion();

		// getSDKBuildVersion returns an empty string when the version is unavailable, and the
		// empty check keeps that out of the list.
		if (sdkBuildVersion != null &&
				!sdkBuildVersion.equals("")) {
			versionList.add(new HashMap<String, String>() {
				{
					put("Version", sdkBuildVersion);
				}
			});
		}

		String videoModuleVersion;
		// A separate final copy is needed because the anonymous HashMap initializer can capture
		// only final locals.
		final String theVideoModuleVersion;
		videoModuleVersion = getVideoModuleVersion();
		if (videoModuleVersion != null &&
				!videoModuleVersion.equals("")) {
			theVideoModuleVersion = "Post process video module version: " + videoModuleVersion;
			versionList.add(new HashMap<String, String>() {
				{
					put("Version", theVideoModuleVersion);
				}
			});
		} else {
			voLog.e(TAG, "Fail to get video module version");
		}

		try {
			InputStream oInST = mActivity.getApplicationContext().getResources().getAssets().open("libversions.txt");
			// A single read fills at most 32 KB, and only the bytes that this one call returns
			// become rows.
			byte[] versionBuff = new byte[1024 * 32];
			int readCount = oInST.read(versionBuff);
			oInST.close();

			String regExpression = "\\n";
			// Math.max turns a -1 read result into an empty string; split then yields one empty
			// element, which still becomes one blank row.
			String[] moduleVersions = new String(versionBuff, 0, Math.max(readCount, 0)).split(regExpression);

			for (String moduleVersion : moduleVersions) {
				// Drops everything up to and including the "voAbout> " marker, so a line such as
				// "prefix voAbout> libA 1.0" shows as "libA 1.0".
				if (moduleVersion.contains("voAbout> ")) {
					moduleVersion = moduleVersion.substring(moduleVersion.indexOf("voAbout> ") + "voAbout> ".length());
				}
				final String lineTVersion = moduleVersion.trim();
				versionList.add(new HashMap<String, String>() {
					{
						put("Version", lineTVersion);
					}
				});
			}
		} catch (IOException ie) {
			// A missing asset only logs; the dialog still opens with whatever rows were gathered
			// before.
			voLog.e(TAG, "Fail to open libversions.txt");
		}

		// SimpleAdapter binds each map's "Version" value into text1 of the framework's single-line
		// row layout.
		ListAdapter adapter = new SimpleAdapter(
				mActivity,
				versionList,
				android.R.layout.simple_list_item_1,
				new String[]{"Version"},
				new int[]{android.R.id.text1,});

		listView.setAdapter(adapter);

		// The OK listener does nothing itself; an AlertDialog button closes its dialog after the
		// listener returns.
		final AlertDialog alertVersion = new AlertDialog.Builder(mActivity).setTitle("Version").setView(listView)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();

		Preference versionBtn = new Preference(mActivity);
		versionBtn.setTitle(curOpItem.getTitle());
		versionBtn.setSummary(curOpItem.getDescription());

		versionBtn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				alertVersion.show();
				return false;
			}
		});

		return versionBtn;
	}
	/**
	 * Creates a row using the preview layout. Each time the row is bound, it finds
	 * R.id.preview_text and asks the player to refresh its subtitle settings and then draw a
	 * sample into that view, so the preview follows the current settings whenever the list
	 * rebinds.
	 */
	private Preference createSubtitlePreview() {
		Preference previewSubtitleBtn = new Preference(mActivity) {
			@Override
			protected void onBindView(View view) {
				super.onBindView(view);
				TextView textView = (TextView) view.findViewById(R.id.preview_text);
				if (textView != null) {
					CommonFunc.getUIPlayer().updateSubtitleSettingItems();
					CommonFunc.getUIPlayer().previewSubtitle(textView);
				} else {
					voLog.e(TAG, "Unable to set text view to preview subtitle");
				}
			}
		};
		// A fixed literal key is used instead of an option id, so this row never matches an item
		// key, a dependency or a suggestion file.
		previewSubtitleBtn.setKey("key093039983");
		previewSubtitleBtn.setTitle("PreviewSubtitle");
		previewSubtitleBtn.setLayoutResource(R.layout.preview);
		return previewSubtitleBtn;
	}
	/**
	 * Builds the subtitle choices: lines of subtitle.txt first, then subtitle files found by
	 * walking the SamplePlayer folder under the same base directory.
	 */
	private ArrayList<String> getSubtitleFileList() {
		ArrayList<String> listURL = new ArrayList<>();

		String filePath = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // From Q on, a null app-specific directory leaves filePath empty, so the code then
            // reads "/subtitle.txt" and walks "/SamplePlayer" from the filesystem root.
            if(mActivity.getExternalFilesDir(null)!= null){
                filePath = mActivity.getExternalFilesDir(null).getAbsolutePath();
            }
        }

		CommonFunc.readFileToList(listURL, filePath + "/subtitle.txt");
		File path = new File(filePath + "/SamplePlayer");
		getFileList(path, listURL);
		return listURL;
	}
	/**
	 * Walks a directory tree depth first and appends each matching file path to listFile. Paths
	 * that are missing, null or not directories add nothing.
	 */
	private void getFileList(File path, ArrayList<String>listFile) {
		if ((path != null) && (path.exists())){
			if (path.isDirectory()) {
				File[] fileList = path.listFiles();
				if (fileList == null)
					return;
                for (File file : fileList) {
					// listFiles() returns null for plain files and for directories it cannot read.
					// Such entries are kept only if their name ends, case-sensitively, in .smi or
					// .srt; every other entry is recursed into.
					if(file.listFiles()==null){
						if (file.getName().endsWith(".smi")||
								file.getName().endsWith(".srt")) {
							listFile.add(file.getPath());
						}
					}else{
						getFileList(file, listFile);
					}
                }
			}
		} 
	}
	/**
	 * Builds a choice list whose entries and values are the same strings, so the stored value is
	 * the chosen path or title itself. The passed list is changed in place.
	 */
	private Preference createCustomListPreference(final OptionItem curOpItem, ArrayList<String> listURL) {
		Preference customListPreference;

		// The first value item's title is always the first entry, so the list is never empty even
		// when no files or lines were found.
		listURL.add(0, curOpItem.getValueListItem(0).getTitle());
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		if (sharedPreferences != null) {
			// With only that first entry, a URL stored under the item's title is appended when it
			// ends in a subtitle-like extension, checked in lower case. For example, a stored
			// "clip.SRT" is lowered to "clip.srt" and added, while "clip.mp4" is not. The lookup
			// uses the title as its key, not the option id.
			if (listURL.size() == 1) {
				String url = sharedPreferences.getString(curOpItem.getTitle(), "");
				boolean isMediaUrl = false;
				String lowcase = url.toLowerCase();

				if (lowcase.endsWith(".xml") || lowcase.endsWith(".vtt") || lowcase.endsWith(".smi")
						|| lowcase.endsWith(".srt") || lowcase.endsWith(".webvtt"))
					isMediaUrl = true;
				if(isMediaUrl) {
					listURL.add(url);
				}
			}
		}
		
		customListPreference = new CustomListPreference(mActivity, curOpItem);
		customListPreference.setOnPreferenceChangeListener(this);
		String[] listItem = listURL.toArray(new String[listURL.size()]);
		((CustomListPreference)customListPreference).setEntries(listItem);
		((CustomListPreference)customListPreference).setEntryValues(listItem);

		return customListPreference;
	}
	/**
	 * A list preference whose summary shows the item description followed by the current entry;
	 * setValue refreshes that summary after each change.
	 */
	private class CustomListPreference extends ListPreference {
		private String mDescription = "";
		
		CustomListPreference(Context context, final OptionItem curOpItem) {
			this(context);
			
			setKey(String.valueOf(curOpItem.getId()));
			setTitle(curOpItem.getTitle());
			setDialogTitle(curOpItem.getTitle());
			setDescription(curOpItem.getDescription());
			setDefaultValue(curOpItem.getDefaultValue());
		}
		
		CustomListPreference(Context context) {
			super(context);
		}
		
		@Override
		public String getSummary() {
			// getEntry() returns null when the stored value matches no entry, which shows as
			// "(Current : null)".
			return mDescription+ "    (Current : " + getEntry() + ")";
		}
		
		public void setDescription(String description) {
			mDescription = description;
		}
		
		@Override
		public void setValue(String value) {
			super.setValue(value);
			// Setting the summary after the value is stored makes the row redraw with the new
			// current entry.
			setSummary(getSummary());
		}

	}

	/**
	 * Builds a dialog preference; its own onClick shows the manager's dialog instead of a
	 * DialogPreference dialog.
	 */
	private Preference createSynchronousPlaybackAlertDialog(final OptionItem curOpItem){
		DialogPreference synchronousPlaybackPreference = new SynchronousPlaybackPreference(mActivity);

		synchronousPlaybackPreference.setKey(String.valueOf(curOpItem.getId()));
		synchronousPlaybackPreference.setTitle(curOpItem.getTitle());
		synchronousPlaybackPreference.setDialogTitle(curOpItem.getTitle());
		synchronousPlaybackPreference.setSummary(curOpItem.getDescription());

		return synchronousPlaybackPreference;
	}
	private class SynchronousPlaybackPreference extends DialogPreference
	{
		private Context mContext = null;

		public SynchronousPlaybackPreference(Context context) {
			super (context, null);
			mContext = context;
		}

		@Override
		protected void onClick() {
			// Overriding onClick skips the built-in dialog entirely. A null dialog from the
			// manager means nothing is shown.
			AlertDialog alert_delet_download = mAppBehaviourManager.getSynchronousPlaybackAlertDialog(mContext);
			if(alert_delet_download != null) {
				alert_delet_download.show();
				// The window attributes are changed after show(), once the dialog window exists,
				// to stretch it to full width while its height wraps the content.
				WindowManager.LayoutParams lp = alert_delet_download.getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				alert_delet_download.getWindow().setAttributes(lp);
			}
		}
	}

	private Preference createDeleteDownloadAlertDialog(final OptionItem curOpItem){
		DeleteDownloadPreference deleteDownloadPreference = new DeleteDownloadPreference(mActivity);
		deleteDownloadPreference.setKey(String.valueOf(curOpItem.getId()));
		deleteDownloadPreference.setTitle(curOpItem.getTitle());
		deleteDownloadPreference.setDialogTitle(curOpItem.getTitle());
		deleteDownloadPreference.setSummary(curOpItem.getDescription());
		return deleteDownloadPreference;
	}
	private class DeleteDownloadPreference extends DialogPreference {
		private Context mContext = null;

		public DeleteDownloadPreference(Context context) {
			super (context, null);
			mContext = context;
		}

		@Override
		protected void onClick() {
			// Unlike the other two dialog preferences, this one calls show() directly on whatever
			// the manager returns.
			mAppBehaviourManager.getDeleteDownloadAlertDialog(mContext).show();
		}
	}

	private Preference createDownloadOperationAlertDialog(final OptionItem curOpItem){
		DownloadOperationPreference downloadOperationPreference = new DownloadOperationPreference(mActivity);
		downloadOperationPreference.setKey(String.valueOf(curOpItem.getId()));
		downloadOperationPreference.setTitle(curOpItem.getTitle());
		downloadOperationPreference.setDialogTitle(curOpItem.getTitle());
		downloadOperationPreference.setSummary(curOpItem.getDescription());
		return downloadOperationPreference;
	}
	private class DownloadOperationPreference extends DialogPreference {
		private Context mContext = null;

		public DownloadOperationPreference(Context context) {
			super (context, null);
			mContext = context;
		}

		@Override
		protected void onClick() {
			AlertDialog alert_delet_download = mAppBehaviourManager.getDownloadOperationDialog(mContext);
			if(alert_delet_download != null) {
				alert_delet_download.show();
				WindowManager.LayoutParams lp = alert_delet_download.getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				alert_delet_download.getWindow().setAttributes(lp);
			}
		}
	}

	/**
	 * An edit preference with a custom dialog layout. The layout must contain editContainer, the
	 * framework edit id, btnSelect and btnSetFromHashMap. Suggestions and warnings are gathered
	 * before the dialog opens, and the select button is shown when either list has something in
	 * it.
	 */
	private class CustomEditTextPreference extends EditTextPreference{
		private String mDescription = "";
		private List<String> mSuggestions = new ArrayList<>();
		private List<String> mWarnings = new ArrayList<>();
		private Context mContext;

		CustomEditTextPreference(Context context) {
			super(context);
			mContext = context;
			setDialogLayoutResource(R.layout.custom_edit_text_preference);
		}

		@Override
		public String getSummary() {
			return mDescription + "    (Current : " + getText() + ")";
		}

		public void setDescription(String description) {
			mDescription = description;
		}

		@Override
		public void setText(String text) {
			super.setText(text);
			setSummary(getSummary());
		}

		/**
		 * Called from addSuggestionsToPreference for keys in the suggestion map. A missing file
		 * adds a warning that is later shown as a toast; a present file appends its lines to the
		 * suggestions.
		 */
		void addFromExternalFile(String filename) {
			List<String> curSuggestions = new ArrayList<>();
			String filePath;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
            } else {
                filePath = mActivity.getExternalFilesDir(null) + "/" + filename;
            }

			File file = new File(filePath);

			// Both lists only grow, so calling this again for the same file repeats its
			// suggestions.
			if(!file.exists())
			{
				mWarnings.add("Cannot locate file in external storage : " + filename);
			}
			else
			{
				CommonFunc.readFileToList(curSuggestions, filePath);
				mSuggestions.addAll(curSuggestions);
			}
		}

		/**
		 * Puts the preference's own EditText into the dialog in place of the layout's field, so
		 * the preference reads its value from the field the user sees. The new field keeps the old
		 * one's position, layout params and android.R.id.edit id.
		 */
		private void replaceEditTextInView(View view) {
			ViewGroup container = (ViewGroup) view.findViewById(R.id.editContainer);
			EditText oldEditText = (EditText) view.findViewById(android.R.id.edit);

			// When the field is already in place, as on a repeat bind, nothing is swapped.
			if (getEditText() == oldEditText)
				return;

			ViewGroup.LayoutParams layoutParams = oldEditText.getLayoutParams();

			int index = container.indexOfChild(oldEditText);
			container.removeView(oldEditText);

			EditText editText = getEditText();
			editText.setText(getText());
			editText.setLayoutParams(layoutParams);
			editText.setId(android.R.id.edit);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					((EditText)view).setSelection(((EditText)view).getText().length());
				}
			});

			// A view can have only one parent, so the preference's EditText is detached from any
			// earlier container before it is added here.
			ViewParent oldParent = editText.getParent();
			if (oldParent != view) {
				if (oldParent != null) {
					((ViewGroup) oldParent).removeView(editText);
				}
			}

			container.addView(editText, index);
		}

		@Override
		protected void onBindDialogView(View view) {
			super.onBindDialogView(view);

			// The swap must come after super.onBindDialogView, which fills the layout's views
			// first.
			replaceEditTextInView(view);


			// With no suggestions and no warnings, the select button keeps its layout state and
			// none of the extra wiring below happens.
			if(mSuggestions.isEmpty() && mWarnings.isEmpty())
				return;

			ImageButton btnSelect = (ImageButton) view.findViewById(R.id.btnSelect);
			btnSelect.setVisibility(View.VISIBLE);
			final ListView listView = new ListView(mContext);

			// A fresh list dialog is built on every bind, so it always reflects the current
			// suggestion list.
			final AlertDialog alertDialog = getAlertDialog(listView);

			setUpListView(listView, alertDialog);
			setUpBtnSelect(btnSelect, alertDialog);
			setUpBtnSetFromHashMap(view);
		}

		/**
		 * Only the analytics info item gets this button. JSONUtil is found by reflection, so the
		 * screen still works when that class or its method is absent; in those cases the button
		 * stays hidden. On click, the item's current first text is committed under the item key,
		 * that text is replaced by the sample, and preference.setText then stores the sample under
		 * the same key before the edit dialog closes.
		 */
		private void setUpBtnSetFromHashMap(View view) {
			if(getKey() == null || !getKey().equals(String.valueOf(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSADDINFO_ID.getValue())))
				return;
			final Context context = view.getContext();
			Button btnSetFromHashMap = (Button)view.findViewById(R.id.btnSetFromHashMap);

			try {
				Class<?> jsonUtil = Class.forName("com.telvinex.AppPlayerCommonFeatures.JSONUtil");
				Method getSampleJSONString = jsonUtil.getDeclaredMethod("getSampleJSONString");
				btnSetFromHashMap.setVisibility(View.VISIBLE);
				final CustomEditTextPreference preference = this;
				final Method getter = getSampleJSONString;
				btnSetFromHashMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// invoke(null) calls the method as static with no arguments; any
							// failure, including a cast or lookup error, is caught below and only
							// logged.
							String analyticsInfo = (String) getter.invoke(null);

							OptionItem AnalyticsAddInfoItem = CommonFunc.getAppBehaviorManager().getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSADDINFO_ID.getValue());
							if (AnalyticsAddInfoItem != null) {
								SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
								// commit() writes synchronously, so the old text is on disk before
								// the sample replaces it.
								sharedPreferences.edit().putString(String.valueOf(AnalyticsAddInfoItem.getId()),
										AnalyticsAddInfoItem.getValueListItem(0).getText()).commit();
								AnalyticsAddInfoItem.getValueListItem(0).setText(analyticsInfo);

								preference.setText(analyticsInfo);
								preference.getDialog().dismiss();
							} else {
								Toast.makeText(context, "Missing item ", Toast.LENGTH_SHORT).show();
							}
						} catch(Throwable e) {
							voLog.e(TAG, "Fail to invoke");
						}

					}
				});

			} catch (ClassNotFoundException e) {
				// this is expected for APP without JSONUtil, don't print error here
				voLog.d(TAG, "No such class, so it remains invisible");
			} catch (NoSuchMethodException e) {
				voLog.e(TAG, "No such method, so it remains invisible");
			}
		}

		/**
		 * Warnings show as one toast, one warning per line. The suggestion list opens only when it
		 * has entries, so one click can show both.
		 */
		private void setUpBtnSelect(ImageButton btnSelect, final AlertDialog alertDialog) {
			btnSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!mWarnings.isEmpty()) {
						StringBuilder builder = new StringBuilder();
						for (String s : mWarnings) {
							builder.append(s);
							builder.append('\n');
						}
						Toast.makeText(mContext, builder.toString(), Toast.LENGTH_SHORT).show();
					}

					if(!mSuggestions.isEmpty())
						alertDialog.show();

				}
			});
		}

		/**
		 * Picking a suggestion stores it through the preference and copies it into the visible
		 * field, then closes the list dialog, whose dismiss listener also closes the edit dialog.
		 */
		private void setUpListView(ListView listView, final AlertDialog alertDialog) {
			final EditText curEditText = getEditText();
			listView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			final CustomEditTextPreference preference = this;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String text = parent.getItemAtPosition(position).toString();
					preference.setText(text);
					curEditText.setText(text);
					alertDialog.dismiss();
				}
			});

			ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
					android.R.layout.simple_list_item_1, mSuggestions);

			listView.setAdapter(adapter);
		}

		/**
		 * Cancel and any other way of dismissing the list dialog also dismiss the preference's
		 * edit dialog, because of the listener below.
		 */
		private AlertDialog getAlertDialog(ListView listView) {
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setView(listView)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();

			final CustomEditTextPreference preference = this;
			// getDialog() is non-null here because the list dialog can only be opened from within
			// the edit dialog.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					preference.getDialog().dismiss();
				}
			});
			return alertDialog;
		}

	}

	/**
	 * Only CustomEditTextPreference instances with a key present in PREFERENCE_SUGGESTION_FILES
	 * get suggestions; all other preferences are left as they are.
	 */
	private void addSuggestionsToPreference(Preference preference) {
		if (preference != null && preference instanceof CustomEditTextPreference) {
			CustomEditTextPreference customEditTextReference = (CustomEditTextPreference) preference;
			if (preference.getKey() == null) {
				voLog.e(TAG, "Unknown key type for this preference " + preference.getTitle());
				return;
			}
			String preferenceKey = preference.getKey();
			if (PREFERENCE_SUGGESTION_FILES.containsKey(preferenceKey)) {
				customEditTextReference.addFromExternalFile(PREFERENCE_SUGGESTION_FILES.get(preferenceKey));
			}
		}
	}
		
	/**
	 * A plain row whose summary is always the stored description, whatever summary the framework
	 * holds.
	 */
	private class CustomButtonPreference extends Preference {
		private String mDescription = "";
		
		public CustomButtonPreference(Context context) {
			super(context);
		}
		
		@Override
		public String getSummary() {
			return mDescription;
		}
		
		public void setDescription(String description) {
			mDescription = description;
		}
	}
	/**
	 * The file name is appended directly to the native library path, so that path must already end
	 * with a separator.
	 */
	private boolean checkVDRMExist()
	{
		File file = new File(CommonFunc.getUserNativeLibPath(mActivity) + "libViewRightVideoMarkClient.so");
		return file.exists();
	}

	
	/**
	 * Returns an empty string when the player is null or reports no SDK version. Otherwise the
	 * version is wrapped in a fixed prefix, for example "1.2" becomes "Build Release: V1.2 API3",
	 * and a second line with the vendor DRM version is added when the library file checked above
	 * exists.
	 */
	private String getSDKBuildVersion(){
		String strVersion = null;
		if (m_UIPlayer != null) {
			strVersion = m_UIPlayer.getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_SDK);
			String strDRMVersion = m_UIPlayer.getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_DRM_VENDOR_A);

			if (strVersion == null ||
					strVersion.length() == 0) {
				strVersion = "";
				voLog.e(TAG, "Fail to get sdk version");
			} else {
				// The vendor DRM version is fetched before this check and is printed as returned,
				// even when it is null.
				if(!checkVDRMExist())
					strVersion = "Build Release: V"+strVersion+" API3";
				else
					strVersion = "Build Release: V"+strVersion+" API3" + "\nDRM Vendor A: " + strDRMVersion;
			}
		} else {
			strVersion = "";
			voLog.e(TAG, "m_UIPlayer is null");
		}

		return strVersion;
	}

	/**
	 * Unlike getSDKBuildVersion, a null from the player is passed through unchanged; the caller
	 * treats both null and empty as missing.
	 */
	private String getVideoModuleVersion() {
		String strVersion = null;

		if (m_UIPlayer != null) {
			strVersion = m_UIPlayer.getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_SEI_POST_PROCESS_VIDEO);
		} else {
			strVersion = "";
			voLog.e(TAG, "m_UIPlayer is null");
		}

		return strVersion;
	}

	/**
	 * Results are passed to the ad flow manager only when one exists; otherwise they are just
	 * logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		voLog.i(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
		if (CommonFunc.getCAdFlowManager() != null)
			CommonFunc.getCAdFlowManager().onActivityResult(requestCode, resultCode, data);
	}
}
