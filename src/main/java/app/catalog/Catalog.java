/*
 * Plain holder for a titled catalog of sections keyed by string.
 */
package app.catalog;

import java.util.HashMap;
import java.util.Map;

public class Catalog {

    public String title;

    public Map<String, Section> sections = new HashMap<>(16);
}
