/*
 * Holds an error code and message, preset to -1 and a placeholder text until assigned.
 */
package com.zendalia.stub.error;

public class ErrorInfo {
	public int errorCode = -1;
	public String errorMessage = "UNKNOW_ERROR";

	@Override
	public String toString() {
		return "errorcode = " + errorCode + ";errorMessage = " + errorMessage;
	}
}
