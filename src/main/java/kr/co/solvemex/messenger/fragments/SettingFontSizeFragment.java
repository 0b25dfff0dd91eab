/*
 * Lets the user pick one of four text sizes and keeps the choice in the default shared preferences
 * as an index from 0 to 3. onCreateView wires each row's tap to onClick and adds the radio buttons
 * to a Group in the order small, normal, large, very large, so a button's list position is the
 * index that gets stored. onActivityCreated creates the settings store and then checks the saved
 * button. A row tap flips its radio button, and Group reacts to every check by unchecking the
 * other buttons and saving the checked position.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;

public class SettingFontSizeFragment extends BaseFragment implements View.OnClickListener {

	@BindView(R.id.small_font)
	RadioButton mSmallFont;
	@BindView(R.id.normal_font)
	RadioButton mNormalFont;
	@BindView(R.id.large_font)
	RadioButton mLargeFont;
	@BindView(R.id.very_large_font)
	RadioButton mVeryLargeFont;

	@BindView(R.id.small_layout)
	View smallLayout;
	@BindView(R.id.normal_layout)
	View normalLayout;
	@BindView(R.id.large_layout)
	View largeLayout;
	@BindView(R.id.very_large_layout)
	View veryLargeLayout;

	/**
	 * Button order here fixes the stored values: 0 small, 1 normal, 2 large, 3 very large.
	 */
	private Group fontButtons;
	private FontSizeSettings settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.awesomeapp_3_7_setting_fontsize, container, false);
		ButterKnife.bind(this,view);
		smallLayout.setOnClickListener(this);
		normalLayout.setOnClickListener(this);
		largeLayout.setOnClickListener(this);
		veryLargeLayout.setOnClickListener(this);

		fontButtons = new Group();
		fontButtons.add(mSmallFont);
		fontButtons.add(mNormalFont);
		fontButtons.add(mLargeFont);
		fontButtons.add(mVeryLargeFont);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must run before any button is checked, because Group's listener writes through
		// settings when a button becomes checked.
		settings = new FontSizeSettings(activity);

		//set title
		TextView title = (TextView) getView().findViewById(R.id.title);
		title.setText(R.string.text_size);

		//check the saved font size
		int fontSize = settings.getFontSize();
		// An out-of-range stored value, such as 4 with four buttons, leaves every button
		// unchecked.
		if (fontSize >= 0 && fontSize < fontButtons.size()) {
			// Checking the button also fires Group's listener, which writes the same index back to
			// the preferences.
			fontButtons.get(fontSize).setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.small_layout:
				// Tapping the row of the button that is already checked unchecks it, and Group
				// ignores unchecks, so no button stays checked and the saved size is unchanged.
				mSmallFont.setChecked(!mSmallFont.isChecked());
				break;
			case R.id.normal_layout:
				mNormalFont.setChecked(!mNormalFont.isChecked());
				break;
			case R.id.large_layout:
				mLargeFont.setChecked(!mLargeFont.isChecked());
				break;
			case R.id.very_large_layout:
				mVeryLargeFont.setChecked(!mVeryLargeFont.isChecked());
				break;
		}
	}

	// the chosen font size index, kept in the default shared preferences
	private static class FontSizeSettings {
		private final SharedPreferences preferences;

		FontSizeSettings(Context context) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}

		int getFontSize() {
			// With nothing saved yet this returns 1, the normal size.
			return preferences.getInt("font_size", 1);
		}

		void setFontSize(int fontSize) {
			// apply() writes the value in the background without blocking the click.
			preferences.edit().putInt("font_size", fontSize).apply();
		}
	}

	// keeps one radio button checked and saves its index as the font size
	private class Group extends ArrayList<RadioButton> implements CompoundButton.OnCheckedChangeListener {

		@Override
		public boolean add(RadioButton object) {
			// Registering the listener in add means every button in the list reports its check
			// changes to this Group.
			object.setOnCheckedChangeListener(this);
			return super.add(object);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			buttonView.toString();

			// Unchecks are ignored, including the ones this loop causes on the other buttons, so
			// they do not save anything.
			if(!isChecked) {
				return;
			}

			for(int i = 0; i < size(); i++) {
				RadioButton button = get(i);
				// The tapped button is already checked, so setting it again fires no event, and
				// the loop does not re-enter. Tapping the large row, for example, unchecks
				// positions 0, 1 and 3 and saves 2.
				button.setChecked(button == buttonView);

				if(button == buttonView) {
					settings.setFontSize(i);
				}
			}
		}
	}
}
