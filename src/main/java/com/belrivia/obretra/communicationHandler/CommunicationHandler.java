/*
 * Builds the JSON request bodies for a patient-facing web service and receives the replies. Each
 * CallWS method does the same steps: it records a method name in currentMethod, resets the static
 * WebserviceHandler with Cleanup then Prepare, and puts the method name into a JSONObject, usually
 * with the stored auth token. It then passes the encrypted JSON text to Setparameter and fires a
 * POST with this handler as the response callback; the image upload sends multipart bytes instead.
 * When the reply arrives, successCB or failureCB reads currentMethod, and parseMasterData hands
 * the response, or null on failure, to the listener set with setCallback. Several requests read or
 * write shared request data held in Const.
 */
package com.belrivia.obretra.communicationHandler;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.webservice.WebserviceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the web service callback so that FirecallWithpost can report back to it. One instance
 * holds one method name and one listener at a time. Both are read when the reply arrives, not when
 * the request is sent, so a reply is reported under the name of the request last built on this
 * instance.
 */
public class CommunicationHandler implements WebserviceHandler.WebServiceResponseCallBack
{

	/**
	 * Used to read the auth token and push token through DataAccessManager. It is also passed to
	 * FirecallWithpost by every request except the image upload, which uses the context it is
	 * given.
	 */
	private Context context;
	/**
	 * The method name of the request being built. Each request sent takes a copy of this handler
	 * (forRequest), so its reply is reported under its own method name.
	 */
	String currentMethod;
	/**
	 * parseMasterData reads this listener when a reply is delivered, not when the request is sent.
	 * It stays null until setCallback is called, and while it is null every reply and failure is
	 * dropped.
	 */
	CommunicationHandlerCallBack callback;
	/**
	 * Read here only by forRequest, which passes it to the copy it builds.
	 */
	public Activity activity;

	/**
	 * Neither argument is checked. The listener is not set here, so setCallback must be called
	 * before a reply arrives or that reply is dropped.
	 */
	public CommunicationHandler(Context mContext, Activity mActivity)
	{
		context = mContext;
		activity = mActivity;
	}

	/**
	 * time is sent as last_sync exactly as given, with no parsing or reformatting. The reply is
	 * delivered to the listener under all_master_data.
	 */
	public void CallWSForGetMasterData(final String time) throws JSONException
	{
		currentMethod = "all_master_data";
		// Every request in this class calls Cleanup and then Prepare on the static
		// WebserviceHandler before Setparameter and FirecallWithpost. A new request should keep
		// the same order.
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject masterValue = new JSONObject();
		masterValue.put("method_name", currentMethod);
		masterValue.put("last_sync", time);
		masterValue.put("auth_token", DataAccessManager.getAuthToken(context));
		// The JSON text is encrypted with SmartSuperActivity.encyptString before it is handed
		// over. Every JSON request in this class passes true as the second argument.
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(masterValue.toString()), true);

