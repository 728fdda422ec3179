package com.study.dian.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.study.dian.R;
import com.study.dian.model.AreaObj;

import java.util.ArrayList;

/**
 * City rows in the order given. Each city belongs to the section of the first letter of its name
 * (the pinyin initial for a Chinese name), which the Sidebar uses to jump. Entries must be
 * AreaObj.
 */
public class AreaListAdapter<T> extends ParenetAdapter<T> implements SectionIndexer {

	private static Object sTransliterator;

	private ArrayList<String> mSections = new ArrayList<String>();
	// Section index of each row.
	private ArrayList<Integer> mRowSections = new ArrayList<Integer>();

	public AreaListAdapter(Context context, ArrayList<T> list) {
		super(context, list);
		for (T item : list) {
			String letter = firstLetter(((AreaObj) item).getName());
			if (!mSections.contains(letter)) {
				mSections.add(letter);
			}
			mRowSections.add(mSections.indexOf(letter));
		}
	}

	/** "A".."Z" for a name starting with a Latin letter or a Han character, else "#". */
	private static String firstLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		String latin = name;
		// android.icu exists from Android 7.0 on; older systems put Chinese names under "#". The
		// whole name is transliterated, since a character's reading can depend on the next one.
		if (!name.substring(0, 1).matches("[A-Za-z]") && Build.VERSION.SDK_INT >= 24) {
			if (sTransliterator == null) {
				sTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			latin = ((android.icu.text.Transliterator) sTransliterator).transliterate(name);
		}
		String letter = latin.length() > 0 ? latin.substring(0, 1).toUpperCase() : "#";
		return letter.matches("[A-Z]") ? letter : "#";
	}

	@Override
	protected View supplyItemView(int position, View view, ViewGroup viewGroup) {
		TextView name;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_area, null);
			name = (TextView) view.findViewById(R.id.item_text);
			view.setTag(name);
		} else {
			name = (TextView) view.getTag();
		}
		name.setText(((AreaObj) mList.get(position)).getName());
		return view;
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray(new String[mSections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		int index = mRowSections.indexOf(section);
		return index < 0 ? 0 : index;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mRowSections.get(position);
	}
}
