package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ELDAREX.Ruma.Overz.AfkalvenLijst;
import com.ELDAREX.Ruma.Overz.Aflamlijst;
import com.ELDAREX.Ruma.Overz.AttentieLijst;
import com.ELDAREX.Ruma.Overz.DagenLijst;
import com.ELDAREX.Ruma.Overz.DierkaartTab;
import com.ELDAREX.Ruma.Overz.DrachtigLijst;
import com.ELDAREX.Ruma.Overz.DroogzetLijst;
import com.ELDAREX.Ruma.Overz.GroepLijst;
import com.ELDAREX.Ruma.Overz.Locatielijst2;
import com.ELDAREX.Ruma.Overz.MelkControle;
import com.ELDAREX.Ruma.Overz.Stallijst;
import com.ELDAREX.Ruma.Overz.StatusLijst;
import com.ELDAREX.Ruma.Overz.TochtLijst;
import com.ELDAREX.Ruma.Overz.VoerOpname;
import com.ELDAREX.Ruma.units.Values;

import java.util.ArrayList;

/**
 * Lists the overviews available to the current program and opens the one tapped.
 */
public class Overzichten extends Activity {

	ListView lv;
	UbnPrefs ubn;
	String[] tekst;
	int[] textIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overzichten);
		ubn = new UbnPrefs(Overzichten.this);
		Titlebar.setupTitlebar(this, ubn, "Overzichten");
		setup();
	}

	/** creates the list with the lists to use for selection. */
	private void setup() {
		lv = (ListView) findViewById(R.id.listView1);
		// The program id picks both the visible names and the matching overview ids. The two
		// arrays are read index for index, so they must stay the same length and order.
		final int prog = ubn.getProgramId();
		switch (prog) {
		case 1:

			tekst = getResources().getStringArray(R.array.OverzMelk);
			textIds = Values.OverzMelk;
			break;

		// Programs 2 and 9 leave both arrays null, so createList returns an empty list and the
		// screen shows no rows.
		case 2:
		case 9:
			// no overviews for these programs
			break;

		case 3:

			tekst = getResources().getStringArray(R.array.OverzSchaap);
			textIds = Values.OverzSchaap;
			break;

		case 4:

			tekst = getResources().getStringArray(R.array.OverzZoog);
			textIds = Values.OverzZoog;
			break;

		case 5:

			tekst = getResources().getStringArray(R.array.OverzGeit);
			textIds = Values.OverzGeit;
			break;

		case 6:
		case 7:

			tekst = getResources().getStringArray(R.array.OverzKalf);
			textIds = Values.OverzKalf;
			break;

		case 8:

			tekst = getResources().getStringArray(R.array.OverzInsem);
			textIds = Values.OverzInsem;
			break;

		// Program 12 gets the milk overview list, the same as any program id not listed here.
		case 12:
			tekst = getResources().getStringArray(R.array.OverzMelk);
			textIds = Values.OverzMelk;

		default:
			tekst = getResources().getStringArray(R.array.OverzMelk);
			textIds = Values.OverzMelk;
			break;

		}
		getList();
	}

	/** gets the list of overviews and sets an adapter to show it. */
	private void getList() {
		ArrayList<ViewHolderItem> list = createList();
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ViewHolderAdapter(this, list));
	}

	/** fills the list with items holding the overview name and id */
	private ArrayList<ViewHolderItem> createList() {
		ArrayList<ViewHolderItem> items = new ArrayList<ViewHolderItem>();
		String[] text = tekst;
		// A null array means the program has no overviews. An empty list is returned rather than a
		// null one.
		if (text == null || textIds == null) {
			return items;
		}

		for (int i = 0; i < text.length; i++) {
			ViewHolderItem item = new ViewHolderItem();
			item.setText(text[i]);
			// textIds must have at least as many entries as text, otherwise this indexing throws.
			item.setId(textIds[i]);
			items.add(item);
		}
		return items;
	}

	/** starts the requested activity */
	private void startAct(int id) {
		// Ids 0 and 13 both open AttentieLijst, and 8 and 14 both open AfkalvenLijst. Ids without
		// a case, such as 10, start nothing.
		switch (id) {
		case 0:
			startActivity(new Intent(Overzichten.this, AttentieLijst.class));
			break;

		case 1:
			startActivity(new Intent(Overzichten.this, DierkaartTab.class));
			break;

		case 2:
			startActivity(new Intent(Overzichten.this, StatusLijst.class));
			break;

		case 3:
			startActivity(new Intent(Overzichten.this, MelkControle.class));
			break;

		case 4:
			startActivity(new Intent(Overzichten.this, TochtLijst.class));
			break;

		case 5:
			startActivity(new Intent(Overzichten.this, DagenLijst.class));
			break;

		case 6:
			startActivity(new Intent(Overzichten.this, DrachtigLijst.class));
			break;

		case 7:
			startActivity(new Intent(Overzichten.this, DroogzetLijst.class));
			break;

		case 8:
			startActivity(new Intent(Overzichten.this, AfkalvenLijst.class));
			break;

		case 9:
			startActivity(new Intent(Overzichten.this, VoerOpname.class));
			break;

		case 11:
			startActivity(new Intent(Overzichten.this, Stallijst.class));
			break;

		case 12:
			startActivity(new Intent(Overzichten.this, Locatielijst2.class));
			break;
		case 13:
			startActivity(new Intent(Overzichten.this, AttentieLijst.class));
			break;
		case 14:
			startActivity(new Intent(Overzichten.this, AfkalvenLijst.class));
			break;

		case 15:
			startActivity(new Intent(Overzichten.this, Aflamlijst.class));
			break;
		case 16:
			startActivity(new Intent(Overzichten.this, GroepLijst.class));
			break;
		default:
			break;
		}
	}

	// -------------------------------------- ViewHolder class ----------------------------------------------//

	/** Sets the overview names in an adapter. */
	public class ViewHolderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ViewHolderItem> itemList;

		/** Constructor */
		public ViewHolderAdapter(Context ctx,
				ArrayList<ViewHolderItem> results) {
			itemList = results;
			inflater = LayoutInflater.from(ctx);
		}

		/** Needed for an adapter. gets the amount of items in the itemList. */
		@Override
		public int getCount() {
			return itemList.size();
		}

		/** Needed for an adapter. gets the item at the specified position */
		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		/** Needed for an adapter. uses the position as the item id */
		@Override
		public long getItemId(int position) {
			// Rows are not reordered, so the position itself serves as the stable id.
			return position;
		}

		/** Needed for an adapter. builds the row view for the specified position */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// 0 for even positions and 1 for odd, used to alternate row colours.
			int som = position % 2;

			// First check to see if the view is null. if so, we have to inflate
			// it.
			if (convertView == null) {
				// create a convertView. if the number of the item is even, use
				// the color from one
				// resource, otherwise use the other
				if (som == 0) {
					convertView = inflater.inflate(
							R.layout.view_holder_row_even, null);
				} else {
					convertView = inflater.inflate(
							R.layout.view_holder_row_odd, null);
				}

				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.textView1);

				convertView.setTag(holder);
			}
			/**
			 * if not null, simply get the ViewHolder from the convertView. if
			 * there were no changes to the list, this means the convertView can
			 * be reused without any changes.
			 */
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			/** show the name of the overview. */
			holder.text.setText(itemList.get(position).toString());
			/** open the chosen overview on click */
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final int id = itemList.get(position).getId();
					startAct(id);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}

	class ViewHolderItem {
		int id;
		String text;

		public String getText() {
			return text;
		}

		public void setText(String string) {
			text = string;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
