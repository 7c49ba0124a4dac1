/*
 * Shows the user's messages as a list, filled from a local store through the shared static
 * Const.arrayItem and refreshed from a web service when the screen opens and on pull-down.
 * populateListView rebuilds Const.arrayItem from DataAccessManager, and the adapter reads that
 * list directly. Service replies arrive in successCBwithMethod, keyed by method name: a message
 * fetch replaces the stored rows, and an archive reply removes the row saved in the static
 * childposition. UI work from those replies is posted with runOnUiThread. A long press opens a
 * context menu whose first entry archives the message, and a tap marks the row read and opens
 * MyMessage.
 */
package com.belrivia.obretra.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.MessageBean;
import com.obretra.patientportal.PullRefreshContainerView;
import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own CommunicationHandler callback, so every service reply for this screen comes back
 * through successCBwithMethod.
 */
public class MyMessageList extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {

	Context mContext;
	ImageView img_left, img_right;
	footerBarClick footerBar;
	ListView list;
	CustomAdapter adapter;
	LayoutInflater inflater;
	AlertDialog.Builder deleteDialog;
	TextView message_nomessage;
	@SuppressWarnings("unused")
	private int action_down_x = 0, action_up_x = 0, difference = 0;
	public TimeAgo timeAgo;

	/**
	 * The last context menu opened, kept so a reload can close it before the rows under it are
	 * replaced.
	 */
	ContextMenu menu;

	/**
	 * Hosts the message list and reports pull state changes; mRefreshHeader is the label shown
	 * while the user pulls.
	 */
	private PullRefreshContainerView mContainerView;
	private TextView mRefreshHeader;

	CommunicationHandler communicationHandler;

