/*
 * Keeps the app's local state in two stores: string values in a private SharedPreferences file
 * named after the app_name resource, and table rows reached through
 * SmartApplication.REF_SMART_APPLICATION's data helper, keyed by DBTblNames entries. Server data
 * arrives as org.json objects or arrays, and the insert methods copy named keys into column arrays
 * in matching positions. Delete methods either truncate a table or remove rows by an id escaped
 * with sqlQuote, and read methods run SQL through readRowSQL and return rows as lists of strings.
 * Almost every method catches and prints its errors, so a failure reaches the caller only as null,
 * "", a partial list or missing rows. Passwords are kept as a salted PBKDF2 digest that isPassword
 * compares against, not as the typed text.
 */
package com.belrivia.obretra.communicationHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.DBTblNames;
import com.belrivia.obretra.reusables.SmartApplication;
import com.belrivia.obretra.reusables.SmartTable;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no mutable fields, so the preferences file and the
 * database tables are the only state, shared by all callers.
 */
public class DataAccessManager {

	/**
	 * Key names inside the preferences file; each getX and setX pair below reads and writes one of
	 * these keys, always as a String.
	 */
	public static final String	SP_SOCIALLOGIN	= "social_login";
	public static final String	SP_USERID		= "userId";
	public static final String	SP_USERNAME		= "username";
	public static final String	SP_ISLOGIN		= "isLogin";
	public static final String	SP_GCM_REG_ID	= "gcm_reg_id";
	public static final String	SP_PASSWORD		= "password";
	public static final String	SP_ISFIRSTTIME	= "TRUE";
	public static final String	SP_PASSCODE		= "passcode";
	public static final String	SP_USERTOKEN	= "auth_token";
	public static final String	SP_PARENTTOKEN	= "parent_token";
	public static final String	SP_ISPARENT		= "isParent";
	public static final String	SP_ISREGISTER	= "isRegister";
	public static final String	SP_LANGUAGE		= "language";
	public static final String	SP_TOTALDOC		= "total_results";

	// Escapes single quotes so the value can be placed inside a quoted SQL literal
	private static String sqlQuote(String value) {
		// String.valueOf turns a null argument into the text null, so a null id is matched as the
		// literal 'null' instead of throwing; for example it's becomes it''s, which SQL reads back
		// as it's.
		return String.valueOf(value).replace("'", "''");
	}

	// Turns a list such as "(1,2)" or "1,2" into a parenthesised list of quoted SQL literals
	private static String sqlInList(String values) {
		// A leading "(" and trailing ")" are removed together, and only when both are present, so
		// "(1,2)" and "1,2" end up as the same item list.
		String s = String.valueOf(values).trim();
		if (s.startsWith("(") && s.endsWith(")")) {
			s = s.substring(1, s.length() - 1);
		}
		StringBuilder sb = new StringBuilder("(");
		// Splitting "" yields one empty item, so an empty input gives "('')" rather than "()",
		// which keeps the IN clause valid.
		String[] parts = s.split(",");
		for (int i = 0; i < parts.length; i++) {
			String item = parts[i].trim();
			// Items already wrapped in single quotes are unwrapped first so they are not quoted
			// twice; the length check keeps a lone "'" from being cut to nothing; for example
			// "(1,'2')" becomes ('1','2').
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (i > 0) {
				sb.append(',');
			}
			sb.append('\'').append(sqlQuote(item)).append('\'');
		}
		return sb.append(')').toString();
	}

