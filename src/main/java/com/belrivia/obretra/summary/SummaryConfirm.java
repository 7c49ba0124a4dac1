/*
 * Shows a read-only confirmation of the documents and doctors chosen on an earlier screen and
 * sends them when the user taps send. onCreate reads four string arrays from the Intent, and
 * prepareViews turns them into up to two always-expanded groups and fills the shared
 * Const.jarrayDocument. The send button splits the doctor keys into Const.jarrayHJDoc and
 * Const.jarrayNHJDoc, then calls CommunicationHandler. The handler reports back through
 * successCBwithMethod. On a "success" status it shows a dialog whose confirm action sets
 * Const.isSummarySendSuccesfully and closes the screen.
 */
package com.belrivia.obretra.summary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryConfirm extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {

	Button btn_left_cancle, btn_right_next;
	StringBuilder responseSendSummary;
	CommunicationHandler communicationHandler;
	/**
	 * Group labels in display order: "DOCUMENT" first when there are documents, then "DOCTOR". The
	 * adapter looks groups up by label, since with no documents group 0 is DOCTOR.
	 */
	ArrayList<String> parentItems = new ArrayList<String>();
	/**
	 * Doctors from Const.myDoctor that matched doc_list, in doc_list order; the DOCTOR group's
	 * rows index into it by child position.
	 */
	ArrayList<MyDoctorBean> doctorArrayBean = new ArrayList<MyDoctorBean>();
	ExpandableListView lst_expand;
	public Button connectdoctor_btn_findmore;
	private ImageView img_left;
	private TextView txt_summary;
	/**
	 * Parallel arrays from the launching Intent: doc_list holds doctor keys, and doc_list_HJ holds
	 * a "true"/"false" flag per entry that chooses whether the key is matched as a doctor id or as
	 * an NPI.
	 */
	public String doc_list[];
	public String doc_list_HJ[];
	/**
	 * document_array holds indices into Const.document as strings, used for display;
	 * document_array_id holds the ids copied into Const.jarrayDocument.
	 */
	public String document_array[];
	public String document_array_id[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summaysenddoctorlist);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.summary_send_header, null);
		setFooterView(null, null, 0);
		// initComponents must run first: prepareViews reads the Intent arrays and views it sets,
		// and setActionListner attaches to those views.
		initComponents();
		prepareViews();
		setActionListner();
	}

	public void initComponents() {

		communicationHandler = new CommunicationHandler(SummaryConfirm.this,
				this);
		communicationHandler.setCallback(this);

		// All four extras must be present; a missing one leaves its array null and prepareViews
		// fails when it reads the length.
		doc_list = getIntent().getStringArrayExtra("doc_list");
		doc_list_HJ = getIntent().getStringArrayExtra("doc_list_HJ");
		document_array = getIntent().getStringArrayExtra("document_array");
		document_array_id = getIntent()
				.getStringArrayExtra("document_array_id");
		lst_expand = (ExpandableListView) findViewById(R.id.list);

		connectdoctor_btn_findmore = (Button) findViewById(R.id.connectdoctor_btn_findmore);
		txt_summary = (TextView) findViewById(R.id.summary_txt);

		btn_right_next = (Button) findViewById(R.id.btn_right_next);
		btn_right_next.setBackgroundResource(R.drawable.footer_btn_send);
		btn_left_cancle = (Button) findViewById(R.id.btn_left_cancle);
		img_left = (ImageView) findViewById(R.id.img_left);

	}

	public void prepareViews() {

		txt_summary.setText(getResources().getString(
				R.string.summary_send_confirm));
		connectdoctor_btn_findmore.setVisibility(View.GONE);
		// A group is added only when its array is non-empty, so with no documents and no doctors
		// the list has no groups.
		if (document_array.length > 0)
			parentItems.add("DOCUMENT");
		if (doc_list.length > 0)
			parentItems.add("DOCTOR");
		// Replaced rather than appended to, so ids from an earlier visit don't carry over; one
		// entry per document_array_id element, in order.
		Const.jarrayDocument = new JSONArray();
		for (int i = 0; i < document_array_id.length; i++) {
			Const.jarrayDocument.put(document_array_id[i]);
		}

		doctorArrayBean.clear();
		// For each selected key, every doctor in Const.myDoctor is checked: flag "true" compares
		// the key to getDoctor_id, otherwise to getNPI, both ignoring case. E.g. doc_list
		// {"12","1234567890"} with doc_list_HJ {"true","false"} adds the doctor whose id is 12,
		// then the one whose NPI is 1234567890. Every match is added, so a key matching two stored
		// doctors gives two rows and a key matching none gives no row. doc_list must be at least
		// as long as doc_list_HJ.
		for (int i = 0; i < doc_list_HJ.length; i++) {
			for (int j = 0; j < Const.myDoctor.size(); j++) {
				if (doc_list_HJ[i].equalsIgnoreCase("true")) {
					if (Const.myDoctor.get(j).getDoctor_id()
							.equalsIgnoreCase(doc_list[i])) {
						doctorArrayBean.add(Const.myDoctor.get(j));
					}
				} else {
					if (Const.myDoctor.get(j).getNPI()
							.equalsIgnoreCase(doc_list[i])) {
						doctorArrayBean.add(Const.myDoctor.get(j));
					}

				}
			}
		}

		MyExpandableAdapter adapter = new MyExpandableAdapter();
		adapter.setInflater(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				SummaryConfirm.this);
		lst_expand.setAdapter(adapter);
		// Groups are expanded once here; the group click listener below keeps them open.
		for (int i = 0; i < parentItems.size(); i++) {
			lst_expand.expandGroup(i);
		}
	}

	public void setActionListner() {

		lst_expand.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true marks the click as handled, so ExpandableListView does not
				// collapse the group.
				return true;
			}
		});

		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_left_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fresh arrays on each tap, so a second tap sends the same split instead of
				// doubling it. E.g. doc_list {"12","99"} with flags {"true","false"} gives
				// jarrayHJDoc ["12"] and jarrayNHJDoc ["99"].
				Const.jarrayHJDoc = new JSONArray();
				Const.jarrayNHJDoc = new JSONArray();

				for (int i = 0; i < doc_list_HJ.length; i++) {

					if (doc_list_HJ[i].equalsIgnoreCase("true"))
						Const.jarrayHJDoc.put(doc_list[i]);
					else
						Const.jarrayNHJDoc.put(doc_list[i]);
				}

				try {
					// The reply is handled in successCBwithMethod, which acts only on the
					// "send_multiple_documents_to_doctors" method.
					communicationHandler.CallWSForMultipleDoctorDocument();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});

	}

	/**
	 * Adapter over parentItems; each group's rows come from document_array (through
	 * Const.document) or from doctorArrayBean, depending on the group's label.
	 */
	public class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Activity activity;
		private LayoutInflater inflater;
		TextView txt_doctorName = null;
		TextView txt_doctorSpeciality = null;
		ImageView img_Doctor;

		public void setInflater(LayoutInflater inflater, Activity act) {
			this.inflater = inflater;
			this.activity = act;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return parentItems.get(groupPosition).toString();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean islastchild, View convertView, ViewGroup parent) {

			// Inflates a new row on every call, so no recycled row carries text or an image over.
			convertView = inflater.inflate(R.layout.summarysend_doctorlistitem,
					null);
			txt_doctorName = (TextView) convertView
					.findViewById(R.id.txt_doctorName);
			txt_doctorSpeciality = (TextView) convertView
					.findViewById(R.id.txt_doctorSpeciality);

			img_Doctor = (ImageView) convertView.findViewById(R.id.img_Doctor);

			if (parentItems.get(groupPosition).toString()
					.equalsIgnoreCase("DOCUMENT")) {
				// document_array entries are indices into Const.document stored as strings; e.g.
				// "3" shows Const.document.get(3). A non-numeric entry makes parseInt throw.
				txt_doctorName
						.setText(""
								+ Const.document
										.get(Integer
												.parseInt(document_array[childPosition]))
										.getDocument_name());
				txt_doctorSpeciality.setText(""
						+ Const.document.get(
								Integer.parseInt(document_array[childPosition]))
								.getCreated_date());

			} else if (parentItems.get(groupPosition).toString()
					.equalsIgnoreCase("DOCTOR")) {

				txt_doctorName.setText(doctorArrayBean.get(childPosition)
						.getTitle()
						+ " "
						+ doctorArrayBean.get(childPosition).getFirst_name()
						+ " "
						+ doctorArrayBean.get(childPosition).getLast_name());
				txt_doctorSpeciality.setText(doctorArrayBean.get(childPosition)
						.getSpecialty());
			}

			// The DOCUMENT group gets the PDF icon. The DOCTOR group loads the doctor photo at
			// childPosition.
			if (parentItems.get(groupPosition).toString().equalsIgnoreCase("DOCUMENT"))
				img_Doctor.setImageResource(R.drawable.my_profile_pdf_icon);
			else {
				// Placeholders for missing, failed and in-progress images are chosen by gender:
				// "1" picks the man picture, any other value the woman picture. The URL is
				// Const.imageurl followed by the doctor's profile picture path.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.showImageForEmptyUri(
								doctorArrayBean
										.get(childPosition)
										.getGender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnFail(
								doctorArrayBean
										.get(childPosition)
										.getGender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnLoading(
								doctorArrayBean
										.get(childPosition)
										.getGender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.build();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(Const.imageurl
						+ doctorArrayBean.get(childPosition)
								.getProfile_picture(), img_Doctor, options);

			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// DOCUMENT counts document_array and DOCTOR the doctors matched, whose rows it shows.
			// Any other label falls back to document_array.
			return (parentItems.get(groupPosition).toString().equalsIgnoreCase("DOCUMENT") ? document_array.length
					: (parentItems.get(groupPosition).toString()
							.equalsIgnoreCase("DOCTOR") ? doctorArrayBean.size()
							: document_array.length));
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return parentItems.size();
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {

			// Group headers reuse convertView when the list offers one; only the label text
			// changes.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.group_doctorspeciality, null);

			}
			TextView item = (TextView) convertView
					.findViewById(R.id.txt_group);
			item.setText(parentItems.get(groupPosition).toString());
			return convertView;

		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public void successCBwithMethod(final String result, final String method) {

		// A null result or any other method name is ignored, and a status other than "success"
		// shows nothing.
		if (result != null) {
			if (method
					.equalsIgnoreCase("send_multiple_documents_to_doctors")) {
				try {
					JSONObject responseObj = new JSONObject(result);
					String status = responseObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						// The dialog is shown through runOnUiThread because views and dialogs must
						// be touched on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								showYesNoDialog(SummaryConfirm.this, getResources()
										.getString(R.string.alert_dialog_success),
										getResources().getString(
												R.string.alert_dialog_summary),
										1, new Runnable() {

											@Override
											public void run() {
												// Set only after the user confirms the success
												// dialog, just before the screen closes.
												Const.isSummarySendSuccesfully = true;
												finish();

											}
										});

							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Failures are not reported to the user; the screen stays as it is.
	 */
	@Override
	public void failureCBwithMethod(final Exception e, final String method) {

	}
}
