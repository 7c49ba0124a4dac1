/*
 * Shows a screen with a back arrow and a list of ten placeholder rows. The adapter always reports
 * ten rows, returns null items and id 0, and inflates documentdetaillist only when no recycled
 * view is given. The title and detail text views are looked up in each row but not filled, so rows
 * show what the layout itself defines, and the header views found in initComponents are never set.
 */
package com.belrivia.obretra.appointment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.SmartSuperActivity;

public class DocumentDetails extends SmartSuperActivity {
	private ImageView img_left;
	private ImageView ivDocuImg;
	private ListView lstDocumentList;
	private TextView tvDocuTitle;
	private TextView tvDocuReqDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documentdetails);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.docu_req_result, null);
		setFooterView(2, null, null);
		// initComponents must run first, because prepareViews and setActinoAdapter use the views
		// it finds.
		initComponents();
		prepareViews();
		setActinoAdapter();

	}

	private void initComponents() {
		img_left = (ImageView) findViewById(R.id.img_left);
		ivDocuImg = (ImageView) findViewById(R.id.pastapp_iv_doc_req_img);
		tvDocuTitle = (TextView) findViewById(R.id.pastapp_doc_req_txt_doctitle);
		tvDocuReqDate = (TextView) findViewById(R.id.pastapp_doc_req_txt_doc_date);
		lstDocumentList = (ListView) findViewById(R.id.docudeatils_lst_doculist);

	}

	private void prepareViews() {
		MyListAdapter adapter = new MyListAdapter();
		lstDocumentList.setAdapter(adapter);
	}

	private void setActinoAdapter() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is fixed at ten, whatever the data.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and a new one is inflated only when none is passed
			// in.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.documentdetaillist, null);
			}
			TextView tvDocuResultTitle = (TextView) convertView
					.findViewById(R.id.docu_detail_txt_result_title);
			TextView tvDocuResultDetail = (TextView) convertView
					.findViewById(R.id.docu_detail_txt_result_detail);
			return convertView;
		}
	}
}