		// Passes this instance, not a forRequest copy. The reply is therefore matched against
		// whatever currentMethod and callback this instance holds when it arrives.
		WebserviceHandler.FirecallWithpost(context, this);
	}

	/**
	 * Sends the photo bytes as multipart data, with an empty first argument and the given method
	 * string. currentMethod is always save_document, so the reply is reported under save_document
	 * whatever method is passed. Both calls use icontext, not the context field.
	 */
	public void CallWSForUploadImage(byte[] photoStream, String method, Context icontext) throws JSONException
	{
		currentMethod = "save_document";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();

		WebserviceHandler.SetParameterWithMultipart("", photoStream, method, icontext);
		WebserviceHandler.FirecallWithpost(icontext, this);
	}

	public void CallWSForGetNotification() throws JSONException
	{
		// Needs nothing but the stored auth token. The reply arrives under get_notifications,
		// which successCB and failureCB both match.
		currentMethod = "get_notifications";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject masterValue = new JSONObject();
		masterValue.put("method_name", currentMethod);
		masterValue.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(masterValue.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Like the notification fetch, this sends only method_name and auth_token. The reply arrives
	 * under read_document.
	 */
	public void CallWSForReadDocument() throws JSONException
	{
		currentMethod = "read_document";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject masterValue = new JSONObject();
		masterValue.put("method_name", currentMethod);
		masterValue.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(masterValue.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Three overloads share the read_notification name. This one sends only notification_type, the
	 * next adds manual_push_id, and the third adds appointment_id and read_time. All their replies
	 * come back under read_notification, so the listener cannot tell the overloads apart by name.
	 */
	public void CallWSForReadNotification(final String id) throws JSONException
	{
		currentMethod = "read_notification";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject masterValue = new JSONObject();
		masterValue.put("method_name", currentMethod);
		masterValue.put("auth_token", DataAccessManager.getAuthToken(context));
		masterValue.put("notification_type", id);
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(masterValue.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}
   
    public void CallWSForReadNotification(final String id,final String manual_push_id) throws JSONException 
    {
        currentMethod = "read_notification";
        WebserviceHandler.Cleanup();
        WebserviceHandler.Prepare();
        JSONObject masterValue =new JSONObject();
        masterValue.put("method_name",currentMethod);
        masterValue.put("auth_token",DataAccessManager.getAuthToken(context));
        masterValue.put("notification_type",id);
        masterValue.put("manual_push_id",manual_push_id);
        WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(masterValue.toString()), true);
        WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
    }

    /**
     * read_time carries startTime as given. It is not reparsed, unlike start_time in
     * callWSForBookAppointment.
     */
    public void CallWSForReadNotification(final String id,final String appointmentId,final String startTime) throws JSONException 
    {
        currentMethod = "read_notification";
        WebserviceHandler.Cleanup();
        WebserviceHandler.Prepare();
        JSONObject masterValue =new JSONObject();
        masterValue.put("method_name",currentMethod);
        masterValue.put("auth_token",DataAccessManager.getAuthToken(context));
        masterValue.put("notification_type",id);
        masterValue.put("appointment_id",appointmentId);
        masterValue.put("read_time",startTime);
        WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(masterValue.toString()), true);
        WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
    }


	/**
	 * Sends the shared Const.phrdataObj, which the caller must fill first. method_name and
	 * auth_token are put into that shared object itself, so they stay in it after the call and
	 * replace any earlier values under those keys.
	 */
	public void CallWSForAddPHRData() throws JSONException
	{
		currentMethod = "add_phr_data";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		Const.phrdataObj.put("method_name", currentMethod);
		Const.phrdataObj.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(Const.phrdataObj.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void CallWSForGetDoctorAppointmentList() throws JSONException
	{
		currentMethod = "get_appointment_doctors";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointDoctorList = new JSONObject();
		getAppointDoctorList.put("method_name", currentMethod);
		getAppointDoctorList.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointDoctorList.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * end_time is always sent as an empty string, and start_time goes out as given. doctorNPI is
	 * sent under doctor_npi next to doctor_id.
	 */
	public void CallWSForRecordAppointment(final String doctorId, final String doctorNPI, final String startTime) throws JSONException
	{
		currentMethod = "direct_record_appointment";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject recordAppointment = new JSONObject();
		recordAppointment.put("method_name", currentMethod);
		recordAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		recordAppointment.put("doctor_id", doctorId);
		recordAppointment.put("doctor_npi", doctorNPI);
		recordAppointment.put("start_time", startTime);
		recordAppointment.put("end_time", "");

		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(recordAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Login sends no auth_token. Instead it sends the email, the password, platform android and
	 * the push token read from DataAccessManager.getGcmId.
	 */
	public void CallWSForLogin(final String email, String password) throws JSONException
	{
		currentMethod = "user_login";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject loginValue = new JSONObject();
		loginValue.put("method_name", currentMethod);
		loginValue.put("email", email);
		loginValue.put("password", password);
		loginValue.put("platform", "android");
		loginValue.put("push_token", DataAccessManager.getGcmId(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(loginValue.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * socialNetwork fills both reg_from and login_type. As with login, no auth_token is sent; the
	 * push token and platform android are.
	 */
	public void CallWSForSocialLogin(String socialNetwork, String id, String picture, String firstname, String lastname, String email, String birthday, String gender) throws JSONException
	{
		currentMethod = "social_login";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject socialloginValue = new JSONObject();
		socialloginValue.put("method_name", currentMethod);
		socialloginValue.put("reg_from", socialNetwork);
		socialloginValue.put("login_type", socialNetwork);
		socialloginValue.put("id", id);
		socialloginValue.put("picture", picture);
		socialloginValue.put("first_name", firstname);
		socialloginValue.put("last_name", lastname);
		socialloginValue.put("email", email);
		socialloginValue.put("platform", "android");
		socialloginValue.put("birthday", birthday);
		socialloginValue.put("gender", gender);
		socialloginValue.put("push_token", DataAccessManager.getGcmId(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(socialloginValue.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * The request still carries the current auth token. No stored value is cleared here before or
	 * after the call.
	 */
	public void CallWSForLogOut() throws JSONException
	{
		currentMethod = "logout";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject logout = new JSONObject();
		logout.put("method_name", currentMethod);
		logout.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(logout.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void CallWSForGetPatientProfile() throws JSONException
	{
		currentMethod = "get_patient_profile";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getProfile = new JSONObject();
		getProfile.put("method_name", currentMethod);
		getProfile.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getProfile.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Changes the caller's editProfile object: method_name and auth_token are added to it before
	 * it is encrypted and sent, replacing any values already under those keys. The caller should
	 * not rely on the object staying unchanged.
	 */
	public void CallWSForEditPatientProfile(JSONObject editProfile) throws JSONException
	{
		currentMethod = "edit_patient_profile";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		editProfile.put("method_name", currentMethod);
		editProfile.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(editProfile.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * insuranceId goes out under patient_insurance_id. The reply comes back under
	 * delete_patient_insurance.
	 */
	public void CallWSForDeleteInsurance(String insuranceId) throws JSONException
	{
		currentMethod = "delete_patient_insurance";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject deleteInsurance = new JSONObject();
		deleteInsurance.put("method_name", currentMethod);
		deleteInsurance.put("auth_token", DataAccessManager.getAuthToken(context));
		deleteInsurance.put("patient_insurance_id", insuranceId);
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(deleteInsurance.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Sends under the edit_patient_insurance name, using the shared Const.addInsuranceDeatil
	 * object. That object must be filled first, and it keeps method_name and auth_token after the
	 * call.
	 */
	public void CallWSForAddInsurance() throws JSONException
	{
		currentMethod = "edit_patient_insurance";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		Const.addInsuranceDeatil.put("method_name", currentMethod);
		Const.addInsuranceDeatil.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(Const.addInsuranceDeatil.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Sends both the current auth token and the push token, along with the target userId and
	 * platform android.
	 */
	public void CallWSForSwitchUser(String userId) throws JSONException
	{
		currentMethod = "switch_user";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject switchUser = new JSONObject();
		switchUser.put("method_name", currentMethod);
		switchUser.put("platform", "android");
		switchUser.put("user_id", userId);
		switchUser.put("auth_token", DataAccessManager.getAuthToken(context));
		switchUser.put("push_token", DataAccessManager.getGcmId(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(switchUser.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Only the auth token goes out. The reply arrives under get_family_members.
	 */
	public void CallWSForGetFamilyMember() throws JSONException
	{
		currentMethod = "get_family_members";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getFamilyMember = new JSONObject();
		getFamilyMember.put("method_name", currentMethod);
		getFamilyMember.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getFamilyMember.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Both passwords are put into the JSON as given, with no checks here. The whole body is
	 * encrypted like every other request.
	 */
	public void CallWSForChangePassword(String currentPassword, String newPassword) throws JSONException
	{
		currentMethod = "change_password";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject changePassword = new JSONObject();
		changePassword.put("method_name", currentMethod);
		changePassword.put("auth_token", DataAccessManager.getAuthToken(context));
		changePassword.put("current_password", currentPassword);
		changePassword.put("new_password", newPassword);
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(changePassword.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * first_name is filled with the email, and last_name and dob are sent as empty strings. No
	 * auth token is sent, only the push token and platform android.
	 */
	public void CallWSForRegistration(String email, String password) throws JSONException
	{
		currentMethod = "registration";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject reg_Value = new JSONObject();
		reg_Value.put("method_name", currentMethod);
		reg_Value.put("first_name", email);
		reg_Value.put("last_name", "");
		reg_Value.put("dob", "");
		reg_Value.put("email", email);
		reg_Value.put("password", password);
		reg_Value.put("platform", "android");
		reg_Value.put("push_token", DataAccessManager.getGcmId(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(reg_Value.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Sends only the patient email and the method name. This is one of the few requests with no
	 * auth_token.
	 */
	public void CallWSForGetSuggestedDoctor(String email) throws JSONException
	{
		currentMethod = "get_suggested_doctors";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject suggestedDoctor = new JSONObject();
		suggestedDoctor.put("method_name", currentMethod);
		suggestedDoctor.put("patient_email", email);
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(suggestedDoctor.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}
    
    /**
     * Builds a paged doctor search. speciality fills both doctor_specialty and
     * selected_specialty_name, while location, gender and first_request are sent as empty strings.
     */
    public void CallWSForSearchDoctor(String zipcode,String name ,String speciality,int pageNo)throws JSONException
    {
        currentMethod = "search_doctor";
        WebserviceHandler.Cleanup();
        WebserviceHandler.Prepare();
        JSONObject suggestedDoctor =new JSONObject();
        suggestedDoctor.put("method_name", currentMethod);
        suggestedDoctor.put("doctor_specialty", speciality);
        suggestedDoctor.put("doctor_location", "");
        suggestedDoctor.put("doctor_name", name);
        suggestedDoctor.put("doctor_zip", zipcode);
        suggestedDoctor.put("doctor_gender", "");
        suggestedDoctor.put("selected_specialty_name", speciality);
        suggestedDoctor.put("first_request", "");
        // pageNo counts from 1 and becomes a window of 10 rows. For example, pageNo 3 gives
        // doc_from "20" and current_page "2", and pageNo 1 gives doc_from "0" and current_page
        // "0". The values are sent as strings.
        suggestedDoctor.put("doc_from", "" + (pageNo - 1) * 10);
        // Must stay equal to the 10 used for doc_from; otherwise consecutive pages would overlap
        // or skip rows.
        suggestedDoctor.put("doc_limit","10" );
         suggestedDoctor.put("current_page","" + (pageNo-1));
        // auth_token is added only when the stored login flag equals "true", ignoring case. A user
        // who is not logged in still sends the search, just without a token.
        if (DataAccessManager.getIsLogin(context).equalsIgnoreCase("true"))
        {
            suggestedDoctor.put("auth_token", DataAccessManager.getAuthToken(context));
        }
        // Unlike the other requests, the JSON text is trimmed before it is encrypted.
        WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(suggestedDoctor.toString().trim()), true);
        WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
    }

	/**
	 * Always asks for the inbox listing. No paging values are sent.
	 */
	public void CallWSForGetMessage() throws JSONException
	{
		currentMethod = "get_all_messages";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getMessage = new JSONObject();
		getMessage.put("method_name", currentMethod);
		getMessage.put("listing_tab", "inbox");
		getMessage.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getMessage.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * position indexes the shared Const.arrayItem list and must be in range. That entry supplies
	 * the message type, the thread id and, when no recipient is given, the recipient.
	 */
	public void CallWSForReplyMessage(int position, String body, String recipient_id, String attachment) throws JSONException
	{
		currentMethod = "send_message";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject replyMessage = new JSONObject();
		replyMessage.put("method_name", currentMethod);
		// A non-null recipient_id wins. Only when it is null does the reply go to the sender of
		// the message at position.
		if (recipient_id != null)
		{
			replyMessage.put("message_recipient_id", recipient_id);
		}
		else
		{
			replyMessage.put("message_recipient_id", Const.arrayItem.get(position).getMessage_sender_id());
		}
		replyMessage.put("message_type_id", Const.arrayItem.get(position).getMessage_type_id());
		replyMessage.put("message_body", body);
		replyMessage.put("attachments", attachment);
		// A reply to the first message of a thread names that message, as read and delete do.
		replyMessage.put("main_message_id", Const.arrayItem.get(position).getMain_message_id().equals("") ? Const.arrayItem.get(position).getMessage_id() : Const.arrayItem.get(position).getMain_message_id());
		replyMessage.put("section", "patient");
		replyMessage.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(replyMessage.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Has the same body as the reply call, but every field comes from the arguments instead of
	 * Const.arrayItem. mainMsgId is sent as given, with no fallback to a message id when it is
	 * empty.
	 */
	public void CallWSForSendMessage(String body, String recipient_id, String attachment, String messagetypeId, String messageSenderId, String mainMsgId) throws JSONException
	{
		currentMethod = "send_message";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject replyMessage = new JSONObject();
		replyMessage.put("method_name", currentMethod);
		if (recipient_id != null)
		{
			replyMessage.put("message_recipient_id", recipient_id);
		}
		else
		{
			replyMessage.put("message_recipient_id", messageSenderId);
		}
		replyMessage.put("message_type_id", messagetypeId);
		replyMessage.put("message_body", body);
		replyMessage.put("attachments", attachment);
		replyMessage.put("main_message_id", mainMsgId);
		replyMessage.put("section", "patient");
		replyMessage.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(replyMessage.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Sends messageId with listing_tab inbox. Nothing is read from Const.arrayItem here.
	 */
	public void CallWSForReadMessage(int position, String messageId) throws JSONException
	{
		currentMethod = "read_message";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject readMessage = new JSONObject();
		readMessage.put("method_name", currentMethod);
		readMessage.put("message_id", messageId);
		readMessage.put("listing_tab", "inbox");
		readMessage.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(readMessage.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * messageId is sent under message_list as a single string. The request and its reply use the
	 * name archive_message.
	 */
	public void CallWSForDeleteMessage(String messageId) throws JSONException
	{
		currentMethod = "archive_message";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject deleteMessage = new JSONObject();
		deleteMessage.put("method_name", currentMethod);
		deleteMessage.put("message_list", messageId);
		deleteMessage.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(deleteMessage.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void CallWSForGetPHR() throws JSONException
	{
		currentMethod = "get_phr";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getPHR = new JSONObject();
		getPHR.put("method_name", currentMethod);
		getPHR.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getPHR.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * page_number is put as an int, so it goes out as a JSON number, whereas the doctor search
	 * sends its paging values as strings.
	 */
	public void CallWSForGetPatientDocument(int pageNo) throws JSONException
	{
		currentMethod = "get_patient_documents";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getDocument = new JSONObject();
		getDocument.put("method_name", currentMethod);
		getDocument.put("auth_token", DataAccessManager.getAuthToken(context));
		getDocument.put("page_number", pageNo);
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getDocument.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * date_from and date_to are always sent empty, so only the page number narrows the list.
	 */
	public void CallWSForGetAppoitment(int pageNo) throws JSONException
	{
		currentMethod = "get_appointments";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("page_number", pageNo);
		getAppointment.put("date_from", "");
		getAppointment.put("date_to", "");
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Shares the get_appointments name with CallWSForGetAppoitment, so both replies reach the
	 * listener under the same name. This one sends doctor_id and no page_number or dates.
	 */
	public void CallWSForGetAppoitmentDoctors(String doctor_id) throws JSONException
	{
		currentMethod = "get_appointments";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("doctor_id", doctor_id);
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * The three Const arrays are read as they stand when this runs. The caller must fill them
	 * first, because nothing here resets or checks them.
	 */
	public void CallWSForMultipleDoctorDocument() throws JSONException
	{
		currentMethod = "send_multiple_documents_to_doctors";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject sendmultiple = new JSONObject();
		sendmultiple.put("method_name", currentMethod);
		sendmultiple.put("auth_token", DataAccessManager.getAuthToken(context));
		sendmultiple.put("documents", Const.jarrayDocument);
		sendmultiple.put("nhj_doctors", Const.jarrayNHJDoc);
		sendmultiple.put("hj_doctors", Const.jarrayHJDoc);

		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(sendmultiple.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void CallWSForMyDoctor() throws JSONException
	{
		currentMethod = "my_doctor";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject mydoctor = new JSONObject();
		mydoctor.put("method_name", currentMethod);
		mydoctor.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(mydoctor.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * An action of "delete" or "move_past", in any letter case, switches the name to
	 * without_time_appointment_action; any other action keeps appointment_action. For example,
	 * "Move_Past" switches and "cancel" does not. The name chosen is sent as method_name and is
	 * also the name the reply is reported under.
	 */
	public void CallWSForAppoitmentAction(String action, String appointmentId) throws JSONException
	{
		currentMethod = "appointment_action";
		if (action.equalsIgnoreCase("delete") || action.equalsIgnoreCase("move_past"))
		{
			currentMethod = "without_time_appointment_action";
		}
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("appointment_id", appointmentId);
		getAppointment.put("action", action);
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Always uses without_time_appointment_action, whatever action is. time is added as start_time
	 * exactly as given.
	 */
	public void CallWSForAppoitmentActionMovePast(String action, String appointmentId, String time) throws JSONException
	{
		currentMethod = "without_time_appointment_action";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("appointment_id", appointmentId);
		getAppointment.put("action", action);
		getAppointment.put("start_time", time);
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void CallWSForAppoitmentDoctorDetail(String appointmentId) throws JSONException
	{
		currentMethod = "doctor_details_for_appointment";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("appointment_id", appointmentId);
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void CallWSForSendSummary() throws JSONException
	{
		currentMethod = "send_health_summary";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject sendSummary = new JSONObject();
		sendSummary.put("method_name", currentMethod);
		sendSummary.put("auth_token", DataAccessManager.getAuthToken(context));
		// The array starts empty on each call. Selected entries are appended in the order they
		// appear in Const.summarySendDoctorArray.
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < Const.summarySendDoctorArray.size(); i++)
		{
			// Entries are lists read by index: element 3 is a selection flag compared to "true"
			// ignoring case, element 4 is the doctor id ("0" off the portal) and element 2 the fax
			// number. If nothing is selected, an empty doctors array is sent.
			if (Const.summarySendDoctorArray.get(i).get(3).equalsIgnoreCase("true"))
			{
				JSONObject jobj = new JSONObject();
				jobj.put("doctor_id", Const.summarySendDoctorArray.get(i).get(4));
				jobj.put("fax_number", Const.summarySendDoctorArray.get(i).get(2));
				jArray.put(jobj);
			}
		}
		sendSummary.put("doctors", jArray);
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(sendSummary.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void CallWSForGetAppoitmentDocStatus(String appointmentId) throws JSONException
	{
		currentMethod = "get_appointment_doc_status";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointmentdocStatus = new JSONObject();
		getAppointmentdocStatus.put("method_name", currentMethod);
		getAppointmentdocStatus.put("appointment_id", appointmentId);
		getAppointmentdocStatus.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointmentdocStatus.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * NPI is always sent. The doctor id is optional, as the check below shows.
	 */
	public void CallWSForAddDoctor(String doctorId, String NPI) throws JSONException
	{
		currentMethod = "add_doctor";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject addDoctor = new JSONObject();
		addDoctor.put("method_name", currentMethod);
		// doctor_id is left out only when doctorId is the empty string. Such a doctor is then
		// identified by NPI alone.
		if (!"".equals(doctorId))
		{
			addDoctor.put("doctor_id", doctorId);
		}
		addDoctor.put("NPI", NPI);
		addDoctor.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(addDoctor.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Unlike add_doctor, doctor_id is always put here, even when it is empty.
	 */
	public void CallWSForDeleteDoctor(String doctorId, String NPI) throws JSONException
	{
		currentMethod = "delete_doctor";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject deleteDoctor = new JSONObject();
		deleteDoctor.put("method_name", currentMethod);
		deleteDoctor.put("doctor_id", doctorId);
		deleteDoctor.put("NPI", NPI);
		deleteDoctor.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(deleteDoctor.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * id and type go out as phr_data_id and phr_data_type. The reply is reported under
	 * delete_phr_data.
	 */
	public void CallWSForDeletePHRDATA(String id, String type) throws JSONException
	{
		currentMethod = "delete_phr_data";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject deleteData = new JSONObject();
		deleteData.put("method_name", currentMethod);
		deleteData.put("phr_data_id", id);
		deleteData.put("phr_data_type", type);
		deleteData.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(deleteData.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}


	/**
	 * Fetches the appointment questions for one doctor. The reply arrives under
	 * get_appointment_questions, which falls to the final else branch in successCB and failureCB.
	 */
	public void callWSForGetQuestions(String doctorId) throws JSONException
	{
		currentMethod = "get_appointment_questions";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("doctor_id", doctorId);
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * date is formatted with its own time zone through Joda's toString. Only the calendar day is
	 * sent, and the time of day is dropped.
	 */
	public void callWSForGetTimeSlot(String doctorId, DateTime date) throws JSONException
	{
		currentMethod = "get_appointment_slots";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("doctor_id", doctorId);
		getAppointment.put("week_start_date", date.toString("yyyy-MM-dd"));
		// The end is seven days after the start, and both are formatted as yyyy-MM-dd. Counting
		// both ends, the range covers eight calendar days. Month and year rollover are handled by
		// plusDays.
		getAppointment.put("week_end_date", date.plusDays(7).toString("yyyy-MM-dd"));
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	public void callWSForSendFax(String npi) throws JSONException
	{
		currentMethod = "send_appointment_fax_nonhj_doctor";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("npi", npi);
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Builds a booking from fixed fields plus every key in jsonObject. The two flags become 1 or
	 * 0, and appointment_type_id is always "1".
	 */
	public void callWSForBookAppointment(String doctorId, String startTime, String contactNo, final boolean isSendHealthSummary, final boolean isObtainMedicalRecord, String bookTime, JSONObject jsonObject) throws JSONException
	{
		currentMethod = "book_appointment";
		WebserviceHandler.Cleanup();
		WebserviceHandler.Prepare();
		JSONObject getAppointment = new JSONObject();
		getAppointment.put("method_name", currentMethod);
		getAppointment.put("auth_token", DataAccessManager.getAuthToken(context));
		getAppointment.put("doctor_id", doctorId);
		getAppointment.put("book_appointment", bookTime);
		// A bookTime of "without_time", in any letter case, sends startTime untouched. Any other
		// value makes startTime go through the 12-hour parse below.
		if (bookTime.equalsIgnoreCase("without_time"))
		{

			getAppointment.put("start_time", startTime);

		}
		else
		{
			// The input must match a 12-hour clock with an AM/PM marker, or parseDateTime throws
			// IllegalArgumentException out of this method, before anything is sent.
			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd hh:mm a");
			DateTime dt = formatter.parseDateTime(startTime);
			// Rewrites the time on a 24-hour clock with seconds. For example, a time part of 02:30
			// PM becomes 14:30:00, and 12:05 AM becomes 00:05:00.
			formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
			getAppointment.put("start_time", dt.toString(formatter));
		}
		getAppointment.put("appointment_type_id", "1");
		getAppointment.put("contact_no", contactNo);
		getAppointment.put("obtain_medical_record", isObtainMedicalRecord ? 1 : 0);
		getAppointment.put("send_health_summary", isSendHealthSummary ? 1 : 0);

		// These keys are copied last, so any key in jsonObject that matches an earlier field, even
		// method_name or auth_token, overwrites it. Each value is read with getString and stored
		// as a string.
		Iterator<String> iter = jsonObject.keys();
		while (iter.hasNext())
		{
			String key = iter.next();
			getAppointment.put(key, jsonObject.getString(key));
		}

		WebserviceHandler.Setparameter(SmartSuperActivity.encyptString(getAppointment.toString()), true);
		WebserviceHandler.FirecallWithpost(context, CommunicationHandler.this);
	}

	/**
	 * Prints only the method name and never the reply body. Every branch, including the final
	 * else, hands the response to parseMasterData, so any non-null reply reaches the listener
	 * whatever the method name is. A null response delivers nothing at all.
	 */
	public void successCB(String response)
	{

		// Replies may hold tokens, so only the method is printed.
		System.out.println("Response " + currentMethod);
		if (response != null)
		{
			if (currentMethod.equals("all_master_data"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("user_login"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_suggested_doctors"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("search_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("registration"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_all_messages"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("send_message"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("read_message"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("logout"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_phr"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("social_login"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_appointments"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_appointment_doc_status"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("add_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("delete_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("appointment_action"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("archive_message"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("change_password"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_patient_documents"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("my_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_notifications"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("switch_user"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_patient_profile"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("edit_patient_profile"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_family_members"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("add_phr_data"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("save_document"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("delete_patient_insurance"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("edit_patient_insurance"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_appointments"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_appointment_doctors"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("direct_record_appointment"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("delete_phr_data"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("edit_patient_insurance"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("send_health_summary"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("send_multiple_documents_to_doctors"))
			{
				parseMasterData(response);
			}
			else if(currentMethod.equals("read_document"))
			{
				parseMasterData(response);
			}
            else if(currentMethod.equals("read_notification"))
            {
                parseMasterData(response);
            }
			else
			{
				parseMasterData(response);
			}
		}
	}

	/**
	 * The exception is not passed on: the listener is called through parseMasterData with a null
	 * response, so a failed call arrives as successCBwithMethod(null, method). failureCBwithMethod
	 * is reached only if that call throws. A null exception delivers nothing.
	 */
	public void failureCB(Exception exception)
	{
		// null stands for the response, so the listener receives successCBwithMethod(null, method)
		// and must check for null to spot the failure.
		String response = null;
		// As in successCB, every named branch and the final else make the same call, so the method
		// name only labels the delivery.
		if (exception != null)
		{
			if (currentMethod.equals("all_master_data"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("user_login"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_suggested_doctors"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("search_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("registration"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_all_messages"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("send_message"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("read_message"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("logout"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_phr"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("social_login"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_appointments"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_appointment_doc_status"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("add_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("delete_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("appointment_action"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("archive_message"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("change_password"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_patient_documents"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("my_doctor"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_notifications"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("switch_user"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_patient_profile"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("edit_patient_profile"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_family_members"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("add_phr_data"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("save_document"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("delete_patient_insurance"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("edit_patient_insurance"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("get_appointment_doctors"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("direct_record_appointment"))
			{
				parseMasterData(response);
			}

			else if (currentMethod.equals("delete_phr_data"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("send_health_summary"))
			{
				parseMasterData(response);
			}
			else if (currentMethod.equals("send_multiple_documents_to_doctors"))
			{
				parseMasterData(response);
			}
			else if(currentMethod.equals("read_document"))
			{
				parseMasterData(response);
			}
             else if(currentMethod.equals("read_notification"))
            {
                parseMasterData(response);
            }
			else
			{
				parseMasterData(response);
			}
		}
	}

	public void succssCBWithImage()
	{
	}

	/**
	 * The request being sent keeps this copy, which holds its method name and the listener, while
	 * later requests set theirs.
	 */
	public WebserviceHandler.WebServiceResponseCallBack forRequest()
	{
		// The copy shares this handler's context and activity. Its callback is the listener set at
		// copy time, so a later setCallback on this handler does not reach it.
		CommunicationHandler request = new CommunicationHandler(context, activity);
		// The method name is captured now. Requests built on this handler afterwards do not change
		// the name the copy reports.
		request.currentMethod = currentMethod;
		request.callback = callback;
		return request;
	}

	/**
	 * Forwards the response to the listener's success method under the current method name. If the
	 * listener throws, failureCBwithMethod is called with that exception. With no callback set, the
	 * response is dropped.
	 */
	private void parseMasterData(String response)
	{
		try
		{
			if (callback != null)
			{

				// Runs on whatever thread delivers the reply. Any exception the listener throws
				// here, including one caused by a null response, is caught below.
				callback.successCBwithMethod(response, currentMethod);

			}
		}
		catch (Exception e)
		{
			// If failureCBwithMethod throws in turn, that exception is not caught here and leaves
			// successCB or failureCB.
			if (callback != null)
			{
				callback.failureCBwithMethod(e, currentMethod);
			}
		}

	}

	/**
	 * Trims the value and URL-encodes it as UTF-8; for example, " a b " becomes "a+b". A null
	 * value gives the empty string.
	 */
	private String urlEncode(String value)
	{
		String str = "";
		try
		{
			if (value != null)
				str = URLEncoder.encode(value.trim(), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Only the stack trace is printed. str is still empty here, so the method returns ""
			// when encoding fails.
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Listener for request results. method is the method name of the request whose result this is.
	 * response is null when the request failed.
	 */
	public static interface CommunicationHandlerCallBack
	{
		/**
		 * Called for every delivery from parseMasterData, both for real replies and, with a null
		 * response, for network failures.
		 */
		public void successCBwithMethod(String response, String method);

		/**
		 * Receives only an exception thrown by the listener's own successCBwithMethod, never the
		 * network exception passed to failureCB.
		 */
		public void failureCBwithMethod(Exception exception, String method);
	}

	public void ting(final String msg)
	{

		Runnable myRunnable = new Runnable()
		{
			public void run()
			{
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Returns the listener field as it is, which may be null.
	 */
	public CommunicationHandlerCallBack getCallback()
	{
		return callback;
	}

	/**
	 * Replacing the listener takes effect at the next delivery, including replies to requests
	 * already sent from this instance, because parseMasterData reads the field only when a reply
	 * arrives.
	 */
	public void setCallback(CommunicationHandlerCallBack callback)
	{
		this.callback = callback;
	}
}
