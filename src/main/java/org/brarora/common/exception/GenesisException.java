/*
 * Application exception carrying an int code, a message, supplementary information and a captured
 * stack-trace string, which toString lays out as a labelled multi-line report. Constructors that
 * take a Throwable chain down to the (String, Throwable) one, which records the trace, and then
 * set the code and information afterwards.
 */
package org.brarora.common.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.brarora.common.ez.EzProperty;

public class GenesisException extends Exception{
	
	public GenesisException (int code) {
		_code = code;
	}
	
	public GenesisException (int code, String information) {
		_code = code;
		_information = information;
	}
	
	public GenesisException (int code, String information, Throwable thrown) {
		this(code, thrown);
		_information = information;
	}
	
	public GenesisException (int code, Throwable thrown){
		this(String.valueOf(code),thrown);
		_code = code;
	}
	
	/**
	 * The String code is not stored; when this constructor is called directly, _code stays 0. The
	 * localized message is appended only when it equals the whole trace text.
	 */
	public GenesisException (String code, Throwable thrown) {
		_trace = getStackTrace(thrown);
		String localizedMessage = thrown.getLocalizedMessage();
		
		if (_trace != null && _trace.equals(localizedMessage)) {
			_trace += EzProperty.LS + localizedMessage;
		}
	}
	
	/**
	 * Wraps another GenesisException with its code and its printed stack trace; its message and
	 * information are not copied.
	 */
	public GenesisException(GenesisException e){
		this(e.getCode(),e);
	}
	
	public static String getStackTrace(Throwable thrown) {
		
		// A null throwable yields an empty trace.
		if (thrown == null) {
			return "";
		}
		
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		thrown.printStackTrace(pw);
		return sw.toString();
	}
	
	protected int _code;
	protected String _message = "";
	protected String _information = "";
	protected String _trace = "";

	public int getCode() {
		return _code;
	}
	public void setCode(int code) {
		_code = code;
	}

	public String getInformation() {
		return _information;
	}
	public void setInformation(String information) {
		_information = information;
	}	
	
	public String getTrace() {
		return _trace;
	}
	public void addTrace(String trace) {
		_trace += trace;
	}
	public void setTrace(String trace) {
		_trace = trace;
	}
	
	/**
	 * Overrides Throwable.getMessage, so it returns only what setMessage stored, empty by default.
	 */
	public String getMessage() {
		return _message;
	}
	public void setMessage(String message) {
		_message = message;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n");
		sb.append("【例外情報】"+getClass().getName());
		
		sb.append("\n");
		sb.append("エラーコード　："+ _code + EzProperty.LS);
		sb.append("メッセージ      : "+ _message + EzProperty.LS);
		sb.append("サブメッセージ  :" + _information + EzProperty.LS);
		
		if (_trace != null) {
			sb.append("トレース情報　　  " + _trace);
		}
		
		return sb.toString();
	}
}
