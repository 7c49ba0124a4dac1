/*
 * Lists four fixed document entries, each with an icon, a title and a date line, built from
 * hard-coded values rather than fetched data. The adapter keeps three parallel lists that
 * prepareViews fills one entry at a time. Tapping any row opens PastAppointment with no extras,
 * and the back arrow closes the screen.
 */
package com.belrivia.obretra.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;

public class PastAppointments extends SmartSuperActivity{

	private ImageView img_left,ivDrpic; 
	private TextView txtDrname,txtDrspe;
	private ListView lstDocuList;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pastappointments);
		setHeaderView(R.drawable.back_white_arrow,null, R.string.pastapps_txt_title,null);
		setFooterView(2,null,null);
		initComponents();
		prepareViews();
		setActinoAdapter(); 
				
	}
	
	/**
	 * Row i is made from element i of each of the three lists, so the setters must be called once
	 * each per row, in the same order.
	 */
	private class MyListAdapter extends BaseAdapter 
	{
		ArrayList<Integer> docuImg = new ArrayList<Integer>();
		ArrayList<String> docuName = new ArrayList<String>();
		ArrayList<String> docuDate = new ArrayList<String>();
		private void setDocumentImg(Integer img){
			docuImg.add(img);
		}
		private void setDocumentTitle(String name){
			docuName.add(name);
		}
		private void setDocumentDate(String date){
			docuDate.add(date);
		}		
		@Override
		public int getCount() {			
			// The row count comes from the titles, so the image and date lists need at least as
			// many entries, or getView fails on the last rows.
			return docuName.size();
		}

		@Override
		public Object getItem(int position) {
			return docuName.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every view in them is set again below, so no earlier
			// row's content remains.
			if(convertView==null)
			{
				convertView=getLayoutInflater().inflate(R.layout.pastappdocrequstlist, null);
			}
			ImageView ivDocuImg = (ImageView)convertView.findViewById(R.id.pastapp_iv_doc_req_img);
			TextView tvDocuTitle = (TextView)convertView.findViewById(R.id.pastapp_doc_req_txt_doctitle);
			TextView tvDocuReqDate = (TextView)convertView.findViewById(R.id.pastapp_doc_req_txt_doc_date);
			ImageView tvDocReqImg = (ImageView)convertView.findViewById(R.id.pastapp_doc_req_doc_status_img);
			// The status image is always hidden in this list.
			tvDocReqImg.setVisibility(View.GONE);
			ivDocuImg.setImageResource(docuImg.get(position));
			tvDocuTitle.setText(docuName.get(position));
			tvDocuReqDate.setText(docuDate.get(position));
			return convertView;
		}
		
	}
	
		
	/**
	 * initialises the UI Components used in this super- class
	 *  */
	private void initComponents() {
		ivDrpic=(ImageView)findViewById(R.id.img_Doctor);
		txtDrname=(TextView)findViewById(R.id.txt_doctorName);
		txtDrspe=(TextView)findViewById(R.id.txt_doctorSpeciality);
		lstDocuList = (ListView) findViewById(R.id.pastapp_lst_doc_list);
		img_left = (ImageView)findViewById(R.id.img_left);
	}

	
	/**
	 * sets the UI Component properties like visibility,draw,setdata,show etc..
	 *  */
	private void prepareViews() {
		// Four rows are added in this order: check up, bloodwork, prescription and outpatient
		// procedure.
		MyListAdapter ma = new MyListAdapter();
	    ma.setDocumentImg(R.drawable.notifications_specilistpre_gray_icon);
	    ma.setDocumentTitle("Check Up");
	    ma.setDocumentDate("POSTED JUNE 1");
	    ma.setDocumentImg(R.drawable.bloodwork_icon);
	    ma.setDocumentTitle("BloodWork");
	    ma.setDocumentDate("POSTED JUNE 1");
	    ma.setDocumentImg(R.drawable.prescription_icon);
	    ma.setDocumentTitle("Presciption");
	    ma.setDocumentDate("Requested May 28");
	    ma.setDocumentImg(R.drawable.notifications_specilistpre_gray_icon);
	    ma.setDocumentTitle("Outpatient Procedure");
	    ma.setDocumentDate("APP 4 DAYS AGO");
	    lstDocuList.setAdapter(ma);
	}

	/**
	 * Set the Action Listener for Views/ sets the Adapter properties
	 *  */
	private void setActinoAdapter() {
		
		
		lstDocuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every row opens the same screen, whatever its position, and passes no data to
				// it.
				Intent i = new Intent(PastAppointments.this,PastAppointment.class);
				startActivity(i);
			}
		});
		
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	
	}
