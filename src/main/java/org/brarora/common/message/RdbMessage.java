/*
 * Fixed integer codes, 2010 to 2070 in steps of ten, for callers to reference by name.
 */
package org.brarora.common.message;

public interface RdbMessage {
	int RDB_CONNECTION = 2010;
	int RDB_SQL_EXECUTE = 2020;
	int RDB_REFERENCE = 2030;
	int RDB_NO_DESCRIPTION = 2040;
	int RDB_NO_DATA_OBJECT = 2050;
	int RDB_REFERENCE_ERROR = 2060;
	int CONNECTION_POOL_ERROR = 2070;
}
