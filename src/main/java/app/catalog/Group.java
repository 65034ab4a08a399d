/*
 * Plain holder for a titled group naming its members as unique strings.
 */
package app.catalog;

import java.util.Set;

public class Group {

    public String title;

    public Set<String> members;
}
