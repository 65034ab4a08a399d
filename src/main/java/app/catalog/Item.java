/*
 * Plain holder for a named item with string key-value properties.
 */
package app.catalog;

import java.util.Map;

public class Item {

    public String name;

    public Map<String, String> properties;
}
