/*
 * Uses String.compareTo, so the order is case-sensitive and char by char: "a.b" sorts before
 * "a.c", and a null packageName throws.
 */
package app.device;

import app.model.NameHolder;

import java.util.Comparator;

/**
 * Orders apps by package name, so the joined name lists come out the same on every run.
 */
public final class PropertyComparator implements Comparator<NameHolder> {
    @Override
    public int compare(NameHolder a, NameHolder b) {
        return a.packageName.compareTo(b.packageName);
    }
}