	public static String getSPValueByKey(Context mContext, String sharedPreferenceKey) {
		// A key never written, or written with null, comes back as "", so callers cannot tell an
		// unset value from a stored empty string.
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);	
		 return prefs.getString(sharedPreferenceKey, "");
	}
	public static String getSPDOBValueByKey(Context mContext, String sharedPreferenceKey) {
		// Reads the same file with the same "" default as getSPValueByKey, so the two return
		// identical results for the same key.
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);	
		return prefs.getString(sharedPreferenceKey, "");
	}

	public static void setSPValueByKey(Context mContext, String sharedPreferenceKey, String value) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				mContext.getString(R.string.app_name), Context.MODE_PRIVATE);	
		// Each call opens its own editor and commits one key, so several values saved in a row are
		// several separate writes.
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(sharedPreferenceKey, value);
		// commit writes synchronously before returning; with a null value, putString removes the
		// key, so a later read gives "".
		prefsEditor.commit();
	}

	public static void setSocialLogin(Context mContext, String value) {
		setSPValueByKey(mContext,SP_SOCIALLOGIN,value);
	}

	public static String getSocialLogin(Context mContext) {
		return getSPValueByKey(mContext, SP_SOCIALLOGIN);
	}
	public static void saveCurrentUserId(Context mContext, String value) {
		// The user id is saved as text; getUserId returns "" until this has been called.
		setSPValueByKey(mContext,SP_USERID,value);
	}

	public static String getUserId(Context mContext)
	{
		return getSPValueByKey(mContext, SP_USERID);
	}
	public static void saveUserName(Context mContext, String value) {
		setSPValueByKey(mContext,SP_USERNAME,value);
	}


	public static String getUserName(Context mContext)
	{
		return getSPValueByKey(mContext, SP_USERNAME);

	}
	public static void setIsLogin(Context mContext, String value) {
		// The login state is a String, not a boolean, so callers compare text; nothing here checks
		// which words are used.
		setSPValueByKey(mContext,SP_ISLOGIN,value);
	}

	public static String getIsLogin(Context mContext)
	{
		return getSPValueByKey(mContext, SP_ISLOGIN);

	}
	public static void setGcmId(Context mContext, String value) {
		setSPValueByKey(mContext,SP_GCM_REG_ID,value);
	}

	public static String getGcmId(Context mContext)
	{
		return getSPValueByKey(mContext, SP_GCM_REG_ID);

	}
	/**
	 * Keeps only a salted digest of the password, "salt:digest" in Base64, which checks a password
	 * typed again (isPassword) but does not give it back. An empty value stays "", no password.
	 */
	public static void savePassword(Context mContext, String value) {
		// value must not be null, since length() is called before anything else. For a non-empty
		// password the stored text is a 24-character Base64 salt, a colon and a 44-character
		// Base64 digest, 69 characters in all.
		setSPValueByKey(mContext,SP_PASSWORD,value.length() == 0 ? "" : passwordDigest(value, null));
	}
	public static String getPassword(Context mContext)
	{
		// Returns the stored "salt:digest" text, or "" when no password is saved; it never returns
		// the typed password.
		return getSPValueByKey(mContext, SP_PASSWORD);

	}
	public static boolean isPassword(Context mContext, String value)
	{
		String stored = getPassword(mContext);
		// indexOf(':') > 0 rejects "" and any value without a salt before hashing, so an empty or
		// failed save always answers false. Base64 has no ':', so the first colon ends the salt;
		// the typed value is hashed with that salt and the whole "salt:digest" text must match.
		return stored.indexOf(':') > 0 && stored.equals(passwordDigest(value, stored.substring(0, stored.indexOf(':'))));
	}
	// PBKDF2 with a new random salt when salt is null; "" if the platform lacks it.
	private static String passwordDigest(String password, String salt) {
		try {
			if (salt == null) {
				// 16 random bytes make a 24-character Base64 salt; a new salt for each save means
				// the same password gives different stored text each time.
				byte[] random = new byte[16];
				new SecureRandom().nextBytes(random);
				salt = Base64.encodeToString(random, Base64.NO_WRAP);
			}
			// 10000 PBKDF2 rounds with a 256-bit key give 32 bytes, encoded as 44 Base64
			// characters; NO_WRAP leaves no line breaks, so the encoded salt decodes back to the
			// same bytes and equals() in isPassword compares like with like.
			byte[] digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256)).getEncoded();
			return salt + ":" + Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// Reached only after a GeneralSecurityException; savePassword then stores "", which
		// isPassword treats as no password.
		return "";
	}
	public static void setisFirstTime(Context mContext, String value) {
		// The key written is the value of SP_ISFIRSTTIME, and the flag itself is kept as text.
		setSPValueByKey(mContext,SP_ISFIRSTTIME,value);
	}
	public static String getisFirstTime(Context mContext)
	{
		return getSPValueByKey(mContext, SP_ISFIRSTTIME);

	}
	public static void setPassCode(Context mContext, String value) {
		// The passcode is stored as given, with no digest, unlike savePassword.
		setSPValueByKey(mContext,SP_PASSCODE,value);
	}

	public static String getPassCode(Context mContext)
	{
		return getSPValueByKey(mContext, SP_PASSCODE);

	}
	public static void setAuthToken(Context mContext, String value) {
		// The auth token and the parent token below are stored under separate keys, so switching
		// one does not overwrite the other.
		setSPValueByKey(mContext,SP_USERTOKEN,value);
	}

	public static String getAuthToken(Context mContext)
	{

		return getSPValueByKey(mContext, SP_USERTOKEN);
	}

	public static void setParentToken(Context mContext, String value) {
		setSPValueByKey(mContext,SP_PARENTTOKEN,value);
	}

	public static String getParentToken(Context mContext)
	{
		return getSPValueByKey(mContext, SP_PARENTTOKEN);
	}
	public static void setIsParent(Context mContext, String value) {
		// isParent and isRegister are kept as text flags; reads give "" until first set.
		setSPValueByKey(mContext,SP_ISPARENT,value);
	}

	public static String getIsParent(Context mContext)
	{
		return getSPValueByKey(mContext, SP_ISPARENT);
	}

	public static void setIsRegister(Context mContext, String value){
		setSPValueByKey(mContext,SP_ISREGISTER,value);
	}

	public static String getIsRegister(Context mContext)
	{
		return getSPValueByKey(mContext, SP_ISREGISTER);
	}

	public static void setTotalDocument(Context mContext, String value){
		// Stores the total document count as text under SP_TOTALDOC; callers parse it themselves.
		setSPValueByKey(mContext,SP_TOTALDOC,value);
	}

	public static String getTotalDocument(Context mContext)
	{
		return getSPValueByKey(mContext, SP_TOTALDOC);
	}

	/**
	 * Appends one Specialties row per array element using taxonomy_code and specialty_name; it
	 * does not clear the table first, so clearing old rows is the caller's choice.
	 * getSpecialityDoctor reads index 1 of these rows back.
	 */
	public static void insertSpecialties(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"taxonomy_code", "specialty_name"};

		try {
			// If the table lookup throws, UserData stays null; the first insertRow below then
			// throws a NullPointerException, caught at the end, so no row is written.
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Specialties);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){
				// getString throws JSONException when a key is missing, which ends the loop at
				// that element; rows inserted earlier in the loop are not removed here.
				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("taxonomy_code"),jArray.getJSONObject(i).getString("specialty_name")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			// Catching Throwable after Exception means even Errors are only printed, so the caller
			// never learns that the insert stopped.
			e.printStackTrace();
		}

	}


	/**
	 * Each record must have pl_id, the id a profile's pl_id names, and pl_name. A record lacking
	 * either key ends the loop.
	 */
	public static void insertPreferredLangauge(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"pl_id", "pl_name"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.PreferredLanguage);
		}catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){
				// JSONObject.getString turns non-string values into text, so a numeric pl_id of 3
				// is stored as "3", the form getPreferedLang(String) later matches.
				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("pl_id"),jArray.getJSONObject(i).getString("pl_name")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}



	/**
	 * Appends category_id and category_name pairs; a missing key in any element stops the loop at
	 * that element.
	 */
	public static void insertCategories(JSONArray jArray) {

		SmartTable UserData = null;
		String[]   arrOfColumn = {"category_id", "category_name"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Categories);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("category_id"),jArray.getJSONObject(i).getString("category_name")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}


	/**
	 * Fills MessageType with message_type_id and title; getMessageType later selects from these
	 * rows by a list of ids.
	 */
	public static void insertMessageType(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"message_type_id", "title"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MessageType);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("message_type_id"),jArray.getJSONObject(i).getString("title")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills medication_strength with lookup_id and lookup_value pairs; getMedicationStrength reads
	 * index 1 of each row for its list.
	 */
	public static void insertMedicationStrengh(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"lookup_id", "lookup_value"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.medication_strength);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("lookup_id"),jArray.getJSONObject(i).getString("lookup_value")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same lookup pattern for medication_dose, read back by getMedicationDos.
	 */
	public static void insertMedicationDose(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"lookup_id", "lookup_value"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.medication_dose);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("lookup_id"),jArray.getJSONObject(i).getString("lookup_value")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same lookup pattern for medication_how_taken, read back by getMedicationHowTaken.
	 */
	public static void insertMedicationHowTaken(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"lookup_id", "lookup_value"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.medication_how_taken);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("lookup_id"),jArray.getJSONObject(i).getString("lookup_value")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same lookup pattern for medication_is; no getter in this class reads this table.
	 */
	public static void insertMedicationIs(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"lookup_id", "lookup_value"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.medication_is);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("lookup_id"),jArray.getJSONObject(i).getString("lookup_value")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same lookup pattern for allergy_reaction_type, read back by getAllergyReactionType.
	 */
	public static void insertAllergyReactionType(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"lookup_id", "lookup_value"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.allergy_reaction_type);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("lookup_id"),jArray.getJSONObject(i).getString("lookup_value")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same lookup pattern for allergy_reactions, read back by getAllergyReaction.
	 */
	public static void insertAllergyReaction(JSONArray jArray) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"lookup_id", "lookup_value"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.allergy_reactions);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("lookup_id"),jArray.getJSONObject(i).getString("lookup_value")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one Message row per element; every listed key must be present, since getString
	 * throws on the first one missing and ends the loop.
	 */
	public static void insertMessage(JSONArray jArray){

		SmartTable UserData = null;
		String[]   arrOfColumn = {"first_name", "main_message_id","message_id", "message_type_id", "message_subject", "message_body", "message_sender_id", "message_status", "enc_id" , "created_date" , "title", "message_date","message_recipient_status","file_name","can_reply_message","total_messages"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Message);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				// Position i in the value array fills column i in arrOfColumn, so adding or moving
				// a column means changing both arrays in the same place.
				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("first_name"),
						jArray.getJSONObject(i).getString("main_message_id"),
						jArray.getJSONObject(i).getString("message_id"),
						jArray.getJSONObject(i).getString("message_type_id"),
						jArray.getJSONObject(i).getString("message_subject"),
						jArray.getJSONObject(i).getString("message_body"),
						jArray.getJSONObject(i).getString("message_sender_id"),
						jArray.getJSONObject(i).getString("message_status"),
						jArray.getJSONObject(i).getString("enc_id"),
						jArray.getJSONObject(i).getString("created_date"),
						jArray.getJSONObject(i).getString("title"),
						jArray.getJSONObject(i).getString("message_date"),
						jArray.getJSONObject(i).getString("message_recipient_status"),
						jArray.getJSONObject(i).getString("file_name"),
						jArray.getJSONObject(i).getString("can_reply_message") ,
						jArray.getJSONObject(i).getString("total_messages") });
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}


	/**
	 * Unlike most inserts here, each field goes through getValidatedJSONString, so a doctor record
	 * missing some keys is still saved with "" in those columns.
	 */
	public static void insertMyDoctor(JSONArray jArray){

		SmartTable UserData = null;
		String[]   arrOfColumn = {"user_id", "email", "first_name", "last_name", "doctor_id", "NPI","title", "middle_name", "gender", "dob", "specialty", "phone" , "street" , "city", "state_id", "country_id"
				,"postal_code","latitude","longitude","profile_picture","legal_language_title","legal_language_description","appointment_group_id","message_type_preferences","taxonomy_code",
				"state_name","country_name", "fax_number", "is_hj_doc", "prov_bus_practice_loc_longitude", "prov_bus_practice_loc_latitude","can_resend_health_summary","is_approved" };

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyDoctor);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i = 0; i<jArray.length(); i++){

				if(jArray.getJSONObject(i).has("latitude"))
				{

				}

				// Only an element that is not a JSON object stops this loop, because getJSONObject
				// throws there; missing keys never do.
				UserData.insertRow(arrOfColumn,new String[] {
						getValidatedJSONString(jArray.getJSONObject(i),"user_id"),
						getValidatedJSONString(jArray.getJSONObject(i),"email"),
						getValidatedJSONString(jArray.getJSONObject(i),"first_name"),
						getValidatedJSONString(jArray.getJSONObject(i),"last_name"),
						getValidatedJSONString(jArray.getJSONObject(i),"doctor_id"),
						getValidatedJSONString(jArray.getJSONObject(i),"NPI"),
						getValidatedJSONString(jArray.getJSONObject(i),"title"),
						getValidatedJSONString(jArray.getJSONObject(i),"middle_name"),
						getValidatedJSONString(jArray.getJSONObject(i),"gender"),
						getValidatedJSONString(jArray.getJSONObject(i),"dob"),
						getValidatedJSONString(jArray.getJSONObject(i),"specialty"),
						getValidatedJSONString(jArray.getJSONObject(i),"phone"),
						getValidatedJSONString(jArray.getJSONObject(i),"street"),
						getValidatedJSONString(jArray.getJSONObject(i),"city"),
						getValidatedJSONString(jArray.getJSONObject(i),"state_id"),
						getValidatedJSONString(jArray.getJSONObject(i),"country_id"),
						getValidatedJSONString(jArray.getJSONObject(i),"postal_code"),
						getValidatedJSONString(jArray.getJSONObject(i),"latitude"),
						getValidatedJSONString(jArray.getJSONObject(i),"longitude"),
						getValidatedJSONString(jArray.getJSONObject(i),"profile_picture"),
						getValidatedJSONString(jArray.getJSONObject(i),"legal_language_title"),
						getValidatedJSONString(jArray.getJSONObject(i),"legal_language_description"),
						getValidatedJSONString(jArray.getJSONObject(i),"appointment_group_id"),
						getValidatedJSONString(jArray.getJSONObject(i),"message_type_preferences"),
						getValidatedJSONString(jArray.getJSONObject(i),"taxonomy_code"),
						getValidatedJSONString(jArray.getJSONObject(i),"state_name"),
						getValidatedJSONString(jArray.getJSONObject(i),"country_name"),
						getValidatedJSONString(jArray.getJSONObject(i),"fax_number"),
						getValidatedJSONString(jArray.getJSONObject(i),"is_hj_doc") ,
						getValidatedJSONString(jArray.getJSONObject(i),"prov_bus_practice_loc_longitude"),
						getValidatedJSONString(jArray.getJSONObject(i),"prov_bus_practice_loc_latitude"),
						getValidatedJSONString(jArray.getJSONObject(i), "can_resend_health_summary"),
						getValidatedJSONString(jArray.getJSONObject(i), "is_approved")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 * A missing key gives ""; a key holding JSON null passes has() and getString turns it into the
	 * text "null". A JSONException is printed and "" returned, so this never throws for a non-null
	 * obj.
	 */
	public static String getValidatedJSONString(JSONObject obj,String key) {
		String str="";
		try {
			if(obj.has(key))
				str=obj.getString(key);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Appends MyAppointment rows with every listed key required; getMyAppointment returns them
	 * ordered by start_time.
	 */
	public static void insertMyAppointment(JSONArray jArray) {

		SmartTable UserData = null;
		String[]   arrOfColumn = {"appointment_id", "doctor_id", "patient_id",
				"doctor_npi", "parent_appointment_id", "DTS_appt_id", "start_time",
				"end_time", "appointment_status", "appointment_type_id","is_sent","sent_date"
		,"is_active","source","created_date","updated_date","dr_fname","dr_lname","doctor_title","doctor_profile_pic","doctor_gender","specialty","appointment_area" };

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointment);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				// Each value is read with getString, so numeric ids and flags are stored as their
				// text, for example 1 becomes "1".
				UserData.insertRow(arrOfColumn,new String[] {
						jArray.getJSONObject(i).getString("appointment_id"),
						jArray.getJSONObject(i).getString("doctor_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("doctor_npi"),
						jArray.getJSONObject(i).getString("parent_appointment_id"),
						jArray.getJSONObject(i).getString("DTS_appt_id"),
						jArray.getJSONObject(i).getString("start_time"),
						jArray.getJSONObject(i).getString("end_time"),
						jArray.getJSONObject(i).getString("appointment_status"),
						jArray.getJSONObject(i).getString("appointment_type_id"),
						jArray.getJSONObject(i).getString("is_sent"),
						jArray.getJSONObject(i).getString("sent_date"),
						jArray.getJSONObject(i).getString("is_active"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("created_date"),
						jArray.getJSONObject(i).getString("updated_date"),
						jArray.getJSONObject(i).getString("dr_fname"),
						jArray.getJSONObject(i).getString("dr_lname"),
						jArray.getJSONObject(i).getString("doctor_title"),
						jArray.getJSONObject(i).getString("doctor_profile_pic"),
						jArray.getJSONObject(i).getString("doctor_gender"),
						jArray.getJSONObject(i).getString("specialty"),
						jArray.getJSONObject(i).getString("appointment_area")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}


	/**
	 * Writes into the same MyAppointment table as insertMyAppointment, but fills doctor_gender
	 * from the "gender" key, adds hc_prov_tax_code_1 and leaves out doctor_profile_pic; rows from
	 * both methods are read back together by getMyAppointment.
	 */
	public static void insertMyAppointmentFAX(JSONArray jArray) {

		SmartTable UserData = null;
		String[]   arrOfColumn = {"appointment_id", "doctor_id", "patient_id",
				"doctor_npi", "parent_appointment_id", "DTS_appt_id", "start_time",
				"end_time", "appointment_status", "appointment_type_id","is_sent","sent_date"
		,"is_active","source","created_date","updated_date","dr_fname","dr_lname","doctor_title","doctor_gender","specialty","hc_prov_tax_code_1",
				"appointment_area" };

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointment);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {
						jArray.getJSONObject(i).getString("appointment_id"),
						jArray.getJSONObject(i).getString("doctor_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("doctor_npi"),
						jArray.getJSONObject(i).getString("parent_appointment_id"),
						jArray.getJSONObject(i).getString("DTS_appt_id"),
						jArray.getJSONObject(i).getString("start_time"),
						jArray.getJSONObject(i).getString("end_time"),
						jArray.getJSONObject(i).getString("appointment_status"),
						jArray.getJSONObject(i).getString("appointment_type_id"),
						jArray.getJSONObject(i).getString("is_sent"),
						jArray.getJSONObject(i).getString("sent_date"),
						jArray.getJSONObject(i).getString("is_active"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("created_date"),
						jArray.getJSONObject(i).getString("updated_date"),
						jArray.getJSONObject(i).getString("dr_fname"),
						jArray.getJSONObject(i).getString("dr_lname"),
						jArray.getJSONObject(i).getString("doctor_title"),
						jArray.getJSONObject(i).getString("gender"),
						jArray.getJSONObject(i).getString("specialty"),
						jArray.getJSONObject(i).getString("hc_prov_tax_code_1"),
						jArray.getJSONObject(i).getString("appointment_area")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}


	/**
	 * Appends Document rows with every listed key required, download_link included; getDocument
	 * returns them unordered.
	 */
	public static void insertDocument(JSONArray jArray){

		SmartTable UserData = null;
		String[]   arrOfColumn = {"document_id", "category_id", "doctor_id", "patient_id",
				"owner_id", "mpi_id", "document_name","description", "document_type", "document_size", "document_path"
		,"npi","is_deleted","is_unread","created_date","updated_date","category_name","download_link"};
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Document);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {
						jArray.getJSONObject(i).getString("document_id"),
						jArray.getJSONObject(i).getString("category_id"),
						jArray.getJSONObject(i).getString("doctor_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("owner_id"),
						jArray.getJSONObject(i).getString("mpi_id"),
						jArray.getJSONObject(i).getString("document_name"),
						jArray.getJSONObject(i).getString("description"),
						jArray.getJSONObject(i).getString("document_type"),
						jArray.getJSONObject(i).getString("document_size"),
						jArray.getJSONObject(i).getString("document_path"),
						jArray.getJSONObject(i).getString("npi"),
						jArray.getJSONObject(i).getString("is_deleted"),
						jArray.getJSONObject(i).getString("is_unread"),
						jArray.getJSONObject(i).getString("created_date"),
						jArray.getJSONObject(i).getString("updated_date"),
						jArray.getJSONObject(i).getString("category_name"),
						jArray.getJSONObject(i).getString("download_link")
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one row named all_master_data holding the given time; it does not remove earlier rows,
	 * so deleteLastSyncTime first keeps the table to the single row that getLastSyncTime reads.
	 */
	public static void insertLastSyncTime(String time) {
		SmartTable UserData = null;
		String[]   arrOfColumn = {"name", "time"};
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.last_sync);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			UserData.insertRow(arrOfColumn,new String[] {"all_master_data",time});
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}

	}


	/**
	 * Uses only the first MyProfile row: phone_cell when it is not empty, else phone_home, else
	 * "". With cell empty and home filled, the home number is returned.
	 */
	public static String getUserContactNumber() {
		String number ="";
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyProfile);
			// On an empty table, get(0) throws IndexOutOfBoundsException, which is caught below,
			// so the method returns "" rather than failing.
			List<List<String>> numberArray = languageData.readRowSQL("select phone_cell,phone_home from " + DBTblNames.MyProfile, null);
			if(!numberArray.get(0).get(0).toString().equalsIgnoreCase("")){
				number = numberArray.get(0).get(0).toString();
			}else if(!numberArray.get(0).get(1).toString().equalsIgnoreCase("")){
				number = numberArray.get(0).get(1).toString();
			}else{
				number = "";
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return number;
	}


	/**
	 * Writes a single MyProfile row from one JSON object; only message_type_preferences and
	 * no_of_notifications may be missing, and any other absent key throws before insertRow, so no
	 * row is written at all.
	 */
	public static void insertMyProfile(JSONObject jObj) {

		SmartTable UserData = null;
		String[]   arrOfColumn = {
				"last_appointment", "message_type_preferences "
				, "no_of_documents", "no_of_doctors", "last_name",
				"first_name", "DTS_person_id", "address1",
				"address2", "address3", "blood_type","city",
				"company", "country_id", "country_name",
				"created_date", "dob", "driving_license","emp_address",
				"emp_city", "emp_state_id", "emp_type",
				"emp_zip", "ethnicity", "gender","guardians_name",
				"has_insurance", "job_title", "latitude",
				"longitude", "marital_status", "middle_name","mother_name",
				"occupation", "patient_id", "phone_biz",
				"phone_cell", "phone_contact", "phone_home","pl_id",
				"postal_code", "practice_code", "profile_picture",
				"race", "role_id", "ss_number","state_code",
				"state_id", "state_name", "street",
				"student_status", "suffix", "title","updated_date",
				"user_id","no_of_notifications"};

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyProfile);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			// last_appointment must be a JSON array and is stored as its JSON text, for example an
			// empty array becomes "[]"; JSON null values become the text "null" through toString.
			UserData.insertRow(arrOfColumn, new String[] {
					jObj.getJSONArray("last_appointment").toString(),
					getValidatedJSONString(jObj,"message_type_preferences"),
					jObj.get("no_of_documents").toString(),
					jObj.get("no_of_doctors").toString(),
					jObj.get("last_name").toString(),
					jObj.get("first_name").toString(),
					jObj.get("DTS_person_id").toString(),
					jObj.get("address1").toString(),
					jObj.get("address2").toString(),
					jObj.get("address3").toString(),
					jObj.get("blood_type").toString(),
					jObj.get("city").toString(),
					jObj.get("company").toString(),
					jObj.get("country_id").toString(),
					jObj.get("country_name").toString(),
					jObj.get("created_date").toString(),
					jObj.get("dob").toString(),
					jObj.get("driving_license").toString(),
					jObj.get("emp_address").toString(),
					jObj.get("emp_city").toString(),
					jObj.get("emp_state_id").toString(),
					jObj.get("emp_type").toString(),
					jObj.get("emp_zip").toString(),
					jObj.get("ethnicity").toString(),
					jObj.get("gender").toString(),
					jObj.get("guardians_name").toString(),
					jObj.get("has_insurance").toString(),
					jObj.get("job_title").toString(),
					jObj.get("latitude").toString(),
					jObj.get("longitude").toString(),
					jObj.get("marital_status").toString(),
					jObj.get("middle_name").toString(),
					jObj.get("mother_name").toString(),
					jObj.get("occupation").toString(),
					jObj.get("patient_id").toString(),
					jObj.get("phone_biz").toString(),
					jObj.get("phone_cell").toString(),
					jObj.get("phone_contact").toString(),
					jObj.get("phone_home").toString(),
					jObj.get("pl_id").toString(),
					jObj.get("postal_code").toString(),
					jObj.get("practice_code").toString(),
					jObj.get("profile_picture").toString(),
					jObj.get("race").toString(),
					jObj.get("role_id").toString(),
					jObj.get("ss_number").toString(),
					jObj.get("state_code").toString(),
					jObj.get("state_id").toString(),
					jObj.get("state_name").toString(),
					jObj.get("street").toString(),
					jObj.get("student_status").toString(),
					jObj.get("suffix").toString(),
					jObj.get("title").toString(),
					jObj.get("updated_date").toString(),
					jObj.get("user_id").toString(),
					getValidatedJSONString(jObj, "no_of_notifications")});
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends Medications rows with every listed key required; deleteMedicationList and
	 * deletePhrRecord with type medication remove them.
	 */
	public static void insertMedication(JSONArray jArray){

		SmartTable UserData = null;
		String[]   arrOfColumn = {"patient_medication_id", "patient_id", "name",
				"status", "strength", "strength_unit", "dose", "dose_unit",
				"prescribed_by", "how_taken", "reason", "patient_note","instruction",
				"prescribed_date", "prescription_quantity", "refills", "medication_is",
				"prescription_exp_date","start_date", "center_date", "end_date", "period_time",
				"created_on", "source", "updated_date" };
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Medications);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {
						jArray.getJSONObject(i).getString("patient_medication_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("name"),
						jArray.getJSONObject(i).getString("status"),
						jArray.getJSONObject(i).getString("strength"),
						jArray.getJSONObject(i).getString("strength_unit"),
						jArray.getJSONObject(i).getString("dose"),
						jArray.getJSONObject(i).getString("dose_unit"),
						jArray.getJSONObject(i).getString("prescribed_by"),
						jArray.getJSONObject(i).getString("how_taken"),
						jArray.getJSONObject(i).getString("reason"),
						jArray.getJSONObject(i).getString("patient_note"),
						jArray.getJSONObject(i).getString("instruction"),
						jArray.getJSONObject(i).getString("prescribed_date"),
						jArray.getJSONObject(i).getString("prescription_quantity"),
						jArray.getJSONObject(i).getString("refills"),
						jArray.getJSONObject(i).getString("medication_is"),
						jArray.getJSONObject(i).getString("prescription_exp_date"),
						jArray.getJSONObject(i).getString("start_date"),
						jArray.getJSONObject(i).getString("center_date"),
						jArray.getJSONObject(i).getString("end_date"),
						jArray.getJSONObject(i).getString("period_time"),
						jArray.getJSONObject(i).getString("created_on"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("updated_date")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}


	/**
	 * Appends Surgeries rows keyed by patient_surgery_id, the column deletePhrRecord uses for type
	 * surgery.
	 */
	public static void insertSurgeries(JSONArray jArray) {

		SmartTable UserData = null;
		String[]   arrOfColumn = {

				"patient_surgery_id", "patient_id", "name", "start_date", "center_date",
				"end_date", "period_time", "source", "created_on", "updated_date" };

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Surgeries);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("patient_surgery_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("name"),
						jArray.getJSONObject(i).getString("start_date"),
						jArray.getJSONObject(i).getString("center_date"),
						jArray.getJSONObject(i).getString("end_date"),
						jArray.getJSONObject(i).getString("period_time"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("created_on"),
						jArray.getJSONObject(i).getString("updated_date")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends immunizations rows keyed by patient_immunization_id, the column deletePhrRecord uses
	 * for type immunization.
	 */
	public static void insertImmunization(JSONArray jArray) {

		SmartTable UserData = null;
		String[]   arrOfColumn = { "patient_immunization_id", "patient_id", "name",
				"start_date", "center_date", "end_date", "period_time",
				"source", "created_on", "updated_date" };
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.immunizations);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("patient_immunization_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("name"),

						jArray.getJSONObject(i).getString("start_date"),
						jArray.getJSONObject(i).getString("center_date"),
						jArray.getJSONObject(i).getString("end_date"),
						jArray.getJSONObject(i).getString("period_time"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("created_on"),
						jArray.getJSONObject(i).getString("updated_date")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}



	/**
	 * Appends full insurance records with every listed key required; getMyInsuranceData reads them
	 * back and deleteInsurancePolicy removes one by patient_insurance_id.
	 */
	public static void insertInsurenceDetail(JSONArray jArray){
		SmartTable UserData = null;
		String[]   arrOfColumn = {
				"copay", "created_date", "effective_date", "expiration_date","first_name",
				"group_id", "group_name", "insurance_name", "insurance_status", "last_name",
				"middle_name", "patient_id", "patient_insurance_id", "policy_number", "policy_type",
				"relation_insured", "source", "updated_date" };

		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyInsurance);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {
						jArray.getJSONObject(i).getString("copay"),
						jArray.getJSONObject(i).getString("created_date"),
						jArray.getJSONObject(i).getString("effective_date"),
						jArray.getJSONObject(i).getString("expiration_date"),
						jArray.getJSONObject(i).getString("first_name"),
						jArray.getJSONObject(i).getString("group_id"),
						jArray.getJSONObject(i).getString("group_name"),
						jArray.getJSONObject(i).getString("insurance_name"),
						jArray.getJSONObject(i).getString("insurance_status"),
						jArray.getJSONObject(i).getString("last_name"),
						jArray.getJSONObject(i).getString("middle_name"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("patient_insurance_id"),
						jArray.getJSONObject(i).getString("policy_number"),
						jArray.getJSONObject(i).getString("policy_type"),
						jArray.getJSONObject(i).getString("relation_insured"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("updated_date") });
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds one policy to the same MyInsurance table with only these fields; missing keys become ""
	 * and the other columns get no value here, so patient_insurance_id is not set by this method.
	 */
	public static void insertInsurenceItem(JSONObject jObj){
		SmartTable UserData = null;
		String[]   arrOfColumn = {
				"copay", "effective_date", "expiration_date", "insurance_name", "policy_number",
				"policy_type", "relation_insured"};
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyInsurance);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			UserData.insertRow(arrOfColumn,new String[] {
					getValidatedJSONString(jObj,"copay"),
					getValidatedJSONString(jObj,"effective_date"),
					getValidatedJSONString(jObj,"expiration_date"),
					getValidatedJSONString(jObj,"insurance_name"),
					getValidatedJSONString(jObj,"policy_number"),
					getValidatedJSONString(jObj,"policy_type"),
					getValidatedJSONString(jObj,"relation_insured")});
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends Allergies rows with every listed key required; the row's patient_allergy_id is what
	 * deletePhrRecord matches for type allergy.
	 */
	public static void insertAllergies(JSONArray jArray){
		SmartTable UserData = null;
		String[]   arrOfColumn = { "allergen_code", "created_on", "name", "note", "observerd_date",
				"patient_allergy_id", "patient_id", "reaction", "reaction_type", "source",
				"status", "treatment", "treatment_provider", "treatment_result", "updated_date" };
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Allergies);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {jArray.getJSONObject(i).getString("allergen_code"),
						jArray.getJSONObject(i).getString("created_on"),
						jArray.getJSONObject(i).getString("name"),
						jArray.getJSONObject(i).getString("note"),
						jArray.getJSONObject(i).getString("observerd_date"),
						jArray.getJSONObject(i).getString("patient_allergy_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("reaction"),
						jArray.getJSONObject(i).getString("reaction_type"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("status"),
						jArray.getJSONObject(i).getString("treatment"),
						jArray.getJSONObject(i).getString("treatment_provider"),
						jArray.getJSONObject(i).getString("treatment_result"),
						jArray.getJSONObject(i).getString("updated_date") });
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends Illnesses rows keyed by patient_illness_id, the column deletePhrRecord uses for type
	 * illness.
	 */
	public static void insertIllness(JSONArray jArray){
		SmartTable UserData = null;
		String[]   arrOfColumn = { "patient_illness_id", "patient_id", "name", "status", "start_date",
				"center_date", "end_date", "period_time", "source", "created_on", "updated_date" };
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Illnesses);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		try {
			for(int i=0;i<jArray.length();i++){
				UserData.insertRow(arrOfColumn,new String[] {
						jArray.getJSONObject(i).getString("patient_illness_id"),
						jArray.getJSONObject(i).getString("patient_id"),
						jArray.getJSONObject(i).getString("name"),
						jArray.getJSONObject(i).getString("status"),
						jArray.getJSONObject(i).getString("start_date"),
						jArray.getJSONObject(i).getString("center_date"),
						jArray.getJSONObject(i).getString("end_date"),
						jArray.getJSONObject(i).getString("period_time"),
						jArray.getJSONObject(i).getString("source"),
						jArray.getJSONObject(i).getString("created_on"),
						jArray.getJSONObject(i).getString("updated_date")});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each key of jObject becomes the date column and each element of its array a time row, so
	 * {"K":["t1","t2"]} adds (K,t1) and (K,t2). getMyTimeSlot matches dates as yyyy-MM-dd text, so
	 * keys in any other form are never found.
	 */
	public static void insertTimeSlot(JSONObject jObject){

		SmartTable UserData = null;
		String[]   arrOfColumn = {"date", "time"};
		try {
			UserData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointmentTimeSlot);
		}catch (Throwable e1) {
			e1.printStackTrace();
		}
		// keys() returns plain String names, so the cast cannot fail for a JSONObject.
		Iterator iterator = jObject.keys();
		while(iterator.hasNext()){
			String key = (String)iterator.next();
			try
			{
				// A key whose value is not an array throws here; only that key is skipped and the
				// loop moves on to the next key.
				JSONArray timeArray = jObject.getJSONArray(key);
				for (int i = 0 ; i< timeArray.length(); i++)
				{
					try {
						// Failures are caught per row, so one bad slot, or a null table, skips
						// that row and the loop continues; toString turns numbers into text.
						UserData.insertRow(arrOfColumn,new String[] {key, timeArray.get(i).toString()});
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empties the time-slot table; insertTimeSlot never clears it, so without this call new slots
	 * would be added to old ones.
	 */
	public static void deleteTimeSlot(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointmentTimeSlot);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties last_sync so that the next insertLastSyncTime leaves one row for getLastSyncTime to
	 * read.
	 */
	public static void deleteLastSyncTime(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.last_sync);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empties MyProfile; getUserContactNumber and getMyProfileData then find no rows and return ""
	 * and an empty list.
	 */
	public static void deleteMyProfile(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyProfile);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes every insurance row, both full records and single items added by
	 * insertInsurenceItem.
	 */
	public static void deleteMyInsurance(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyInsurance);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears all messages; deleteSingleMessage instead removes one message or one thread.
	 */
	public static void deleteMessageList(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Message);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The delete*List and delete* methods below each empty one whole table through truncateTable,
	 * and print rather than throw on any failure.
	 */
	public static void deleteMedicationList(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Medications);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static void deleteSurgeriesList(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Surgeries);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears every appointment, including rows written by insertMyAppointmentFAX, since both share
	 * MyAppointment.
	 */
	public static void deleteAppointment(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointment);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes only the appointment whose appointment_id equals the given text; the id is escaped
	 * so a quote inside it stays part of the value.
	 */
	public static void deleteAppointmentWithoutTime(String appointmentid){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointment);
			userData.deleteRow("appointment_id = '" + sqlQuote(appointmentid) + "'");
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void updateAppointmentWithoutTime(String appointmentid){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointment);
			// Sets appointment_area to "pending" on the matching appointment and leaves all other
			// columns unchanged.
			userData.updateRow(new String[]{"appointment_area"}, new String[]{"pending"}, "appointment_id = '" + sqlQuote(appointmentid) + "'");
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}



	/**
	 * Clears MyDoctor, which also empties the results of getHJDoctor, getSpecificDoctor and
	 * getMyDoctorSendSummary.
	 */
	public static void deleteMyDoctor(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyDoctor);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void deleteDocument(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Document);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void deleteImmunizationList(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.immunizations);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static void deleteAllergiesList(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Allergies);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void deleteIllnessList(){
		try {
			SmartTable userData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Illnesses);
			userData.truncateTable();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void deleteInsurancePolicy(String insuranceId) {
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyInsurance);
			// The DELETE statement is run through readRowSQL and its returned list is ignored;
			// only the policy with this patient_insurance_id is removed.
			languageData.readRowSQL("DELETE from " + DBTblNames.MyInsurance + " where patient_insurance_id = '" + sqlQuote(insuranceId) + "'", null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
	}


	public static String getLastSyncTime() {
		String lastTime ="";
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.last_sync);
			// Reads whichever row the query returns first, with no ORDER BY, and takes its value
			// at index 1.
			List<List<String>> time = languageData.readRowSQL("select * from " + DBTblNames.last_sync, null);
			if(time.size()>0)
			{
				lastTime = time.get(0).get(1).toString();

			}

		}catch (Throwable e) {
			e.printStackTrace();
			// The three outcomes differ: a stored time on success, "" when the table is empty, and
			// null when reading fails.
			lastTime = null;
		}
		return lastTime;
	}

	public static List<List<String>> getMyTimeSlot(DateTime date,boolean isChecked) {
		List<List<String>> list = null;
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointmentTimeSlot);
			String strTime;
			// isChecked picks morning slots, so true filters times containing AM and false those
			// containing PM.
			if(isChecked){
				strTime ="AM";
			}else{
				strTime ="PM";
			}
			// The date is formatted as year-month-day with dashes to match the keys stored by
			// insertTimeSlot; LIKE '%AM%' keeps only times whose text holds those letters.
			list = languageData.readRowSQL("select time from " + DBTblNames.MyAppointmentTimeSlot + " where date = '" + date.toString("yyyy-MM-dd") + "' AND time LIKE '%" + strTime+"%'", null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}



	/**
	 * Returns every MyProfile row, or null if reading fails, so callers must check for both null
	 * and an empty list.
	 */
	public static List<List<String>> getMyProfileData() {
		List<List<String>> list = null;
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyProfile);
			list = languageData.readRowSQL("select * from " + DBTblNames.MyProfile, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns all insurance rows, or null on failure.
	 */
	public static List<List<String>> getMyInsuranceData() {
		List<List<String>> list = null;
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyInsurance);
			list = languageData.readRowSQL("select * from " + DBTblNames.MyInsurance, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Returns all country rows, or null on failure; getStateList then takes a country's code to
	 * list its states.
	 */
	public static List<List<String>> getCountryList() {
		List<List<String>> list = null;
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.countries);
			list = languageData.readRowSQL("select * from " + DBTblNames.countries, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}
	public static List<String> getStateList(String code) {
		List<List<String>>  stateArray;
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.states);
			// Index 4 of each state row is used as the display name, so the list depends on the
			// column order of the states table.
			stateArray = languageData.readRowSQL("select * from " + DBTblNames.states + " where country_code = '" + sqlQuote(code) + "'", null);
			List<String> list = new ArrayList<String>();
			// "Select" is added at index 0, so list position i above 0 maps to state row i-1; on
			// failure the method returns null, not this list.
			list.add("Select");
			for(int i = 0 ; i< stateArray.size(); i++){
				list.add(stateArray.get(i).get(4));
			}

			return list;

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<String> getRelationInsured() {
		List<List<String>>  relationArray;
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.relation_insured);
			// Returns index 1 of each relation_insured row, with no placeholder entry, or null on
			// failure.
			relationArray = languageData.readRowSQL("select * from " + DBTblNames.relation_insured, null);
			List<String> list = new ArrayList<String>();
			for(int i = 0 ; i< relationArray.size(); i++){
				list.add(relationArray.get(i).get(1));
			}

			return list;

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getStateID(String sname) {
		List<List<String>>  stateArray;
		try {
			SmartTable languageData =  SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.states);
			// When several states share the name, the loop keeps the last row's state_id; no match
			// gives "", and a failure gives null.
			stateArray = languageData.readRowSQL("select state_id from " + DBTblNames.states + " where state_name = '" + sqlQuote(sname) + "'", null);
			String s="";
			for(int i = 0 ; i< stateArray.size(); i++){
				s = stateArray.get(i).get(0);
			}
			return s;

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Looks up language rows whose pl_id equals the given text and returns index 1 of each;
	 * normally one name, empty when the id is unknown, null on failure.
	 */
	public static List<String> getPreferedLang(String pl_id) {
		try
		{
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION
					.getDataHelper().getTableList()
					.get(DBTblNames.PreferredLanguage);


			List<List<String>> langArray = new ArrayList<List<String>>();
			langArray = languageData.readRowSQL(
					"select * from " + DBTblNames.PreferredLanguage
							+ " where pl_id = '" + sqlQuote(pl_id) + "'", null);
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < langArray.size(); i++)
			{
				// Index 1 holds the name when the table columns follow the pl_id, pl_name order
				// used by insertPreferredLangauge.
				list.add((langArray.get(i).get(1)));
			}
			return list;

		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns all language rows unfiltered, or null on failure.
	 */
	public static List<List<String>> getPreferedLang()
	{
		List<List<String>> list = null;
		try
		{
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION
					.getDataHelper().getTableList()
					.get(DBTblNames.PreferredLanguage);

			list = languageData.readRowSQL("select * from "
					+ DBTblNames.PreferredLanguage, null);

		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getMyAppointment() {
		List<List<String>> list = null;
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyAppointment);

			// Rows come back with the largest start_time first, compared as the stored text.
			list = languageData.readRowSQL("select * from " + DBTblNames.MyAppointment + " ORDER BY start_time DESC" , null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;

	}
	public static List<List<String>> getDocument() {
		List<List<String>> list = null;
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Document);

			// Returns all Document rows in table order, or null on failure.
			list = languageData.readRowSQL("select * from " + DBTblNames.Document , null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;

	}

	//read from messages table

	public static List<List<String>> getMessageList() {
		// Messages come back with the largest created_date first, compared as stored text; null is
		// returned if reading fails.
		List<List<String>> list = null;

		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Message);

			list = languageData.readRowSQL("select * from " + DBTblNames.Message + " order by created_date desc", null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static boolean deleteSingleMessage(int position) {
		boolean done = false;
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Message);
			String messageList;
			// Const.arrayItem is a list shared with other code, and position must be valid in it;
			// an out-of-range position throws and the method returns false.
			if(Const.arrayItem.get(position).getMain_message_id().equalsIgnoreCase("")){
				messageList = Const.arrayItem.get(position).getMessage_id();
			}else{
				messageList = Const.arrayItem.get(position).getMain_message_id();
			}
			// An item with an empty main_message_id is removed alone by message_id; otherwise
			// every row sharing its main_message_id goes, so a whole thread is deleted at once.
			if(Const.arrayItem.get(position).getMain_message_id().equalsIgnoreCase("")){
				languageData.readRowSQL("delete from " + DBTblNames.Message + " where message_id = '" + sqlQuote(messageList) + "'", null);
			}else{
				languageData.readRowSQL("delete from " + DBTblNames.Message + " where main_message_id = '" + sqlQuote(messageList) + "'", null);
			}
			// true only means no exception was thrown; it is also returned when no row matched.
			done =true;
		}catch (Throwable e) {
			done =false;
			e.printStackTrace();
		}
		return done;
	}

	public static void deletePhrRecord(String id ,String type,String tablename) {
		try {
			// tablename is passed to DBTblNames.valueOf for the lookup and also written into the
			// SQL as is, so it must be one of those names.
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.valueOf(tablename));
			// Type words match without regard to case, for example "Allergy" becomes
			// patient_allergy_id; any other type is used unchanged as the column name.
			if(type.equalsIgnoreCase("medication"))type ="patient_medication_id";
			else if(type.equalsIgnoreCase("illness"))type ="patient_illness_id";
			else if(type.equalsIgnoreCase("surgery"))type ="patient_surgery_id";
			else if(type.equalsIgnoreCase("immunization"))type ="patient_immunization_id";
			else if(type.equalsIgnoreCase("allergy"))type ="patient_allergy_id";
			languageData.readRowSQL("delete from " + tablename + " where " + type + "  = '" + sqlQuote(id) + "'", null);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static List<List<String>> getMyDoctor() {
		List<List<String>> list = null;
		try {
			// Returns all doctor rows, or null on failure.
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyDoctor);
			list = languageData.readRowSQL("select * from " + DBTblNames.MyDoctor , null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getSpecificDoctor(String doctorid,boolean isHJ) {
		List<List<String>> list = null;
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyDoctor);
			// isHJ chooses the key: true matches doctor_id, false matches the NPI column with the
			// same value.
			if(isHJ){
				list = languageData.readRowSQL("select * from " + DBTblNames.MyDoctor + " where doctor_id = '" + sqlQuote(doctorid) + "'" , null);
			}else{
				list = languageData.readRowSQL("select * from " + DBTblNames.MyDoctor + " where NPI = '" + sqlQuote(doctorid) + "'" , null);
			}

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}
	public static List<List<String>> getHJDoctor() {
		List<List<String>> list = null;
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyDoctor);
			// Both conditions compare stored text, so a doctor is returned only when is_hj_doc was
			// saved as "true" and is_approved as "1".
			list = languageData.readRowSQL("select * from " + DBTblNames.MyDoctor + " where is_hj_doc = 'true' and is_approved = '1'" , null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getMessageType(String messageType) {
		List<List<String>> list = null;
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MessageType);
			// The id list is rebuilt by sqlInList, so "(1,2)" yields where message_type_id in
			// ('1','2').
			list = languageData.readRowSQL("select * from " + DBTblNames.MessageType + " where message_type_id in " + sqlInList(messageType)  , null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getMyDoctorSendSummary() {
		List<List<String>> list = null;
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.MyDoctor);
			// Only doctors whose can_resend_health_summary text is exactly "yes" are returned.
			list = languageData.readRowSQL("select * from " + DBTblNames.MyDoctor + " where can_resend_health_summary ='yes'", null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getMedicationList() {

		List<List<String>> list = null;


		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Medications);
			// Returns all medication rows, or null on failure; the getters below do the same for
			// their tables.
			list = languageData.readRowSQL("select * from " + DBTblNames.Medications, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getSurgeriesList() {

		List<List<String>> list = null;


		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Surgeries);
			// Surgeries rows in table order, or null when reading fails.
			list = languageData.readRowSQL("select * from " + DBTblNames.Surgeries, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getImmunizationList() {

		List<List<String>> list = null;


		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.immunizations);
			// Immunization rows in table order, or null when reading fails.
			list = languageData.readRowSQL("select * from " + DBTblNames.immunizations, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> getAllergiesList() {

		List<List<String>> list = null;


		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Allergies);
			// Allergy rows in table order, or null when reading fails.
			list = languageData.readRowSQL("select * from " + DBTblNames.Allergies, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}
	public static List<List<String>> getIllnessList() {

		List<List<String>> list = null;


		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Illnesses);
			// Illness rows in table order, or null when reading fails.
			list = languageData.readRowSQL("select * from " + DBTblNames.Illnesses, null);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getSpecialityDoctor() {
		// The list is created before the try, so on failure the caller gets the names gathered so
		// far instead of null; there is no placeholder entry.
		List<String> list = new ArrayList<String>();
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Specialties);
			List<List<String>>  array = languageData.readRowSQL("select * from " + DBTblNames.Specialties, null);
			for(int i = 0 ;i<array.size(); i++){
				list.add(array.get(i).get(1));
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getAllergyReaction() {
		List<String> list = new ArrayList<String>();
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.allergy_reactions);
			List<List<String>>  array = languageData.readRowSQL("select * from " + DBTblNames.allergy_reactions, null);
			// "Reaction" sits at index 0, so list position i above 0 maps to allergy_reactions row
			// i-1; if the lookup fails first, the list comes back empty.
			list.add("Reaction");
			for(int i = 0 ;i<array.size(); i++){
				list.add(array.get(i).get(1));
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getAllergyReactionType() {
		List<String> list = new ArrayList<String>();
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.allergy_reaction_type);
			List<List<String>>  array = languageData.readRowSQL("select * from " + DBTblNames.allergy_reaction_type, null);
			// "Reaction type" is the placeholder at index 0; the names follow in table order.
			list.add("Reaction type");
			for(int i = 0 ;i<array.size(); i++){
				list.add(array.get(i).get(1));
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getMedicationStrength() {
		List<String> list = new ArrayList<String>();
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.medication_strength);
			List<List<String>>  array = languageData.readRowSQL("select * from " + DBTblNames.medication_strength, null);
			// "Select" is the placeholder at index 0, followed by index 1 of each strength row.
			list.add("Select");
			for(int i = 0 ;i<array.size(); i++){
				list.add(array.get(i).get(1));
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getMedicationDos() {
		List<String> list = new ArrayList<String>();
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.medication_dose);
			List<List<String>>  array = languageData.readRowSQL("select * from " + DBTblNames.medication_dose, null);
			// "Select" is the placeholder here too, followed by index 1 of each dose row.
			list.add("Select");
			for(int i = 0 ;i<array.size(); i++){
				list.add(array.get(i).get(1));
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getMedicationHowTaken() {
		List<String> list = new ArrayList<String>();
		try {
			SmartTable languageData = SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.medication_how_taken);
			List<List<String>>  array = languageData.readRowSQL("select * from " + DBTblNames.medication_how_taken, null);
			// "How taken" is the placeholder at index 0; on failure the list holds whatever was
			// added before the error.
			list.add("How taken");
			for(int i = 0 ;i<array.size(); i++){
				list.add(array.get(i).get(1));
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

}
