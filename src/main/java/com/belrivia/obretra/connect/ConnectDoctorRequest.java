/*
 * Displays the doctors gathered in the static Const.doctorArray and lets the user withdraw one.
 * Tapping a row's cancel icon records the row in deletePosition and sends delete_doctor with the
 * doctor's id and NPI through the one shared CommunicationHandler. A success reply removes that
 * index from Const.doctorArray on the UI thread and refreshes the list. Failed requests are
 * ignored, so the row stays.
 */
package com.belrivia.obretra.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.DoctorBean;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the doctors added on ConnectDoctorResult (Const.doctorArray, which that screen empties when
 * it opens). A doctor's cancel icon takes the doctor off again with delete_doctor; Finish goes
 * home.
 */
public class ConnectDoctorRequest extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {

	/**
	 * Created once in initComponent and shared by every row's cancel tap; its replies come back to
	 * this activity.
	 */
	CommunicationHandler communicationHandler;
	ListView list_connectDoctorReqest;
	Button request_btn_finish;
	ImageView img_left;
	RequestAdapter adapter;
	/**
	 * The row whose cancel icon was tapped. It leaves the list once delete_doctor succeeds.
	 */
	int deletePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectdoctorrequest);
		initComponent();
		setHeaderView(R.drawable.back_white_arrow, R.drawable.header_connect_icon,
				R.string.connect_doctor_requestheader, null);
		prepareViews();
		setActionListner();
	}

	public void initComponent() {
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		list_connectDoctorReqest = (ListView) findViewById(R.id.list_connectDoctorReqest);
		request_btn_finish = (Button) findViewById(R.id.request_btn_finish);
		img_left = (ImageView) findViewById(R.id.img_left);
	}

	public void prepareViews() {
		adapter = new RequestAdapter();
		list_connectDoctorReqest.setAdapter(adapter);
	}

	public void setActionListner() {
		// Back returns to the results, where another doctor can be added to this list.
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		request_btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent landing = new Intent(ConnectDoctorRequest.this, LandingScreen.class);
				// With NEW_TASK, CLEAR_TASK empties the task before LandingScreen starts, so it
				// becomes the task's root and back does not lead to the connect screens.
				landing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(landing);
				finish();
			}
		});
	}

	@Override
	public void successCBwithMethod(String response, String method) {
		// Only delete_doctor replies are handled; a null response or any other method is ignored.
		if (response != null && method.equalsIgnoreCase("delete_doctor")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.getString("status").equalsIgnoreCase("success")) {
					// The adapter reads Const.doctorArray, so it changes on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							// Removes the row tapped last: with rows A, B and C and B tapped,
							// index 1 goes and C moves up to index 1.
							Const.doctorArray.remove(deletePosition);
							adapter.notifyDataSetChanged();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void failureCBwithMethod(Exception exception, String method) {

	}

	public class RequestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count and items are read live from the static list, so any change to it shows
			// after notifyDataSetChanged.
			return Const.doctorArray.size();
		}

		@Override
		public Object getItem(int position) {
			return Const.doctorArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated every time instead of reusing convertView, so each row's
			// listener is bound to its own position and doctor.
			View v = getLayoutInflater().inflate(R.layout.connectdoctorreqestlistitem, parent, false);
			final DoctorBean doctor = Const.doctorArray.get(position);
			((TextView) v.findViewById(R.id.request_txt_doctorName)).setText(doctor.getDoc_Name());
			((TextView) v.findViewById(R.id.request_txt_doctorSpeciality)).setText(doctor.getDoc_speciality());
			// Gender "1" (portal doctors) and "M" (other providers) mean a man, as on
			// ConnectDoctorResult.
			int placeholder = doctor.getDoc_Gender().equals("1") || doctor.getDoc_Gender().equalsIgnoreCase("M")
					? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none;
			// The placeholder matches the doctor's gender and stands in while loading, on failure
			// and for an empty URI. resetViewBeforeLoading clears the previous picture first, and
			// results are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.resetViewBeforeLoading(true)
					.showImageForEmptyUri(placeholder)
					.showImageOnFail(placeholder)
					.showImageOnLoading(placeholder)
					.build();
			// Other providers have no picture; the empty URI shows the placeholder.
			ImageLoader.getInstance().displayImage(doctor.getImg_url().equals("") ? "" : Const.imageurl + doctor.getImg_url(),
					(ImageView) v.findViewById(R.id.request_img_Doctor), options);
			v.findViewById(R.id.request_img_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Recorded before the request, so the success callback knows which row to
					// drop.
					deletePosition = position;
					try {
						communicationHandler.CallWSForDeleteDoctor(doctor.getDoc_Id(), doctor.getDoc_NPI());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return v;
		}
	}
}
