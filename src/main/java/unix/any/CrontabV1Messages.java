/*
 * Supplies text for the crontab collector through ListResourceBundle. getContents returns a fixed
 * table that maps keys to text: a description and the HCVUA0040W warning, where {0} is filled with
 * a user name.
 */
package unix.any;

import java.util.ListResourceBundle;

public class CrontabV1Messages extends ListResourceBundle
{
	private static final String COPYRIGHT =
			"Example Company Confidential " +
			"OCO Source Materials " +
			"5724-F82 " +
			"(C) Copyright Example Company 2003, 2004 " +
			"The source code for this program is not published or otherwise " +
			"divested of its trade secrets, " +
			"irrespective of what has been " +
			"deposited with the U.S. Copyright Office.";

	public static final String CLASS_NAME = "unix.any.CrontabV1Messages";
	public static final String description = "description";
	public static final String HCVUA0040W = "HCVUA0040W";

	public Object[][] getContents()
	{
		return contents_;
	}


	/**
	 * The keys are the public constants above; executeV2 logs HCVUA0040W under this bundle's name
	 * when a user's crontab file is missing, and the stored text begins with its own key.
	 */
	private static final Object[][] contents_ =
	{
		{ description,
			"Description: Collects schedule information about crontab tasks.\n" +
			"Files read: LINUX:/var/spool/cron/[user], OTHERS: /var/spool/cron/crontabs/[user].\n" +
			"Default Parameter: USER : root.\n" 
		},
		{ HCVUA0040W, HCVUA0040W + " No crontab for user {0} was found."}
	};
}
