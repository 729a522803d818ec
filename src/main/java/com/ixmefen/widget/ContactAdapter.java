/*
 * Feeds a contact list of up to two blocks, each led by a header row: suggested contacts bound
 * through their linked user, then the main contacts bound through their contact info, with a
 * filler row in place of main cells when the main list is empty. setContacts sorts the main list
 * and builds the letter index. getSectionTitle and convertContactPosition translate between list
 * positions and main-list indexes by skipping the rows above. Every cell gets the same click
 * action, which calls notifyDataSetChanged.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.TextView;

import com.ixmefen.moment.User;
import com.ixmefen.utility.ContactsInfo;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.ContactActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class ContactAdapter extends AlphabetIndexAdapter {

	/**
	 * Suggested contacts shown above the main list; null or empty hides that block and its header
	 * row.
	 */
	private ArrayList headerContacts = null;

	private AlphabetIndexer alphaIndexer = null;

	/**
	 * Section label for header, filler and out-of-range rows; it is also always the first section
	 * of the index.
	 */
	private String noIndexAlpha = "+";

	private Runnable notifyRunnable = new ContactAdapterNotifier(this);

	private ArrayList contacts = new ArrayList();

	private LayoutInflater inflater;


	public ContactAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(
			       Context.LAYOUT_INFLATER_SERVICE);
	}

	public ContactAdapter(ArrayList list, Context context) {
		super();
		headerContacts = list;
		this.inflater = (LayoutInflater) context.getSystemService(
			       Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sorts the list in place by alpha name, then builds the section string from "+" and each
	 * distinct uppercased first letter in sorted order, so alpha names Amy, Ann and Bob give
	 * "+AB". Each alpha name needs at least one character for substring(0, 1).
	 */
	private void buildIndex(ArrayList sourceArray, Context context) {
		if (null == sourceArray) {
			return;
		}
		sortContacts(sourceArray);
		StringBuffer indexBuffer = new StringBuffer();
		Set alphaSet = new TreeSet();
		String alpha;
		indexBuffer.append(noIndexAlpha);
		alphaSet.add(noIndexAlpha);
		// Iterates the field, not the parameter; setContacts passes the field itself, so this
		// walks the list just sorted.
		for (ContactsInfo info : (ArrayList<ContactsInfo>) contacts) {
			User user = info.getUser();
			if (null != user) {
				alpha = user.getAlphaName().substring(0, 1).toUpperCase();
			} else {
				alpha = info.getAlphaName().substring(0, 1).toUpperCase();
			}
			if (alphaSet.contains(alpha)) {
				continue;
			}
			alphaSet.add(alpha);
			indexBuffer.append(alpha);
		}
		alphaIndexer = new AlphabetIndexer(new SectionIndexerAdapter(this), 0,
				indexBuffer.toString());
		// Only a ContactActivity context gets its index view updated; any other context throws
		// ClassCastException, which is swallowed, leaving the indexer built but no view changed.
		try {
			AlphabetIndexerView indexerView = (AlphabetIndexerView) ((ContactActivity) context)
					.findViewById(R.id.alphabet_index);
			if (null != indexerView) {
				indexerView.setSections(indexBuffer.toString());
			}
		} catch (ClassCastException e) {
			// do nothing
		}

	}

	protected void sortContacts(ArrayList sourceArray) {
		Comparator comp = new ContactInfoComparator(this);
		Collections.sort(sourceArray, comp);
	}
	
	/**
	 * Maps an index into the main list to its list position. With h suggested contacts it adds h +
	 * 2 (their header, their cells and the main header), so index 0 with three suggestions becomes
	 * 5. Without suggestions it adds 1 for the main header, and with both lists empty it returns
	 * the value unchanged.
	 */
	public int convertContactPosition(int position) {
		if (headerContacts != null && !headerContacts.isEmpty()) {
			position = position + headerContacts.size() + 2;
		} else if (contacts != null && !contacts.isEmpty()) {
			position = position + 1;
		}
		IxmeFenLog.i("ContactAdapter", "convertContactPosition  is :"+position);
		return position;
	}

	/**
	 * Inverts convertContactPosition, so position 5 with three suggestions reads main contact 0;
	 * positions above the main cells or past its end give "+".
	 */
	@Override
	public String getSectionTitle(int position) {
		String alpha;
		int normalPosition = 0;
		if (headerContacts != null && !headerContacts.isEmpty()) {
			normalPosition = position - (headerContacts.size() + 2);
		} else if (contacts != null && !contacts.isEmpty()) {
			normalPosition = position - 1;
		} else {
			normalPosition = position;
		}
		if (null == contacts || normalPosition < 0
				|| contacts.size() <= normalPosition) {
			alpha = noIndexAlpha;
			print("position is :" + position + "\tnoIndexAlpha_ is :"
					+ noIndexAlpha);
		} else {
			ContactsInfo info = (ContactsInfo) contacts.get(normalPosition);
			alpha = noIndexAlpha;
			User user = info.getUser();
			if (null != user) {
				alpha = user.getAlphaName().substring(0, 1).toUpperCase();
			} else {
				alpha = info.getAlphaName().substring(0, 1).toUpperCase();
			}
			print("position is :" + position + "\talpha is :" + alpha);
		}
		return alpha;
	}

	public void setContacts(ArrayList contacts, Context context) {
		this.contacts = contacts;
		buildIndex(this.contacts, context);
	}
	
	/**
	 * Counts a header row plus cells for a non-empty suggested block, and one extra row plus the
	 * main cells for a non-null main list, that row being the main header or, when the list is
	 * empty, the filler.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if(headerContacts != null && headerContacts.size() != 0) {
			count = count + headerContacts.size() + 1;
		}
		if(contacts != null) {
			count = count + contacts.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(headerContacts != null && !headerContacts.isEmpty()) {
			if(position == 0) {
				View view = null;
				if(convertView != null) {
					try {
						// A recycled view is kept only if it is a TextView; otherwise the
						// ClassCastException is caught and a new header layout is inflated.
						view = (TextView)convertView;
					}catch(ClassCastException e){
						e.printStackTrace();
					}
				}
				if(view == null) {
					view = inflater.inflate(
						R.layout.contact_list_dexcription, null);
				}
				TextView desView = (TextView) view.findViewById(R.id.white_row_text);
				desView.setText(R.string.contact_suggest_header);
				view.setClickable(true);
				return view;
			} else {
				int localIndex = position - 1;
				View view = null;
				ContactCell cell = null;
				if(headerContacts.size() > localIndex) {
					if(convertView != null) {
						try {
							cell = (ContactCell) convertView;
						} catch (ClassCastException e) {
							e.printStackTrace();
						}
					}
					if (cell == null) {
						cell = new ContactCell(parent.getContext());
						view = cell;
					}
					else {
						view = cell;
					}
					ContactsInfo contactInfo = (ContactsInfo) headerContacts.get(localIndex);
					User user = contactInfo.getUser();
					cell.setUser(user);
					if (null != this.notifyRunnable) {
						cell.setClickAction(this.notifyRunnable);
					}
					return view;
				} else {
					// Rebases past the suggested block so the main block starts at 0; with three
					// suggestions, position 4 becomes 0 and shows the main header.
					position = localIndex - headerContacts.size();
				}
			}
		}
		if(contacts != null && !contacts.isEmpty()) {
			if(position == 0) {
				View view = null;
				if(convertView != null) {
					try {
						view = (TextView)convertView;
					}catch(ClassCastException e){
						e.printStackTrace();
					}
				}
				if(view == null) {
					view = inflater.inflate(
						R.layout.contact_list_dexcription, null);
				}
				TextView desView = (TextView) view.findViewById(R.id.white_row_text);
				desView.setText(R.string.contact_list_header);
				view.setClickable(true);
				return view;
			} else {
				int localIndex = position - 1;
				View view = null;
				ContactCell cell = null;
				if(contacts.size() > localIndex) {
					if(convertView != null) {
						try {
							cell = (ContactCell) convertView;
						} catch (ClassCastException e) {
							e.printStackTrace();
						}
					}
					if (cell == null) {
						cell = new ContactCell(parent.getContext());
						view = cell;
					}
					else {
						view = cell;
					}
					ContactsInfo contactInfo = (ContactsInfo) contacts.get(localIndex);
					cell.bindContact(contactInfo);
					if (null != this.notifyRunnable) {
						cell.setClickAction(this.notifyRunnable);
					}
					return view;
				} else {
					localIndex = localIndex - contacts.size();
				}
			}
		}
				
		// Reached only when the main list is non-null but empty, for the row after any suggested
		// block; it is inflated afresh each time, never recycled.
		View whiteView = inflater.inflate(R.layout.row_white, null);
		TextView whiteText = (TextView) whiteView.findViewById(R.id.white_row_text);
		whiteText.setText(R.string.pull_to_refresh_pull_label);
		whiteView.setClickable(true);
		return whiteView;
	}
	
	public int getContactCount() {
		return contacts != null ? contacts.size() : 0;
	}


	@Override
	protected AlphabetIndexer getIndexer() {
		return this.alphaIndexer;
	}
	
	void print(String msg) {
		IxmeFenLog.i("ContactAdapter", "ContactAdapter contacts is :" + msg);
	}

	/**
	 * Replaces the suggested block without notifying observers or rebuilding the index; later
	 * position mapping uses its new size.
	 */
	public void setHeaderContacts(ArrayList header) {
		this.headerContacts = header;
	}
}
