/*
 * Holds a fixed list of three device model strings, filled once at class load.
 */
package app.device;

import java.util.ArrayList;

public final class CodecWhitelist
{
	public static ArrayList deviceModels;

	static
	{
		deviceModels = new ArrayList<>();
		deviceModels.add("Redmi K30 Pro");
		deviceModels.add("MI 8 SE");
		deviceModels.add("M2012K10C");
	}
}
