/*
 * Holds the values of one message as a serializable bean: ids, subject, body, sender, statuses,
 * dates, a count, a file name and a reply flag, all as Strings, plus one boolean visibility flag.
 * Each getter and setter only stores or returns its field, with no checks or conversion, so
 * callers format and parse the values themselves.
 */
package com.obretra.patientportal;

import java.io.Serializable;

public class MessageBean implements Serializable {
    /**
     * Fixed serialization version: Java compares it when reading a stream, so changing it makes
     * instances written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Ids, total_messages and can_reply_message are held as text, not numbers or booleans; any
     * field that is never set stays null.
     */
    private String message_id,message_type_id,message_subject,message_body,message_sender_id,message_status,first_name,main_message_id,message_date,message_recipient_status,can_reply_message,total_messages,file_name;
    public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public String getTotal_messages() {
		return total_messages;
	}
	public void setTotal_messages(String total_messages) {
		this.total_messages = total_messages;
	}
	private String enc_id;
    private String created_date,title;
    /**
     * By JavaBeans naming, isVisible() and setVisible() expose this field as the property visible,
     * not isVisible; it starts out false.
     */
    private boolean isVisible;
    
    public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getMain_message_id() {
        return main_message_id;
    }
    public void setMain_message_id(String main_message_id) {
        this.main_message_id = main_message_id;
    }
    public String getMessage_id() {
        return message_id;
    }
    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
    public String getMessage_type_id() {
        return message_type_id;
    }
    public void setMessage_type_id(String message_type_id) {
        this.message_type_id = message_type_id;
    }
    public String getMessage_subject() {
        return message_subject;
    }
    public void setMessage_subject(String message_subject) {
        this.message_subject = message_subject;
    }
    public String getMessage_body() {
        return message_body;
    }
    public void setMessage_body(String message_body) {
        this.message_body = message_body;
    }
    public String getMessage_sender_id() {
        return message_sender_id;
    }
    public void setMessage_sender_id(String message_sender_id) {
        this.message_sender_id = message_sender_id;
    }
    public String getMessage_status() {
        return message_status;
    }
    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }
    public String getEnc_id() {
        return enc_id;
    }
    public void setEnc_id(String enc_id) {
        this.enc_id = enc_id;
    }
    public String getCreated_date() {
        return created_date;
    }
    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getMessage_date() {
		return message_date;
	}
	public void setMessage_date(String message_date) {
		this.message_date = message_date;
	}
	public String getMessage_recipient_status() {
        return message_recipient_status;
    }
    public void setMessage_recipient_status(String message_recipient_status) {
        this.message_recipient_status = message_recipient_status;
    }
    public String getCan_reply_message() {
		return can_reply_message;
	}
	public void setCan_reply_message(String can_reply_message) {
		this.can_reply_message = can_reply_message;
	}

	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
    
}
