/*
 * Shows a two-tab summary screen: a records tab with an overdue-appointment group and a list of
 * received documents, and a health tab with medications, illnesses, surgeries, immunizations and
 * allergies. Each request goes through CommunicationHandler, and each reply comes back to
 * successCBwithMethod. That method stores the data through DataAccessManager, reads it back into
 * the shared Const bean lists and redraws on the UI thread. Documents are fetched in pages: pageNo
 * and isFirstTime decide whether stored documents are replaced or added to, and isCallRunning
 * stops scrolling from asking for another page while one is pending. A gallery or camera image is
 * uploaded by a multipart POST on a background task, after which the first page of documents is
 * fetched again.
 */
package com.belrivia.obretra.summary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.AllergiesBean;
import com.obretra.patientportal.DocumentBean;
import com.obretra.patientportal.IllnessBean;
import com.obretra.patientportal.ImmunizationBean;
import com.obretra.patientportal.MedicationBean;
import com.obretra.patientportal.PullRefreshContainerViewExpandable;
import com.obretra.patientportal.PullRefreshContainerViewExpandable.OnChangeStateListener;
import com.obretra.patientportal.R;
import com.obretra.patientportal.SegmentedRadioGroup;
import com.obretra.patientportal.SurgeriesBean;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.CommunicationHandler.CommunicationHandlerCallBack;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.DBTblNames;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;
import com.belrivia.obretra.webservice.NetworkReachability;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryHome extends SmartSuperActivity implements OnCheckedChangeListener, CommunicationHandlerCallBack{
	
	/**
	 * Tab switch; its checked button drives onCheckedChanged, which swaps the two pull-to-refresh
	 * containers and the footers.
	 */
	SegmentedRadioGroup segmentText;
	/**
	 * Records list and health list; both are taken from their pull-to-refresh containers in
	 * prepareViews, so they exist only after that method has run.
	 */
	ExpandableListView lst_expand,lst_expand_health;
	/**
	 * Filled by executeMultipartPost on the upload thread and read by
	 * DocumentUpload.onPostExecute; null there means no reply was read and nothing is shown.
	 */
	StringBuilder responseUploadDoc;
	
	/**
	 * txt_groupHeader is reassigned for every group view drawn; record_norecord is shown on the
	 * records tab only when no documents are stored.
	 */
	TextView txt_groupHeader,record_norecord;
	/**
	 * Group titles of whichever tab is drawn. Both adapters read this one list, so each tab switch
	 * must rebuild it before the adapter draws, and click handlers compare titles rather than
	 * positions.
	 */
	ArrayList<String> parentItems = new ArrayList<String>();
	ArrayList<String> childItems = new ArrayList<String>();
	ArrayList<String> childItems2 = new ArrayList<String>();
	/**
	 * Holds at most one object, the "call_over_due" part of the last successful documents reply; a
	 * non-empty list adds the OVERDUE group, and clicks and rows read only element 0.
	 */
	ArrayList<JSONObject> callOverDue = new ArrayList<JSONObject>();
	
	/**
	 * Rebuilt on each press of the next button: positions of the checked RECENT rows as strings,
	 * and the matching document ids, in the same order.
	 */
	ArrayList<String> finalCheckBoxValue = new ArrayList<String>();
	ArrayList<String> finalDocumentId = new ArrayList<String>();
	/**
	 * One "true" or "false" string per received document, read and written by child position of
	 * the RECENT group.
	 */
	ArrayList<String> isCheckedStatus = new ArrayList<String>();
	
	/**
	 * Checkbox of the most recently built records child view; the click listener in getChildView
	 * is attached to it.
	 */
	CheckBox check_document;
	/**
	 * True while the records tab is shown. The adapter picks layouts, rows and counts by this
	 * flag, and the documents reply redraws only when it is true.
	 */
	boolean isAllRecords=true;
	
	Button btn_left_cancle,btn_right_next;
	ImageView footer_img_two_left,footer_img_two_right;
	/**
	 * Created with this activity as both context and callback, so every reply arrives in
	 * successCBwithMethod or failureCBwithMethod.
	 */
	CommunicationHandler communicationHandler;
	
	 /**
	  * footer_lin_two (select and upload icons) and footer_lin_btn (cancel and next buttons) swap
	  * when selection mode turns on or off; footer_lin_three is shown only on the health tab.
	  */
	 LinearLayout footer_lin_three , footer_lin_two , footer_lin_btn;
	 
	
	 /**
	  * True when the next documents reply is page 1, so the stored documents are deleted before
	  * the reply is inserted; false for scroll-loaded pages, which are added.
	  */
	 boolean isFirstTime = true;
	 /**
	  * Static, so its value is shared by every instance of this screen; reset to 1 on creation,
	  * pull refresh, tab switch and after an upload, and raised by one for each scroll-loaded
	  * page.
	  */
	 static int pageNo = 1;
	 ImageView img_left,img_right;
	 
	 /**
	  * Saved when the context menu is built and read when an item is chosen, so the delete acts on
	  * the row that was long-pressed.
	  */
	 public int groupPosMenu, childPosMenu;
	 /**
	  * Last context menu built; the health refresh closes it before the health lists are reloaded.
	  */
	 ContextMenu menu;
	 
	 private PullRefreshContainerViewExpandable mContainerViewRecord;
	 private PullRefreshContainerViewExpandable  mContainerViewHealth;  
	 
	 private TextView      mRefreshHeaderRecord,mRefreshHeaderHealth;
	 
	 public TimeAgo timeAgo;
	 
	 /**
	  * True blocks scroll paging. It starts true, so no page is asked for by scrolling before the
	  * first reply is drawn, and an empty page sets it back to true.
	  */
	 boolean isCallRunning = true;
	 /**
	  * Set when the camera result arrives; executeMultipartPost then uploads the camera file and
	  * clears the flag.
	  */
	 boolean isCameraIntent = false;
	 
	 
	 /**
	  * -1 means no health group has been expanded yet; the expand listener uses it to keep only
	  * one health group open.
	  */
	 private int lastExpandedPosition = -1;
	 
	 ProgressDialog progress;
	 /**
	  * Bottom-sheet dialog with the album, camera and cancel buttons; its buttons dismiss it after
	  * starting their screen.
	  */
	 private static Dialog dialog;
	 /**
	  * Shares the value 8 with requestCamera, so onActivityResult separates gallery from camera by the
	  * "dataFrom" extra, not by this code.
	  */
	 int requestGallery = 8;  
	 int requestCamera = 8;  
	 /**
	  * Written only by onContextItemSelected just before each delete request.
	  */
	 String phrType = "";
	 String phrId = "";
	 String phrTableName;
	 
	 /**
	  * Both are reset to null at the start of each picker result; picturePath is the gallery
	  * file's path and filename is its last path segment.
	  */
	 String filename = "";
	 String picturePath = "";
	 
	 /**
	  * MediaStore row inserted when the camera button is pressed and passed to the camera screen
	  * as EXTRA_OUTPUT.
	  */
	 static  Uri imageUri = null;
	 
	 /**
	  * Gallery image decoded from picturePath; executeMultipartPost compresses it when the upload
	  * is not from the camera.
	  */
	 Bitmap uploadImgBitmap ;
	 
	/**
	 * The order matters: initComponent finds the views and creates the handler that prepareViews
	 * uses, and setActionListner attaches listeners to the lists that prepareViews takes from
	 * their containers.
	 */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summaryhome);
		
		setHeaderView(R.drawable.back_white_arrow,null, R.string.summaryHeaderTitle,R.drawable.btn_header_send);
		setFooterView(3, 2, 0);
		
		initComponent();
		prepareViews();
		setActionListner();
	}
	
	/**
	 * Each adapter is created on the first draw of its tab and reused afterwards, with
	 * notifyDataSetChanged for later redraws.
	 */
	MyExpandableAdapter adapterHealth = null ;
	MyExpandableAdapter adapterRecord = null ;
	SummaryHome CameraActivity =null;
	
	/**
	 * Finds the header, footer and tab views and creates the TimeAgo formatter used for row times.
	 */
	private void initComponent() {
		timeAgo = new TimeAgo(SummaryHome.this);
		CameraActivity = this;
		communicationHandler = new CommunicationHandler(SummaryHome.this, SummaryHome.this);
		communicationHandler.setCallback(SummaryHome.this);
		setActivityName("SummaryHome");
		img_right = (ImageView) findViewById(R.id.img_right);
		img_left = (ImageView) findViewById(R.id.img_left);
		
		footer_lin_three = (LinearLayout) findViewById(R.id.footer_lin_three);
		footer_lin_two = (LinearLayout) findViewById(R.id.footer_lin_two);
		footer_img_two_left = (ImageView) findViewById(R.id.footer_img_two_left);
		footer_img_two_right = (ImageView) findViewById(R.id.footer_img_two_right);
		
		
		 footer_lin_btn = (LinearLayout) findViewById(R.id.footer_lin_btn);
		 btn_left_cancle = (Button) findViewById(R.id.btn_left_cancle);
		 btn_right_next = (Button) findViewById(R.id.btn_right_next);
		
		record_norecord = (TextView) findViewById(R.id.record_norecord);
		segmentText = (SegmentedRadioGroup) findViewById(R.id.segment_text);
	}

	/**
	 * Puts the screen in its records-tab state, builds the refresh headers for both containers,
	 * asks for page 1 of documents, and draws the already stored documents at once; the reply
	 * redraws the list when it arrives.
	 */
	private void prepareViews() 
	{
		
		img_right.setVisibility(View.GONE);
		footer_lin_three.setVisibility(View.GONE);
		footer_lin_btn.setVisibility(View.GONE);
		footer_lin_two.setVisibility(View.VISIBLE);
		
		// The refresh header is a TextView built in code and handed to the container; its text
		// follows the pull state reported to the listener below.
		mRefreshHeaderRecord = new TextView(this);
		mRefreshHeaderRecord.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRefreshHeaderRecord.setGravity(Gravity.CENTER);
		mRefreshHeaderRecord.setTypeface(railway);
		mRefreshHeaderRecord.setTextSize(15.0f);
		mRefreshHeaderRecord.setTextColor(Color.parseColor("#808080"));
		mRefreshHeaderRecord.setText("Pull to refresh...");
		
		mContainerViewRecord = (PullRefreshContainerViewExpandable)findViewById(R.id.container);
		mContainerViewRecord.setRefreshHeader(mRefreshHeaderRecord);
		
		
		// We are defining an anonymous inner class here
        // to receive the OnChangeState event fired by RefreshContainer object
        
        mContainerViewRecord.setOnChangeStateListener(new OnChangeStateListener() {
			
			@Override
			public void onChangeState(PullRefreshContainerViewExpandable container, int state) {
				switch (state) {
                case PullRefreshContainerViewExpandable.STATE_IDLE:
                case PullRefreshContainerViewExpandable.STATE_PULL:
                	mRefreshHeaderRecord.setText("Pull to refresh...");
                    break;
                case PullRefreshContainerViewExpandable.STATE_RELEASE:
                		mRefreshHeaderRecord.setText("Release to refresh...");
                    break;
                // On LOADING the first page is asked for again with isFirstTime set, so the reply
                // replaces the stored documents; completeRefresh is called from the reply handler,
                // on success or on a JSON error.
                case PullRefreshContainerViewExpandable.STATE_LOADING:
                	mRefreshHeaderRecord.setText("Loading...");
                   
                    // NOTE: when refresh process completed then call completeRefresh method so UI gets updated
                    try {
                    	pageNo = 1;
	        			isFirstTime = true;
	        			communicationHandler.CallWSForGetPatientDocument(pageNo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    
                    break;
			
		}
			}
		});        
		
		// Get the expandable list view held by the container
        lst_expand = mContainerViewRecord.getList();
        
        
       
        
        //For Health.........................................................
        
        mRefreshHeaderHealth = new TextView(this);
		mRefreshHeaderHealth.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRefreshHeaderHealth.setGravity(Gravity.CENTER);
		mRefreshHeaderHealth.setTypeface(railway);
		mRefreshHeaderHealth.setTextSize(15.0f);
		mRefreshHeaderHealth.setTextColor(Color.parseColor("#808080"));
		mRefreshHeaderHealth.setText("Pull to refresh...");
		
		mContainerViewHealth = (PullRefreshContainerViewExpandable)findViewById(R.id.containerhealth);
		mContainerViewHealth.setRefreshHeader(mRefreshHeaderHealth);
		
		
		// We are defining an anonymous inner class here
        // to receive the OnChangeState event fired by RefreshContainer object
        
        mContainerViewHealth.setOnChangeStateListener(new OnChangeStateListener() {
			
			@Override
			public void onChangeState(PullRefreshContainerViewExpandable container, int state) {
				switch (state) {
                case PullRefreshContainerViewExpandable.STATE_IDLE:
                case PullRefreshContainerViewExpandable.STATE_PULL:
                	mRefreshHeaderHealth.setText("Pull to refresh...");
                    break;
                case PullRefreshContainerViewExpandable.STATE_RELEASE:
                	mRefreshHeaderHealth.setText("Release to refresh...");
                    break;
                case PullRefreshContainerViewExpandable.STATE_LOADING:
                	mRefreshHeaderHealth.setText("Loading...");
                	
                	// A context menu left open from a long press is closed here, because the reply
                	// rebuilds the Const lists that groupPosMenu and childPosMenu index into.
                	if( menu != null)
                		menu.close();
                   
                    // NOTE: when refresh process completed then call completeRefresh method so UI gets updated
                    try {
						communicationHandler.CallWSForGetPHR();
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    
                    break;
			
		}
			}
		});        
		
		// Get the expandable list view held by the container
        lst_expand_health = mContainerViewHealth.getList();
        
        // Checkboxes start hidden; the adapter makes them visible only while this flag is true.
        Const.isCheckBoxEnable = false;
        
        try
        {
        	pageNo = 1;
			isFirstTime = true;
			communicationHandler.CallWSForGetPatientDocument(pageNo);
        }
        catch (JSONException e) {
			e.printStackTrace();
		}
        
        // Draws from the local table straight away, so stored documents show before the network
        // reply.
        addDatatoListView(0);
         
	}
	
	
	private void setActionListner() {
		
		segmentText.setOnCheckedChangeListener(this);
		
		// Returning true consumes group clicks, so the records groups never collapse;
		// addDatatoListView expands every group after each redraw.
		lst_expand.setOnGroupClickListener(new OnGroupClickListener() 
    	{	
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
    	});
		
		lst_expand.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// OVERDUE has at most one child, so element 0 of callOverDue is read whatever
				// childPosition is. A missing key makes getString throw; the extras put before it
				// remain and the detail screen still starts, while doctor_id uses optString and
				// gives "" when absent.
				if( parentItems.get(groupPosition).toString().equalsIgnoreCase("OVERDUE") ) 
				{
					Intent detail = new Intent(SummaryHome.this, SummaryOverdueDetail.class);
					
					try {
						detail.putExtra("title", callOverDue.get(0).getString("doctor_name"));
						detail.putExtra("catagory", callOverDue.get(0).getString("category_name"));
						detail.putExtra("time", callOverDue.get(0).getString("appointment_created_date"));
						detail.putExtra("phone", callOverDue.get(0).getString("doctor_phone"));
						
						detail.putExtra("appointment_date", callOverDue.get(0).getString("appointment_date"));
						detail.putExtra("appointment_created_date", callOverDue.get(0).getString("appointment_created_date"));
						detail.putExtra("category_id", callOverDue.get(0).getString("category_id"));
						detail.putExtra("appointment_id", callOverDue.get(0).getString("appointment_id"));
						detail.putExtra("latest_request_date", callOverDue.get(0).getString("latest_request_date"));
						detail.putExtra("doctor_Id", callOverDue.get(0).optString("doctor_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(detail);
				}
				else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("RECENT") ) 
				{
					// RECENT children map one-to-one onto Const.document, since getChildrenCount
					// gives the document count for this group.
					Intent detail = new Intent(SummaryHome.this, SummaryDocumentDetail.class);
					
					 // The type test ignores case, so "PDF" also matches. rtf passes
					 // document_path; xml, pdf and the four image types pass download_link; each
					 // sets a fileType extra, and any other type only shows a toast.
					 if( Const.document.get(childPosition).getDocument_type().equalsIgnoreCase("rtf") )
					{
						 detail.putExtra("url", Const.document.get(childPosition).getDocument_path());
						 detail.putExtra("fileType", "rtf");
						 startActivity(detail);
					}
					 else if( Const.document.get(childPosition).getDocument_type().equalsIgnoreCase("xml") )
					 {
						 try
							{
								detail.putExtra("url", Const.document.get(childPosition).getDownload_link());
								detail.putExtra("fileType", "xml");
								startActivity(detail);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
					 }
					 else if( Const.document.get(childPosition).getDocument_type().equalsIgnoreCase("pdf") )
						{
						 	detail.putExtra("url", Const.document.get(childPosition).getDownload_link());
						 	detail.putExtra("fileType", "pdf");
						 	startActivity(detail);
						}
					 else if(Const.document.get(childPosition).getDocument_type().equalsIgnoreCase("jpg") || Const.document.get(childPosition).getDocument_type().equalsIgnoreCase("gif") 
							 || Const.document.get(childPosition).getDocument_type().equalsIgnoreCase("jpeg") || Const.document.get(childPosition).getDocument_type().equalsIgnoreCase("png"))
					 {
						 detail.putExtra("url", Const.document.get(childPosition).getDownload_link());
						 detail.putExtra("fileType", "image");
						 startActivity(detail);
					 }
					 else
					 {
						 Toast.makeText(SummaryHome.this, "This file not have any extension", Toast.LENGTH_SHORT).show();
					 }
					
				}
				
				
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});
		
		lst_expand.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try
				{
				// Fires when the last visible row reaches the end: with firstVisibleItem 5,
				// visibleItemCount 6 and totalItemCount 11, 5 + 6 >= 11 asks for the next page.
				// isCallRunning is set before the call, so later scroll events send no second
				// request.
				if (visibleItemCount != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount) && isCallRunning == false)
				{
					//webservice call
					isCallRunning = true;
					pageNo++;
					System.out.println("AAAAA webservice call made");
					isFirstTime = false;
					communicationHandler.CallWSForGetPatientDocument(pageNo);
				}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Keeps one health group open: with group 0 open, expanding group 2 collapses 0 and
		// records 2. Re-expanding the last recorded group collapses nothing.
		lst_expand_health.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    lst_expand_health.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
		
		lst_expand_health.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(
                    ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {

            	 // Child 0 of every health group is the "ADD ..." row, so only later rows open an
            	 // edit screen, and row n maps to bean n - 1: child 3 of MEDICATIONS reads
            	 // Const.medication index 2.
            	 if(childPosition != 0) 
            	 {
            		 Intent detail = new Intent();
            		
            	 if( parentItems.get(groupPosition).toString().equalsIgnoreCase("MEDICATIONS") ) 
 				{
 					
            	
	            	   if (Const.medication.size() > 0) 
	         		   {
	            		   
	            		   // Rows whose source is "ccd", in any case, open nothing; other rows
	            		   // open the edit screen with their list position and isEditable true.
	            		   // The same pattern repeats for the other four groups.
	            		   if( !Const.medication.get(childPosition -1).getSource().equalsIgnoreCase("ccd") )
		            	   {
		            		   detail.setClass(SummaryHome.this, AddMedication.class);
		            		   detail.putExtra("position", (childPosition - 1));
		            		   detail.putExtra("isEditable", true);
		            		   startActivity(detail);
		            	   }
	         		   }
            	    
 				   }
            	 else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("SURGERY/PROCEDURES") )
            	 {
            		 if (Const.surgeries.size() > 0) 
	         		   {
            			 if( !Const.surgeries.get(childPosition -1).getSource().equalsIgnoreCase("ccd") )
		            	   {
		            		   detail.setClass(SummaryHome.this, AddSurgery.class);
		            		   detail.putExtra("position", (childPosition - 1));
		            		   detail.putExtra("isEditable", true);
		            		   startActivity(detail);
		            	   }
	         		   }
            	 }
            	 else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("IMMUNIZATION") )
            	 {
            		 
            		 if (Const.immunization.size() > 0) 
	         		   {
            			 if( !Const.immunization.get(childPosition -1).getSource().equalsIgnoreCase("ccd") )
		            	   {
		            		   detail.setClass(SummaryHome.this, AddImmunization.class);
		            		   detail.putExtra("position", (childPosition - 1));
		            		   detail.putExtra("isEditable", true);
		            		   startActivity(detail);
		            	   }
	         		   }
            	 }
            	 else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("ALLERGIES") )
            	 {
            		 if (Const.allergies.size() > 0) 
	         		   {
            			 if( !Const.allergies.get(childPosition -1).getSource().equalsIgnoreCase("ccd") )
		            	   {
		            
		            		   
		            		   detail.setClass(SummaryHome.this, AddAllergy.class);
		            		   detail.putExtra("position", (childPosition - 1));
		            		   detail.putExtra("isEditable", true);
		            		   startActivity(detail);
		            	   }
	         		   }
            	 }
            	 else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("ILLNESS") )
            	 {
            		 if (Const.illness.size() > 0) 
	         		   {
            			 if( !Const.illness.get(childPosition -1).getSource().equalsIgnoreCase("ccd") )
		            	   {
		            		   
		            		   detail.setClass(SummaryHome.this, AddIllness.class);
		            		   detail.putExtra("position", (childPosition - 1));
		            		   detail.putExtra("isEditable", true);
		            		   startActivity(detail);
		            	   }
	         		   }	
            	 }
            	 }
            	 
                return false;
            }
		
            });
		
		
		// Back arrow: opens LandingScreen and finishes this screen, as onBackPressed does.
		img_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent landing = new Intent(SummaryHome.this, LandingScreen.class);
				startActivity(landing);
				finish();
			}
		});
		
		// This icon is visible only on the health tab, set in onCheckedChanged.
		img_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
					Intent summary = new Intent(SummaryHome.this, SummaryHealthDoctor.class);
					startActivity(summary);
			}
		});
		
		
		
		// Turns on selection mode: the flag is set before the redraw so the adapter shows
		// checkboxes, then the select and upload icons give way to the cancel and next buttons.
		footer_img_two_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Const.isCheckBoxEnable = true;
				addDatatoListView(0);
				footer_lin_two.setVisibility(View.GONE);
				footer_lin_btn.setVisibility(View.VISIBLE);
			}
		});
		
		// Opens the album/camera picker; the choice comes back through onActivityResult.
		footer_img_two_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectImageNew();
			}
		});
		
		// Leaves selection mode and swaps the footers back; the isCheckedStatus entries keep their
		// values.
		btn_left_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Const.isCheckBoxEnable = false;
					addDatatoListView(0);
					footer_lin_two.setVisibility(View.VISIBLE);
					footer_lin_btn.setVisibility(View.GONE);
			}
		});
		
		btn_right_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finalCheckBoxValue.clear();
				finalDocumentId.clear();
				// Collects checked rows: with isCheckedStatus ["false","true","true"],
				// finalCheckBoxValue becomes ["1","2"] and finalDocumentId gets the ids of
				// Const.document items 1 and 2.
				for(int i = 0 ; i < isCheckedStatus.size() ; i++)
				{
					if( isCheckedStatus.get(i).equalsIgnoreCase("true") )
					{
						finalCheckBoxValue.add("" + i);
						finalDocumentId.add("" + Const.document.get(i).getDocument_id());
					}
				}
				
				// The arrays are sized from the lists, so toArray fills them in place; both go to
				// SummarySendDoctor as string-array extras.
				String[] doc_list = new String[finalCheckBoxValue.size()];
				String[] doc_Idlist = new String[finalDocumentId.size()];
				
				 doc_list = finalCheckBoxValue.toArray(doc_list);
				 doc_Idlist = finalDocumentId.toArray(doc_Idlist);
				
				// With nothing checked, only a toast is shown and no screen opens.
				if( doc_list.length > 0)
				{
					Intent summarysend = new Intent(SummaryHome.this, SummarySendDoctor.class);
					summarysend.putExtra("document_array", doc_list);
					summarysend.putExtra("document_array_id", doc_Idlist);
					startActivity(summarysend);
				}
				else
				{
					Toast.makeText(SummaryHome.this, "Please select document to send", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the segmented group is handled, and only button_one and button_three act; they are
		// tested with two separate ifs.
		if (group == segmentText) 
		{
			// The records tab requests the first page again, which replaces the cached
			// documents, and draws the cached documents at once.
			if( checkedId == R.id.button_one )
			{
				img_right.setVisibility(View.GONE);
				mContainerViewHealth.setVisibility(View.GONE);
				mContainerViewRecord.setVisibility(View.VISIBLE);
				
				footer_lin_three.setVisibility(View.GONE);
				footer_lin_btn.setVisibility(View.GONE);
				footer_lin_two.setVisibility(View.VISIBLE);
				
				isAllRecords=true;
				
				try {
					pageNo = 1;
					isFirstTime = true;
					// No next page is asked for by scrolling before the first page arrives.
					isCallRunning = true;
					communicationHandler.CallWSForGetPatientDocument(pageNo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				addDatatoListView(0);
				
			}
			 // Health tab: isAllRecords must be false before addDatatoListView(1), because the
			 // adapter reads it to build health rows. The redraw uses the stored tables at once,
			 // and the PHR reply redraws again.
			 if( checkedId == R.id.button_three )
			{
				img_right.setVisibility(View.VISIBLE);
				mContainerViewHealth.setVisibility(View.VISIBLE);
				mContainerViewRecord.setVisibility(View.GONE);
				
				footer_lin_three.setVisibility(View.VISIBLE);
				footer_lin_two.setVisibility(View.GONE);
				footer_lin_btn.setVisibility(View.GONE);
				
				Const.isCheckBoxEnable=false;
				isAllRecords = false;
				
				try {
					communicationHandler.CallWSForGetPHR();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				addDatatoListView(1);
			}
		}
		
	}
	
	/**
	 * item 0 rebuilds the records groups from the local document table; item 1 sets the five
	 * health group titles and reloads the health lists; any other value does nothing.
	 */
	public void addDatatoListView(int item)
	{
		if( item == 0)
		{
			System.out.println("AAAA method call");
			parentItems.clear();
			childItems.clear();
			childItems2.clear();
			
			// Each stored row is read by column index 0 to 17 into a DocumentBean, so every row
			// needs at least 18 entries; Const.document is replaced as a whole.
			List<List<String>> document = DataAccessManager.getDocument();
			Const.document.clear();
			for( int i = 0 ; i < document.size() ; i++ )
			{ 
				
				DocumentBean mbean = new DocumentBean();
				mbean.setNpi(document.get(i).get(0));
				mbean.setCategory_id(document.get(i).get(1));
				mbean.setCategory_name(document.get(i).get(2));
				mbean.setCreated_date(document.get(i).get(3));
				mbean.setDescription(document.get(i).get(4));
				mbean.setDoctor_id(document.get(i).get(5));
				mbean.setDocument_id(document.get(i).get(6));
				mbean.setDocument_name(document.get(i).get(7));
				mbean.setDocument_path(document.get(i).get(8));
				mbean.setDocument_size(document.get(i).get(9));
				mbean.setDocument_type(document.get(i).get(10));
				mbean.setDownload_link(document.get(i).get(11));
				mbean.setIs_deleted(document.get(i).get(12));
				mbean.setIs_unread(document.get(i).get(13));
				mbean.setOwner_id(document.get(i).get(14));
				mbean.setPatient_id(document.get(i).get(15));
				mbean.setUpdated_date(document.get(i).get(16));
				mbean.setMpi_id(document.get(i).get(17));
				mbean.setVisible(false);
				
				Const.document.add(mbean);
			}
		
			mContainerViewHealth.setVisibility(View.GONE);
			
			
			// OVERDUE comes first and RECENT second, each only when it has data, so there can be
			// zero, one or two groups and their positions vary.
			if( callOverDue.size() > 0)
			parentItems.add("OVERDUE");
			if( Const.document.size() > 0)
			parentItems.add("RECENT");
			
			childItems2.add("Check up Note Posted");
			childItems2.add("Allergy Test Posted");
			childItems2.add("Procedure Result Posted");
			childItems2.add("Blood work Result Posted");
			
			if(Const.document.size() == 0) 
			{
				record_norecord.setVisibility(View.VISIBLE);
			} 
			else 
			{
				record_norecord.setVisibility(View.GONE);
			}
			
			// The first call creates the adapter and attaches it to the list; later calls only
			// notify, since parentItems and Const.document have already changed in place.
			if(adapterRecord == null)
			{	
				System.out.println("Before");
				
				adapterRecord = new MyExpandableAdapter();
				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				adapterRecord.setInflater(inf,SummaryHome.this);
			
				lst_expand.setAdapter(adapterRecord);
			}
			else
			{
				System.out.println("After");
				
				adapterRecord.notifyDataSetChanged();
			
			}
			
			 // Every group is expanded after each redraw; together with the consuming group click,
			 // the records groups always stay open.
			 for (int i = 0; i < parentItems.size(); i++) 
				 lst_expand.expandGroup(i);
			
			
			
		}
		else if( item == 1)
		{
			parentItems.clear();
			childItems.clear();
			childItems2.clear();
			
			// This order is relied on: the add icon in getChildView maps group positions 0 to 4 to
			// AddMedication, AddIllness, AddSurgery, AddImmunization and AddAllergy.
			parentItems.add("MEDICATIONS");
			parentItems.add("ILLNESS");
			parentItems.add("SURGERY/PROCEDURES");
			parentItems.add("IMMUNIZATION");
			parentItems.add("ALLERGIES");
			
			childItems.add("Call Doctor For Document Post");
			
			childItems2.add("Check up Note Posted");
			childItems2.add("Allergy Test Posted");
			childItems2.add("Procedure Result Posted");
			childItems2.add("Blood work Result Posted");
			
			
			record_norecord.setVisibility(View.GONE);
			
			populateListView();
		}
		
		
	}
	
	/**
	 * Dispatches on the method name, ignoring case, and ignores a null response. Work that touches
	 * views is posted with runOnUiThread, so this method does not depend on the thread it is
	 * called on.
	 */
	@Override
	public void successCBwithMethod(String response, String method) 
	{
		if( response != null )
		{
			
			if( method.equalsIgnoreCase("get_phr") )
			{
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					// Only a "success" status changes the tables. Each category is deleted and
					// then inserted again; medications and illnesses arrive as "current" and
					// "previous" arrays that go one after the other into the same table. A bad or
					// missing key goes to the catch, which only ends the pull refresh.
					if (jsonObject.getString("status").equalsIgnoreCase("success")) 
					{
						DataAccessManager.deleteMedicationList();
						DataAccessManager.insertMedication(jsonObject.getJSONObject("response").getJSONObject("medications").getJSONArray("current"));
						DataAccessManager.insertMedication(jsonObject.getJSONObject("response").getJSONObject("medications").getJSONArray("previous"));
						
						DataAccessManager.deleteSurgeriesList();
						DataAccessManager.insertSurgeries(jsonObject.getJSONObject("response").getJSONArray("surgeries"));
						
						DataAccessManager.deleteImmunizationList();
						DataAccessManager.insertImmunization(jsonObject.getJSONObject("response").getJSONArray("immunizations"));
						
						DataAccessManager.deleteAllergiesList();
						DataAccessManager.insertAllergies(jsonObject.getJSONObject("response").getJSONArray("allergies"));
						
						
						DataAccessManager.deleteIllnessList();
						DataAccessManager.insertIllness(jsonObject.getJSONObject("response").getJSONObject("illnesses").getJSONArray("current"));
						DataAccessManager.insertIllness(jsonObject.getJSONObject("response").getJSONObject("illnesses").getJSONArray("previous"));
						
						
						// The redraw reads the new tables back into the Const lists, then
						// completeRefresh resets the health refresh header.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								populateListView();
								
								mContainerViewHealth.completeRefresh();
							}
						});
					}
					
				} catch (final JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mContainerViewHealth.completeRefresh();
						}
					});
					
				}
		
			}
			else if( method.equalsIgnoreCase("get_patient_documents") )
			{
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					if (jsonObject.getString("status").equalsIgnoreCase("success")) 
					{
						
						// jArray and firstPage are copied now so the Runnable uses the same array
						// and the same replace-or-add choice that were applied to the table here.
						final JSONArray jArray = jsonObject.getJSONObject("response").getJSONArray("documents");
						final boolean firstPage = isFirstTime;
						
						// Page 1 clears the stored documents before inserting, and later pages are
						// added: two pages of 10 leave 20 stored rows.
						if( isFirstTime )
						{
							DataAccessManager.deleteDocument();
							DataAccessManager.insertDocument(jArray);
						}	
						else
							DataAccessManager.insertDocument(jArray);
						
						// The lists the adapter reads change on the UI thread only, with the
						// redraw, so a layout in between never meets them half changed. Scrolling
						// asks for the next page only once this one is drawn.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								isCallRunning = false;
								
								// an empty page means there is nothing more to load on scroll
								if( jArray.length() == 0)
								{
									isCallRunning=true;
								}
								
								try
								{
									// The list is cleared before the read, so a reply without
									// "call_over_due" leaves it empty, the exception is ignored,
									// and the OVERDUE group drops out on the next redraw.
									callOverDue.clear();
									callOverDue.add(jsonObject.getJSONObject("response").getJSONObject("call_over_due"));
								}
								catch (Exception e) {
								}
								
								// Adds one "false" entry per received document, page by page; a
								// first page starts the list again. The checkboxes and the send
								// button read this list by child position of the RECENT group.
								if( firstPage )
									isCheckedStatus.clear();
								for( int i = 0 ; i < jArray.length() ; i++ )
								{
									isCheckedStatus.add("false");
								}
								
								// The health tab, chosen before the reply, keeps its lists; the
								// records tab draws the stored documents when it is chosen again.
								if( isAllRecords )
									addDatatoListView(0);
								
								mContainerViewRecord.completeRefresh();
							}
						});		
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mContainerViewRecord.completeRefresh();
						}
					});		
					
				}
			}
			else if( method.equalsIgnoreCase("delete_phr_data"))
			{
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					if (jsonObject.getString("status").equalsIgnoreCase("success")) 
					{
						DataAccessManager.deletePhrRecord(phrId, phrType, phrTableName);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								populateListView();
									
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
	 * Failures reported by the handler are not acted on here.
	 */
	@Override
	public void failureCBwithMethod(Exception e, String type) 
	{
		
	}
	
	/**
	 * Rebuilds all five Const health lists from the local tables, then creates the health adapter
	 * on first use or notifies it. The context menu is registered only in the first branch, so it
	 * happens once.
	 */
	public void populateListView()
	{
		addMedicationData();
		addSurgriesData();
	    addImmunizationData();
		addAllergies();
		addIllness();
		
		if(adapterHealth == null)
		{	
			System.out.println("Before");
			
			adapterHealth = new MyExpandableAdapter();
			LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			adapterHealth.setInflater(inf,SummaryHome.this);
			lst_expand_health.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
			lst_expand_health.setAdapter(adapterHealth);
			
				registerForContextMenu(lst_expand_health); 
			
		}
		else
		{
			System.out.println("After");
			
			adapterHealth.notifyDataSetChanged();
		
		}
	}
	
	/**
	 * Copies the stored medication rows by column index 0 to 25 into beans, so every row needs at
	 * least 26 entries; table order is kept, and child row n of the MEDICATIONS group shows bean n
	 * - 1.
	 */
	public void addMedicationData()
	{
		
		List<List<String>> medicationData = DataAccessManager.getMedicationList();
		
		Const.medication.clear();
		for( int i = 0 ; i < medicationData.size() ; i++ )
		{ 
			 MedicationBean mbean = new MedicationBean();
			 mbean.setCenter_date(medicationData.get(i).get(0));
			 mbean.setCreated_on(medicationData.get(i).get(1));
			 mbean.setDose(medicationData.get(i).get(2));
			 mbean.setDose_unit(medicationData.get(i).get(3));
			 mbean.setEnd_date(medicationData.get(i).get(4));
			 mbean.setHow_taken(medicationData.get(i).get(5));
			 mbean.setInstruction(medicationData.get(i).get(6));
			 mbean.setMedication_is(medicationData.get(i).get(7));
			 mbean.setName(medicationData.get(i).get(8));
			 mbean.setPatient_id(medicationData.get(i).get(9));
			 mbean.setPatient_medication_id(medicationData.get(i).get(10));
			 mbean.setPatient_note(medicationData.get(i).get(11));
			 mbean.setPeriod_time(medicationData.get(i).get(12));
			 mbean.setPrescribed_by(medicationData.get(i).get(13));
			 mbean.setPrescribed_date(medicationData.get(i).get(14));
			 mbean.setPrescription_exp_date(medicationData.get(i).get(15));
			 mbean.setPrescription_quantity(medicationData.get(i).get(16));
			 mbean.setReason(medicationData.get(i).get(17));
			 mbean.setRefills(medicationData.get(i).get(18));
			 mbean.setSource(medicationData.get(i).get(19));
			 mbean.setStart_date(medicationData.get(i).get(20));
			 mbean.setStatus(medicationData.get(i).get(21));
			 mbean.setStrength(medicationData.get(i).get(22));
			 mbean.setStrength_unit(medicationData.get(i).get(23));
			 mbean.setUpdated_date(medicationData.get(i).get(24));
			 mbean.setSource_from(medicationData.get(i).get(25));
			 
			 mbean.setVisible(false);
			 Const.medication.add(mbean);
			
		}
	}
	
	
	/**
	 * Same copy for surgeries, by columns 0 to 9; column 7 is the source tested against "ccd" by
	 * the click and menu handlers.
	 */
	public void addSurgriesData()
	{
		List<List<String>> surgeryData = DataAccessManager.getSurgeriesList();
		
		Const.surgeries.clear();
		for( int i = 0 ; i < surgeryData.size() ; i++ )
		{ 
			 SurgeriesBean mbean = new SurgeriesBean();
			 
			 mbean.setCenter_date( surgeryData.get(i).get(0));
			 mbean.setCreated_on( surgeryData.get(i).get(1));
			 mbean.setEnd_date( surgeryData.get(i).get(2));
			 mbean.setName( surgeryData.get(i).get(3));
			 mbean.setPatient_id( surgeryData.get(i).get(4));
			 mbean.setPatient_surgery_id( surgeryData.get(i).get(5));
			 mbean.setPeriod_time( surgeryData.get(i).get(6));
			 mbean.setSource( surgeryData.get(i).get(7));
			 mbean.setStart_date( surgeryData.get(i).get(8));
			 mbean.setUpdated_date( surgeryData.get(i).get(9));
			 
			 mbean.setVisible(false);
			 Const.surgeries.add(mbean);
		}
	}
	
	
	/**
	 * Same copy for immunizations, by columns 0 to 9, into Const.immunization.
	 */
	public void addImmunizationData()
	{
		List<List<String>> immunization = DataAccessManager.getImmunizationList();
		
		Const.immunization.clear();
		for( int i = 0 ; i < immunization.size() ; i++ )
		{ 
			ImmunizationBean mbean = new ImmunizationBean();
			mbean.setCenter_date(immunization.get(i).get(0));
			mbean.setCreated_on(immunization.get(i).get(1));
			mbean.setEnd_date(immunization.get(i).get(2));
			mbean.setName(immunization.get(i).get(3));
			mbean.setPatient_id(immunization.get(i).get(4));
			mbean.setPatient_immunization_id(immunization.get(i).get(5));
			mbean.setPeriod_time(immunization.get(i).get(6));
			mbean.setSource(immunization.get(i).get(7));
			mbean.setStart_date(immunization.get(i).get(8));
			mbean.setUpdated_date(immunization.get(i).get(9));
			 
			mbean.setVisible(false);
			Const.immunization.add(mbean);
		}
	}
	
	
	/**
	 * Same copy for allergies, by columns 0 to 14; column 7 is the reaction shown under the
	 * allergy name.
	 */
	public void addAllergies()
	{
		List<List<String>> allergies = DataAccessManager.getAllergiesList();
		
		Const.allergies.clear();
		for( int i = 0 ; i < allergies.size() ; i++ )
		{ 
			 AllergiesBean mbean = new AllergiesBean();
			 mbean.setAllergen_code(allergies.get(i).get(0));
			 mbean.setCreated_on(allergies.get(i).get(1));
			 mbean.setName(allergies.get(i).get(2));
			 mbean.setNote(allergies.get(i).get(3));
			 mbean.setObserverd_date(allergies.get(i).get(4));
			 mbean.setPatient_allergy_id(allergies.get(i).get(5));
			 mbean.setPatient_id(allergies.get(i).get(6));
			 mbean.setReaction(allergies.get(i).get(7));
			 mbean.setReaction_type(allergies.get(i).get(8));
			 mbean.setSource(allergies.get(i).get(9));
			 mbean.setStatus(allergies.get(i).get(10));
			 mbean.setTreatment(allergies.get(i).get(11));
			 mbean.setTreatment_provider(allergies.get(i).get(12));
			 mbean.setTreatment_result(allergies.get(i).get(13));
			 mbean.setUpdated_date(allergies.get(i).get(14));
			 
			 mbean.setVisible(false);
			 Const.allergies.add(mbean);
		}
	}
	
	/**
	 * Same copy for illnesses, by columns 0 to 10; column 9 is the status the adapter turns into
	 * CURRENT or PREVIOUS.
	 */
	public void addIllness()
	{
		List<List<String>> illness = DataAccessManager.getIllnessList();
		
		Const.illness.clear();
		for( int i = 0 ; i < illness.size() ; i++ )
		{ 
			 IllnessBean mbean = new IllnessBean();
			 mbean.setCenter_date(illness.get(i).get(0));
			 mbean.setCreated_on(illness.get(i).get(1));
			 mbean.setEnd_date(illness.get(i).get(2));
			 mbean.setName(illness.get(i).get(3));
			 mbean.setPatient_id(illness.get(i).get(4));
			 mbean.setPatient_illness_id(illness.get(i).get(5));
			 mbean.setPeriod_time(illness.get(i).get(6));
			 mbean.setSource(illness.get(i).get(7));
			 mbean.setStart_date(illness.get(i).get(8));
			 mbean.setStatus(illness.get(i).get(9));
			 mbean.setUpdated_date(illness.get(i).get(10));
			 
			 mbean.setVisible(false);
			 Const.illness.add(mbean);
		}
	}
	
	public void selectImageNew()
	{
		dialog = new Dialog(SummaryHome.this);
		dialog.setContentView(R.layout.dialogcamera);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		
		//for making dialog box at bottom
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// The dialog window is given the full display width and height with bottom gravity, so its
		// buttons sit at the bottom of the screen.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = width;
		wlp.height = height;
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		
		Button btnAlbum = (Button) dialog.findViewById(R.id.dialog_Album_btn);
		 Button btnCamera = (Button) dialog
				.findViewById(R.id.dialog_Camera_btn);
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_Cancel_btn);
		
		btnAlbum.setOnClickListener(new OnClickListener()  
		{
			@Override 
			public void onClick(View v) 
			{
				
				Const.isGalleryOpen = true;
				
				// ACTION_PICK on external images returns the chosen image's content Uri in the
				// result intent's data.
				Intent i = new Intent(
						 android.content.Intent.ACTION_PICK,
			                     android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			             startActivityForResult(i, requestGallery);
				
				dialog.dismiss();

			} 
			
		});

		btnCancel.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		btnCamera.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				Const.isGalleryOpen = true;
				String fileName = "Camera_Example.jpg";
			      ContentValues values = new ContentValues();
			      values.put(MediaStore.Images.Media.TITLE, fileName);
			      values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
			      Intent camera = new Intent(SummaryHome.this, CameraPreview.class);
			      // An empty MediaStore row is inserted and its Uri handed to the camera screen.
			      // The upload after a camera result uses Const.bitmap and Const.imgPath rather
			      // than this Uri.
			      imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			      camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			      try
			      {
			    	  startActivityForResult(camera,requestCamera);
			      } 
			      catch(ActivityNotFoundException ex)
			      {
			    	  ex.printStackTrace();
			      }
			      dialog.dismiss();
			} 
		});
		dialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_CANCELED is handled, including custom result codes.
		if(resultCode != RESULT_CANCELED)
		{
			
    	// Gallery and camera requests both use request code 8 (requestGallery and requestCamera), so the
    	// code alone cannot tell them apart. A null "dataFrom" extra takes the gallery branch and
    	// a non-null one the camera branch. Request code 9898 is ignored here.
    	if (requestCode != 9898) 
	     {
    		// Cleared first so values from an earlier pick are never uploaded with this one.
    		uploadImgBitmap=null;
    		picturePath=null;
    		filename = null;
    		 String dataIntent =  data.getStringExtra("dataFrom");
  		   
    		 if (dataIntent == null) 
    		 {
    			if(requestCode == requestGallery)
			    	 {

			    		 Uri selectedImage = data.getData();
			             String[] filePathColumn = { MediaStore.Images.Media.DATA };

			             Cursor cursor = getContentResolver().query(selectedImage,
			                     filePathColumn, null, null, null);
			             // The file path is the first row's MediaStore DATA column; a null column
			             // value leaves picturePath null and leads to the "cannot be upload"
			             // toast.
			             cursor.moveToFirst();

			             int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			             picturePath = cursor.getString(columnIndex);
			             cursor.close();
			             
			             System.out.println("Picture path "+picturePath);
			             
			             uploadImgBitmap = BitmapFactory.decodeFile(picturePath);
			             
			             

			             if( picturePath != null )
			             {
			            	 // The file name is the last path segment: "/pictures/a/IMG_1.jpg"
			            	 // splits into five parts and gives "IMG_1.jpg".
			            	 String[] separated = picturePath.split("/");
			            	 int length = separated.length;
			            	 filename=separated[length-1];
			            	 System.out.println("Image name is "+filename);
			            	 
			            	 try 
							 {
								// Without a network only a toast is shown, so nothing is sent and
								// the fields set above stay until the next result.
								if (!NetworkReachability.isNetworkAvailable(SummaryHome.this)) 
								{
									Toast.makeText(SummaryHome.this, "Your internet service is not available.", Toast.LENGTH_LONG).show();
								} 
								else 
								{
									new DocumentUpload().execute();
								}
							 }
							catch (Exception e) 
							{
								e.printStackTrace();
							}
			             }
			             else
			             {
			            	 Toast.makeText(SummaryHome.this, "This image cannot be upload", Toast.LENGTH_SHORT).show();
			             }
			         }
    		 } 
			 else if (requestCode == requestCamera)
			 {
				 // The camera branch acts only when the extra equals "Camera", ignoring case; any
				 // other non-null value does nothing.
				 if (dataIntent.equalsIgnoreCase("Camera")) 
				 {
					 isCameraIntent = true;
					 try 
					 {
						if (!NetworkReachability.isNetworkAvailable(SummaryHome.this)) 
						{
							Toast.makeText(SummaryHome.this, "Your internet service is not available.", Toast.LENGTH_LONG).show();
						} 
						else 
						{
							new DocumentUpload().execute();
						}
					 }
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				 }
			 }
	     }
		}
    }
	
	 /**
	  * Runs on the DocumentUpload background thread. It sends one multipart POST with the image as
	  * the "file" part, plus method_name, auth_token and category_id text parts. The reply is
	  * collected in responseUploadDoc; any error is only logged, and responseUploadDoc stays null.
	  */
	 public void executeMultipartPost() throws Exception 
     {
         responseUploadDoc = null;
         try 
         {
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             
         // Camera uploads compress Const.bitmap and gallery uploads compress uploadImgBitmap, both
         // as JPEG at quality 75; a null gallery bitmap leaves the stream empty.
         if(isCameraIntent)
         {
        	 Bitmap bi = Const.bitmap;
        	 bi.compress(Bitmap.CompressFormat.JPEG, 75, bos);
         }
         else
         {
        	 if(uploadImgBitmap!=null)
        	 uploadImgBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
         }
             
             byte[] data = bos.toByteArray();
             HttpClient httpClient = new DefaultHttpClient();
             HttpPost postRequest = new HttpPost(Const.baseurl);
             
             // Three fixed headers go with every upload; Version comes from
             // Const.VERSION_CONTROLER.
             postRequest.setHeader("targetPlatform","mobile");
             postRequest.setHeader("Decrypt","no");
             postRequest.setHeader("Version",Const.VERSION_CONTROLER);
             
             // The "file" part is read from disk, from Const.imgPath for camera uploads or
             // picturePath for gallery uploads; an empty picturePath leaves out the file part and
             // sends only the text fields.
             FileBody bin=null;
             if(isCameraIntent)
             {
            	 ByteArrayBody bab = new ByteArrayBody(data, Const.imgPath);
            	 File file = new File(Const.imgPath);
            	 bin = new FileBody(file);
            	 // Reset here so the next gallery upload does not take the camera path.
            	 isCameraIntent = false;
             }
             else
             {
            	 if(!picturePath.equalsIgnoreCase(""))
            	 {
            	 ByteArrayBody bab = new ByteArrayBody(data, picturePath);
	        	 File file = new File(picturePath);
	        	 bin = new FileBody(file);
            	 }
             }
             
             MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            if(bin!=null)
             builder.addPart("file", bin);
            
             // The text fields name the server method, carry the stored auth token and fix the
             // category id at "2".
             builder.addTextBody("method_name", "save_document");
             builder.addTextBody("auth_token", DataAccessManager.getAuthToken(getApplicationContext()));
             builder.addTextBody("category_id", "2");
             

             HttpEntity reqEntity = builder.build();
             postRequest.setEntity(reqEntity);

             HttpResponse response = httpClient.execute(postRequest);

             BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

             String sResponse;
             // Lines are joined with no separator, so a reply split as {"status": and "success"}
             // becomes the single JSON string the post-execute step parses.
             responseUploadDoc = new StringBuilder();
             while ((sResponse = reader.readLine()) != null) 
             {
                 responseUploadDoc = responseUploadDoc.append(sResponse);
             }
         } 
         catch (Exception e)
         {
             // something went wrong. connection with the server error
        	 e.printStackTrace();
         }
     }
	 
	 ////////////////////       Uploading Document for posting document    //////////////////////////////////////////////
	 
		public class DocumentUpload extends AsyncTask<Void, Void, Void> 
		{

			/**
			 * This field, not the activity's progress field, holds the dialog shown while this
			 * task runs.
			 */
			public ProgressDialog progress = null;
			public String progressMsg = "Loading...";

			@Override
			protected void onPreExecute() 
			{
				// Runs on the UI thread before doInBackground, so the dialog is up before the
				// request starts.
				progress = ProgressDialog.show(SummaryHome.this, "Please Wait", progressMsg);
			}

			@Override
			protected Void doInBackground(Void... params) 
			{
			try {
				// Runs on the task's worker thread; executeMultipartPost already catches its own
				// errors, so this catch only logs.
				executeMultipartPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
				return null;
			}

			/**
			 * Runs on the UI thread after the upload. The dialog is dismissed first; then a
			 * "success" status shows a toast and fetches page 1 again with isFirstTime set, so the
			 * new document appears. Any other status or a null reply shows nothing.
			 */
			@Override
			protected void onPostExecute(Void result) 
			{
				try
				{
						if(progress.isShowing())
							{
								progress.dismiss();
							}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				JSONObject jsonObj;
				
				try 
				{
					if(responseUploadDoc != null)
					{
					jsonObj = new JSONObject(responseUploadDoc.toString());
					
					if((jsonObj.get("status").toString()).equalsIgnoreCase("success"))
					{
						
						// Called from the UI thread, so runOnUiThread runs this Runnable at once.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(SummaryHome.this, "Document uploaded sucessfully", Toast.LENGTH_SHORT).show();
								
								 
								try {
									
									isFirstTime = true;
									pageNo = 1;
									communicationHandler.CallWSForGetPatientDocument(pageNo);
									
									
								} catch (JSONException e) {
								}
								 
							}
						});
					}
					}
					
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		
		@Override
		protected void onResume() 
		{
			super.onResume();
			// Returning to the health tab rebuilds its lists from the local tables and reloads
			// them from the portal, so rows added or edited on other screens show up.
			if(!isAllRecords)
			{
				try
				{
					addDatatoListView(1);
					communicationHandler.CallWSForGetPHR();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Set by another screen after a send. This leaves selection mode, redraws without
			// checkboxes and resets every entry to "false": the remove and add at the same index
			// keep the size and order, so ["true","false"] becomes ["false","false"].
			if(Const.isSummarySendSuccesfully)
	        {
	        	Const.isSummarySendSuccesfully = false;
	        	
	        	Const.isCheckBoxEnable = false;
	        	addDatatoListView(0);
				for(int j = 0 ; j < isCheckedStatus.size() ; j++)
				{
					isCheckedStatus.remove(j);
					isCheckedStatus.add(j,"false");
				}
				footer_lin_two.setVisibility(View.VISIBLE);
				footer_lin_btn.setVisibility(View.GONE);
				
	        }	

			// Set by another screen; the health lists are redrawn from the local tables and the
			// flag is cleared so this runs once.
			if(Const.isHealthsummarySuccesfully)
			{
				Const.isHealthsummarySuccesfully = false;
				addDatatoListView(1);
			}
			
		}
		
		@Override
		public void onBackPressed() {
			// The default back handling runs first, then LandingScreen is started and this screen
			// finished.
			super.onBackPressed();
			Intent landing = new Intent(SummaryHome.this, LandingScreen.class);
			startActivity(landing);
			finish();
		}
		
	/**
	 * One adapter class serves both tabs. It reads parentItems, isAllRecords, isCheckedStatus,
	 * callOverDue and the Const lists at draw time, so what an instance shows depends on those
	 * fields, not on which list it is attached to.
	 */
	public class MyExpandableAdapter extends BaseExpandableListAdapter 
	{
		private Activity activity;
		private LayoutInflater inflater;
		
		LinearLayout menu_main_allrecord;
		
		TextView summary_txt_heading = null, summary_txt_time = null;
		ImageView summary_img_add;
		
		
		 android.app.AlertDialog.Builder deleteDialog = new android.app.AlertDialog.Builder(SummaryHome.this);
		 
		 
		 
		
		public MyExpandableAdapter() {
			
			deleteDialog.setTitle("Do you want to delete this");
		}
		
		/**
		 * Must be called before the adapter is attached, because getChildView inflates with this
		 * inflater and getGroupView reads the activity.
		 */
		public void setInflater(LayoutInflater inflater, Activity activity) 
		{
			this.inflater = inflater; 
			this.activity = activity;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{
			// Returns the group's title whatever the child position is.
			return parentItems.get(groupPosition).toString();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{
			return childPosition;
	 
		}
	 
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
		{
	 
			// A new view is inflated for every child row, ignoring convertView, so the texts,
			// check state and listeners set below always land on a fresh view.
			if( isAllRecords ) 
			{
				convertView = inflater.inflate(R.layout.summary_listitem, null);
			}
			else
			{
				// Health child 0 uses the add-row layout, which holds summary_img_add; every other
				// child uses the normal row layout.
				if (childPosition == 0) 
				{
					convertView = inflater.inflate(R.layout.expandfirstchild, null);
				}
				else
				{
					convertView = inflater.inflate(R.layout.summary_listitem, null);
				}
			}
			
			
			summary_txt_heading = (TextView) convertView.findViewById(R.id.summary_txt_heading);
			summary_txt_time = (TextView) convertView.findViewById(R.id.summary_txt_time);
			menu_main_allrecord = (LinearLayout) convertView.findViewById(R.id.menu_main_allrecord);
			
			
			if( isAllRecords )
			{
				check_document = (CheckBox) convertView.findViewById(R.id.summary_chk);
						
				// The checkbox is made visible only in selection mode, and never for the OVERDUE
				// row.
				if( Const.isCheckBoxEnable )
				{
					if( !parentItems.get(groupPosition).toString().equalsIgnoreCase("OVERDUE") )
						check_document.setVisibility(View.VISIBLE);
				}
				
			}
			
			// Health rows: child 0 shows "ADD MEDICATIONS" and child n shows bean n - 1, so two
			// medications give the rows ADD, first, second, with the reason under each name. The
			// groups below follow the same rule.
			if( parentItems.get(groupPosition).toString().equalsIgnoreCase("MEDICATIONS") ) 
			{
				if(Const.medication.size() > 0)
				{
					if (childPosition == 0)
					{
						summary_txt_heading.setText("ADD MEDICATIONS");
					}
					else
					{
						summary_txt_heading.setText(Const.medication.get(childPosition - 1).getName());
						summary_txt_time.setText(Const.medication.get(childPosition - 1).getReason());
					
					}
				}  
				else
				{
					summary_txt_heading.setText("ADD MEDICATIONS");
				}
				
			}	
			
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("SURGERY/PROCEDURES") )
			{
				if(Const.surgeries.size() > 0)
				{
					if (childPosition == 0)
					{
						summary_txt_heading.setText("ADD SURGERY/PROCEDURES");
					}
					else
					{
						summary_txt_heading.setText(Const.surgeries.get(childPosition - 1).getName());
						summary_txt_time.setText("");
					
					}
				}  
				else
				{
					summary_txt_heading.setText("ADD SURGERY/PROCEDURES");
				}
			}
			
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("IMMUNIZATION") )
			{
				if(Const.immunization.size() > 0)
				{
					if (childPosition == 0)
					{
						summary_txt_heading.setText("ADD IMMUNIZATION");
					}
					else
					{
						summary_txt_heading.setText(Const.immunization.get(childPosition - 1).getName());
						summary_txt_time.setText("");
					
					}
				}  
				else
				{
					summary_txt_heading.setText("ADD IMMUNIZATION");
				}
			}
			
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("ALLERGIES") )
			{
				if(Const.allergies.size() > 0)
				{
					if (childPosition == 0)
					{
						summary_txt_heading.setText("ADD ALLERGIES");
					}
					else
					{
						summary_txt_heading.setText(Const.allergies.get(childPosition - 1).getName());
						summary_txt_time.setText(Const.allergies.get(childPosition - 1).getReaction());
					
					}
				}  
				else
				{
					summary_txt_heading.setText("ADD ALLERGIES");
				}
			}
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("ILLNESS") )
			{
				if(Const.illness.size() > 0)
				{
					if (childPosition == 0)
					{
						summary_txt_heading.setText("ADD ILLNESS");
					}
					else
					{
						summary_txt_heading.setText(Const.illness.get(childPosition - 1).getName());
						
						// A status of "active", in any case, shows CURRENT; any other status shows
						// PREVIOUS.
						if( Const.illness.get(childPosition - 1).getStatus().equalsIgnoreCase("active") )
							summary_txt_time.setText("CURRENT");
						else
							summary_txt_time.setText("PREVIOUS");
					
					}
				}  
				else
				{
					summary_txt_heading.setText("ADD ILLNESS");
				}
			}
			
			
			else
			{
				
				if (isAllRecords)
				{
					
				// The OVERDUE row gets its own background and shows doctor and category with the
				// time since "created_date", read in the yyyy-MM-dd HH:mm:ss form.
				if( parentItems.get(groupPosition).toString().equalsIgnoreCase("OVERDUE") )
				{	
					 
					  menu_main_allrecord.setBackgroundColor(Color.parseColor("#f5deca"));
					  try {
						summary_txt_heading.setText(callOverDue.get(0).getString("doctor_name")+" - "+callOverDue.get(0).getString("category_name"));
						summary_txt_time.setText(timeAgo.timeAgo(callOverDue.get(0).getString("created_date"), "yyyy-MM-dd HH:mm:ss"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("RECENT") )
				{
					// RECENT row n shows Const.document n's name and time since creation.
					summary_txt_heading.setText(Const.document.get(childPosition).getDocument_name());
					summary_txt_time.setText(timeAgo.timeAgo(Const.document.get(childPosition).getCreated_date(), "yyyy-MM-dd HH:mm:ss"));
				}
				
				}
			}
			
			if( !isAllRecords )
			{
				if(childPosition == 0) 
				{
					summary_img_add = (ImageView) convertView.findViewById(R.id.summary_img_add);
					
					summary_img_add.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View v) {
							System.out.println("Add Image is Click");
							
							// The add icon opens a blank form, with isEditable false, for the
							// group at that position; the mapping follows the title order set in
							// addDatatoListView(1).
							if(groupPosition == 0)
							{
								startActivity(new Intent(SummaryHome.this, AddMedication.class).putExtra("isEditable", false));
							}
							else if(groupPosition == 1)
							{
								startActivity(new Intent(SummaryHome.this, AddIllness.class).putExtra("isEditable", false));
							}
							else if(groupPosition == 2)
							{
								startActivity(new Intent(SummaryHome.this, AddSurgery.class).putExtra("isEditable", false));
							}
							else if(groupPosition == 3)
							{
								startActivity(new Intent(SummaryHome.this, AddImmunization.class).putExtra("isEditable", false));
							}
							else if(groupPosition == 4)
							{
								startActivity(new Intent(SummaryHome.this, AddAllergy.class).putExtra("isEditable", false));
							}
							
						}
					});
				}
			}
			
			
			
			// The check state is restored from isCheckedStatus by child position whenever the list
			// holds entries, and the listener writes it back by removing and re-adding at that
			// index, which keeps the list's size.
			if( isAllRecords )
			{
				if( isCheckedStatus.size() > 0 ) 
				{
					if( isCheckedStatus.get(childPosition).equalsIgnoreCase("false") )
					{
						((CheckBox) convertView.findViewById(R.id.summary_chk)).setChecked(false);
					}
					else if( isCheckedStatus.get(childPosition).equalsIgnoreCase("true") )
					{
						((CheckBox) convertView.findViewById(R.id.summary_chk)).setChecked(true);
					}
					
				}
				
				 check_document.setOnClickListener(new View.OnClickListener() 
					{
					@Override
					public void onClick(View v) 
					{
						System.out.println("AAAA  size"+isCheckedStatus.size());
						
						if (((CheckBox) v).isChecked()) 
						{
							if( isCheckedStatus.size() > 0 ) 
							{
								isCheckedStatus.remove(childPosition);
								isCheckedStatus.add(childPosition, "true");
							}
						
		        		} 
						else 
						{		
							if( isCheckedStatus.size() > 0 ) 
							{
								isCheckedStatus.remove(childPosition);
								isCheckedStatus.add(childPosition, "false");
							}
						}
					}         
				 });			
			}
			return convertView;
		}
	
		@Override
		public int getChildrenCount(int groupPosition) 
		{
			
			// Health groups have one extra child for the add row; OVERDUE has zero or one child;
			// RECENT has one child per document.
			if( parentItems.get(groupPosition).toString().equalsIgnoreCase("MEDICATIONS") ) 
			{
					
				if (!isAllRecords)
				{
					return Const.medication.size() + 1;
				}
				
			}
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("SURGERY/PROCEDURES") ) 
			{
			
				if (!isAllRecords)
				{
					return Const.surgeries.size() + 1;
				}
				
			}
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("IMMUNIZATION") ) 
			{
			
				if (!isAllRecords)
				{
					return Const.immunization.size() + 1;
				}
				
			}
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("ALLERGIES") ) 
			{		
				if (!isAllRecords)
				{
					return Const.allergies.size() + 1;
				}
				
			}
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("ILLNESS") ) 
			{		
				if (!isAllRecords)
				{
					return Const.illness.size() + 1;
				}
				
			}
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("OVERDUE") ) 
			{
			
				if (isAllRecords)
				{
					return callOverDue.size();
				}
			}
			else if( parentItems.get(groupPosition).toString().equalsIgnoreCase("RECENT") )
			{
				if (isAllRecords)
				{
				
					return Const.document.size();
				}
			}
			
			// Any other case, including a health title while the records tab is shown, falls back
			// to the document count.
			return Const.document.size();
			
			
		}
	
		@Override
		public Object getGroup(int groupPosition) 
		{
			// Group data is never read through this method; group views use parentItems directly.
			return null;
		}
		
	
		@Override
		public int getGroupCount() {
			return parentItems.size();
		}
	
		@Override
		public void onGroupCollapsed(int groupPosition) 
		{
			super.onGroupCollapsed(groupPosition);
		}
	
		@Override
		public void onGroupExpanded(int groupPosition) 
		{
			super.onGroupExpanded(groupPosition);
		}
	
		@Override
		public long getGroupId(int groupPosition) 
		{
			return groupPosition;
		}
	
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
		{
			
			// A group view is inflated only when none is recycled, with the layout chosen by
			// isAllRecords at that moment.
			if (convertView == null) 
			{
			    LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    if( isAllRecords ) 
			    	convertView = infalInflater.inflate(R.layout.group_doctorspeciality, null);
			    else
			    	convertView = infalInflater.inflate(R.layout.expandheaderwitharrow, null);
			    
			}
			
			txt_groupHeader = (TextView) convertView.findViewById(R.id.txt_group);
			txt_groupHeader.setText(parentItems.get(groupPosition).toString());
			
			// On the health tab an expanded header gets one background and text colour plus a down
			// arrow, and a collapsed one gets another pair and no drawable.
			if(!isAllRecords)
			{	
				 if (isExpanded)
			        {
			            txt_groupHeader.setBackgroundColor(Color.parseColor("#ef8128"));
			            txt_groupHeader.setTextColor(Color.WHITE);
				        
			              Drawable img = getApplicationContext().getResources().getDrawable( R.drawable.arrow_down_white);
				            // setCompoundDrawables uses the drawable's own bounds, so they are set
				            // here to 40 by 20 pixels or the arrow would not show.
				            img.setBounds( 0, 0, 40, 20 );
				            txt_groupHeader.setCompoundDrawables( null, null, img, null );
			        }
			        else
			        {
			        	 txt_groupHeader.setBackgroundColor(Color.parseColor("#b6d9bf"));
				         txt_groupHeader.setTextColor(Color.BLACK);
			        	 txt_groupHeader.setCompoundDrawables(null, null, null, null);
			        }
			}
			return convertView;
			
		}
	
		@Override
		public boolean hasStableIds() 
		{
			// Ids are the group position and the child position, as returned above.
			return true;
		}
	
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{
			return true;
		}
		
	}
	
	/**
	 * Registered only on the health list. The menu gets items only for non-add rows whose source
	 * is not "ccd" in MEDICATIONS, SURGERY/PROCEDURES, IMMUNIZATION and ILLNESS; ALLERGIES rows
	 * get none.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    	
	    	// Kept so the health refresh can close this menu.
	    	this.menu = menu;
	    	
	    	ExpandableListView.ExpandableListContextMenuInfo m_info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

		    // Positions are saved for onContextItemSelected; for a group row the child part is -1,
		    // which the type test below keeps from being used.
		    groupPosMenu = ExpandableListView.getPackedPositionGroup(m_info.packedPosition);
		    childPosMenu = ExpandableListView.getPackedPositionChild(m_info.packedPosition);
		  
		  //Only create a context menu for child items
		    if (ExpandableListView.getPackedPositionType(m_info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
		    {
		    	if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("MEDICATIONS") ) 
				{
									
					   	// childPosMenu != 0 skips the add row before the bean lookup at
					   	// childPosMenu - 1 is made.
					   	if (childPosMenu != 0 && !Const.medication.get(childPosMenu - 1).getSource().equalsIgnoreCase("ccd") )
			         		   {
			         			menu.setHeaderTitle(Const.medication.get(childPosMenu - 1).getName());
			         			
							    //Create an array of menu items
							    String[] menuItems = getResources().getStringArray(R.array.contextMenu);
			
							    //Add each menu item to our menu 
							    for (int i = 0; i < menuItems.length; i++) {
							        // Item ids equal their index in R.array.contextMenu, so the
							        // first entry has id 0, the one onContextItemSelected acts on.
							        menu.add(Menu.NONE, i, i, menuItems[i]);
								
							    }
							    
							    // List scrolling in the health container is turned off while the
							    // menu is open; item selection and menu close turn it back on.
							    mContainerViewHealth.shouldScrollList = false;
			         		 }
					   		   
				    
				   } 
			    	else if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("SURGERY/PROCEDURES") ) 
					{
						
						if (childPosMenu != 0 && !Const.surgeries.get(childPosMenu - 1).getSource().equalsIgnoreCase("ccd") )
			            	   {
			         			menu.setHeaderTitle(Const.surgeries.get(childPosMenu - 1).getName());
			         			
							    //Create an array of menu items
							    String[] menuItems = getResources().getStringArray(R.array.contextMenu);
			
							    //Add each menu item to our menu 
							    for (int i = 0; i < menuItems.length; i++) {
							        menu.add(Menu.NONE, i, i, menuItems[i]);
								
							    }
							    
							    mContainerViewHealth.shouldScrollList = false;
			         		 }
			         		   
					    }
			    	else if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("IMMUNIZATION") ) 
					{
							
						if (childPosMenu != 0 && !Const.immunization.get(childPosMenu - 1).getSource().equalsIgnoreCase("ccd") )
			            	   {
			         			menu.setHeaderTitle(Const.immunization.get(childPosMenu - 1).getName());
			         			
							    //Create an array of menu items
							    String[] menuItems = getResources().getStringArray(R.array.contextMenu);
			
							    //Add each menu item to our menu 
							    for (int i = 0; i < menuItems.length; i++) {
							        menu.add(Menu.NONE, i, i, menuItems[i]);
								
							    }
							    
							    mContainerViewHealth.shouldScrollList = false;
			         		 }
			         		   
					    }
			    	else if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("ILLNESS") ) 
					{
			    		
			    		if (childPosMenu != 0 && !Const.illness.get(childPosMenu - 1).getSource().equalsIgnoreCase("ccd") )
			            	   {
			         			menu.setHeaderTitle(Const.illness.get(childPosMenu - 1).getName());
							    //Create an array of menu items
							    String[] menuItems = getResources().getStringArray(R.array.contextMenu);
			
							    //Add each menu item to our menu 
							    for (int i = 0; i < menuItems.length; i++) {
							        menu.add(Menu.NONE, i, i, menuItems[i]);
								
							    }
							    
							    mContainerViewHealth.shouldScrollList = false;
			         		 }
			         		   
					}
		    	
		    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Row positions come from groupPosMenu and childPosMenu, saved when the menu was built,
		// rather than from this menu info.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();

	    int menuItemIndex = item.getItemId();
	    
	    mContainerViewHealth.shouldScrollList = true;
	  
	    
	    // Only item id 0 sends a delete request; any other id only restores scrolling and returns
	    // true.
	    if( menuItemIndex == 0)
	    {
	    	if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("MEDICATIONS") ) 
			{
			   try
				{
			   					// The "ccd" test is repeated here, so such rows are never sent for
			   					// deletion even if a menu item is chosen for them.
			   					if( !Const.medication.get(childPosMenu -1).getSource().equalsIgnoreCase("ccd") )	
			   					{
			   						// phrType, phrId and phrTableName are kept so the
			   						// "delete_phr_data" success callback can remove the same row
			   						// from the local table.
			   						phrType = "medication";
			   						phrId = Const.medication.get(childPosMenu -1).getPatient_medication_id();
			   						phrTableName = DBTblNames.Medications.toString();
			   						communicationHandler.CallWSForDeletePHRDATA(phrId, phrType);
			   					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    	else if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("SURGERY/PROCEDURES")) 
	    	{
	    		try
	    		{
	    			 if( !Const.surgeries.get(childPosMenu -1).getSource().equalsIgnoreCase("ccd") )	
				   				{
				   					phrType = "surgery";
				   					phrId = Const.surgeries.get(childPosMenu - 1).getPatient_surgery_id();
				   					phrTableName = DBTblNames.Surgeries.toString();
				   				
				   					communicationHandler.CallWSForDeletePHRDATA(phrId, phrType);
				   				}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
			}
	    	else if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("IMMUNIZATION")) 
	    	{
	    		
	    		try
	    		{
	    			 if( !Const.immunization.get(childPosMenu -1).getSource().equalsIgnoreCase("ccd") )	
				   				{
				   					phrType = "immunization";
				   					phrId = Const.immunization.get(childPosMenu - 1).getPatient_immunization_id();
				   					phrTableName = DBTblNames.immunizations.toString();
				   					communicationHandler.CallWSForDeletePHRDATA(phrId, phrType);
				   				}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	    	}
	    	else if( parentItems.get(groupPosMenu).toString().equalsIgnoreCase("ILLNESS"))
	    	{
	    		
	    		
	    		try
	    		{
	    			 if( !Const.illness.get(childPosMenu -1).getSource().equalsIgnoreCase("ccd") )	
				   				{
				   					phrType = "illness";
				   					phrId = Const.illness.get(childPosMenu - 1).getPatient_illness_id();
				   					phrTableName = DBTblNames.Illnesses.toString();
				   					communicationHandler.CallWSForDeletePHRDATA(phrId, phrType);
				   				}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	    	}
	    }	
	    
	    // Returning true marks the item as handled here.
	    return true;
	}
	
	@Override
	public void onContextMenuClosed(android.view.Menu menu) {
		super.onContextMenuClosed(menu);
		// Scrolling is turned back on however the menu closes, including by dismissal without a
		// choice.
		mContainerViewHealth.shouldScrollList = true;
	}

}
