/*
 * Represents a failure from the server API or from the client side as one object. An error either
 * carries a specific ErrorCode, resolved from the numeric code the server sends in the response
 * body, or only a generic code and message, such as an HTTP status with its reason phrase, or the
 * 600 client code for local failures. getCode and getMessage prefer the specific error and fall
 * back to the generic pair. Messages for specific codes are looked up in string resources by
 * constant name.
 */
package com.calnonex.feu.cultureapp.api;

import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.ResourcesUtils;
import com.calnonex.feu.cultureapp.utils.StringUtils;

/**
 *  Error object as returned by the PCC server API.
 */
public class ApiError {
	public static final int STATUS_CODE_SUCCESS = 200;
	public static final int STATUS_CODE_REDIRECTION = 300;
	public static final int STATUS_CODE_AUTHENTICATION = 400;
	public static final int STATUS_CODE_UNAUTHORIZED = 401;
	public static final int STATUS_CODE_SERVER_ERROR = 500;
	/**
	 * Used for failures raised on the client side; it lies outside the standard HTTP status range,
	 * so it cannot be mistaken for a status the server sent.
	 */
	public static final int STATUS_CODE_CLIENT_ERROR = 600;
	
	
	public static final String ERROR_CODE_FIELD = "error";
	public static final String ERROR_MESSAGE_FIELD = "message";
	private static final String TAG = "ApiError";
	
	/**
	 * If this is set, this corresponds to a specific error code from the PCC Server
	 */
	private ErrorCode errorCode;
	
	/**
	 * If this error is not a specific error code, this is the http status code that would be returned from the server or another value (marked as 6xx)
	 */
	private int code;
	private String message;
	
	/**
	 * The same number serves both as the code looked up in ErrorCode and as the generic code, and
	 * the generic message stays null.
	 */
	ApiError(int errorCode) {
		this(errorCode, errorCode, null);
	}
	
	ApiError(ErrorCode errorCode) {
		this.errorCode = errorCode;
		this.code = errorCode.getCode();
		this.message = errorCode.getMessage();
	}
	
	ApiError(int errorCode, int code, String message) {
		// ErrorCode.valueOf returns null for an unknown number. An ApiError built from error 999
		// with status 500 therefore has no specific error, and getCode reports 500.
		this(ErrorCode.valueOf(errorCode), code, message);
	}
	
	ApiError(ErrorCode errorCode, int code, String message) {
		this(code, message);
		this.errorCode = errorCode;
	}
	
	public ApiError(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public ApiError(String message) {
		this.code = STATUS_CODE_CLIENT_ERROR;
		this.message = message;
	}
	
	public ApiError(Throwable exception) {
		this.code = STATUS_CODE_CLIENT_ERROR;
		// Falls back to toString when the exception has no message, so the stored message is never
		// null here.
		this.message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
	}
	
	public ApiError(){};
	
	public boolean isUnauthorized() {
		// Only the generic code is compared. For an error built from a server error code plus a
		// status, the answer comes from the HTTP status.
		return code == STATUS_CODE_UNAUTHORIZED;
	}
	
	/*
	 * Accessors
	 */

	public boolean hasSpecificError() {return errorCode != null;}
	public ErrorCode getSpecificError() {return errorCode;}
	public int getSpecificCode() {return hasSpecificError() ? errorCode.getCode() : 0;}
	public String getSpecificMessage() {return hasSpecificError() ? errorCode.getMessage() : null;}
	
	public int getGenericCode() {return code;}
	public String getGenericMessage() {return message;}

	public int getCode() {
		// For example, error 105 with status 400 gives getCode 105, while getGenericCode stays
		// 400.
		return hasSpecificError() ? errorCode.getCode() : getGenericCode();
	}

	public String getMessage() {
		return hasSpecificError() ? errorCode.getMessage() : getGenericMessage();
	}

	/**
	 * Probable Error Codes returned by the PCC Application Server
	 */
	public enum ErrorCode {
		EmailAlreadyUsed(101),
		SmsNotSent(102),
		WrongMobileNumber(103),
		WrongOldPassword(104),
		EmailNotExists(105),
		ConnectionFailed(106),
		AccountNotApproved(107),
		TemporaryPasswordSent(108),
		NotEnoughFunds(109),
		UnknownStation(110),
		UnavailableStation(111),
		NoCurrentSession(112),
		AlreadyCurrentReservation(113),
		SessionAlreadyCompleted(114),
		ConditionsNotAccepted(115),
		PhoneAlreadyUsed(116),
		InvalidUsernameOrPassword(401);
		
		ErrorCode(int code) {
			this.code = code;
		}
		
		/**
		 * Searches the constants in order. An unmatched number yields null, which the constructors
		 * turn into an error with no specific code.
		 */
		public static ErrorCode valueOf(int errorCode) throws IllegalArgumentException{
			for(ErrorCode value : values()){
				if(value.getCode() == errorCode) {
					return value;
				}
			}
			
			return null; 
		}

		private int code;
		
		public int getCode() {
			return code;
		}
		public String getMessage() {
			LogUtils.e(TAG, StringUtils.toCamelCase(this.name()));
			// The resource key is the prefix server_error_ followed by the camel-cased constant
			// name, resolved on every call.
			return ResourcesUtils.getString("server_error_" + StringUtils.toCamelCase(this.name()));
		}
	};

}
