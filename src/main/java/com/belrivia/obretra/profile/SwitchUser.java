/*
 * Lists the family members linked to the signed-in account and lets the user switch to one of
 * them. On creation it registers itself as the CommunicationHandler callback and requests
 * get_family_members. The reply reaches successCBwithMethod and is appended to userList, which
 * CustomAdapter reads directly, and populateListView is then posted to the UI thread to show it.
 * Tapping a row sends switch_user with that member's user_id. A successful reply stores the new
 * auth and parent tokens through DataAccessManager and restarts LandingScreen in a cleared task.
 * The left image finishes the screen and the right one opens SignUp.
 */
package com.belrivia.obretra.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.connect.SignUp;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchUser extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {

    private ListView lstSwitchUser;
    CustomAdapter adapter;
    ImageView img_right, img_left;
    TextView txt_noresult_found;
    /**
     * Holds the raw member objects from get_family_members in reply order. The adapter is built
     * over this same list, and getCount, getView and onItemClick all index it, so rows and tap
     * positions always line up with it.
     */
    ArrayList<JSONObject> userList = new ArrayList<JSONObject>();
    CommunicationHandler communicationHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initComponents looks up its views.
        setContentView(R.layout.switch_user);
        setHeaderView(R.drawable.back_white_arrow, null, R.string.myprofile_switch_userheader,
                R.drawable.my_profile_add_btn);
        // initComponents also starts the member request, so the list fills only later, when the
        // reply comes back through successCBwithMethod.
        initComponents();

        prepareViews();

        setActionListener();
    }

    private void initComponents() {
        lstSwitchUser = (ListView) findViewById(R.id.switchuser_lst_Switchuser);
        txt_noresult_found = (TextView) findViewById(R.id.txt_noresult_found);
        img_left = (ImageView) findViewById(R.id.img_left);
        img_right = (ImageView) findViewById(R.id.img_right);

        communicationHandler = new CommunicationHandler(SwitchUser.this, SwitchUser.this);
        // Setting this activity as the callback before the request is sent is what routes the
        // reply to successCBwithMethod.
        communicationHandler.setCallback(this);
        try {
            // A JSONException here is only printed; the list then stays empty and the no-result
            // text keeps its layout visibility.
            communicationHandler.CallWSForGetFamilyMember();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void prepareViews() {
    }

    public void populateListView() {
        // The no-result text is hidden only when members arrived; with an empty reply it keeps
        // whatever visibility the layout gives it.
        if (userList.size() > 0) {

            txt_noresult_found.setVisibility(View.GONE);
        }
        // The first call builds the adapter over userList. Later calls only notify it, because the
        // adapter already reads the same list that successCBwithMethod appends to.
        if (adapter == null) {
            System.out.println("Before response");
            adapter = new CustomAdapter(SwitchUser.this, R.layout.switch_list_supprt, userList);
            lstSwitchUser.setAdapter(adapter);
        }

        else {
            System.out.println("After response");
            adapter.notifyDataSetChanged();
        }
    }

    /*----------------This method sets click listener for UI widgates---------------*/
    @SuppressWarnings("deprecation")
    private void setActionListener() {

        lstSwitchUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes userList directly, so tapping row 2 sends the user_id of
                    // the third member object; a missing user_id throws and nothing is sent.
                    communicationHandler.CallWSForSwitchUser(userList.get(position).getString("user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From is put twice; the later value replaces the earlier one, so SignUp receives
                // From as SwitchUser together with isResult false.
                Intent signup = new Intent(SwitchUser.this, SignUp.class);
                signup.putExtra("From", "Skip");
                signup.putExtra("isResult", false);
                signup.putExtra("From", "SwitchUser");
                startActivity(signup);
            }
        });
    }

    /*
     * ------------------------This is custom adapter class for use the bean
     * class array as list ------------------------
     */
    public class CustomAdapter extends ArrayAdapter<JSONObject> {

        int resourceId;

        public CustomAdapter(Context context, int resource, ArrayList<JSONObject> obj) {
            super(context, resource, obj);
            resourceId = resource;
        }

        @Override
        public int getCount() {
            // Counts userList, which here is the same list the adapter was constructed with.
            return userList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(resourceId, null);
            ImageView ivUserPic = (ImageView) view.findViewById(R.id.switch_list_support_iv_user);
            TextView txtFirst = (TextView) view.findViewById(R.id.switch_list_support_txt_fn);

            try {
                // Shows first and last name with one space between, so first_name A and last_name
                // B give "A B". A missing key throws before the image is requested, leaving the
                // row's layout defaults.
                txtFirst.setText(new StringBuilder().append(userList.get(position).getString("first_name"))
                        .append(" ").append(userList.get(position).getString("last_name"))
                        .toString());
                String imageUrl = userList.get(position).getString("profile_picture");
                ImageLoader imageLoader = ImageLoader.getInstance();
                // One placeholder serves for an empty URL, a failed load and loading: gender "0"
                // picks the woman image and any other value the man image. Images are cached in
                // memory and on disk, and the ImageView is cleared before each load starts.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true)
                        .resetViewBeforeLoading(true)
                        .showImageForEmptyUri(
                                userList.get(position).getString("gender").equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
                                        : R.drawable.profile_pic_man_none)
                        .showImageOnFail(
                                userList.get(position).getString("gender").equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
                                        : R.drawable.profile_pic_man_none)
                        .showImageOnLoading(
                                userList.get(position).getString("gender").equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
                                        : R.drawable.profile_pic_man_none).build();
                imageLoader.displayImage(imageUrl, ivUserPic, options);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    @Override
    public void successCBwithMethod(final String response, final String method) {

        // A null response is ignored. The method name, compared case-insensitively, decides which
        // reply this is.
        if (response != null) {
            if (method.equalsIgnoreCase("get_family_members")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of success is acted on; any other status leaves the list
                    // unchanged.
                    if (jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
                        Log.e("RESPONSE", response);
                        JSONArray jarrArray = jsonObject.getJSONArray("response");
                        // Members are appended, so a second reply adds to the existing entries
                        // rather than replacing them.
                        for (int i = 0; i < jarrArray.length(); i++) {
                            userList.add(jarrArray.getJSONObject(i));
                        }
                        // The adapter and views are touched inside runOnUiThread, so the update
                        // lands on the main thread whichever thread delivers this callback.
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

            else if (method.equalsIgnoreCase("switch_user")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
                        // The reply holds the tokens, so only its method is logged.
                        Log.e("RESPONSE", method);
                        // Both tokens come from the nested response object. If auth_token is
                        // present but parent_token is missing, the auth token is already stored
                        // when the exception stops the rest.
                        DataAccessManager.setAuthToken(getApplicationContext(), jsonObject.getJSONObject("response")
                                .getString("auth_token"));
                        DataAccessManager.setParentToken(getApplicationContext(), jsonObject.getJSONObject("response")
                                .getString("parent_token"));
                        // The parent flag is derived by reading the stored parent token back: an
                        // empty token stores isParent "false", and any other value stores "true".
                        if (DataAccessManager.getParentToken(getApplicationContext()).equalsIgnoreCase("")) {
                            DataAccessManager.setIsParent(getApplicationContext(), "false");
                        } else {
                            DataAccessManager.setIsParent(getApplicationContext(), "true");
                        }
                        Intent profile = new Intent(SwitchUser.this, LandingScreen.class);
                        // NEW_TASK with CLEAR_TASK removes every existing activity from the task,
                        // so Back cannot return to screens opened under the previous user.
                        profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(profile);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*----------------------This method call when failed to contact server---------------*/
    @Override
    public void failureCBwithMethod(Exception exception, String method) {

    }
}
