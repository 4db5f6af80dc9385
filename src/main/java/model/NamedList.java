/*
 * Immutable pairing of a name with a raw List of items.
 */
package model;

import java.util.List;

public final class NamedList {
    public final String name;
    public final List items;

    public NamedList(String name, List items) {
        this.name = name;
        this.items = items;
    }
}