	// position of the message being deleted
	static int childposition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mymessagelist);

		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.message_header, R.drawable.btn_header_newmsg);
		// The order below matters: initComponent creates list, message_nomessage and the image
		// views that prepareViews and setActionListner then use.
		setFooterView(1, null, null);
		initComponent();
		prepareViews();
		setActionListner();

	}

	public void initComponent() {

		timeAgo = new TimeAgo(this);

		communicationHandler = new CommunicationHandler(this, this);
		// The handler gets this activity both in its constructor and through setCallback.
		communicationHandler.setCallback(this);
		message_nomessage = (TextView) findViewById(R.id.message_nomessage);

		mRefreshHeader = new TextView(this);
		mRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setTypeface(railway);
		mRefreshHeader.setTextSize(15);
		mRefreshHeader.setTextColor(Color.parseColor("#808080"));
		mRefreshHeader.setText("Pull to refresh...");

		mContainerView = (PullRefreshContainerView) findViewById(R.id.container_messageList);
		mContainerView.setRefreshHeader(mRefreshHeader);
		mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {

			@Override
			public void onChangeState(
					PullRefreshContainerView pullRefreshContainerView, int state) {
				// Only STATE_LOADING starts a reload. An open context menu is closed first, since
				// the list it was opened on is about to be cleared and refilled.
				switch (state) {
				case PullRefreshContainerView.STATE_IDLE:
				case PullRefreshContainerView.STATE_PULL:
					mRefreshHeader.setText("Pull to refresh...");
					break;

				case PullRefreshContainerView.STATE_RELEASE:
					mRefreshHeader.setText("Release to refresh...");
					break;

				case PullRefreshContainerView.STATE_LOADING:
					// refresh triggered: reload the messages
					mRefreshHeader.setText("Loading...");
					if (menu != null) {
						menu.close();
					}
					try {
						communicationHandler.CallWSForGetMessage();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		});

		// The list comes from the pull container, not the layout; onCreateContextMenu compares
		// view ids against this same list.
		list = mContainerView.getList();

		inflater = this.getLayoutInflater();
		mContext = this;

		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);

	}

	public void prepareViews() {
		// set the item values
		populateListView();

		try {
			// The reply is handled later in successCBwithMethod under the method name
			// get_all_messages.
			communicationHandler.CallWSForGetMessage();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setActionListner() {

		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow does the same as onBackPressed: it opens LandingScreen and
				// finishes this screen.
				Intent landing = new Intent(MyMessageList.this,
						LandingScreen.class);
				startActivity(landing);
				finish();
			}
		});

		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent msgCompose = new Intent(MyMessageList.this,
						MessageCompose.class);
				// The "From" extra tells MessageCompose which screen opened it.
				msgCompose.putExtra("From", "MyMessageList");
				startActivity(msgCompose);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent message = new Intent(MyMessageList.this, MyMessage.class);
				// The position is an index into Const.arrayItem, which holds rows in the same
				// order as the list.
				message.putExtra("position", position);
				// update messagestatus is read
				Const.arrayItem.get(position).setMessage_recipient_status("1");
				startActivity(message);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null until the first populateListView; redrawing on return hides the
		// unread dot of a message just opened.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sized and filled from Const.arrayItem rather than its own item count; populateListView
	 * passes that same list as the backing list.
	 */
	public class CustomAdapter extends ArrayAdapter<MessageBean> {
		int resourceId;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<MessageBean> arrayList) {
			super(context, textViewResourceId, arrayList);
			resourceId = textViewResourceId;

			// The delete dialog builder is created once per adapter, with only a title set.
			deleteDialog = new AlertDialog.Builder(MyMessageList.this);
			deleteDialog.setTitle("Do you want to delete this message");

		}

		@Override
		public int getCount() {

			// The count follows the shared list, so clearing and refilling it is enough before
			// notifyDataSetChanged.
			return Const.arrayItem.size();
		}

		class ViewHolder {
			TextView tvItem, tvItemDetail;
			LinearLayout lin_message_main;
			ImageView img_msg_indicator, img_msg_clip;
			Button btn_remove;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			View v = inflater.inflate(resourceId, parent, false);

			holder.tvItem = (TextView) v.findViewById(R.id.txt_Item_message);
			holder.tvItemDetail = (TextView) v.findViewById(R.id.txt_Item_detail);
			holder.btn_remove = (Button) v.findViewById(R.id.btn_remove);

			holder.tvItem.setText(Const.arrayItem.get(position).getTitle());

			// When timeAgo returns "YESTERDAY" in any case, the clock time from convertDateToTime
			// is appended after " - ". Any other result is shown unchanged.
			String Time = timeAgo.timeAgo(Const.arrayItem.get(position).getCreated_date(),
					"yyyy-MM-dd HH:mm:ss");
			if (Time.equalsIgnoreCase("YESTERDAY")) {
				String hours = convertDateToTime(Const.arrayItem.get(
						position).getCreated_date());
				holder.tvItemDetail.setText(Time + " - " + hours);
			} else {
				holder.tvItemDetail.setText(Time);
			}

			holder.img_msg_indicator = (ImageView) v.findViewById(R.id.img_msg_indicator);
			holder.img_msg_clip = (ImageView) v.findViewById(R.id.img_msg_clip);

			// Status "0" shows the unread dot. Any other value, including the "1" set on tap,
			// hides it, and INVISIBLE keeps the space of the dot.
			if (Const.arrayItem.get(position).getMessage_recipient_status()
					.equalsIgnoreCase("0")) {
				holder.img_msg_indicator.setVisibility(View.VISIBLE);
			} else {
				holder.img_msg_indicator.setVisibility(View.INVISIBLE);
			}

			// A non-empty file name shows the attachment clip.
			if (Const.arrayItem.get(position).getFile_name().length() > 0) {
				holder.img_msg_clip.setVisibility(View.VISIBLE);
			} else {
				holder.img_msg_clip.setVisibility(View.INVISIBLE);
			}

			return v;

		}

	}

	@Override
	public void successCBwithMethod(String message, String method) {
		// Any end of a fetch ends the pull, also a failed call or a reply that is no success.
		if (method.equalsIgnoreCase("get_all_messages")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContainerView.completeRefresh();
				}
			});
		}
		if (message != null) {
			if (method.equalsIgnoreCase("get_all_messages")) {
				try {
					JSONObject jsonObject = new JSONObject(message);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// The stored rows are deleted before the new ones are inserted, so the
						// store holds exactly the latest response. On any other status, the cached
						// rows stay.
						DataAccessManager.deleteMessageList();
						DataAccessManager.insertMessage(jsonObject
								.getJSONArray("response"));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								populateListView();
								// The menu is closed because its position may refer to a row that
								// no longer exists.
								if (menu != null) {
									menu.close();
								}
							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("archive_message")) {
				try {
					JSONObject jsonObject = new JSONObject(message);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// The server's text from response.message is shown as the toast.
						final String message1 = jsonObject.getJSONObject(
								"response").getString("message");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyMessageList.this, message1,
										Toast.LENGTH_SHORT).show();
								// childposition is the row saved in onContextItemSelected. The
								// list is rebuilt only when the store reports that the row was
								// removed.
								if (DataAccessManager
										.deleteSingleMessage(childposition)) {
									populateListView();
								}
							}
						});

					} else if (jsonObject.getString("status").equalsIgnoreCase(
							"error")) {
						final String error_message = jsonObject.getJSONObject(
								"response").getString("message");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyMessageList.this,
										error_message, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void failureCBwithMethod(Exception ex, String method) {
	}

	public void populateListView() {

		// Each stored row is a list of strings read by fixed column index 0 to 15, so each row
		// needs at least 16 entries in that order.
		List<List<String>> messgeData = DataAccessManager.getMessageList();

		// The list is cleared first, so it mirrors the store instead of adding to it.
		Const.arrayItem.clear();
		for (int i = 0; i < messgeData.size(); i++) {

			MessageBean mbean = new MessageBean();
			mbean.setTotal_messages(messgeData.get(i).get(0));
			mbean.setCan_reply_message(messgeData.get(i).get(1));
			mbean.setCreated_date(messgeData.get(i).get(2));
			mbean.setEnc_id(messgeData.get(i).get(3));
			mbean.setFile_name(messgeData.get(i).get(4));
			mbean.setFirst_name(messgeData.get(i).get(5));
			mbean.setMain_message_id(messgeData.get(i).get(6));
			mbean.setMessage_body(messgeData.get(i).get(7));
			mbean.setMessage_date(messgeData.get(i).get(8));
			mbean.setMessage_id(messgeData.get(i).get(9));
			mbean.setMessage_recipient_status(messgeData.get(i).get(10));
			mbean.setMessage_sender_id(messgeData.get(i).get(11));
			mbean.setMessage_status(messgeData.get(i).get(12));
			mbean.setMessage_subject(messgeData.get(i).get(13));
			mbean.setMessage_type_id(messgeData.get(i).get(14));
			mbean.setTitle(messgeData.get(i).get(15));
			mbean.setVisible(false);
			Const.arrayItem.add(mbean);

		}

		// An empty store shows the no-message label and hides it again once rows exist.
		if (Const.arrayItem.size() == 0) {
			message_nomessage.setVisibility(View.VISIBLE);
		} else {
			message_nomessage.setVisibility(View.GONE);
		}

		// The first call creates the adapter and registers the context menu once. Later calls only
		// notify, because the adapter already wraps the same Const.arrayItem object.
		if (adapter == null) {
			System.out.println("Before response");
			adapter = new CustomAdapter(this, R.layout.mymessage_listitem,
					Const.arrayItem);
			list.setAdapter(adapter);
			registerForContextMenu(list);
		} else {
			System.out.println("After response");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is saved even when it is not for the list, so a later reload can close it.
		this.menu = menu;
		if (v.getId() == mContainerView.getList().getId()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(Const.arrayItem.get(info.position).getTitle());
			String[] menuItems = getResources().getStringArray(
					R.array.contextMenu);
			for (int i = 0; i < menuItems.length; i++) {
				// Item ids run from 0 to n-1 and match indexes in R.array.contextMenu;
				// onContextItemSelected uses the id to index that array.
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}

			// Pull scrolling is turned off while the menu is open. It is turned back on by
			// onContextItemSelected or onContextMenuClosed.
			mContainerView.shouldScrollList = false;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Item 0 is the archive action; other items only restore scrolling.
		int menuItemIndex = item.getItemId();
		String[] menuItems = getResources().getStringArray(R.array.contextMenu);
		String menuItemName = menuItems[menuItemIndex];
		String listItemName = Const.arrayItem.get(info.position).getTitle();
		mContainerView.shouldScrollList = true;
		if (menuItemIndex == 0) {
			// menuItemIndex == 0 (Delete) Here
			childposition = info.position;
			String messageList = Const.arrayItem.get(info.position)
					.getMessage_id();
			try {
				// The message id is sent, and the reply returns under the method name
				// archive_message.
				communicationHandler.CallWSForDeleteMessage(messageList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Every item is reported as handled, so the selection is not passed on.
		return true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Closing the menu without a choice also restores pull scrolling.
		mContainerView.shouldScrollList = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always returns to LandingScreen and finishes this screen, rather than only popping
		// it.
		Intent landing = new Intent(MyMessageList.this, LandingScreen.class);
		startActivity(landing);
		finish();
	}
}
