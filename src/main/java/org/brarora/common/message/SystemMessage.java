/*
 * Fixed integer codes between 1001 and 1990, referenced by name. A blank line separates the
 * 1001–1130 group from the 1201–1990 group, and interface fields are implicitly public static
 * final.
 */
package org.brarora.common.message;

public interface SystemMessage {
	int DESCRIPTION_ERROR = 1001;
	int SYS_SYSTEM_ERROR = 1050;
	int SYS_FILEIO_ERROR = 1100;
	int SYS_SESSION_TIMEOUT = 1102;
	int SYS_TIMEOUT = 1104;
	int SYS_INJUSTICE_PARAM = 1130;

	int SYS_FILE_IO = 1201;
	int SYS_ERROR_PARAMETER = 1205;
	int SYS_WAIT_TIME_ERROR = 1310;
	int SYS_REQUEST_PATH = 1910;
	int SYS_ACTION_CREATE = 1920;
	int SYS_FORWARD_NAME = 1930;
	int SYS_NO_FORWARD_NAME = 1940;
	int SYS_ERROR_PROP = 1970;
	int SYS_ACTION_CONFIG = 1980;
	int SYS_SYSTEM_PROP = 1990;
}
