/*
 * Immutable wrapper that PropertyComparator can sort.
 */
package app.model;

/**
 * One installed app, by package name.
 */
public final class NameHolder {
    public final String packageName;

    public NameHolder(String packageName) {
        this.packageName = packageName;
    }
}
