/*
 * Holds app-wide configuration and shared state: the portal address and its derived URLs, the
 * server method names, and many public static fields. Screens use these fields to hand flags, bean
 * lists, JSON, bitmaps and tokens to one another. Every mutable field lives for the whole process
 * and is read and written directly by other classes, with no locking and no reset here. A value
 * set by one screen therefore stays until some code changes it.
 */
package com.belrivia.obretra.reusables;

import android.graphics.Bitmap;

import com.obretra.patientportal.AllergiesBean;
import com.obretra.patientportal.AppointmentBean;
import com.obretra.patientportal.DoctorBean;
import com.obretra.patientportal.DocumentBean;
import com.obretra.patientportal.IllnessBean;
import com.obretra.patientportal.ImmunizationBean;
import com.obretra.patientportal.MedicationBean;
import com.obretra.patientportal.MessageBean;
import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.SurgeriesBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Const {

    public static final String VERSION_CONTROLER = "2.3";  

    public static final String TAG = "PatientPortal";
    public static final String PLATFORM = "android";

    /**
     * The portal's address. The system property portal.host points the app at another one, such
     * as a replacement on this machine (http://127.0.0.1:PORT).
     */
    public static final String host = System.getProperty("portal.host", "https://secure.medportal.example");
    /**
     * These URLs are computed once, when Const is first loaded. portal.host must be set before
     * that; setting it later leaves all three URLs on the earlier host.
     */
    public static final String baseurl = host + "/mobile_connect";
    /**
     * imageurl ends with a slash, so a file name can be appended directly; attachmenturl has no
     * trailing slash.
     */
    public static final String imageurl = host + "/uploads/";
    public static final String attachmenturl = host + "/uploads/message_attachments";
    
    
    /**
     * These values are server method identifiers, not full URLs. SwitchUser's callback matches
     * replies against the same texts held by URL_GETFAMILYMEMBER and URL_SWITCHUSER.
     */
    public static final String URL_LOGIN = "user_login";
    public static final String URL_REGESTRATION = "registration";
    public static final String URL_PARIENTUPLOADDOCUMENT = "patient_upload_appointment_document";
    public static final String URL_GETPATIENTDOCUMENT = "get_patient_documents";
    public static final String URL_UPLOADDOCUMENT = "save_document";
    public static final String URL_NOTIFICATION = "get_notifications";
    public static final String URL_READNOTIFICATION = "read_notification";
    public static final String URL_LOGOUT = "logout";
    public static final String URL_MESSAGELIST = "get_all_messages";
    public static final String URL_REPLYMESSAGE = "send_message";
    public static final String URL_DELETEMESSAGE = "archive_message";

    public static final String URL_MYDOCTOR = "my_doctor";
    public static final String URL_ADDDOCTOR = "add_doctor";
    public static final String URL_DELETEDOCTOR = "delete_doctor";
    public static final String URL_SEARCH_DOCTOR = "search_doctor";
    public static final String URL_GET_SUGGESTED_DOCTOR = "get_suggested_doctors";

    public static final String URL_RECORDAPPOINTMENT = "direct_record_appointment";
    public static final String URL_DOCTORDETAILFORAPPOINTMENT = "doctor_details_for_appointment";
    public static final String URL_GET_TIME_SLOT = "get_appointment_slots";
    public static final String URL_GET_APPOINTMENT_QUESTION = "get_appointment_questions";
    /**
     * SwitchUser checks its replies for this exact text to recognise the family member list.
     */
    public static final String URL_GETFAMILYMEMBER = "get_family_members";
    public static final String URL_BOOK_APPOINTMENT = "book_appointment";

    public static final String URL_PATIENTPROFILE = "get_patient_profile";
    public static final String URL_EDITPATIENTPROFILE = "edit_patient_profile";
    public static final String URL_CHANGEPASSWORD = "change_password";
    public static final String URL_GETPHR = "get_phr";
    public static final String URL_ADDPHRDATA = "add_phr_data";
    public static final String URL_DELETEPHRDATA = "delete_phr_data";
    public static final String URL_DELETEINSURANCE = "delete_patient_insurance";
    public static final String URL_ADDINSURANCE = "edit_patient_insurance";

    public static final String URL_GETAPPOINTMENT = "get_appointments";
    public static final String URL_GETAPPOINTMENTDOCSTATUS = "get_appointment_doc_status";

    public static final String URL_GETAPPOINTMENTDOCTORLIST = "get_appointment_doctors";
    public static final String URL_APPOINTMENTACTION = "appointment_action";
    public static final String URL_APPOINTMENTACTIONDELETE = "without_time_appointment_action";
    public static final String URL_SENDAPPOINTMENTDOCUMENT = "send_appointment_document_request";
    public static final String URL_SEND_FAX_TO_NON_HJ = "send_appointment_fax_nonhj_doctor";
    public static final String URL_SENDMULTIPLEDOCUMENT = "send_multiple_documents_to_doctors";

    public static final String URL_READDOCUMENT = "read_document";
    public static final String URL_READMESSAGE = "read_message";
    public static final String URL_MASTERDATA = "all_master_data";
    public static final String URL_SAVEATTACHMENT = "save_attachment";
    public static final String URL_SENDSUMMARY = "send_health_summary";

    public static final String URL_SOCIALLOGIN = "social_login";
    /**
     * SwitchUser matches this text, and its success reply carries auth_token and parent_token.
     */
    public static final String URL_SWITCHUSER = "switch_user";

    public static final String ENC_KEY = "YOUR_16_CHAR_KEY";

    /**
     * These flags are plain statics shared by every screen. Each one stays set until some code
     * clears it; nothing in this class resets them.
     */
    public static boolean isMyMessage = false;
    public static boolean isSummary = false;
    public static boolean isAppointment = false;
    public static boolean isCheckBoxEnable = false;
    public static boolean isLogin = false;
    public static boolean isEditProfileDone = false;
    public static boolean isAppointmentMovetopast = false;
    public static boolean isRecordAppointment = false;
    public static boolean isDocumentSendSuccesfully = false;
    public static boolean isSummarySendSuccesfully = false;
    public static boolean isHealthsummarySuccesfully = false;
    /**
     * Read by SmartSuperSuperActivity.onResume on the passcode path. When set, resuming
     * EditMyProfile, SummaryHome, MessageCompose or MyAppointmentDocumentType skips the prompt and
     * clears the flag; EditMyProfile clears it only on its second such resume.
     */
    public static boolean isGalleryOpen = false;
    public static String facebookFlag = "0";
    public static boolean issignatureDraw = false;
    public static boolean isAppointmentBooked = false;
    public static boolean isUserDocumentUpload = false;

    /**
     * These lists are created once at class load and are not final. A screen may either change
     * them in place or replace them, and every other screen sees the result.
     */
    public static ArrayList<MessageBean> arrayItem = new ArrayList<MessageBean>();

    public static ArrayList<AppointmentBean> appointment = new ArrayList<AppointmentBean>();
    public static ArrayList<DocumentBean> document = new ArrayList<DocumentBean>();
    public static ArrayList<MedicationBean> medication = new ArrayList<MedicationBean>();
    public static ArrayList<SurgeriesBean> surgeries = new ArrayList<SurgeriesBean>();
    public static ArrayList<ImmunizationBean> immunization = new ArrayList<ImmunizationBean>();
    public static ArrayList<AllergiesBean> allergies = new ArrayList<AllergiesBean>();
    public static ArrayList<IllnessBean> illness = new ArrayList<IllnessBean>();
    public static ArrayList<DoctorBean> doctorArray = new ArrayList<DoctorBean>();
    public static ArrayList<MyDoctorBean> myDoctor = new ArrayList<MyDoctorBean>();

    /**
     * These collections start empty rather than null, so readers can iterate or query them before
     * anything has been stored.
     */
    public static List<HashMap<String, String>> lstNotification = new ArrayList<HashMap<String, String>>();
    public static HashMap<String, String> textValuesProfile = new HashMap<String, String>();
    /**
     * These JSONObjects start empty rather than null, so callers can put or get on them at once.
     */
    public static JSONObject phrdataObj = new JSONObject();
    public static JSONObject addInsuranceDeatil = new JSONObject();
    public static List<List<String>> summarySendDoctorArray = new ArrayList<List<String>>();

    /**
     * Both bitmaps start null and stay null until some screen assigns one. Once assigned, the
     * static reference keeps the image in memory until it is cleared.
     */
    public static Bitmap bitmap = null;
    public static Bitmap uploadImgBitmap = null;
    public static String imgPath = "";
    public static String filename = "";
    public static String newUserEmail = "";
    /**
     * startDate and enddate have no initial value and are null until assigned.
     */
    public static Date startDate;
    public static Date enddate;
    /**
     * These JSONArrays start empty, so length checks work before any data is added.
     */
    public static JSONArray jarrayHJDoc = new JSONArray();
    public static JSONArray jarrayNHJDoc = new JSONArray();
    public static JSONArray jarrayDocument = new JSONArray();
    /**
     * Stays null until a selection array is assigned, so readers must check for null before
     * indexing.
     */
    public static boolean[] raceselection = null;
    public static boolean default_spinner_selection = true;

    public static String Token = "";
    /**
     * Starts at -1, which is not a valid list position.
     */
    public static int expandedGroupPosition = -1;
    public static boolean isWrongPassword = false;
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static String GCM_REG_ID = "";

    public static final String deviceId = "";

}
