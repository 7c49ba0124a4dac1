/*
 * Shows one message, or a thread, from the shared list Const.arrayItem, picked by the "position"
 * intent extra. onCreate binds the views and sets button visibility from that list entry. onResume
 * asks CommunicationHandler to fetch the message with the read_message call; successCBwithMethod
 * parses the reply into messageArray, sets the entry's status to "0" and rebuilds the content
 * through upDateUI on the UI thread. The reply icon opens MessageCompose with the same position.
 * The delete button sends a request whose reply arrives as archive_message; on "success" the entry
 * is dropped from DataAccessManager storage and from Const.arrayItem, and the activity finishes.
 */
package com.belrivia.obretra.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both server replies come back through successCBwithMethod and are told apart only by the method
 * name string.
 */
public class MyMessage extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
    Button btn_delete_msg;
    ImageView img_left, img_right;
    LinearLayout lin_webview, lin_attach;
    TextView txt_mymessage_dname, txt_mymessage_time,
            txt_mymessage_attach_file_name;
    /**
     * Holds the "message" array from the latest successful read_message reply. It stays null until
     * that reply arrives, and upDateUI reads it on both of its paths.
     */
    JSONArray messageArray;
    /**
     * Index into Const.arrayItem, defaulting to 0 when the extra is absent; every lookup in this
     * class goes through it.
     */
    int position = 0;

    CommunicationHandler communicationHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymessage);

        setHeaderView(R.drawable.back_white_arrow, null, R.string.message_header, R.drawable.btn_header_reply);

        // Read before initComponent and prepareViews because prepareViews indexes Const.arrayItem
        // with it.
        position = getIntent().getIntExtra("position", 0);

        initComponent();
        prepareViews();
        setActionListner();
    }

    public void readMessage() {

        try {

            position = getIntent().getIntExtra("position", 0);

            // An empty main_message_id sends the entry's own message_id; otherwise the main id is
            // sent. Example: main "" and message "42" sends "42"; main "17" sends "17" whatever
            // the message id is.
            communicationHandler.CallWSForReadMessage(position,
                    Const.arrayItem.get(position).getMain_message_id()
                            .equalsIgnoreCase("") ? Const.arrayItem.get(
                            position).getMessage_id() : Const.arrayItem
                            .get(position).getMain_message_id());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initComponent() {

        // The activity is passed both as context and as callback, and setCallback then sets the
        // callback to this activity again.
        communicationHandler = new CommunicationHandler(
                this, this);
        communicationHandler.setCallback(this);

        img_left = (ImageView) findViewById(R.id.img_left);
        img_right = (ImageView) findViewById(R.id.img_right);
        btn_delete_msg = (Button) findViewById(R.id.btn_delete_msg);
        lin_webview = (LinearLayout) findViewById(R.id.lin_webview);

    }

    public void prepareViews() {

        // The delete button shows only for entries whose main_message_id is empty; entries with a
        // main id hide it.
        if (Const.arrayItem.get(position).getMain_message_id()
                .equalsIgnoreCase("")) {
            btn_delete_msg.setVisibility(View.VISIBLE);
        } else {
            btn_delete_msg.setVisibility(View.GONE);
        }

        // The reply icon shows only when can_reply_message equals "true", ignoring case; any other
        // string hides it.
        if (Const.arrayItem.get(position).getCan_reply_message()
                .equalsIgnoreCase("true")) {
            img_right.setVisibility(View.VISIBLE);
        } else {
            img_right.setVisibility(View.GONE);
        }
    }

    public void setActionListner() {

        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        img_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent msgCompose = new Intent(MyMessage.this,
                        MessageCompose.class);
                // The compose screen gets a "From" tag and the same position, so it can reach the
                // same Const.arrayItem entry.
                msgCompose.putExtra("From", "MyMessage");
                msgCompose.putExtra("position", position);
                startActivity(msgCompose);
            }
        });

        btn_delete_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Picks the id by the same rule as readMessage, so delete and read target the
                    // same message.
                    String data = Const.arrayItem.get(position).getMain_message_id().equalsIgnoreCase("") ? Const.arrayItem.get(position).getMessage_id() : Const.arrayItem.get(position).getMain_message_id();

                    communicationHandler.CallWSForDeleteMessage(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        System.out.println("AAAA onresume call");
        // Refetches on every resume, such as a return from MessageCompose, so the content is
        // rebuilt each time the screen comes back.
        readMessage();
    }

    @Override
    public void successCBwithMethod(String response, String method) {
        // A null response is ignored. Method names other than the two handled here fall through
        // with no effect.
        if (response != null) {

            if (method.equalsIgnoreCase("read_message")) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equalsIgnoreCase(
                            "success")) {

                        messageArray = new JSONArray();

                        messageArray = jsonObject.getJSONObject("response")
                                .getJSONArray("message");

                        // The "0" status is written straight onto the shared list entry, so other
                        // code reading Const.arrayItem sees the change without a reload.
                        Const.arrayItem.get(position).setMessage_status("0");

                        // upDateUI creates and adds views, so it is posted with runOnUiThread
                        // instead of being called directly from this callback.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {

                                    upDateUI();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (method.equalsIgnoreCase("archive_message")) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                        // The server's own message text is what the toast shows.
                        final String message = jsonObject.getJSONObject("response").getString("message");

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MyMessage.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Order matters: deleteSingleMessage gets position while it still points
                        // at this entry. Removing from the list first would shift later entries
                        // down one index. finish then closes the screen.
                        Const.arrayItem.get(position).setVisible(false);
                        DataAccessManager.deleteSingleMessage(position);
                        Const.arrayItem.remove(position);
                        finish();

                    } else if (jsonObject.getString("status").equalsIgnoreCase("error")) {

                        // On "error" only a toast is shown; the entry stays in the list and the
                        // screen stays open.
                        final String message = jsonObject.getJSONObject("response").getString("message");

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MyMessage.this, message, Toast.LENGTH_SHORT).show();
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
    public void failureCBwithMethod(Exception e, String method) {

    }

    public void upDateUI() throws JSONException {

        // Cleared first so each onResume rebuild replaces the content instead of stacking a second
        // copy below it.
        lin_webview.removeAllViews();

        // A thread: one block per message, separated by thin lines
        if (messageArray.length() > 1) {

            // Each thread element adds, in order: a header with sender_name and a relative time,
            // an optional WebView body, one row per attachment, and a divider.
            for (int i = 0; i < messageArray.length(); i++) {

                TimeAgo timeAgo = new TimeAgo(this);

                LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflate.inflate(R.layout.multiplemessagelist, null);

                try {
                    txt_mymessage_dname = (TextView) view.findViewById(R.id.txt_mymessage_dname);
                    txt_mymessage_time = (TextView) view.findViewById(R.id.txt_mymessage_time);

                    txt_mymessage_dname.setText(messageArray.getJSONObject(i).getString("sender_name"));

                    // created_date is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as a
                    // relative time by TimeAgo.
                    txt_mymessage_time.setText(timeAgo.timeAgo(messageArray.getJSONObject(i).getString("created_date"), "yyyy-MM-dd HH:mm:ss"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                lin_webview.addView(view);

                // Each thread entry's body is shown when that entry's message_body is non-empty.
                if (!messageArray.getJSONObject(i).optString("message_body").equalsIgnoreCase("")) {
                    WebView web = new WebView(MyMessage.this);

                    web.setBackgroundColor(Color.TRANSPARENT);
                    // Links tapped inside a thread body are loaded back into the same WebView;
                    // returning true tells WebView the app has handled the URL.
                    web.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            System.out.println("url " + url);
                            boolean returnValue = false;

                            Log.e("url", "" + url);
                            view.loadUrl(url);
                            returnValue = true;
                            return returnValue;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            System.out.println("url " + url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            System.out.println("url " + url);
                        }
                    });
                    try {
                        // loadData would read '#' and '%' in the HTML as URL escapes.
                        web.loadDataWithBaseURL(null, messageArray.getJSONObject(i).getString("message_body"), "text/html", "UTF-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Full width and content height, so the WebView grows to fit its HTML; the
                    // margins are in pixels.
                    android.widget.LinearLayout.LayoutParams webParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    webParams.leftMargin = 5;
                    webParams.rightMargin = 5;
                    webParams.topMargin = 15;
                    web.setLayoutParams(webParams);
                    lin_webview.addView(web);
                }


                // getString throws JSONException when "attachments" is absent, which ends upDateUI
                // and is caught inside the runOnUiThread runnable.
                String filename = messageArray.getJSONObject(i).getString("attachments");

                if (!filename.equalsIgnoreCase("")) {

                    // The attachment field is a "/"-separated list of names. Example:
                    // "a.pdf/b.png" gives two rows, "a.pdf" and "b.png".
                    String[] attachedItem = filename.split("/");

                    for (int attachedItemcont = 0; attachedItemcont < attachedItem.length; attachedItemcont++) {
                        // Kept final so each row's click listener captures its own name, which is
                        // passed as the "filename" extra to MyMessageViewer.
                        final String name = attachedItem[attachedItemcont];

                        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // With a null root the attachToRoot flag has no effect; the row is
                        // attached by the addView call below.
                        View attachView = inf.inflate(
                                R.layout.mymessageattachment, null, true);

                        txt_mymessage_attach_file_name = (TextView) attachView
                                .findViewById(R.id.mymessage_txt_attach_name);
                        txt_mymessage_attach_file_name.setText(name);

                        lin_webview.addView(attachView, new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));

                        attachView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intentviewer = new Intent(
                                        MyMessage.this,
                                        MyMessageViewer.class);
                                intentviewer.putExtra("filename", name);
                                startActivity(intentviewer);
                            }
                        });
                    }

                }

                // Divider one pixel high and full width, with 15 px side margins.
                LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 1);
                viewLp.setMargins(15, 5, 15, 15);

                // Dividers go only between entries: with three messages, one follows i=0 and one
                // follows i=1, none after the last.
                if (i < messageArray.length() - 1) {
                    View v = new View(MyMessage.this);
                    v.setBackgroundColor(Color.BLACK);
                    v.setLayoutParams(viewLp);
                    lin_webview.addView(v);
                }

            }
            // Returning here keeps the single-message layout below from being added under the
            // thread.
            return;

        }

        // Single-message path: the name, time and body come from the Const.arrayItem entry, not
        // from the server reply; only the attachments are read from messageArray.
        TimeAgo timeAgo = new TimeAgo(this);

        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.multiplemessagelist, null);

        txt_mymessage_dname = (TextView) view.findViewById(R.id.txt_mymessage_dname);
        txt_mymessage_time = (TextView) view.findViewById(R.id.txt_mymessage_time);

        txt_mymessage_dname.setText(Const.arrayItem.get(position).getFirst_name());

        txt_mymessage_time.setText(timeAgo.timeAgo(Const.arrayItem.get(position).getCreated_date(), "yyyy-MM-dd HH:mm:ss"));

        lin_webview.addView(view);

        if (!Const.arrayItem.get(position).getMessage_body().equalsIgnoreCase("")) {
            WebView web = new WebView(MyMessage.this);
            web.setBackgroundColor(Color.TRANSPARENT);

            // Declares a font face named 'arial' loaded from Raleway.ttf in the app's assets; the
            // body's inline style below selects that family.
            String head1 = "<head><style>"
                    + "@font-face {" + "font-family: 'arial';"
                    + "src: url('file:///android_asset/Raleway.ttf');"
                    + "}"
                    + "body {font-family: 'verdana';"
                    + "}"
                    + "</style></head>";

            String text = "<html>"
                    + head1 + "<body style=\"font-family: arial\">"
                    + Const.arrayItem.get(position).getMessage_body().toString()
                    + "</body></html>";

            String color = "#808080";
            // The whole HTML document is wrapped in a grey font tag, so body text without its own
            // color shows grey.
            String message = "<font color=\"" + color + "\">" + text + "</font>";

            web.loadDataWithBaseURL("", message, "text/html", "UTF-8",
                    "");

            web.setBackgroundColor(Color.TRANSPARENT);
            web.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    System.out.println("url " + url);
                    boolean returnValue = false;
                    // Web links open in the external browser
                    if ((url != null) && url.startsWith("http://")
                            || (url != null) && url.startsWith("https://")) {
                        returnValue = true;
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url));
                        MyMessage.this.startActivity(intent);
                    } else {
                        // URLs that are not http or https are loaded inside the same WebView.
                        returnValue = false;
                        view.loadUrl(url);
                    }
                    return returnValue;
                }
            });

            // A 2-pixel black line with 20 px top and bottom margins is added above the body, and
            // only when there is a body.
            LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 2);

            lineparams.setMargins(15, 20, 15, 20);

            View vtop = new View(MyMessage.this);
            vtop.setBackgroundColor(Color.BLACK);
            vtop.setLayoutParams(lineparams);
            lin_webview.addView(vtop);

            lin_webview.addView(web);
        }

        // This path runs only when messageArray has at most one element, so the loop makes one
        // pass, or none for an empty array.
        for (int i = 0; i < messageArray.length(); i++) {

            // set line and attachments

            String filename = messageArray.getJSONObject(i).getString(
                    "attachments");

            // The divider and attachment rows are added only when the attachment field is
            // non-empty.
            if ((filename != null) && (!filename.equals(""))) {

                LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 2);

                viewLp.setMargins(15, 20, 15, 20);

                View v = new View(MyMessage.this);
                v.setBackgroundColor(Color.BLACK);
                v.setLayoutParams(viewLp);

                lin_webview.addView(v);

                // Split on "/" the same way as the thread path, one clickable row per name.
                String[] attachedItem = filename.split("/");

                for (int attachedItemcont = 0; attachedItemcont < attachedItem.length; attachedItemcont++) {

                    final String name = attachedItem[attachedItemcont];

                    LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View attachView = inf.inflate(
                            R.layout.mymessageattachment, null);

                    txt_mymessage_attach_file_name = (TextView) attachView
                            .findViewById(R.id.mymessage_txt_attach_name);
                    txt_mymessage_attach_file_name.setText(name);

                    lin_webview.addView(attachView, new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));

                    attachView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intentviewer = new Intent(MyMessage.this,
                                    MyMessageViewer.class);

                            intentviewer.putExtra("filename", name);
                            startActivity(intentviewer);
                        }
                    });
                }

            }
        }

    }
}
