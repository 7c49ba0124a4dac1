/*
 * Shows a medication detail screen filled from the starting intent's extras: a fact text, a title,
 * a relative time, and a web view that loads a health-topics search for the title. onCreate sets
 * the layout, header and footer. It then runs initComponent, prepareViews and setActionListner in
 * that order, because prepareViews writes into the views that initComponent looks up, and the
 * listeners attach to those same views.
 */
package com.belrivia.obretra.summary;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;

public class SummaryMedicationDetail extends SmartSuperActivity {

    public TimeAgo timeAgo;
    TextView txt_title_doc;
    TextView txt_time_doc;
    TextView txt_title_fact;
    Button btn_request_refill;
    ImageView img_left;
    WebView webView_doc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summarydocumentdetailhealth);
        setHeaderView(R.drawable.back_white_arrow, null, R.string.summary_medication_header, null);
        setFooterView(null, 0, null);

        initComponent();
        prepareViews();
        setActionListner();
    }

    public void initComponent() {
        timeAgo = new TimeAgo(SummaryMedicationDetail.this);
        txt_title_doc = (TextView) findViewById(R.id.txt_name_summarydocument);
        txt_time_doc = (TextView) findViewById(R.id.txt_time_summarydocument);
        btn_request_refill = (Button) findViewById(R.id.btn_request_refill);
        img_left = (ImageView) findViewById(R.id.img_left);
        webView_doc = (WebView) findViewById(R.id.webView_doc);
        txt_title_fact = (TextView) findViewById(R.id.txt_title_fact);
    }

    public void prepareViews() {
        txt_title_fact.setText(getIntent().getStringExtra("Text"));
        txt_title_doc.setText(getIntent().getStringExtra("Title"));
        // The Time extra is handed to TimeAgo with the pattern yyyy-MM-dd HH:mm:ss, so it is
        // expected in that form.
        txt_time_doc.setText(timeAgo.timeAgo(getIntent().getStringExtra("Time"), "yyyy-MM-dd HH:mm:ss"));
        // Uri.encode escapes the title so spaces and symbols stay inside the term parameter; a
        // title of Vitamin D is sent as Vitamin%20D.
        webView_doc.loadUrl("https://wsearch.nlm.nih.gov/ws/query?db=healthTopics&term=" + Uri.encode(getIntent().getStringExtra("Title")));

    }

    public void setActionListner() {
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back arrow in the header closes this screen and returns to the one that
                // started it.
                finish();
            }
        });
        btn_request_refill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
    }
}
