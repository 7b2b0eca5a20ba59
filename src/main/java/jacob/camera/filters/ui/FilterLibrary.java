/*
 * Builds a fixed, ordered table from names to ids once, when the class loads.
 */
package jacob.camera.filters.ui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The effects offered, in display order: name to the filter renderer's id.
 */
public class FilterLibrary {
	public static final Map<String, Integer> filterIds;

	static {
		Map<String, Integer> ids = new LinkedHashMap<String, Integer>();
		ids.put("Normal", 0);
		ids.put("Warm", 1);
		ids.put("Cool", 2);
		ids.put("Sepia", 3);
		ids.put("Mono", 4);
		ids.put("Vintage", 5);
		ids.put("Fade", 6);
		ids.put("Vivid", 7);
		// LinkedHashMap keeps insertion order, and the unmodifiable wrapper makes any later put
		// throw.
		filterIds = Collections.unmodifiableMap(ids);
	}
}
