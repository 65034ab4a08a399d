/*
 * Plain holder for a titled, subtitled section with items keyed by string and an ordered list of
 * groups.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Section {

    public String title;

    public String subtitle;

    public Map<String, Item> items = new HashMap<>(16);

    public List<Group> groups = new ArrayList<>(16);
}
