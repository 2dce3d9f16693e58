/*
 * Fixed set of file-transfer operation codes, each pairing a name with an integer that rises from
 * 0 in declaration order.
 */
package jeus.server.filetransfer.operation;

public enum FileTransferOPcode {
	DUMMY("DUMMY", 0), PING("PING", 1), LOGIN("LOGIN", 2), FILE_UPLOAD("FILE_UPLOAD", 3), FILE_DOWNLOAD(
			"FILE_DOWNLOAD", 4), DOWNLOAD_CONFIG("DOWNLOAD_CONFIG", 5), DISCONNECT("DISCONNECT", 6), DEPLOYMENT_PLAN_UPLOAD(
			"DEPLOYMENT_PLAN_UPLOAD", 7);

	private final String opCodeName;
	private final int opCode;

	private FileTransferOPcode(String opCodeName, int opCode) {
		this.opCodeName = opCodeName;
		this.opCode = opCode;
	}

	public String getOpCodeName() {
		return opCodeName;
	}

	/**
	 * The number is stored explicitly rather than taken from ordinal().
	 */
	public int getOpCode() {
		return opCode;
	}
}
