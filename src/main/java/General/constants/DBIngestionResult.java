/*
 * Outcomes of storing a record in a database, each carrying a readable description that getDesc
 * returns.
 */
package General.constants;

public enum DBIngestionResult {
	INGESTION_RESULT_ERROR("error occurred"),
	INGESTION_RESULT_NONE("nothing happened"),
	INGESTION_RESULT_INSERT("inserted succesfully"),
	INGESTION_RESULT_UPDATE("updated succesfully");
	
	private final String desc;

	private DBIngestionResult(String desc) {
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}
}
