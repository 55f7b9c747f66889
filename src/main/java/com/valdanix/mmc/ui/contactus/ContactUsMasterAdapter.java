/*
 * Presents a map from category to a list of (name, description) pairs as one flat list, with one
 * section per map key in the map's iteration order. Each position or section lookup walks the keys
 * from the start and adds up list sizes, so the cost grows with the number of categories. The map
 * is held by reference and not copied. Changes to it appear once the adapter is notified.
 */
package com.valdanix.mmc.ui.contactus;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foound.widget.AmazingAdapter;
import com.valdanix.mmc.core.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ContactUsMasterAdapter extends AmazingAdapter {

	private Map<String, List<Pair<String, String>>> categorizedContacts;
    private LayoutInflater inflater;
	
	public ContactUsMasterAdapter(LayoutInflater inflater, Map<String, List<Pair<String, String>>> map) {
		this.inflater = inflater;
        this.categorizedContacts = map;

	}
	
	@Override
	public int getCount() {
		// The count is the sum of all category list sizes; an empty map gives 0.
		int count = 0;
		Set<Entry<String, List<Pair<String, String>>>> entrySet = categorizedContacts.entrySet();
		for (Entry<String, List<Pair<String, String>>> entry : entrySet) {
			count += entry.getValue().size();
		}
		return count;
	}

	@Override
	public Pair<String, String> getItem(int position) {
		Pair<String, String> result = null;
		int start = 0;
		Iterator<String> keyIterator = getMapIterator();
		while(keyIterator.hasNext()) {
			String key = keyIterator.next();			
			List<Pair<String, String>> list = categorizedContacts.get(key);
			// Example with lists of sizes 3 and 2: for position 4, the first key fails (4 is not
			// below 3) and start becomes 3, then the second key matches and returns the item at
			// index 1. Positions past the end return null.
			if(position >= start && position < list.size() + start) {
				result = list.get(position-start);
				break;
			} else {
				start += list.size();
			}
		}
		return result;
	}

	private Iterator<String> getMapIterator() {
		Set<String> keySet = categorizedContacts.keySet();
		return keySet.iterator();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		// The header text is the section name found through getSectionForPosition, so it relies on
		// the same key order as getSections.
		if (displaySectionHeader) {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            TextView lSectionTitle = (TextView) view.findViewById(R.id.header);
            lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
        } else {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View res = convertView;
		if (res == null) {
			res = inflater.inflate(R.layout.contact_us_master_line_item, null);
		}
		TextView lName = (TextView) res.findViewById(R.id.lName);
		TextView lYear = (TextView) res.findViewById(R.id.lYear);		
		Pair<String, String> pair = getItem(position);
		lName.setText(pair.first);
		// The second line is hidden when the description is empty or equals the name ignoring
		// case; otherwise it is shown and made visible again, which matters when a recycled view
		// had hidden it.
		if(pair.first.equalsIgnoreCase(pair.second) || pair.second.length() == 0) {
			lYear.setVisibility(View.GONE);
		} else {
			lYear.setText(pair.second);
			lYear.setVisibility(View.VISIBLE);
		}
		return res;
	}
	
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
        TextView lSectionHeader = (TextView)header;
        lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
    }

	@Override
	public int getPositionForSection(int section) {
		// The section is clamped to the range 0 to size-1 before the walk. With sizes 3 and 2,
		// section 1 returns 3, the first row of the second category. An empty map returns 0.
		if (section < 0) section = 0;
        if (section >= categorizedContacts.size()) section = categorizedContacts.size() - 1;
        int position = 0;
        int keyCount = 0;
        Iterator<String> keyIterator = getMapIterator();
        while(keyIterator.hasNext()) {
			String key = keyIterator.next();
			if(section == keyCount) {
				break;
			}
			List<Pair<String, String>> list = categorizedContacts.get(key);
			position += list.size();
			keyCount++; 
		}        
        return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the index of the key whose range contains the position, or -1 when the position
		// is past the total. With sizes 3 and 2, position 3 returns 1.
		int keyCount = 0;
		int start = 0;
		Iterator<String> keyIterator = getMapIterator();
		while(keyIterator.hasNext()) {
			String key = keyIterator.next();
			List<Pair<String, String>> list = categorizedContacts.get(key);
			if(position >= start && position < list.size() + start) {
				return keyCount;
			} else {
				keyCount++; 
				start += list.size();
			}
		}
		return -1;
	}

	@Override
	public String[] getSections() {
		// Keys are copied in the same iteration order the lookups use, so a section index means
		// the same category everywhere.
		Set<String> keySet = categorizedContacts.keySet();
		String[] sections = new String[keySet.size()];
		Iterator<String> keyIterator = keySet.iterator();
		int pos = 0;
		while(keyIterator.hasNext()) {
			String key = keyIterator.next();
			sections[pos++] = key;
		}
		return sections;
	}

}
