/*
 * Contact list fragment. mGroups holds the group names and mEntries holds each group's contacts at
 * the same index, and ContactAdapter reads both directly. The subclass's updateList refills those
 * lists; it runs when the view is created and whenever the broadcast named by broadcastAction
 * arrives. processHandlerMessage refreshes the adapter and expands every group. A long press on a
 * contact passes it to delete, and a long press on a group header is ignored.
 */
package com.belnevia.ui.fragment.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnevia.db.bean.ContactsModel;
import com.belnevia.health.R;
import com.belnevia.ui.widget.YiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表: the contacts by group in an expandable list. Subclasses load the lists
 * ({@link #updateList()}), name the broadcast that reloads them, open a contact on click and
 * delete one on a long press.
 */
public abstract class BasicContactFragment extends YiFragment implements ExpandableListView.OnChildClickListener {
	/**
	 * Group names; index i matches the contact list at index i in mEntries, and an empty name
	 * shows as the no-group label.
	 */
	protected final List<String> mGroups = new ArrayList<String>();
	/**
	 * Must stay the same length as mGroups, because the adapter indexes both lists with the same
	 * group position.
	 */
	protected final List<List<ContactsModel>> mEntries = new ArrayList<List<ContactsModel>>();
	protected ContactAdapter mAdapter;
	protected ExpandableListView mListView;

	/**
	 * A receiver registered without a handler runs on the main thread, so updateList runs there
	 * too.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateList();
		}
	};

	protected abstract void updateList();

	protected abstract String broadcastAction();

	protected abstract void delete(ContactsModel model);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ExpandableListView(getActivity());
		mAdapter = new ContactAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Converts the flat row position to a packed group/child position; group headers
				// return false so the long press is not consumed.
				long pos = mListView.getExpandableListPosition(position);
				if (ExpandableListView.getPackedPositionType(pos) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					return false;
				}
				// Unpacks the group and child indexes to fetch the contact that is handed to
				// delete.
				delete((ContactsModel) mAdapter.getChild(ExpandableListView.getPackedPositionGroup(pos),
						ExpandableListView.getPackedPositionChild(pos)));
				return true;
			}
		});
		// Registered for each created view and unregistered in onDestroyView, so the receiver
		// lives exactly as long as the view.
		getActivity().registerReceiver(mReceiver, new IntentFilter(broadcastAction()));
		updateList();
		return mListView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returning false leaves the click unhandled; subclasses override this to open a contact.
		return false;
	}

	@Override
	public void processHandlerMessage(Message msg) {
		// the lists were reloaded
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			// Expands every group so that all contacts show after each refresh.
			for (int i = 0; i < mGroups.size(); i++) {
				mListView.expandGroup(i);
			}
		}
	}

	/** A message with an OK and a cancel button; either listener may be null. */
	public void showMsgDialog(String title, String msg, String ok, String cancel,
			final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
		// A detached fragment has no activity to build the dialog with, so nothing is shown.
		if (getActivity() == null) {
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okListener != null) {
							// The pressed dialog button is passed as the view to the View-style
							// listener.
							okListener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancelListener != null) {
							cancelListener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				}).show();
	}

	protected class ContactAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mEntries.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mEntries.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they do not stay the same across reloads.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView v = row(convertView, parent, android.R.layout.simple_expandable_list_item_1);
			String name = mGroups.get(groupPosition);
			v.setText(name.length() == 0 ? getString(R.string.str_no_group) : name);
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			TextView v = row(convertView, parent, android.R.layout.simple_list_item_1);
			ContactsModel m = mEntries.get(groupPosition).get(childPosition);
			// The text of an offline contact is wrapped in the offline format string.
			v.setText(m.isOnline() ? m.getMsg() : getString(R.string.str_contact_offline, m.getMsg()));
			return v;
		}

		private TextView row(View convertView, ViewGroup parent, int layout) {
			// Reuses the recycled row when one is given, otherwise inflates the platform layout,
			// whose root is a TextView.
			return (TextView) (convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
