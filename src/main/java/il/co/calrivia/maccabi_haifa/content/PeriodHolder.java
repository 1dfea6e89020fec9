package il.co.calrivia.maccabi_haifa.content;

/**
 * Holder of a time period.
 * 
 */
public interface PeriodHolder {
	
	/**
	 * 
	 * @return One of enum {@link Period}
	 */
	Period getPeriod();
	
	/**
	 * Each holder reports one of these two granularities, month or day.
	 */
	enum Period {
		MONTH,
		DAY
	}
}
